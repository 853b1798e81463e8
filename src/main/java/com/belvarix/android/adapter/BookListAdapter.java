/*
 * Adapts a list of BookListBean rows for a ListView, reusing row views through a ViewHolder stored
 * as each view's tag. Callers fill the list through getDataSource and then call
 * notifyDataSetChanged. Each row shows the cover or a bundled placeholder, the title, author,
 * formatted publish date and HTML abstract. Tapping a row opens the book info screen with the
 * book's ID as a string.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BookListBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Book catalogue list: cover, title, author, publish date and abstract. Tapping a row opens the
 * book info.
 */
public class BookListAdapter extends BaseAdapter {

    private Activity           activity;
    private List<BookListBean> dataSource;

    public BookListAdapter(Activity activity) {
        this.activity = activity;
        this.dataSource = new ArrayList<BookListBean>();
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
        // A row is inflated only when no recycled view is passed in. A recycled view carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.adapter_book_list, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookListBean bean = dataSource.get(position);
        // a blank logo shows the bundled placeholder, as on the book info screen
        if (GB_StringUtils.isBlank(bean.getLogo())) {
            holder.pic.setImageResource(R.drawable.book_no_img);
        } else {
            GB_NetWorkUtils.loadImage(bean.getLogo(), holder.pic);
        }
        holder.title.setText(bean.getTitle());
        // Labels use a full-width colon. The date line below multiplies the seconds by 1000L, so
        // 1500000000 becomes 1500000000000 milliseconds before it is formatted with the pattern
        // from a string resource.
        holder.author.setText(getActivity().getString(R.string.text_author) + "：" + bean.getAuthor());
        // publish date is in seconds
        holder.time.setText(getActivity().getString(R.string.text_chuban_time) + "："
                + GB_DateUtils.getStringByFormat(getActivity().getString(R.string.text_time_format), bean.getPublishDate().longValue() * 1000L));
        // The abstract is HTML, and Html.fromHtml turns it into styled text.
        holder.desc.setText(Html.fromHtml(bean.getAbstractCH()));

        // The listener is replaced on every bind, so a recycled row opens the book it shows now,
        // not the one it showed before.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ControllerManager.getInstance().startBookInfo(bean.getID() + "", getActivity());
            }
        });

        return convertView;
    }

    public List<BookListBean> getDataSource() {
        return dataSource;
    }

    /**
     * Replaces the list reference. The caller still has to call notifyDataSetChanged.
     */
    public void setDataSource(List<BookListBean> dataSource) {
        this.dataSource = dataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Caches a row's views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView author;
        TextView time;
        TextView desc;
    }
}
