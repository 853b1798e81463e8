/*
 * Builds three fixed pages of scrollable content for a vertical pager: a summary page with an HTML
 * description, a directory page whose rows open another report detail when tapped, and an author
 * page with names and HTML blurbs. setDataSource builds every view up front and appends them to
 * mListLayouts. The pager callbacks only attach, detach and count those prebuilt views, so nothing
 * appears until setDataSource has run. Calling it again adds three more pages after the existing
 * ones. The nested view classes return false from their touch handlers, so they pass touches on
 * instead of handling them.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.listeners.GB_OnMotionEventListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_VerticalViewPager;
import com.belvarix.android.R;
import com.belvarix.android.entity.CategoryDetailAuthorBean;
import com.belvarix.android.entity.CategoryDetailDirectorysBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailToolPagerAdapter extends PagerAdapter {

    private Activity activity;
    private String   content;
    private String   desc;
    private List<CategoryDetailDirectorysBean> directoryDataSource;
    private List<CategoryDetailAuthorBean>     authorDataSource;
    private GB_VerticalViewPager pager;

    /**
     * Page views in pager order: index 0 is the summary, 1 the directory, 2 the authors. Each
     * entry is a ScrollView wrapping one vertical layout.
     */
    private List<CustomScrollView> mListLayouts = new ArrayList<CustomScrollView>();

    /**
     * The activity is the Context for every view built here and the source of string resources.
     */
    public ReportDetailToolPagerAdapter(Activity activity,
            GB_VerticalViewPager pager) {
        super();
        this.activity = activity;
        this.pager = pager;
    }

    /**
     * Detaches the page but leaves it in mListLayouts, so instantiateItem can reattach the same
     * instance later without rebuilding it. The cast means the container must be a ViewPager or a
     * subclass of it.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListLayouts.get(position));
    }

    /**
     * Returns 0 before setDataSource runs and 3 after one call, because the count is simply the
     * number of prebuilt pages.
     */
    @Override
    public int getCount() {
        return mListLayouts.size();
    }

    @Override
    public void finishUpdate(View container) {

    }

    /**
     * Adds the prebuilt view at child index 0 and returns the view itself as the page key. A view
     * can have only one parent, so it must have been removed by destroyItem before it is added
     * again.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        CustomScrollView layout = mListLayouts.get(position);
        ((ViewPager) container).addView(layout, 0);

        return layout;
    }

    /**
     * A plain identity check is enough because instantiateItem returns the page view itself as its
     * key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returns null because there is nothing to persist; the pages exist only as the views built in
     * setDataSource.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * Builds the three pages from the arguments rather than from the desc, directoryDataSource and
     * authorDataSource fields. When a list fails the isNotBlank check, its page is left as an
     * empty white layout.
     */
    public void setDataSource(String desc, List<CategoryDetailDirectorysBean> listData,
            List<CategoryDetailAuthorBean> authorData) {

        // i chooses the page type, and pages are appended in loop order, so i becomes the pager
        // position: 0 summary, 1 directory, 2 authors.
        for (int i = 0; i < 3; i++) {
            CustomScrollView scrollView = new CustomScrollView(getActivity());
            // The scroll view fills the page, while the inner layout below uses WRAP_CONTENT
            // height so it can grow taller than the page and scroll.
            scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            CustomLinearLayout layout = new CustomLinearLayout(getActivity());
            layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            layout.setBackgroundColor(Color.WHITE);
            layout.setOrientation(LinearLayout.VERTICAL);

            if (i == 0) {
                // Runs exactly once, since j only takes the value 0.
                for (int j = 0; j < 1; j++) {
                    CustomTextView textView = new CustomTextView(getActivity());
                    textView.setTextSize(14);
                    textView.setLines(1);
                    textView.setTextColor(Color.BLACK);
                    // dp2px scales dp to pixels for the screen density, giving the heading 10 dp
                    // of side padding, 20 dp on top and 10 dp below.
                    textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10),
                            GB_DeviceUtils.dp2px(getActivity(), 10));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(getActivity().getString(R.string.text_zhaiyao));
                    textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    layout.addView(textView);

                    // A 1-pixel grey full-width divider under the heading; the same divider
                    // pattern separates rows on the other two pages.
                    View view = new View(getActivity());
                    view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
                    view.setBackgroundColor(Color.parseColor("#acacac"));
                    layout.addView(view);

                    {
                        CustomTextView descTextView = new CustomTextView(getActivity());
                        descTextView.setTextSize(12);
                        descTextView.setTextColor(Color.parseColor("#666666"));
                        // Adds 3 dp of extra space between lines, with multiplier 1.0 keeping the
                        // normal line height.
                        descTextView.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1.0f);
                        descTextView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 0));
                        descTextView.setGravity(Gravity.CENTER_VERTICAL);
                        // Parses desc as HTML, so markup in the summary is shown as styled text
                        // instead of raw tags.
                        descTextView.setText(Html.fromHtml(desc));
                        descTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        layout.addView(descTextView);
                    }
                }
            } else if (i == 1) {
                if (GB_ToolUtils.isNotBlank(listData)) {
                    for (final CategoryDetailDirectorysBean bean : listData) {

                        // A plain TextView, not CustomTextView, because CustomTextView returns
                        // false from onTouchEvent and so would never deliver the click set below.
                        TextView descTextView = new TextView(getActivity());
                        descTextView.setTextSize(12);
                        // setLines(1) fixes each title to a single line, so longer titles are cut
                        // off.
                        descTextView.setLines(1);
                        descTextView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 15),
                                GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 10));
                        descTextView.setGravity(Gravity.CENTER_VERTICAL);
                        descTextView.setText(bean.getSearchTitle());
                        descTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        layout.addView(descTextView);
                        descTextView.setTextColor(Color.parseColor("#666666"));

                        View view = new View(getActivity());
                        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
                        view.setBackgroundColor(Color.parseColor("#acacac"));
                        layout.addView(view);
                        // bean is final, so each row's listener captures its own entry.
                        descTextView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Concatenating with "" turns the literature id into the string
                                // that startReportDetail takes.
                                ControllerManager.getInstance().startReportDetail(getActivity(), bean.getLiteratureId() + "");

                            }
                        });

                    }
                }
            } else {
                if (GB_ToolUtils.isNotBlank(authorData)) {
                    // Each author gets a 14 sp black one-line name, a divider, and then a 12 sp
                    // grey blurb.
                    for (final CategoryDetailAuthorBean bean : authorData) {
                        CustomTextView textView = new CustomTextView(getActivity());
                        textView.setTextSize(14);
                        textView.setLines(1);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10),
                                GB_DeviceUtils.dp2px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setText(bean.getNAME());
                        textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        layout.addView(textView);

                        View view = new View(getActivity());
                        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
                        view.setBackgroundColor(Color.parseColor("#acacac"));
                        layout.addView(view);

                        {
                            CustomTextView descTextView = new CustomTextView(getActivity());
                            descTextView.setTextSize(12);
                            descTextView.setTextColor(Color.parseColor("#666666"));
                            descTextView.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1.0f);
                            descTextView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10),
                                    GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 0));
                            descTextView.setGravity(Gravity.CENTER_VERTICAL);
                            // Blank blurbs leave the text view empty, but it is still added, so
                            // its padding keeps the spacing between authors even.
                            if (GB_ToolUtils.isNotBlank(bean.getBlurb())) {
                                descTextView.setText(Html.fromHtml(bean.getBlurb()));
                            }
                            descTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                            layout.addView(descTextView);
                        }
                    }
                }
            }
            // A ScrollView takes a single direct child, so all rows go into the linear layout
            // first and that layout is what gets added.
            scrollView.addView(layout);

            mListLayouts.add(scrollView);
        }
    }

    public List<CustomScrollView> getmListLayouts() {
        return mListLayouts;
    }

    /**
     * Replaces the page list that getCount and the pager callbacks read. ViewPager expects
     * notifyDataSetChanged after the count changes.
     */
    public void setmListLayouts(List<CustomScrollView> mListLayouts) {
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

    public List<CategoryDetailDirectorysBean> getDirectoryDataSource() {
        return directoryDataSource;
    }

    public void setDirectoryDataSource(List<CategoryDetailDirectorysBean> directoryDataSource) {
        this.directoryDataSource = directoryDataSource;
    }

    public List<CategoryDetailAuthorBean> getAuthorDataSource() {
        return authorDataSource;
    }

    public void setAuthorDataSource(List<CategoryDetailAuthorBean> authorDataSource) {
        this.authorDataSource = authorDataSource;
    }

    /**
     * Returns false from both intercept and touch handling, so this scroll view neither takes over
     * nor consumes touches, and unhandled events go back up to its parent. The default listener
     * ignores every event, and setListener swaps in another one.
     */
    class CustomScrollView extends ScrollView {
        private GB_OnMotionEventListener listener = new GB_OnMotionEventListener() {

            private Float startEventY = null;

            @Override
            public void onTouchEvent(MotionEvent event) {
            }
        };

        public CustomScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }

        public GB_OnMotionEventListener getListener() {
            return listener;
        }

        public void setListener(GB_OnMotionEventListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Like CustomScrollView, it never intercepts or consumes touches, so events fall through to
     * its children or its parent.
     */
    class CustomLinearLayout extends LinearLayout {
        public CustomLinearLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Returning false from onTouchEvent means this text view handles no taps, long presses or
     * selection, and touches pass back to its parent.
     */
    class CustomTextView extends TextView {
        public CustomTextView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }
}
