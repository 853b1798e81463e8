/*
 * Shows search results with one shared row layout per entry. The type field decides how the time
 * line is labelled and whether the author and keyword rows appear. Tapping a row routes on the
 * bean's own type string, "1" to "4", to a different ControllerManager screen, so the two type
 * values are independent. getCount follows dataSource directly.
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
import com.belvarix.android.entity.UserSearchResultBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

public class UserSearchResultListAdapter extends BaseAdapter {

    private Activity                     activity;
    private List<UserSearchResultBean>   dataSource;

    /**
     * Display mode. 1 shows the publication time with author and keywords; 2 shows the publish
     * time and hides them. Any other value changes none of these views.
     */
    private int type = 1;

    public UserSearchResultListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<UserSearchResultBean>();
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
        // Inflates the row once and caches its text views in a holder on the tag, so recycled rows
        // skip findViewById for them.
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

        final UserSearchResultBean bean = dataSource.get(position);
        // Titles can carry markup, so they are parsed as HTML.
        holder.title.setText(Html.fromHtml(bean.getTitle()));

        // Visibility is set explicitly in both modes because a recycled row may still carry the
        // other mode's settings.
        if (type == 1) {

            holder.time.setText(getActivity().getString(R.string.text_chuban_time) + "：" + bean.getPublishDate());
            holder.author.setText(bean.getAuthor());
            holder.keyword.setText(bean.getKeyWrokds());
            holder.author.setVisibility(View.VISIBLE);
            holder.keyword.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.keyword_title).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.author_title).setVisibility(View.VISIBLE);
        }

        if (type == 2) {
            holder.time.setText(getActivity().getString(R.string.text_publish_time) + "：" + bean.getPublishDate());
            holder.author.setVisibility(View.GONE);
            holder.keyword.setVisibility(View.GONE);
            convertView.findViewById(R.id.keyword_title).setVisibility(View.GONE);
            convertView.findViewById(R.id.author_title).setVisibility(View.GONE);
        }

        holder.desc.setText(Html.fromHtml(bean.getAbstractCH()));

        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch compares the bean's type string with equals, so only "1" to "4" open
                // anything, and any other type leaves the tap with no effect. For "4", isIsH5
                // picks between opening the bean's URL in a web view and opening a category list
                // by ID.
                if (bean.getType().equals("1")) {
                    ControllerManager.getInstance().startCategoryDetail(getActivity(),
                            bean.getID());
                }

                if (bean.getType().equals("2")) {
                    // startBookInfo and startNewsDetail take the ID as text, hence the
                    // concatenation with "", while startCategoryDetail and startCategoryList take
                    // getID() as it is.
                    ControllerManager.getInstance().startBookInfo(bean.getID() + "",
                            getActivity());
                }

                if (bean.getType().equals("3")) {

                    ControllerManager.getInstance().startNewsDetail(getActivity(),
                            bean.getID() + "", getActivity().getString(R.string.text_news));

                }
                if (bean.getType().equals("4")) {
                    if(bean.isIsH5()){
                        ControllerManager.getInstance().startWeb(getActivity(),"",bean.getUrl());
                    }else{
                        ControllerManager.getInstance().startCategoryList(bean.getID(),"",getActivity());
                    }
                    
                }
            }
        });

        return convertView;
    }

    public List<UserSearchResultBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<UserSearchResultBean> dataSource) {
        this.dataSource = dataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getType() {
        return type;
    }

    /**
     * Affects only rows bound after this call; rows already on screen keep their current mode
     * until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }
    class ViewHolder {
        TextView title;
        TextView desc;
        TextView time;
        TextView author;
        TextView keyword;
    }
}
