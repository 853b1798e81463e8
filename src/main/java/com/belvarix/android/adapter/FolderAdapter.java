/*
 * Binds a list of FolderBean entries to rows that show one title each, and turns each row into a
 * link one level deeper in the folder picker. The owning screen fills the list through
 * setDataSource and then calls notifyDataSetChanged. getView reads that list on every bind, and
 * each tap reads the activity's launching intent at the moment it happens.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.entity.FolderBean;
import com.belvarix.android.manager.ControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the sub-folders of the node shown by FolderActivity. A tap opens the folder picker
 * on that sub-folder, with the same type and the id/restype extras this screen was started with,
 * so the choice made there comes back up through FolderActivity.onActivityResult. Type 1 lists
 * book folders, type 2 favorite folders.
 */
public class FolderAdapter extends BaseAdapter {

	private Activity activity;
	private List<FolderBean> dataSource;
	/**
	 * Folder kind handed on unchanged to every deeper picker, so the whole chain lists the same
	 * kind.
	 */
	private int type;

	public FolderAdapter(Activity activity,int type){
		this.activity=activity;
		this.dataSource=new ArrayList<FolderBean>();
		this.type=type;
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
		ViewHolder viewHolder;
		final FolderBean bean;
		// Inflation and view lookup happen only for a new row; a recycled row gets its TextView
		// back from the tag set here.
		if(convertView==null){
			convertView=View.inflate(activity, R.layout.adapter_folder, null);
			viewHolder=new ViewHolder();
			viewHolder.title=(TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		bean=dataSource.get(position);
		// The favorite root folder comes from the server as the literal "全部".
		if("全部".equals(bean.getName())){
			viewHolder.title.setText(activity.getString(R.string.text_quanbu));
		}else{
			viewHolder.title.setText(bean.getName());
		}

		// The listener is replaced on every bind because rows are recycled. The captured bean is
		// the one at this position now, so a reused row never opens the folder it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ControllerManager.getInstance().startFolderActivity(bean, type,
						activity.getIntent().getStringExtra(ControllerManager.ID),
						activity.getIntent().getStringExtra(ControllerManager.RESTYPE), activity);
			}
		});

		return convertView;
	}

	public List<FolderBean> getDataSource() {
		return dataSource;
	}

	/**
	 * Null becomes an empty list, so getCount and getView never see null.
	 */
	public void setDataSource(List<FolderBean> dataSource) {
		this.dataSource = dataSource;

		if(this.dataSource==null){
			this.dataSource=new ArrayList<FolderBean>();
		}
	}

	class ViewHolder{
		TextView title;
	}
}
