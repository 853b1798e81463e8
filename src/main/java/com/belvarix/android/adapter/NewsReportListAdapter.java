/*
 * Binds report and manuscript entries to the category-list row layout, filling title, abstract,
 * date, author and keywords. A tap goes to one of two detail screens, chosen by the entry's type.
 * The choice is made at tap time from the bean captured for that position, and the same numeric ID
 * goes to either screen as text.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.NewsReportListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Report and manuscript rows in the category list row layout. A row of type 2 (manuscript) opens
 * the manuscript detail, any other the literature detail.
 */
public class NewsReportListAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsReportListBean> dataSource;

    public NewsReportListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<NewsReportListBean>();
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
        ViewHolder holder;
        // A new row is inflated and its five views stored in a holder; a recycled one reuses them,
        // so every field is overwritten on each bind.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_category_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsReportListBean bean = dataSource.get(position);
        holder.title.setText(bean.getSearchTitle());
        holder.desc.setText(bean.getAbstractCH());
        // The date line is the label from text_chuban_time, a full-width colon and Publishdate as
        // stored.
        holder.time.setText(activity.getString(R.string.text_chuban_time) + "：" + bean.getPublishdate());
        holder.author.setText(bean.getAuthorName());
        holder.keyword.setText(bean.getKeyWords());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from Integer.valueOf(2) gives false for a null type instead of
                // throwing. Type 2 opens the report detail; type 1, any other value or null falls
                // to the literature detail.
                if (Integer.valueOf(2).equals(bean.getType())) {
                    ControllerManager.getInstance().startReportDetail(activity, bean.getID() + "");
                } else {
                    ControllerManager.getInstance().startCategoryDetail(activity, bean.getID() + "");
                }
            }
        });
        return convertView;
    }

    public List<NewsReportListBean> getDataSource() {
        return dataSource;
    }

    /**
     * Keeps the list passed in, not a copy; notifyDataSetChanged redraws after a swap.
     */
    public void setDataSource(List<NewsReportListBean> dataSource) {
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
        TextView author;
        TextView keyword;
    }
}
