/*
 * Builds the three pages of a category detail screen and serves them to a pager, using custom
 * views that decline touch events. setDataSource appends a summary page with content parsed as
 * HTML, a page of directory entries that each open another category detail, and a page of authors
 * with their blurbs. Each page is a CustomScrollView around a vertical CustomLinearLayout. The
 * custom scroll view, layout and text view return false from their touch handlers, so touches on
 * them go back to their parents, while the plain TextView rows of the directory page still take
 * clicks. The pager callbacks only attach and detach these prebuilt views by position.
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

public class CategoryDetailToolPagerAdapter extends PagerAdapter {

    /**
     * Prebuilt pages in pager order, typed as CustomScrollView so getmListLayouts hands callers
     * the custom class directly.
     */
    private List<CustomScrollView> mListLayouts = new ArrayList<CustomScrollView>();

    private GB_VerticalViewPager pager;

    private Activity activity;

    private String content;

    private String desc;

    private List<CategoryDetailDirectorysBean> directoryDataSource;

    private List<CategoryDetailAuthorBean> authorDataSource;

    public CategoryDetailToolPagerAdapter(Activity activity, GB_VerticalViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    /**
     * Detaches only; the page stays in mListLayouts for reuse. The container is cast to ViewPager,
     * so whatever pager hosts this adapter must be one.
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
        // Zero until setDataSource runs; each call appends three pages, and nothing here calls
        // notifyDataSetChanged.
        return mListLayouts.size();
    }

    @Override
    public Object instantiateItem(final View container, int position) {
        // Returns the prebuilt page inserted at child index 0; the view doubles as the page key,
        // matched by identity in isViewFromObject.
        final CustomScrollView scrollView = mListLayouts.get(position);
        ((ViewPager) container).addView(scrollView, 0);
        return scrollView;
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
    public void setDataSource(final String content, final List<CategoryDetailDirectorysBean> directorys, final List<CategoryDetailAuthorBean> authors) {
        // Builds three pages by index i: 0 for the summary, 1 for directories, 2 for authors. A
        // second call appends pages at positions 3 to 5 instead of replacing them, so build once
        // before attaching the adapter or notify the pager afterwards.
        for (int i = 0; i < 3; i++) {//3个分页
            CustomScrollView scrollView = new CustomScrollView(getActivity());
            scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            CustomLinearLayout linearLayout = new CustomLinearLayout(getActivity());
            // The layout wraps its children, so its height is the sum of its rows and the
            // enclosing scroll view supplies the viewport.
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (i == 0) {//第一页
                // Runs once: a summary header, a one-pixel divider, then content parsed as HTML.
                for (int j = 0; j < 1; j++) {
                    CustomTextView textView = new CustomTextView(getActivity());
                    textView.setTextSize(14);
                    textView.setLines(1);
                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(getActivity().getString(R.string.text_zhaiyao));
                    textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(textView);

                    View viewLine = new View(getActivity());
                    viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                    viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                    linearLayout.addView(viewLine);

                    CustomTextView contentText = new CustomTextView(getActivity());
                    contentText.setTextSize(12);
                    contentText.setTextColor(Color.parseColor("#666666"));
                    // setLineSpacing adds dp2px(3) to each line with multiplier 1, so spacing
                    // grows by a fixed amount rather than scaling.
                    contentText.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1);
                    contentText.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 0));
                    contentText.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                    contentText.setText(Html.fromHtml(content));
                    contentText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(contentText);
                }
            } else if (i == 1) {//第二页
                // When GB_ToolUtils.isNotBlank rejects the list, the page is still added, as an
                // empty white column.
                if (GB_ToolUtils.isNotBlank(directorys)) {//不为空
                    for (final CategoryDetailDirectorysBean directoryInfo : directorys) {
                        // A plain TextView keeps normal touch handling, unlike the custom ones,
                        // which is what lets the click listener below fire; the custom layout and
                        // scroll view return false from onInterceptTouchEvent, so they do not take
                        // the event first.
                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(12);
                        textView.setLines(1);
                        textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 15), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                        textView.setText(directoryInfo.getSearchTitle());
                        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(textView);
                        textView.setTextColor(Color.parseColor("#666666"));

                        View viewLine = new View(getActivity());
                        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                        viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                        linearLayout.addView(viewLine);

                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // directoryInfo is final and captured per row, so each row opens
                                // its own literature id.
                                ControllerManager.getInstance().startCategoryDetail(getActivity(), directoryInfo.getLiteratureId() + "");
                            }
                        });
                    }
                }
            } else {
                // Each author adds a name line, a divider and a blurb area, in that order.
                if (GB_ToolUtils.isNotBlank(authors)) {//不为空
                    for (CategoryDetailAuthorBean authorInfo : authors) {
                        CustomTextView textView = new CustomTextView(getActivity());
                        textView.setTextSize(14);
                        textView.setLines(1);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 20), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        // The name is set as plain text, unlike the blurb below, which goes
                        // through Html.fromHtml.
                        textView.setText(authorInfo.getNAME());
                        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(textView);

                        View viewLine = new View(getActivity());
                        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                        viewLine.setBackgroundColor(Color.parseColor("#acacac"));
                        linearLayout.addView(viewLine);

                        CustomTextView contentText = new CustomTextView(getActivity());
                        contentText.setTextSize(12);
                        contentText.setTextColor(Color.parseColor("#666666"));
                        contentText.setLineSpacing(GB_DeviceUtils.dp2px(getActivity(), 3), 1);
                        contentText.setPadding(GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 10), GB_DeviceUtils.dp2px(getActivity(), 0));
                        contentText.setGravity(Gravity.CENTER_VERTICAL);//垂直对齐
                        // The blurb is parsed only when GB_ToolUtils.isNotBlank accepts it;
                        // otherwise the text view is still added below the divider, with no text
                        // set.
                        if (GB_ToolUtils.isNotBlank(authorInfo.getBlurb())) {
                            contentText.setText(Html.fromHtml(authorInfo.getBlurb()));
                        }
                        contentText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(contentText);
                    }
                }
            }
            // The scroll view, not the inner layout, is the object stored and attached as the
            // page.
            scrollView.addView(linearLayout);
            mListLayouts.add(scrollView);
        }
    }

    public List<CustomScrollView> getmListLayouts() {
        return mListLayouts;
    }

    /**
     * Replacing the list changes getCount and the views attached by position, so the pager has to
     * be notified.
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
     * 自定义
     */
    class CustomTextView extends TextView {

        public CustomTextView(Context context) {
            super(context);
        }

        /**
         * Returning false without calling TextView's handler means this view never takes a touch,
         * and the gesture goes to its parent instead.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }

    /**
     * 自定义
     */
    class CustomLinearLayout extends LinearLayout {

        public CustomLinearLayout(Context context) {
            super(context);
        }

        /**
         * Never intercepts, so children such as the clickable directory rows see touch events
         * first.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        /**
         * Declines touches that reach it unhandled, passing them up to the enclosing scroll view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }

    /**
     * 自定义 scrollview
     */
    class CustomScrollView extends ScrollView {

        private GB_OnMotionEventListener listener = new GB_OnMotionEventListener() {
            private Float startEventY = null;

            @Override
            public void onTouchEvent(MotionEvent e) {
            }
        };

        public CustomScrollView(Context context) {
            super(context);
        }

        public GB_OnMotionEventListener getListener() {
            return listener;
        }

        public void setListener(GB_OnMotionEventListener listener) {
            this.listener = listener;
        }

        /**
         * Never intercepts, so the scroll view does not take a drag away from its children.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        /**
         * Returns false without calling ScrollView's handler, so the page does not scroll by
         * dragging and the gesture is passed up to the parent, such as the hosting pager.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }
}
