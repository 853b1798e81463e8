/*
 * Feeds a list whose row 0 is a user header, followed by one row per dataSource entry, shifted
 * down by one. Each entry is typed as a title, item or blank row by UserBean.getType. getView
 * inflates one layout per type and stores a holder in the view tag. Because recycled views come
 * back grouped by getItemViewType, the tag cast in the reuse branch matches the row's type. The
 * header combines values set through the setters with the current user's name and logo from
 * UserManager. Rows whose bean carries a listener forward clicks to it.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.UserBean;
import com.belvarix.android.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * ListView expects every getItemViewType result to fall in 0 to 3, so bean types must be one
     * of USER_TITLE, USER_ITEM or USER_BLANK.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Position 0 is always the header, and any other position reads the entry before it. For
     * example, position 3 reads dataSource.get(2).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == USER_INFO) {
            return USER_INFO;
        }

        return dataSource.get(position - 1).getType();
    }

    /**
     * Its value 0 is also the header's position, which is why getItemViewType can compare the
     * position directly with USER_INFO.
     */
    private final int USER_INFO  = 0;
    public static final int USER_TITLE = 1;
    public static final int USER_ITEM  = 2;
    public static final int USER_BLANK = 3;

    private LayoutInflater inflater;
    private Activity       activity;
    private List<UserBean> dataSource;
    private String         tongyong;
    private String         chongzhika;
    private String         jifen;
    private String         dengji;

    /**
     * Starts with an empty list, so getCount is 1 and only the header shows until entries are
     * supplied.
     */
    public UserAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        dataSource = new ArrayList<UserBean>();
    }

    @Override
    public int getCount() {
        // The +1 reserves row 0 for the header.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoHolder info = null;
        TitleHolder titleHolder = null;
        ItemHolder itemHolder = null;

        // A new view is inflated only for its own type, and its holder goes into the tag for later
        // reuse. Blank rows have nothing to bind, so they get no holder.
        if (convertView == null) {
            if (getItemViewType(position) == USER_INFO) {
                info = new InfoHolder();
                // Inflating with a null parent means the XML root's layout parameters are not
                // applied against the list.
                convertView = inflater.inflate(R.layout.adapter_user_info, null);
                info.pic = (ImageView) convertView.findViewById(R.id.pic);
                info.name = (TextView) convertView.findViewById(R.id.name);
                info.jifen = (TextView) convertView.findViewById(R.id.jifen);
                info.dengji = (TextView) convertView.findViewById(R.id.dengji);
                info.tongyong = (TextView) convertView.findViewById(R.id.tongyong);
                info.chongzhika = (TextView) convertView.findViewById(R.id.chongzhika);
                convertView.setTag(info);
            }

            if (getItemViewType(position) == USER_TITLE) {
                titleHolder = new TitleHolder();
                convertView = inflater.inflate(R.layout.adapter_user_title, null);
                titleHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(titleHolder);
            }

            if (getItemViewType(position) == USER_ITEM) {
                itemHolder = new ItemHolder();
                convertView = inflater.inflate(R.layout.adapter_user_item, null);
                itemHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(itemHolder);
            }

            if (getItemViewType(position) == USER_BLANK) {
                convertView = inflater.inflate(R.layout.adapter_user_blank, null);
            }

        } else {
            if (getItemViewType(position) == USER_INFO) {
                info = (InfoHolder) convertView.getTag();
            }
            if (getItemViewType(position) == USER_TITLE) {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            if (getItemViewType(position) == USER_ITEM) {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            if (getItemViewType(position) == USER_BLANK) {
            }
        }

        if (getItemViewType(position) == USER_INFO) {
            info.tongyong.setText(tongyong);
            info.chongzhika.setText(chongzhika);
            // Rewrites the stored dengji field itself, so the four level names matched here are
            // replaced by their localized resource strings. Each check runs on the value the
            // previous one may have already changed.
            if (dengji != null) {

                if (dengji.equals("铜牌会员")) {
                    dengji = getActivity().getString(R.string.text_bronze_level);
                }
                if (dengji.equals("银牌会员")) {
                    dengji = getActivity().getString(R.string.text_silver_level);
                }
                if (dengji.equals("黄金会员1段")) {
                    dengji = getActivity().getString(R.string.text_gold_level_i);
                }
                if (dengji.equals("高级黄金会员")) {
                    dengji = getActivity().getString(R.string.text_prenium_gold_level);
                }
            }

            // Builds label, full-width colon, value and unit. For example, jifen "120" is shown as
            // the points label, then "：120", then the unit text.
            info.jifen.setText(getActivity().getString(R.string.text_jifen) + "：" + jifen + getActivity().getString(R.string.unit_fen));
            info.dengji.setText(getActivity().getString(R.string.text_dengji) + "：" + dengji);
            // The name and logo come from UserManager's current user rather than from adapter
            // fields, so getUserDataBean must return a user whenever the header is bound.
            info.name.setText(UserManager.getInstance().getUserDataBean().getUserName());
            
            GB_NetWorkUtils.loadImage(UserManager.getInstance().getUserDataBean().getLogoFile(),info.pic);
        } else {
            // Same position-1 mapping as getItemViewType, because row 0 is the header.
            final UserBean bean = dataSource.get(position - 1);
            if (getItemViewType(position) == USER_TITLE) {
                titleHolder.title.setText(bean.getTitle());
            }

            if (getItemViewType(position) == USER_ITEM) {
                itemHolder.title.setText(bean.getTitle());
                // bean.getIcon() is a drawable resource id, drawn to the left of the item text at
                // its intrinsic size.
                itemHolder.title.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(bean.getIcon()), null, null, null);
            }

            if (bean.getListener() != null) {
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bean.getListener().onClick();
                    }
                });
            }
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

    public List<UserBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<UserBean> dataSource) {
        this.dataSource = dataSource;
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

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public final class InfoHolder {
        ImageView pic;
        TextView  name;
        TextView  jifen;
        TextView  dengji;
        TextView  tongyong;
        TextView  chongzhika;
    }

    public final class TitleHolder {
        TextView title;
    }

    public final class ItemHolder {
        TextView title;
    }
}
