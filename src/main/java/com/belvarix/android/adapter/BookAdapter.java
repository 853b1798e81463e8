/*
 * Shows one list row per book folder, with the folder name, an optional add time and, in selection
 * mode, a check icon. A row tap has one of two outcomes. In selection mode it toggles the row's
 * position in the shared selection set, passes that set to the ToolListener and redraws. Otherwise
 * it opens the folder's file screen through ControllerManager. setDataSource and setOpenCheck only
 * change state, so callers must call notifyDataSetChanged afterwards to redraw.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_StringUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BookFolderBean;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookAdapter extends BaseAdapter {

	private Activity activity;
	private List<BookFolderBean> dataSource;
	
	private ToolListener listener;
	/**
	 * Selection mode flag, read on every bind and every click.
	 */
	private boolean openCheck=false;
	/**
	 * Positions of the selected rows, not folder IDs, so a selection only matches the current list
	 * order. The getter returns the same set the listener receives.
	 */
	private Set<Integer>selectIndexSet;
	public BookAdapter(Activity activity,ToolListener listener){
		this.activity=activity;
		this.dataSource=new ArrayList<BookFolderBean>();
		this.listener=listener;
		this.selectIndexSet=new HashSet<Integer>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final BookFolderBean bean;
		if(convertView==null){
			convertView=View.inflate(activity, R.layout.adapter_book, null);
			viewHolder=new ViewHolder();
			viewHolder.title=(TextView) convertView.findViewById(R.id.title);
			viewHolder.time=(TextView)convertView.findViewById(R.id.time);
			viewHolder.check=(ImageView)convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		bean=dataSource.get(position);
		if(bean.getName()!=null){
			// Three fixed folder names are shown through string resources instead of the raw name;
			// any other name is shown as it is.
			if(bean.getName().equals("全部")){
				viewHolder.title.setText(activity.getString(R.string.text_quanbu));
			}else if(bean.getName().equals("近一个月购买")){
				viewHolder.title.setText(activity.getString(R.string.text_jinyigeyue));
			}else if(bean.getName().equals("已下载")){
				viewHolder.title.setText(activity.getString(R.string.text_yixiazai));
			}else{
				viewHolder.title.setText(bean.getName());
			}
		}else{
			viewHolder.title.setText(bean.getName());
		}
		
		// Visibility is set in both branches because a recycled row may still have the time hidden
		// from an earlier bind.
		if(GB_StringUtils.isBlank(bean.getAddTime())){
			viewHolder.time.setVisibility(View.GONE);
		}else{
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(bean.getAddTime());
		}
		
		// Only folders with an ID above zero can show a check or be selected. A folder with ID 0
		// or -1 never shows a check, even in selection mode.
		if(openCheck&&bean.getID()>0){
			viewHolder.check.setVisibility(View.VISIBLE);
			
			// A row shows as unchecked when its position is absent or the set has been replaced
			// with null.
			if(selectIndexSet!=null&&selectIndexSet.contains(position)){
				viewHolder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_checked));
			}else{
				viewHolder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_select_uncheck));
			}
		}else{
			viewHolder.check.setVisibility(View.GONE);
		}
		
		// Reattached on every bind because a recycled view may now show another row. bean and
		// position are the ones from this bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(openCheck&&bean.getID()>0){
					if(selectIndexSet!=null&&selectIndexSet.contains(position)){
						selectIndexSet.remove(position);
					}else{
						selectIndexSet.add(position);
					}
					// The listener gets the updated set after each toggle. notifyDataSetChanged
					// then redraws every check icon, and the return skips navigation.
					listener.onToolViewShouldChange(selectIndexSet);
					notifyDataSetChanged();
					return;
				}
				// The folder ID is passed as text, for example 12 becomes "12".
				ControllerManager.getInstance().startBookFileActivity(bean.getID()+"", bean.getName(), getActivity());
			}
		});  
		
		return convertView;
	}
	
	public List<BookFolderBean> getDataSource() {
		return dataSource;
	}

	/**
	 * A null list is replaced by an empty one, so getCount and getView never see null. The adapter
	 * keeps the caller's list object itself.
	 */
	public void setDataSource(List<BookFolderBean> dataSource) {
		this.dataSource = dataSource;
		
		if(this.dataSource==null){
			this.dataSource=new ArrayList<BookFolderBean>();
		}
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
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

	public ToolListener getListener() {
		return listener;
	}

	public void setListener(ToolListener listener) {
		this.listener = listener;
	}

	


	/**
	 * Child views cached in the row's tag, so a recycled row skips findViewById.
	 */
	class  ViewHolder{
		TextView title,time;
		ImageView check;
	}
}
