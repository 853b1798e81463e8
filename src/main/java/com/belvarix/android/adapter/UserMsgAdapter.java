/*
 * Binds system messages to display-only rows of title, content and send time, and gives rows no
 * click listener of their own. Rows are recycled through the holder, so each bind rewrites all
 * three fields.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.UserMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * System message rows: title, text and the time the message was sent.
 */
public class UserMsgAdapter extends BaseAdapter {

    private Activity          activity;
    private List<UserMsgBean> dataSource;

    public UserMsgAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<UserMsgBean>();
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
        // Both branches assign the holder, so the null start never reaches the setText calls.
        ViewHolder holder = null;
        if (convertView == null) {
            // getActivity() is read at each inflation, so setActivity affects rows created after
            // it.
            convertView = View.inflate(getActivity(), R.layout.adapter_user_msg, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserMsgBean bean = dataSource.get(position);
        holder.title.setText(bean.getTitle());
        holder.desc.setText(bean.getContent());
        // AddTime is set as the bean's text, unformatted, unlike the seconds-based time of the
        // download list.
        holder.time.setText(bean.getAddTime());
        return convertView;
    }

    public List<UserMsgBean> getDataSource() {
        return dataSource;
    }

    /**
     * The list is kept by reference; changes show only after notifyDataSetChanged.
     */
    public void setDataSource(List<UserMsgBean> dataSource) {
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
        TextView desc;
        TextView time;
    }
}
