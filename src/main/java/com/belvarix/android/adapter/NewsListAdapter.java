/*
 * Binds NewsListBean entries to the news row layout and starts the news detail on a tap, with the
 * text_news string as its label. The tag field always shows that same string, whatever the entry.
 * NewsInfoListAdapter reuses this class unchanged, so edits here change that list too.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.NewsListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows of a channel list, in the home feed's row layout. A tap opens the news detail.
 */
public class NewsListAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsListBean> dataSource;

    public NewsListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<NewsListBean>();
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
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder in
        // their tag, so every field must be set below on each bind.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_news_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            // The time view has the id item_time in this layout, not time as in the other row
            // layouts.
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsListBean bean = dataSource.get(position);
        holder.title.setText(bean.getTitle());
        holder.tag.setText(activity.getString(R.string.text_news));
        holder.desc.setText(bean.getSummary());
        holder.time.setText(activity.getString(R.string.text_publish_time) + "：" + bean.getPublishDate());

        // A new listener on each bind keeps a recycled row pointed at the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerManager.getInstance().startNewsDetail(activity, bean.getID(), activity.getString(R.string.text_news));
            }
        });
        return convertView;
    }

    public List<NewsListBean> getDataSource() {
        return dataSource;
    }

    /**
     * Keeps the caller's list itself; after changing it, call notifyDataSetChanged to redraw.
     */
    public void setDataSource(List<NewsListBean> dataSource) {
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
        TextView tag;
        TextView desc;
        TextView time;
    }
}
