/*
 * Builds the three swipeable pages of a book's detail tools as hand-made views and serves them to
 * a ViewPager. setDataSource creates the pages in order and appends each to mListLayouts: base
 * information plus an HTML summary, then a list of directory entries, then the authors with their
 * blurbs. Each page is a ScrollView wrapping a vertical white LinearLayout. The pager callbacks
 * only attach and detach those prebuilt views by position, so getCount is zero until setDataSource
 * runs. Tapping a directory row whose type is not "part" starts the category detail screen through
 * ControllerManager.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BookInfoAuthorBean;
import com.belvarix.android.entity.BookInfoDirectorysBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

public class BookInfoToolPagerAdapter extends PagerAdapter {

    /**
     * Prebuilt page views in display order: pager position n shows element n, and the same objects
     * are reattached each time a page comes back into view.
     */
    private List<View> mListLayouts = new ArrayList<View>();

    /**
     * Context for every view built in setDataSource and for the screen opened on a directory tap;
     * the constructor sets it, and setActivity only affects views built afterwards.
     */
    private Activity activity;

    private String content;

    private String desc;

    private List<BookInfoDirectorysBean> directoryDataSource;

    private List<BookInfoAuthorBean> authorDataSource;

    public BookInfoToolPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only detaches the page from the pager; the view stays in mListLayouts so instantiateItem can
     * add the same object again. The container is cast to ViewPager, so the adapter works only
     * inside one.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListLayouts.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // Zero until setDataSource runs, then grows by three per call, because each call appends
        // pages rather than replacing them.
        return mListLayouts.size();
    }

    /**
     * Inserts the prebuilt page at child index 0 and returns the view itself as the page key,
     * which is why isViewFromObject can compare by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListLayouts.get(position), 0);
        return mListLayouts.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No adapter state is written, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * 设置数据源
     */
    public void setDataSource(final String description, final String content, final List<BookInfoDirectorysBean> directorys, final List<BookInfoAuthorBean> authors) {
        // Builds exactly three pages, chosen by i: 0 for base info and summary, 1 for directories,
        // 2 for authors. Pages are appended, so a second call leaves six pages with the new ones
        // at positions 3 to 5. The adapter never calls notifyDataSetChanged here, so call this
        // before attaching the adapter or notify the pager afterwards.
        for (int i = 0; i < 3; i++) {//3个分页
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Two header, divider and body groups: j = 0 pairs the base-info title with
            // description as plain text, and j = 1 pairs the summary title with content parsed as
            // HTML.
            if (i == 0) {//第一页
                for (int j = 0; j < 2; j++) {
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(14);
                    textView.setLines(1);
                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    if (j == 0) {
                        textView.setText(getActivity().getString(R.string.text_base_info));
                    } else {
                        textView.setText(getActivity().getString(R.string.text_zhaiyao));
                    }
                    textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(textView);

                    // A full-width rule, one pixel high, separating the header from its body.
                    View viewLine = new View(getActivity());
                    viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                    viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                    linearLayout.addView(viewLine);

                    TextView contentText = new TextView(getActivity());
                    contentText.setTextSize(12);
                    contentText.setTextColor(Color.parseColor("#666666"));
                    // setLineSpacing adds dp2px(3) to each line with multiplier 1, so spacing
                    // grows by a fixed amount instead of being scaled.
                    contentText.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1);
                    contentText.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 0));
                    contentText.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                    if (j == 0) {
                        contentText.setText(description);
                    } else {
                        contentText.setText(Html.fromHtml(content));
                    }
                    contentText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(contentText);
                }
            } else if (i == 1) {//第二页
                // When GB_ToolUtils.isNotBlank rejects the list, the page is still added, as an
                // empty white column.
                if (GB_ToolUtils.isNotBlank(directorys)) {//不为空
                    for (final BookInfoDirectorysBean directoryInfo : directorys) {
                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(12);
                        textView.setLines(1);
                        textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 15), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                        textView.setText(directoryInfo.getSearchTitle());
                        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(textView);
                        // Entries of type "part" act as section headings: blue text, no divider
                        // and no click handler. Every other entry gets grey text, a divider below
                        // it and a tap that opens the category detail screen. getType() must not
                        // return null, since equals is called on it.
                        if (directoryInfo.getType().equals("part")) {
                            textView.setTextColor(Color.parseColor("#1f60cd"));
                        } else {
                            textView.setTextColor(Color.parseColor("#666666"));

                            View viewLine = new View(getActivity());
                            viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                            viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                            linearLayout.addView(viewLine);

                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // directoryInfo is final and captured per row, so each row
                                    // opens its own entry's literature id.
                                    ControllerManager.getInstance().startCategoryDetail(getActivity(), directoryInfo.getLiteratureId() + "");
                                }
                            });
                        }
                    }
                }
            } else {
                // Each author adds a name line, a divider and a blurb, in that order; both name
                // and blurb go through Html.fromHtml, so markup in either is rendered rather than
                // shown as text.
                if (GB_ToolUtils.isNotBlank(authors)) {//不为空
                    for (BookInfoAuthorBean authorInfo : authors) {
                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(14);
                        textView.setLines(1);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setText(Html.fromHtml(authorInfo.getNAME()));
                        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(textView);

                        View viewLine = new View(getActivity());
                        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                        viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                        linearLayout.addView(viewLine);

                        TextView contentText = new TextView(getActivity());
                        contentText.setTextSize(12);
                        contentText.setTextColor(Color.parseColor("#666666"));
                        contentText.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1);
                        contentText.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 0));
                        contentText.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                        contentText.setText(Html.fromHtml(authorInfo.getBlurb()));
                        contentText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(contentText);
                    }

                }
            }
            // The scroll view holds only this one LinearLayout, and the scroll view, not the
            // layout, is the page object the pager attaches.
            scrollView.addView(linearLayout);
            mListLayouts.add(scrollView);
        }
    }

    public List<View> getmListLayouts() {
        return mListLayouts;
    }

    /**
     * Replacing the list changes getCount and the views attached by position, so the pager has to
     * be told with notifyDataSetChanged.
     */
    public void setmListLayouts(List<View> mListLayouts) {
        this.mListLayouts = mListLayouts;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<BookInfoDirectorysBean> getDirectoryDataSource() {
        return directoryDataSource;
    }

    public void setDirectoryDataSource(List<BookInfoDirectorysBean> directoryDataSource) {
        this.directoryDataSource = directoryDataSource;
    }

    public List<BookInfoAuthorBean> getAuthorDataSource() {
        return authorDataSource;
    }

    public void setAuthorDataSource(List<BookInfoAuthorBean> authorDataSource) {
        this.authorDataSource = authorDataSource;
    }
}
