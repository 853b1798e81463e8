/*
 * Fills a list of top-level categories in which at most one row is expanded to show its
 * sub-categories in a two-column grid. getView binds each row's title and logo and toggles
 * currentIndex when the row is tapped, then redraws the whole list. The content area's visibility
 * and the arrow icon both follow from currentIndex. The sub-category grid is rebuilt on every bind
 * from subDataSource, keyed by the parent category, and each cell opens that sub-category's list
 * through ControllerManager.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.CategoryBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Position of the expanded row, or -1 for none; starting at 0 means the first row shows
     * expanded before any tap.
     */
    private int currentIndex = 0;

    private Activity activity;

    private List<CategoryBean> dataSource;

    /**
     * Children of each top-level category; getView reads it without a null check, so it must be
     * set before the list draws any row.
     */
    private Map<CategoryBean, List<CategoryBean>> subDataSource;

    @Override
    public int getCount() {
        // Row count comes from dataSource alone, so a category with no entry in subDataSource
        // still gets a row.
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

    /**
     * 构造方法
     *
     * @param activity
     */
    public CategoryAdapter(Activity activity) {
        this.activity = activity;
        dataSource = new ArrayList<CategoryBean>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the ViewHolder stored as the view tag, so every field changed
        // for one row must be reset for the next; that is why visibility, arrow and sub-views are
        // all set on each bind.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_category, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        final CategoryBean category = dataSource.get(position);
        holder.title.setText(category.getName());
        GB_NetWorkUtils.loadImage(category.getLogo3(), holder.pic, GB_ImageCacheType.GB_ImageCacheTypeAll);

        //root点击
        holder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles: with currentIndex 2, tapping row 2 sets -1 and collapses it,
                // while tapping row 5 moves the expansion there. notifyDataSetChanged rebinds
                // every visible row so the previously open one closes.
                if (currentIndex == position) {//代表是显示过的
                    currentIndex = -1;//重置为-1
                } else {
                    currentIndex = position;//显示
                }
                notifyDataSetChanged();
            }
        });

        //content
        if (position == currentIndex) {//显示
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        //content点击
        holder.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //箭头
        if (holder.content.getVisibility() == View.VISIBLE) {//显示
            // The arrow reads the visibility set just above, so this step must stay after it: down
            // when expanded, top when collapsed.
            holder.arrow.setImageResource(R.drawable.icon_arrow_down);
        } else {
            holder.arrow.setImageResource(R.drawable.icon_arrow_top);
        }

        //content
        holder.content.removeAllViews();
        // The content is cleared first so a recycled view does not keep the previous row's
        // sub-categories; the lookup uses the CategoryBean itself as the map key.
        final List<CategoryBean> subCategories = subDataSource.get(category);
        // Always assigned on the first pass, since subIndex starts at 0 and 0 % 2 is 0, so it is
        // never null when a cell is added.
        LinearLayout subLine = null;
        if (GB_ToolUtils.isNotBlank(subCategories)) {
            int subIndex = 0;
            for (final CategoryBean subCategory : subCategories) {
                //每两个加一行
                if (subIndex % 2 == 0) {
                    // A new horizontal line starts at every even index: for five items, indexes 0,
                    // 2 and 4 start lines, giving lines of 2, 2 and 1 cells.
                    subLine = new LinearLayout(getActivity());
                    subLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    holder.content.addView(subLine);
                }
                //添加到当前行里面
                TextView subTextView = new TextView(getActivity());
                // Width 0 with weight 1 splits each line evenly; a lone last cell is the only
                // weighted child and takes the whole width.
                LayoutParams params = new LayoutParams(0, GB_DeviceUtils.dp2px(getActivity(), 32));
                params.weight = 1;
                subTextView.setLayoutParams(params);
                subTextView.setTextColor(Color.parseColor("#666666"));
                subTextView.setTextSize(12);
                subTextView.setText(subCategory.getName());
                subLine.addView(subTextView);
                subTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // subCategory is final and captured per cell, so each cell passes its own
                        // id and name.
                        ControllerManager.getInstance().startCategoryList(subCategory.getID(), subCategory.getName(), getActivity());
                    }
                });
                subIndex += 1;
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView title;
        ImageView arrow;
        ImageView pic;
        LinearLayout content;
        RelativeLayout root;
    }

    public List<CategoryBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<CategoryBean> dataSource) {
        this.dataSource = dataSource;
    }

    public Map<CategoryBean, List<CategoryBean>> getSubDataSource() {
        return subDataSource;
    }

    public void setSubDataSource(Map<CategoryBean, List<CategoryBean>> subDataSource) {
        this.subDataSource = subDataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
