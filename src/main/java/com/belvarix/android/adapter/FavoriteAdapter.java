/*
 * Binds a mixed list of favorite folders and favorite entries to list rows, and adds a check mode
 * in which rows with a positive ID can be selected. Rows come from one layout and are reused
 * through a ViewHolder kept in the view tag. In check mode a click toggles that row's position in
 * the shared selection set, passes the set to the ToolListener and redraws all rows. Outside check
 * mode a folder click goes to ControllerManager.startFavorite, while an entry click does nothing.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.FavoriteBean;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Holds FavoriteFolderBean and FavoriteBean items in display order; getView picks the row
     * style from each element's runtime type.
     */
    private List<Object> dataSource;

    private ToolListener listener;

    /**
     * When true, selectable rows show a check icon and clicks toggle selection instead of
     * navigating; setOpenCheck does not redraw, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    private boolean openCheck = false;

    /**
     * Keyed by list position, not by bean ID, so each entry refers to whatever item sits at that
     * index in dataSource. It may be set to null; getView then shows nothing as checked, and the
     * first selecting click creates a new set.
     */
    private Set<Integer> selectIndexSet;

    public FavoriteAdapter(Activity activity, ToolListener listener) {
        this.activity = activity;
        this.dataSource = new ArrayList<>();
        this.listener = listener;
        selectIndexSet = new HashSet<>();
    }

    @Override
    public int getCount() {
        return this.getDataSource().size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_favorite, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.folder = (ImageView) convertView.findViewById(R.id.folder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = dataSource.get(position);
        if (obj instanceof FavoriteFolderBean) {
            final FavoriteFolderBean bean = (FavoriteFolderBean) obj;

            // A folder whose name equals this literal shows the localized R.string.text_quanbu
            // text instead of its stored name.
            if (bean.getName().equals("全部")) {
                holder.title.setText(activity.getString(R.string.text_quanbu));
            } else {
                holder.title.setText(bean.getName());
            }
            holder.time.setVisibility(View.GONE);
            holder.folder.setImageResource(R.drawable.icon_folder);

            // Only items with a positive ID get a check box, so an item with ID 0 or below is
            // never selectable, even in check mode.
            if (openCheck && bean.getID() > 0) {
                holder.check.setVisibility(View.VISIBLE);

                if (selectIndexSet != null && selectIndexSet.contains(position)) {
                    holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_checked));
                } else {
                    holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_uncheck));
                }
            } else {
                holder.check.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is tested again at click time because openCheck may have changed
                    // since binding. If position 3 is absent it is added; if present it is
                    // removed; the listener then receives the same set object.
                    if (openCheck && bean.getID() > 0) {
                        if (selectIndexSet != null && selectIndexSet.contains(position)) {
                            selectIndexSet.remove(position);
                        } else {
                            if(selectIndexSet == null) {
                                selectIndexSet = new HashSet<>();
                            }
                            selectIndexSet.add(position);
                        }
                        listener.onToolViewShouldChange(selectIndexSet);
                        // Redraws all rows so the clicked row's icon reflects the updated set.
                        notifyDataSetChanged();
                    } else {
                        // Outside check mode, or for a folder with ID 0 or below, the folder and
                        // host activity are handed to ControllerManager.
                        ControllerManager.getInstance().startFavorite(bean, getActivity());
                    }
                }
            });
        }

        if (obj instanceof FavoriteBean) {
            final FavoriteBean bean = (FavoriteBean) obj;

            // Entries show their memo and add time, and use the file icon where folders use the
            // folder icon.
            holder.title.setText(bean.getMemo());
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(bean.getAddTime());
            holder.folder.setImageResource(R.drawable.icon_file);

            if (openCheck && bean.getID() > 0) {
                holder.check.setVisibility(View.VISIBLE);

                if (selectIndexSet != null && selectIndexSet.contains(position)) {
                    holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_checked));
                } else {
                    holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_uncheck));
                }
            } else {
                holder.check.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as for folders; outside check mode a click on an entry has no
                    // effect.
                    if (openCheck && bean.getID() > 0) {
                        if (selectIndexSet!= null && selectIndexSet.contains(position)) {
                            selectIndexSet.remove(position);
                        } else {
                            if(selectIndexSet == null) {
                                selectIndexSet = new HashSet<>();
                            }
                            selectIndexSet.add(position);
                        }
                        listener.onToolViewShouldChange(selectIndexSet);
                        notifyDataSetChanged();
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * Returns the live list, so callers can edit it in place and then call notifyDataSetChanged.
     */
    public List<Object> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<Object> dataSource) {
        this.dataSource = dataSource;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ToolListener getListener() {
        return listener;
    }

    public void setListener(ToolListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's child views in its tag so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
        TextView title, time;
        ImageView check, folder;
    }

    public boolean isOpenCheck() {
        return openCheck;
    }

    public void setOpenCheck(boolean openCheck) {
        this.openCheck = openCheck;
    }

    public Set<Integer> getSelectIndexSet() {
        return selectIndexSet;
    }

    public void setSelectIndexSet(Set<Integer> selectIndexSet) {
        this.selectIndexSet = selectIndexSet;
    }
}
