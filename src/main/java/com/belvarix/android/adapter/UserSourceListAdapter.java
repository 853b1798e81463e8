/*
 * Backs a list whose first row is a summary header and whose other rows each show one
 * SourceDataBean, so row n (n ≥ 1) reads list index n − 1. The header shows minuScoreText and a
 * dotted line. A white bar is drawn over the dotted line, and its width is per percent of a width
 * worked out from the screen size when the header view is built. The caller sets the list, per and
 * the text, then notifies the adapter. getView reuses views through holders stored as view tags,
 * and the two view types keep each recycled view matched to its holder class.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DeviceUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.SourceDataBean;

import java.util.ArrayList;
import java.util.List;

public class UserSourceListAdapter extends BaseAdapter {

    private final int INFO = 0; // 信息栏
    private final int ITEM = 1; // 条目

    private LayoutInflater inflater = null;
    private Activity activity = null;

    /**
     * Replaced whole by setDataSource and must not be null, because getCount and getView read it
     * without a check.
     */
    private List<SourceDataBean> dataSource = null;

    /**
     * Read as a percentage: getView multiplies the header width by per * 0.01, so 25 gives a
     * quarter of it.
     */
    private float per;

    private String minuScoreText;

    public UserSourceListAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        dataSource = new ArrayList<SourceDataBean>();
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0, so an empty list still gives one row and 5
        // beans give 6.
        return getDataSource().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // No bean is returned here; getView binds rows straight from getDataSource.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns INFO and every other position returns ITEM.
        if (position == 0) {
            return INFO;
        }

        return ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView hands getView only a recycled view of the same type, which
        // keeps the tag casts below valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoHolder infoHolder = null;
        ItemHolder itemHolder = null;

        // A view is inflated and its holder built only when nothing is recycled; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {

            // 信息栏
            if (getItemViewType(position) == INFO) {
                infoHolder = new InfoHolder();
                convertView = inflater.inflate(
                        R.layout.adapter_user_source_info, null);

                // 信息的容器
                RelativeLayout layout = (RelativeLayout) convertView
                        .findViewById(R.id.layout);
                // 信息
                infoHolder.info = (TextView) layout.findViewById(R.id.info);
                // 虚线容器
                RelativeLayout lineLayout = (RelativeLayout) layout
                        .findViewById(R.id.line_layout);

                // Inner container that holds the dotted image and the white bar together. It is
                // centred horizontally and pushed down by half the dot bitmap's height.
                RelativeLayout lineLayout2 = new RelativeLayout(getActivity());

                LayoutParams lineLayoutParams = new LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                Bitmap dot = BitmapFactory.decodeResource(getActivity()
                        .getResources(), R.drawable.dot);

                lineLayoutParams.setMargins(0, dot.getHeight() / 2, 0, 0);
                lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE);

                lineLayout.addView(lineLayout2, lineLayoutParams);

                // 虚线
                ImageView imageView = new ImageView(getActivity());
                // The dotted line spans the screen width minus 68 dp on each side, and FIT_XY
                // stretches the drawable to exactly that width.
                LayoutParams layoutParams = new LayoutParams(GB_DeviceUtils
                        .getScreenWidth(getActivity())
                        - 2
                        * GB_DeviceUtils.dp2px(getActivity(), 68),
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                imageView.setImageResource(R.drawable.dot_line);
                imageView.setScaleType(ScaleType.FIT_XY);

                lineLayout2.addView(imageView, layoutParams);

                // 消费部分
                View view = new View(getActivity());
                view.setBackgroundColor(Color.WHITE);

                // Added after the image so it is drawn on top of it; with no layout rules it sits
                // at the top-left of lineLayout2.
                lineLayout2.addView(view);

                infoHolder.line = view;
                // Full width available to the bar: screen width minus 10 dp per side minus a
                // quarter of the screen. For example, a 1080 px screen where dp2px(10) returns 30
                // gives 1080 − 60 − 270 = 750. It is computed once per inflated header and kept in
                // the holder.
                infoHolder.width = GB_DeviceUtils.getScreenWidth(getActivity())
                        - 2 * GB_DeviceUtils.dp2px(getActivity(), 10)
                        - GB_DeviceUtils.getScreenWidth(activity) / 4;

                convertView.setTag(infoHolder);
            }

            // 条目
            if (getItemViewType(position) == ITEM) {
                itemHolder = new ItemHolder();
                convertView = inflater.inflate(R.layout.adapter_user_yue_item,
                        null);

                itemHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                itemHolder.money = (TextView) convertView
                        .findViewById(R.id.money);
                itemHolder.time = (TextView) convertView.findViewById(R.id.time);

                convertView.setTag(itemHolder);
            }

        } else {

            // 信息栏
            if (getItemViewType(position) == INFO) {
                infoHolder = (InfoHolder) convertView.getTag();
            }

            // 条目
            if (getItemViewType(position) == ITEM) {
                itemHolder = (ItemHolder) convertView.getTag();
            }

        }

        if (getItemViewType(position) == ITEM) {
            // Shifted by one because position 0 is the header.
            SourceDataBean sourceDataBean = getDataSource().get(position - 1);

            itemHolder.time.setText(sourceDataBean.getAddTime());
            itemHolder.title.setText(sourceDataBean.getScoreTypeName());
            // Concatenating with an empty string turns the score into text before it reaches
            // setText.
            itemHolder.money.setText(sourceDataBean.getScoreValue() + "");

        }

        if (getItemViewType(position) == INFO) {

            infoHolder.info.setText(minuScoreText);

            // This bitmap is decoded only for its height, which becomes the white bar's height.
            Bitmap dotLine = BitmapFactory.decodeResource(getActivity()
                    .getResources(), R.drawable.dot_line);

            // 消费部分
            LayoutParams layoutParams = new LayoutParams(
                    (int) (infoHolder.width * per * 0.01),
                    dotLine.getHeight());

            // The bar's width is width * per / 100 cut to an int; with width 750 and per 40.5 that
            // is 303.75, so 303 px. It is set on every bind so that a recycled header shows the
            // current per.
            infoHolder.line.setLayoutParams(layoutParams);

        }

        return convertView;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public List<SourceDataBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<SourceDataBean> dataSource) {
        // Does not notify; the caller must call notifyDataSetChanged for the list to redraw with
        // the new data.
        this.dataSource = dataSource;
    }

    public final class ItemHolder {
        TextView time;
        TextView title;
        TextView money;
    }

    public final class InfoHolder {
        TextView info;
        RelativeLayout layout;
        View line;
        int width;
    }

    public float getPer() {
        return per;
    }

    /**
     * Only read while binding the header, so a change appears after the list next redraws.
     */
    public void setPer(float per) {
        this.per = per;
    }

    public String getMinuScoreText() {
        return minuScoreText;
    }

    public void setMinuScoreText(String minuScoreText) {
        this.minuScoreText = minuScoreText;
    }

    public int getINFO() {
        return INFO;
    }

    public int getITEM() {
        return ITEM;
    }

}
