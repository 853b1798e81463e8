/*
 * Binds browse-history entries to display-only rows with no click handling. It shares the
 * adapter_user_yue_item layout with UserSearchRecordAdapter, so the view named money carries the
 * resource type name here. A change to that layout changes both lists.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.UserBrowseRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Browse history rows: the title of the item viewed, its kind and the time it was viewed.
 */
public class UserBrowseRecordAdapter extends BaseAdapter {

    private Activity                   activity;
    private List<UserBrowseRecordBean> dataSource;

    public UserBrowseRecordAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<UserBrowseRecordBean>();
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
        // The null start is always overwritten: both branches below assign the holder before it is
        // used.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflates with getActivity(), so a context set later through setActivity is used for
            // rows created after it.
            convertView = View.inflate(getActivity(), R.layout.adapter_user_yue_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserBrowseRecordBean bean = dataSource.get(position);
        holder.title.setText(bean.getResourceTitle());
        // The money view holds ResourceTypeName, which is text, not an amount.
        holder.money.setText(bean.getResourceTypeName());
        // BrowseTime is shown exactly as the bean holds it, with no formatting here.
        holder.time.setText(bean.getBrowseTime());
        return convertView;
    }

    public List<UserBrowseRecordBean> getDataSource() {
        return dataSource;
    }

    /**
     * Stores the caller's list; call notifyDataSetChanged afterwards so the list rereads getCount.
     */
    public void setDataSource(List<UserBrowseRecordBean> dataSource) {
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
        TextView money;
        TextView time;
    }
}
