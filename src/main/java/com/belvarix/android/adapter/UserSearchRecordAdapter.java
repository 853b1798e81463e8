/*
 * Binds search-history entries to display-only rows in the adapter_user_yue_item layout that
 * UserBrowseRecordAdapter also uses, so its money view shows the hit count here. Each bind
 * rewrites all three fields because rows are recycled through the holder.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.UserSearchRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows: the searched words, the number of hits and the time of the search.
 */
public class UserSearchRecordAdapter extends BaseAdapter {

    private Activity                   activity;
    private List<UserSearchRecordBean> dataSource;

    public UserSearchRecordAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<UserSearchRecordBean>();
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
        // Set in both branches before use; the null start is never read.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.adapter_user_yue_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserSearchRecordBean bean = dataSource.get(position);
        holder.title.setText(bean.getSearchContentJoin());
        // String.valueOf is needed because TextView.setText with an int treats it as a string
        // resource id. Without it, a count of 42 would look up resource 42 instead of showing 42.
        holder.money.setText(String.valueOf(bean.getSearchResultNum()));
        // AddTime is shown as the bean holds it, unformatted.
        holder.time.setText(bean.getAddTime());
        return convertView;
    }

    public List<UserSearchRecordBean> getDataSource() {
        return dataSource;
    }

    /**
     * Keeps the passed list itself; notifyDataSetChanged is needed afterwards for the list to
     * redraw.
     */
    public void setDataSource(List<UserSearchRecordBean> dataSource) {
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
