/*
 * Backs a list whose first row shows two header strings (tongyong and chongzhika) and whose later
 * rows each show one UserYueListBean's time, URL-decoded memo and amount, with row n reading list
 * index n − 1. Views are reused through holders kept in view tags. The two view types keep each
 * recycled view matched to its holder class. The caller sets the list and the two strings, then
 * notifies the adapter so it redraws.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.UserYueListBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserYueListAdapter extends BaseAdapter {

    private final int INFO = 0; // 信息栏
    private final int ITEM = 1; // 条目

    private LayoutInflater inflater = null;
    private Activity activity = null;

    private List<UserYueListBean> dataSource = null;

    private String tongyong;
    private String chongzhika;

    public UserYueListAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        dataSource = new ArrayList<UserYueListBean>();
    }

    @Override
    public int getCount() {
        // One header row plus one row per bean, so an empty list still shows the header.
        return getDataSource().size() + 1;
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
    public int getItemViewType(int position) {
        if (position == 0) {
            return INFO;
        }

        return ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values from getItemViewType, so recycled header and item views are never
        // swapped.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoHolder infoHolder = null;
        ItemHolder itemHolder = null;

        // Inflate the view and cache its holder only on first use; otherwise take the holder from
        // the tag.
        if (convertView == null) {

            // 信息栏
            if (getItemViewType(position) == INFO) {
                infoHolder = new InfoHolder();
                convertView = inflater.inflate(R.layout.adapter_user_yue_info,
                        null);

                infoHolder.tongyong = (TextView) convertView
                        .findViewById(R.id.tongyong);
                infoHolder.chongzhika = (TextView) convertView
                        .findViewById(R.id.chongzhika);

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
            // Minus one skips the header at position 0.
            UserYueListBean bean = getDataSource().get(position - 1);

            itemHolder.time.setText(bean.getAddtime());

            try {
                // The memo arrives percent-encoded; decoding it as UTF-8 turns "a%20b+c" into "a b
                // c". A null memo makes URLDecoder throw NullPointerException, which this code
                // does not catch.
                itemHolder.title.setText(URLDecoder.decode(bean.getMemo(),
                        "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // When this exception is caught, the title keeps whatever text the recycled view
                // last showed.
                e.printStackTrace();
            }
            itemHolder.money.setText(bean.getAmount());

        }

        if (getItemViewType(position) == INFO) {

            // Both strings are read at bind time, so values passed to setTongyong or setChongzhika
            // appear after the next redraw.
            infoHolder.tongyong.setText(tongyong);
            infoHolder.chongzhika.setText(chongzhika);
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

    public List<UserYueListBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<UserYueListBean> dataSource) {
        // Must not be null, because getCount reads it without a check; call notifyDataSetChanged
        // afterwards.
        this.dataSource = dataSource;
    }

    public final class ItemHolder {
        TextView time;
        TextView title;
        TextView money;
    }

    public final class InfoHolder {
        TextView tongyong;
        TextView chongzhika;
    }

    public String getTongyong() {
        return tongyong;
    }

    public void setTongyong(String tongyong) {
        this.tongyong = tongyong;
    }

    public String getChongzhika() {
        return chongzhika;
    }

    public void setChongzhika(String chongzhika) {
        this.chongzhika = chongzhika;
    }

}
