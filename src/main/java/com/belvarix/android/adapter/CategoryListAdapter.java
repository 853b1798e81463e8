/*
 * Shows one category's literature entries as list rows. Each row view is inflated once, then
 * reused through a ViewHolder kept in its tag, and filled from the CategoryListBean at its
 * position. A tap passes that bean's ID, as a string, to ControllerManager to open the detail
 * screen. The stored activity inflates rows, resolves strings and serves as the navigation
 * context.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.CategoryListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Literature list of one category. Tapping a row opens its category detail.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Activity               activity;
    /**
     * Starts empty so getCount returns 0 before data arrives. setDataSource replaces the
     * reference, so a null list would make getCount throw.
     */
    private List<CategoryListBean> dataSource;

    public CategoryListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<CategoryListBean>();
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

        ViewHolder holder = null;
        // Only a fresh row pays for inflation and the five findViewById lookups; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.adapter_category_list, null);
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

        final CategoryListBean bean = dataSource.get(position);
        // Title and abstract are parsed as HTML, so markup in them is rendered rather than shown
        // as raw tags.
        holder.title.setText(Html.fromHtml(bean.getSearchTitle()));
        holder.desc.setText(Html.fromHtml(bean.getAbstractCH()));
        // The resource label, a full-width colon and the publish date are joined into one string.
        holder.time.setText(getActivity().getString(R.string.text_chuban_time) + "：" + bean.getPublishDate());
        holder.author.setText(bean.getAuthorName());
        holder.keyword.setText(bean.getKeywords());

        // The listener is set again on every bind; otherwise a recycled row would keep opening the
        // bean it showed before.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending "" turns the ID into a string, so 42 is passed as "42".
                ControllerManager.getInstance().startCategoryDetail(getActivity(), bean.getID() + "");
            }
        });

        return convertView;
    }

    public List<CategoryListBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<CategoryListBean> dataSource) {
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
