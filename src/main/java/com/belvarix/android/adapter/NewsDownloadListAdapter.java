/*
 * Binds most-downloaded entries to four text fields and sends a tap on a row to the literature
 * detail. It uses the entry's literature id there, not its own id. Rows are recycled through a
 * ViewHolder, so each bind sets every field and replaces the click listener to match the current
 * entry.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DateUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.NewsDownloadListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Most-downloaded rows: title, abstract, time and download count. A tap opens the literature
 * detail.
 */
public class NewsDownloadListAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsDownloadListBean> dataSource;

    public NewsDownloadListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<NewsDownloadListBean>();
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
        // Only a fresh row is inflated and searched for its views; a recycled one takes them from
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_news_download, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The time line multiplies AddTime by 1000L to get milliseconds for GB_DateUtils. The long
        // literal keeps the product in 64 bits, so 1,500,000,000 s becomes 1,500,000,000,000 ms
        // instead of wrapping as int arithmetic would.
        final NewsDownloadListBean bean = dataSource.get(position);
        holder.title.setText(bean.getSearchTitle());
        holder.desc.setText(bean.getAbstractCH());
        // AddTime is in seconds.
        holder.time.setText(GB_DateUtils.getStringByFormat(activity.getString(R.string.text_time_format), bean.getAddTime() * 1000L));
        // The count line is the label, a full-width colon and DownCount; with 12 downloads it ends
        // in the colon and 12.
        holder.count.setText(activity.getString(R.string.text_xiazaicisu) + "：" + bean.getDownCount());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literature id is turned into text by appending an empty string.
                ControllerManager.getInstance().startCategoryDetail(activity, bean.getLiteratureId() + "");
            }
        });
        return convertView;
    }

    public List<NewsDownloadListBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<NewsDownloadListBean> dataSource) {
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
        TextView count;
    }
}
