/*
 * Feeds a news list whose first row is a header with an image banner pager, its page dots and two
 * rows of four navigation buttons, followed by one row per NewsBean. Positions are offset by one,
 * so data element n is drawn at position n+1. Two view types keep header and item rows from being
 * recycled into each other. setBannerDataSource builds a new NewsBannerPagerAdapter; the next
 * header bind detects it by reference, installs it and rebuilds the dots. Button and row clicks go
 * to ControllerManager with the host activity.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BannerBean;
import com.belvarix.android.entity.NewsBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    /**
     * View type ids must stay within 0 to getViewTypeCount() minus one, because ListView uses them
     * to index its per-type recycle pools.
     */
    private final int NEWS_BANNER = 0;

    private final int NEWS_ITEM = 1;

    private LayoutInflater inflater;

    private Activity activity;

    private List<NewsBean> dataSource;

    /**
     * Banner items; null until setBannerDataSource is called, and guarded by
     * GB_ToolUtils.isNotBlank before getView reads them.
     */
    private List<BannerBean> bannerDataSource;

    /**
     * Pager adapter for the banner. setBannerDataSource replaces it whole, and its stored index is
     * the selected page used to restore the title when the header is bound again.
     */
    private NewsBannerPagerAdapter adapter;

    public NewsAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        dataSource = new ArrayList<>();
        adapter = new NewsBannerPagerAdapter(activity);
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty data source still yields a single header row.
        return this.getDataSource().size() + 1;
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
        // Only position 0 is the header; every later position is a news item.
        if (position == 0) {
            return NEWS_BANNER;
        } else {
            return NEWS_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call sets only one of the two holders, chosen by the view type of position.
        BannerHolder bannerHolder = null;
        ItemHolder itemHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == NEWS_BANNER) {
                bannerHolder = new BannerHolder();

                convertView = inflater.inflate(R.layout.adapter_news_nav, null);
                bannerHolder.banner = (ViewPager) convertView.findViewById(R.id.banner);

                final View bannerLayout = convertView.findViewById(R.id.banner_layout);
                // Width is known only after layout, so the height is set on the first global
                // layout pass and the listener removes itself to run once. Example: a 640 px wide
                // banner gets 640 * 158 / 320 = 316 px of height.
                UIUtils.addOnGlobalLayoutListener(bannerLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        UIUtils.removeOnGlobalLayoutListener(bannerLayout, this);
                        // keep the banner at a 320:158 aspect ratio
                        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(bannerLayout.getWidth(), bannerLayout.getWidth() * 158 / 320);
                        bannerLayout.setLayoutParams(bannerParams);
                    }
                });
                bannerHolder.title = (TextView) convertView.findViewById(R.id.title);
                bannerHolder.page = (LinearLayout) convertView.findViewById(R.id.page);
                bannerHolder.row1 = (LinearLayout) convertView.findViewById(R.id.row_1);
                bannerHolder.row2 = (LinearLayout) convertView.findViewById(R.id.row_2);

                convertView.setTag(bannerHolder);

                final BannerHolder finalBannerHolder = bannerHolder;
                // Keeps the title, the pager adapter's index and the dot highlight in step with
                // the page the user settles on.
                bannerHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int index) {
                        // Reads the banner at the selected page from this adapter's
                        // bannerDataSource, the same list passed to the pager adapter in
                        // setBannerDataSource.
                        finalBannerHolder.title.setText(bannerDataSource.get(index).getOldName());
                        adapter.setIndex(index);
                        // Skipped while pageData has not been built, so only the title and index
                        // change then.
                        if (GB_ToolUtils.isNotBlank(finalBannerHolder.pageData)) {
                            for (int i = 0; i < finalBannerHolder.pageData.size(); i++) {
                                ImageView imageView = finalBannerHolder.pageData.get(i);
                                if (i == index) {
                                    imageView.setImageResource(R.drawable.dot_selected);
                                } else {
                                    imageView.setImageResource(R.drawable.dot_normal);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Navigation buttons are built once, when the header view is inflated; a recycled
                // header keeps them, since they depend on no bound data.
                String[] row1Title = {getActivity().getString(R.string.text_report), getActivity().getString(R.string.text_book), getActivity().getString(R.string.text_news), getActivity().getString(R.string.text_zhuantiziku)};
                Integer[] row1Bg = {R.drawable.bg_round_0d5faf_19dp, R.drawable.bg_round_1173d3_19dp, R.drawable.bg_round_007fc7_19dp, R.drawable.bg_round_0096ed_19dp};
                Integer[] row1Image = {R.drawable.news_nav_baogao, R.drawable.news_nav_tushu, R.drawable.news_nav_zixun, R.drawable.news_nav_zhuanti};

                // Each of the four cells takes an equal share of the row width through zero width
                // and weight 1. Titles, backgrounds and icons are read at the same index i from
                // the three arrays, so the arrays must stay aligned with each other and with the
                // switch cases.
                for (int i = 0; i < 4; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);

                    bannerHolder.row1.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    // Copies i into a final local so the listener can capture it; the switch maps
                    // cell index to the screen to open.
                    final int finalI = i;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (finalI) {
                                case 0:
                                    ControllerManager.getInstance().startNewsReportList(1, getActivity());
                                    break;
                                case 1:
                                    ControllerManager.getInstance().startBookList(getActivity());
                                    break;
                                case 2:
                                    ControllerManager.getInstance().startNewsInfoList(getActivity(), "000042");
                                    break;
                                case 3:
                                    ControllerManager.getInstance().startNewsSublibList(getActivity());
                                    break;
                            }
                        }
                    });

                    ImageView icon = new ImageView(activity);
                    icon.setBackgroundResource(row1Bg[i]);
                    icon.setImageResource(row1Image[i]);
                    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Icon is a 38 dp square centred in the cell; the 12 sp label below is pinned
                    // to the cell bottom.
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(GB_DeviceUtils.dp2px(activity, 38), GB_DeviceUtils.dp2px(activity, 38));
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layout.addView(icon, iconParams);

                    TextView text = new TextView(activity);
                    text.setText(row1Title[i]);
                    text.setTextColor(Color.BLACK);
                    text.setTextSize(12);
                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layout.addView(text, textParams);
                }

                // Second row is built the same way as the first, with its own titles, backgrounds,
                // icons and click targets.
                String[] row2Title = {getActivity().getString(R.string.text_redianjujiao), getActivity().getString(R.string.text_keshihua), getActivity().getString(R.string.text_zhutifenlei), getActivity().getString(R.string.text_ziyuanhezuo)};
                Integer[] row2Bg = {R.drawable.bg_round_007fc7_19dp, R.drawable.bg_round_0096ed_19dp, R.drawable.bg_round_0d5faf_19dp, R.drawable.bg_round_1173d3_19dp};
                Integer[] row2Image = {R.drawable.news_nav_redian, R.drawable.news_nav_keshihua, R.drawable.news_nav_fenlei, R.drawable.news_nav_ziyuanhezuo};
                for (int i = 0; i < 4; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);

                    bannerHolder.row2.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    final int finalI = i;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (finalI) {
                                case 0:
                                    ControllerManager.getInstance().startNewsList("000141", getActivity().getString(R.string.text_redianjujiao), activity);
                                    break;
                                case 1:
                                    ControllerManager.getInstance().startNewsKeshihuaList("000139", getActivity().getString(R.string.text_keshihua), activity);
                                    break;
                                case 2:
                                    ControllerManager.getInstance().startCategory(getActivity());
                                    break;
                                case 3:
                                    ControllerManager.getInstance().startNewsReportList(2, getActivity());
                                    break;
                            }
                        }
                    });

                    ImageView icon = new ImageView(activity);
                    icon.setBackgroundResource(row2Bg[i]);
                    icon.setImageResource(row2Image[i]);
                    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(GB_DeviceUtils.dp2px(activity, 38), GB_DeviceUtils.dp2px(activity, 38));
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layout.addView(icon, iconParams);

                    TextView text = new TextView(activity);
                    text.setText(row2Title[i]);
                    text.setTextColor(Color.BLACK);
                    text.setTextSize(12);
                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layout.addView(text, textParams);
                }
            }

            // A newly inflated item row gets its holder; only one of the two branches runs,
            // because the view type of position decides.
            if (getItemViewType(position) == NEWS_ITEM) {
                itemHolder = new ItemHolder();

                convertView = inflater.inflate(R.layout.adapter_news_item, null);
                itemHolder.title = (TextView) convertView.findViewById(R.id.title);
                itemHolder.tag = (TextView) convertView.findViewById(R.id.tag);
                itemHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                itemHolder.time = (TextView) convertView.findViewById(R.id.item_time);

                convertView.setTag(itemHolder);
            }
        } else {
            // The tag holds the holder of the matching type, because the list only hands back
            // views recycled under the same view type.
            if (getItemViewType(position) == NEWS_BANNER) {
                bannerHolder = (BannerHolder) convertView.getTag();
            }
            if (getItemViewType(position) == NEWS_ITEM) {
                itemHolder = (ItemHolder) convertView.getTag();
            }
        }

        if (getItemViewType(position) == NEWS_ITEM) {
            // Subtracts one to skip the header: position 1 shows dataSource element 0.
            final NewsBean bean = getDataSource().get(position - 1);

            // For one type literal the label starts with the publish-time text, and for every
            // other type with the publication-time text; a full-width colon and the date follow.
            itemHolder.time.setText((bean.getType().equals("资讯") ? getActivity().getString(R.string.text_publish_time) + "：" : getActivity().getString(R.string.text_chuban_time) + "：") + bean.getPublishDate());
            itemHolder.title.setText(bean.getTitle());
            itemHolder.desc.setText(bean.getSummary());
            // Three known type literals map to localized tag strings; any other type is shown as
            // its raw value.
            if (bean.getType().equals("报告")) {
                itemHolder.tag.setText(getActivity().getString(R.string.text_report_tag));
            } else if (bean.getType().equals("资讯")) {
                itemHolder.tag.setText(getActivity().getString(R.string.text_news));
            } else if (bean.getType().equals("社外报告")) {
                itemHolder.tag.setText(getActivity().getString(R.string.text_shewaibaogao));
            } else {
                itemHolder.tag.setText(bean.getType());
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One literal opens category detail, types ending with the external-report
                    // literal open report detail, and every other type opens news detail with the
                    // type passed along.
                    if (bean.getType().equals("报告")) {
                        ControllerManager.getInstance().startCategoryDetail(activity, bean.getID());
                    } else if (bean.getType().endsWith("社外报告")) {
                        ControllerManager.getInstance().startReportDetail(getActivity(), bean.getID());
                    } else {
                        ControllerManager.getInstance().startNewsDetail(getActivity(), bean.getID(), bean.getType());
                    }
                }
            });
        }

        if (getItemViewType(position) == NEWS_BANNER) {
            // A reference comparison detects that setBannerDataSource created a new pager adapter
            // since this header was last bound; an unchanged adapter stays attached, so the
            // current page is kept.
            if (bannerHolder.banner.getAdapter() != adapter) {
                bannerHolder.banner.setAdapter(adapter);
                // The new pager starts on its first page, so the dots are built again below.
                bannerHolder.page.removeAllViews();
                bannerHolder.pageData = null;
            }

            if (GB_ToolUtils.isNotBlank(bannerDataSource)) {
                // Title follows the pager adapter's stored index, which onPageSelected updates, so
                // a rebound header shows the title of the page in view.
                bannerHolder.title.setText(bannerDataSource.get(adapter.getIndex()).getOldName());
                // Dots are built once per pager adapter, using its banner list size. Later binds
                // reuse them as they are.
                if (bannerHolder.pageData == null) {
                    List<ImageView> dots = new ArrayList<>();
                    for (int i = 0; i < bannerDataSource.size(); i++) {
                        ImageView imageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(GB_DeviceUtils.dp2px(getActivity(), 6), GB_DeviceUtils.dp2px(getActivity(), 6));
                        size.setMargins(GB_DeviceUtils.dp2px(getActivity(), 3), 0, 0, 0);
                        // Example: with three banners the dots read selected, normal, normal, each
                        // 6 dp square with a 3 dp left margin.
                        if (i == 0) {
                            imageView.setImageResource(R.drawable.dot_selected);
                        } else {
                            imageView.setImageResource(R.drawable.dot_normal);
                        }
                        bannerHolder.page.addView(imageView, size);
                        dots.add(imageView);
                    }
                    bannerHolder.pageData = dots;
                }

            }
        }

        return convertView;
    }

    /**
     * Caches the header's views plus its dot ImageViews; pageData stays null until banner data is
     * first bound for the current pager adapter.
     */
    public final class BannerHolder {
        ViewPager banner;
        TextView title;
        LinearLayout page, row1, row2;
        List<ImageView> pageData;
    }

    public final class ItemHolder {
        TextView title, tag, desc, time;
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

    /**
     * Returns the live list of news rows; the header is not part of it.
     */
    public List<NewsBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<NewsBean> dataSource) {
        this.dataSource = dataSource;
    }

    public List<BannerBean> getBannerDataSource() {
        return bannerDataSource;
    }

    /**
     * Creates a new pager adapter rather than updating the old one, so getView can notice the
     * change by reference and reset the pager and dots; the caller still has to call
     * notifyDataSetChanged to rebind the header.
     */
    public void setBannerDataSource(List<BannerBean> bannerDataSource) {
        this.bannerDataSource = bannerDataSource;
        adapter = new NewsBannerPagerAdapter(activity);
        adapter.setDataSource(bannerDataSource);
    }
}
