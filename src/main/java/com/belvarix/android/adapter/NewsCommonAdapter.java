/*
 * Shows each comment's author, time and text with two vote counts, and sends a vote request when
 * either count is tapped. getView binds the row and wires both counts to vote. vote checks
 * connectivity and fires an async GET. On an accepted reply it raises the count on the same bean
 * object held in dataSource, then asks the list to redraw. That bean is the state shared between
 * the request callback and later binds.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.NewsCommonBean;
import com.belvarix.android.manager.UrlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows of a news item. Tapping the up or down count votes for that comment and, once the
 * server accepts the vote, counts it in the row.
 */
public class NewsCommonAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsCommonBean> dataSource;

    public NewsCommonAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<NewsCommonBean>();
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
            convertView = View.inflate(activity, R.layout.adapter_news_common, null);
            holder = new ViewHolder();
            holder.user = (TextView) convertView.findViewById(R.id.user);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.ding = (TextView) convertView.findViewById(R.id.ding);
            holder.cai = (TextView) convertView.findViewById(R.id.cai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so both listeners can capture it. They read its ID when tapped and pass the bean
        // itself, so the callback changes the object the list draws next.
        final NewsCommonBean bean = dataSource.get(position);
        holder.user.setText(bean.getAddUser());
        holder.time.setText(bean.getAddTime());
        holder.content.setText(bean.getContent());
        // Each count is its label, a space and the number; with label L and 5 supporters the text
        // is "L 5".
        holder.ding.setText(activity.getString(R.string.text_ding) + " " + bean.getSupporterCount());
        holder.cai.setText(activity.getString(R.string.text_cai) + " " + bean.getAntiCount());

        holder.ding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric ID is joined with an empty string to get the text form the URL
                // builder takes.
                vote(UrlManager.getInstance().newsDing(bean.getID() + ""), bean, true);
            }
        });
        holder.cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(UrlManager.getInstance().newsCai(bean.getID() + ""), bean, false);
            }
        });
        return convertView;
    }

    /**
     * 顶/踩
     */
    private void vote(String url, final NewsCommonBean bean, final boolean up) {
        // With no network the tap does nothing: no request is sent and no count changes.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_NetWorkUtils.startGetAsyncRequest(url, 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    // Only a reply that UrlManager judges a success changes the count; any other
                    // body, and the failure callback, leave the row as it is.
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        if (up) {
                            bean.setSupporterCount(bean.getSupporterCount() + 1);
                        } else {
                            bean.setAntiCount(bean.getAntiCount() + 1);
                        }
                        // Redraws the visible rows so the raised count appears: a count of 5
                        // becomes 6. Each accepted request adds one more.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                }
            });
        }
    }

    public List<NewsCommonBean> getDataSource() {
        return dataSource;
    }

    /**
     * Stores the caller's list itself, so later edits to it appear after notifyDataSetChanged.
     */
    public void setDataSource(List<NewsCommonBean> dataSource) {
        this.dataSource = dataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    class ViewHolder {
        TextView user;
        TextView time;
        TextView content;
        TextView ding;
        TextView cai;
    }
}
