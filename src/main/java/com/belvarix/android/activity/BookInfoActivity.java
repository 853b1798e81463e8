/*
 * Shows one book's details, fetched by the id passed in the launching intent, and lets the user
 * share the book or open search. onCreate builds the layout and navigation bar, then calls
 * loadData to request the book. Only a successful response stores the book in bean and calls
 * refreshData, which fills the header and sets up a tabbed info area. refreshData reads bean, so
 * it must run only after a successful load. The share button sends a second request, and the JSON
 * it returns supplies the link, title and description for the share panel.
 */
package com.belvarix.android.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.widgets.GB_NoScrollViewPager;
import com.belvarix.android.R;
import com.belvarix.android.adapter.BookInfoToolPagerAdapter;
import com.belvarix.android.entity.BookInfoAuthorBean;
import com.belvarix.android.entity.BookInfoBean;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoActivity extends BaseActivity
{

    /**
     * Book id read from the intent extra "id". Both the detail request and the share request use
     * it, and it is null when the extra is absent.
     */
    private String               bookId;
    /**
     * Parsed detail response. It stays null until a load succeeds, and refreshData reads it
     * without checking.
     */
    private BookInfoBean         bean;
    /**
     * Tab label whose page is currently shown. The click listener resets this tab's style before
     * it moves the highlight to the newly clicked tab.
     */
    private TextView             currentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before loadData runs, because loadData builds its request URL from this value.
        bookId = this.getIntent().getStringExtra("id");
        initFrame();
        loadData();
    }

    private void initFrame()
    {
        setContentView(R.layout.activity_book_info);
        NavUtils.setTitle(this.getString(R.string.title_book_info), Color.WHITE, this.getResources()
                .getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn(R.drawable.icon_share, this, this);
        // The second right button opens the search list with the arguments 0 and null, whatever
        // book is shown.
        NavUtils.setRight2Btn(R.drawable.icon_search, this, new NavListener()
        {

            @Override
            public void onClickRight()
            {
                ControllerManager.getInstance().startSearchList(0, null,
                        BookInfoActivity.this);

            }

            @Override
            public void onClickLeft()
            {

            }
        });
    }

    private void loadData()
    {
        // With no network nothing is requested and no dialog appears, so the screen stays
        // unfilled.
        if (GB_NetWorkUtils.checkNetWork())
        {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(
                    UrlManager.getInstance().bookInfo(this.bookId), 1, new GH_NetWorkListener()
                    {

                        @Override
                        public void GB_requestDidSuccess(GB_Response response, int flag)
                        {
                            // The dialog is dismissed before the result check, so it closes
                            // whether or not the server reports success.
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            // On an unsuccessful result, bean is left unchanged and the views are
                            // not filled.
                            if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                            {
                                bean = UrlManager.getInstance().getData(response.getResultStr(),
                                        BookInfoBean.class);
                                refreshData();
                            }
                        }

                        @Override
                        public void GB_requestDidFailed(int flag)
                        {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                        }
                    });
        }
    }

    private void refreshData()
    {
        ((TextView) findViewById(R.id.title)).setText(bean.getTitle());
        ImageView pic = (ImageView) findViewById(R.id.pic);
        // A blank logo URL shows the bundled placeholder image instead of starting a network load.
        if (GB_StringUtils.isBlank(bean.getLogo()))
        {
            pic.setImageResource(R.drawable.book_no_img);
        }
        else
        {
            GB_NetWorkUtils.loadImage(bean.getLogo(), pic);
        }
        // Each author name is followed by two spaces, so authors "A" and "B" give "A  B  " with
        // trailing spaces. An empty author list leaves the string empty.
        String author = "";
        for (BookInfoAuthorBean info : bean.getAuthors())
        {
            author += info.getNAME();
            author += "  ";
        }
        // publish date is in seconds
        String desc = this.getString(R.string.text_author) + "：" + author + "\r\n"
                + this.getString(R.string.text_keyword) + "：" + bean.getKeywords() + "\r\n"
                + this.getString(R.string.text_chuban_time) + "："
                + GB_DateUtils.getStringByFormat(this.getString(R.string.text_time_format),
                        bean.getPublishDate().longValue() * 1000L);
        ((TextView) findViewById(R.id.desc)).setText(desc);
        // Text for the info tab: the English title, the ISBN and the series name on separate
        // lines. It is passed to the adapter together with the getAbstractCH text, the directory
        // list and the authors.
        String xinxi = this.getString(R.string.text_name_en) + "：" + bean.getEtitle()
                + "\r\nISBN：" + bean.getISBN() + "\r\n"
                + this.getString(R.string.text_series_name) + "：" + bean.getSeriesName();
        GB_NoScrollViewPager scroll = (GB_NoScrollViewPager) findViewById(R.id.scroll);
        // Swiping is turned off, so pages change only through the tab clicks wired below.
        scroll.setNoScroll(true);
        BookInfoToolPagerAdapter adapter = new BookInfoToolPagerAdapter(this);
        adapter.setDataSource(xinxi, bean.getAbstractCH(), bean.getDirectorys(),
                bean.getAuthors());
        scroll.setAdapter(adapter);
        // The info tab is taken as the starting current tab. The first click on any tab resets
        // this tab's style.
        this.currentTextView = (TextView) findViewById(R.id.xinxi);
        // tab views carry their page index in the tag
        View.OnClickListener clickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                TextView tv = (TextView) v;
                // The clicked tab is highlighted before the previous one is restored to the normal
                // colour and border.
                tv.setTextColor(Color.parseColor("#ff8a00"));
                tv.setBackgroundResource(R.drawable.tool_bottom_border_highlighted);
                currentTextView.setTextColor(Color.parseColor("#333333"));
                currentTextView.setBackgroundResource(R.drawable.tool_bottom_border_normal);
                // Must be updated before the page switch so the next click restores the right tab.
                currentTextView = tv;
                // The tag must hold an integer string. For example, tag "2" moves to page 2 with a
                // smooth scroll, and a missing or non-numeric tag throws here.
                scroll.setCurrentItem(Integer.valueOf(tv.getTag().toString()), true);
            }
        };
        // All three tabs share one listener, and each tab's tag decides its page.
        findViewById(R.id.xinxi).setOnClickListener(clickListener);
        findViewById(R.id.mulu).setOnClickListener(clickListener);
        findViewById(R.id.jieshao).setOnClickListener(clickListener);
    }

    @Override
    public void onClickRight()
    {
        // Share request of type 2 for this book. super.onClickRight runs as soon as the request
        // starts, without waiting for the response.
        GB_NetWorkUtils.startGetAsyncRequest(
                UrlManager.getInstance().share(bookId, 2), 1,
                new GH_NetWorkListener()
                {

                    @Override
                    public void GB_requestDidSuccess(GB_Response response, int flag)
                    {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                        {
                            try
                            {
                                String data = UrlManager.getInstance().getDataStr(
                                        response.getResultStr());
                                JSONObject json = new JSONObject(data);
                                // The response data must carry "link", "title" and "abstract". A
                                // missing key throws JSONException, which is caught below, and
                                // then no share panel opens.
                                UMWeb web = new UMWeb(json.getString("link"));
                                web.setTitle(json.getString("title"));
                                // The thumbnail is the app launcher icon, not the book cover.
                                UMImage image = new UMImage(getApplicationContext(),
                                        BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ic_launcher));
                                web.setThumb(image);
                                web.setDescription(json.getString("abstract"));
                                // The panel offers WeChat, WeChat Moments and Sina Weibo. All four
                                // callbacks are empty, so share outcomes are ignored.
                                new ShareAction(BookInfoActivity.this).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                        .setCallback(new UMShareListener()
                                        {

                                            @Override
                                            public void onStart(SHARE_MEDIA media)
                                            {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA media)
                                            {

                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA media, Throwable e)
                                            {

                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA media)
                                            {

                                            }
                                        }).open();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void GB_requestDidFailed(int flag)
                    {
                        // A failed share request only closes the dialog and shows no message.
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                    }
                });
        super.onClickRight();
    }
}
