/*
 * Binds orders to display-only rows of four text fields with no click handling. The status text
 * comes ready-made from PaymentStatusName, and the amount is joined with the order number into one
 * line.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.UserOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Order rows: product name, payment status, order number with amount, and the order time.
 */
public class UserOrderListAdapter extends BaseAdapter {

    private Activity            activity;
    private List<UserOrderBean> dataSource;

    public UserOrderListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<UserOrderBean>();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assigned in both branches below before use, so the null start never reaches a setText.
        ViewHolder holder = null;
        if (convertView == null) {
            // Only new rows are inflated and looked up; recycled ones reuse the holder, and each
            // bind rewrites all four fields.
            convertView = View.inflate(getActivity(), R.layout.adapter_user_order, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserOrderBean bean = dataSource.get(position);
        holder.title.setText(bean.getProductName());
        holder.status.setText(bean.getPaymentStatusName());
        // The line is the order number, two spaces, the amount as string concatenation renders it,
        // and the unit text. Order 1001 with amount 9.9 reads 1001  9.9 followed by the unit.
        holder.desc.setText(bean.getOrderNo() + "  " + bean.getOrderAmount() + getActivity().getString(R.string.unit_yuan));
        holder.time.setText(bean.getAddTime());
        return convertView;
    }

    public List<UserOrderBean> getDataSource() {
        return dataSource;
    }

    /**
     * Stores the given list itself; call notifyDataSetChanged to redraw.
     */
    public void setDataSource(List<UserOrderBean> dataSource) {
        this.dataSource = dataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    class ViewHolder {
        TextView title;
        TextView status;
        TextView desc;
        TextView time;
    }
}
