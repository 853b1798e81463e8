/*
 * Binds sub-library entries to a logo-and-name row and, on tap, picks the destination from the
 * entry's IsH5 flag. Logos load asynchronously with every cache type. The name doubles as the
 * title of whichever screen opens, and Url is passed to it as the address or list source.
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
import com.belvarix.android.entity.NewsSublibListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-library rows (logo and name). A tap opens an H5 sub-library as a web page and any other
 * one as the category list of its Url.
 */
public class NewsSublibListAdapter extends BaseAdapter {

    private Activity activity;
    private List<NewsSublibListBean> dataSource;

    public NewsSublibListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<NewsSublibListBean>();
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
            convertView = View.inflate(activity, R.layout.adapter_news_sublib, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsSublibListBean bean = dataSource.get(position);
        holder.title.setText(bean.getName());
        // Clearing first keeps a recycled row from showing the previous entry's logo while Logo1
        // loads or if that load fails.
        holder.pic.setImageDrawable(null);
        GB_NetWorkUtils.loadImage(bean.getLogo1(), holder.pic, GB_ImageCacheType.GB_ImageCacheTypeAll);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsH5 is text, and only the exact string 1 opens the web page. Any other text, or
                // null, goes to the category list, since equals on the literal accepts null and
                // returns false.
                if ("1".equals(bean.getIsH5())) {
                    ControllerManager.getInstance().startWeb(activity, bean.getName(), bean.getUrl());
                } else {
                    // The fixed 2 is passed to startCategoryList as it stands, together with Url
                    // and the name as title.
                    ControllerManager.getInstance().startCategoryList(bean.getUrl(), bean.getName(), 2, activity);
                }
            }
        });
        return convertView;
    }

    public List<NewsSublibListBean> getDataSource() {
        return dataSource;
    }

    /**
     * Keeps the list passed in; redraw with notifyDataSetChanged after replacing or editing it.
     */
    public void setDataSource(List<NewsSublibListBean> dataSource) {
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
    }
}
