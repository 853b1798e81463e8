/*
 * Binds NewsListBean entries to a picture row and opens the news detail on tap, passing the
 * text_keshihua string as the detail's label. Pictures load asynchronously through GB_NetWorkUtils
 * with every cache type enabled, while the text fields are set at once from the bean.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.NewsListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Visualisation rows: the item's picture above its title and time. A tap opens the news detail.
 */
public class NewsKeshihuaListAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsListBean> dataSource;

    public NewsKeshihuaListAdapter(Activity activity) {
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
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_news_keshihua, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below keeps the entry bound at this position; the listener
        // is replaced on each bind.
        final NewsListBean bean = dataSource.get(position);
        holder.title.setText(bean.getTitle());
        // The time line is the publish-time label, a full-width colon and PublishDate as the bean
        // holds it.
        holder.time.setText(activity.getString(R.string.text_publish_time) + "：" + bean.getPublishDate());
        // Clearing the picture first matters because rows are recycled. Without it, a reused row
        // would show the previous entry's image until the new one arrives, or keep it if the load
        // fails.
        holder.pic.setImageDrawable(null);
        GB_NetWorkUtils.loadImage(bean.getLogo(), holder.pic, GB_ImageCacheType.GB_ImageCacheTypeAll);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity field is read when the tap happens, so a later setActivity changes
                // where the detail starts from.
                ControllerManager.getInstance().startNewsDetail(activity, bean.getID(), activity.getString(R.string.text_keshihua));
            }
        });
        return convertView;
    }

    public List<NewsListBean> getDataSource() {
        return dataSource;
    }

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
        ImageView pic;
        TextView title;
        TextView time;
    }
}
