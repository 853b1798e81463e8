/*
 * Lists the files of one book folder, and each row expands into a tool bar with download or read,
 * online reading, move and delete actions. Tapping a row's content flips the bean's hasTool flag.
 * lastOpenBean tracks the row opened last, so opening another row closes the earlier one, and
 * getView redraws each row from the flag. The didDownload mode sets delete to remove the local
 * copy through BookManager and hides move. A type of "manuscript" becomes file type 2 and any
 * other type becomes 1. That number picks the reader screen, the delete resource type and whether
 * online reading is offered.
 */
package com.belvarix.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.belvarix.android.R;
import com.belvarix.android.entity.BookFileBean;
import com.belvarix.android.entity.BookFolderBean;
import com.belvarix.android.entity.FolderBean;
import com.belvarix.android.listener.ReceiptListener;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class BookFileAdapter extends BaseAdapter {

	private Activity activity;
	private List<BookFileBean> dataSource;

	/**
	 * The bean whose tool bar was opened last; null when no row is tracked.
	 */
	private BookFileBean lastOpenBean;
	private boolean didDownload;//是否是下载完毕的文件
	
	/**
	 * ID of the current folder, left out of the move targets. It is unboxed in move, so it must be
	 * set by then.
	 */
	private Integer selfId;
	/**
	 * Shows the delete button in every row even when didDownload is false.
	 */
	private boolean canDelete=false;
	
	public BookFileAdapter(Activity activity,boolean canDelete,Integer selfId){
		this.activity=activity; 
		this.dataSource=new ArrayList<BookFileBean>();
		this.canDelete=canDelete;
		this.selfId=selfId;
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
		final ViewHolder viewHolder;
		final BookFileBean bean;
		if(convertView==null){
			convertView=View.inflate(activity, R.layout.adapter_book_file, null);
			viewHolder=new ViewHolder();
			viewHolder.arrow=(ImageView)convertView.findViewById(R.id.arrow);
			viewHolder.title=(TextView)convertView.findViewById(R.id.title);
			viewHolder.time=(TextView)convertView.findViewById(R.id.time);
			
			viewHolder.layout_tool=(LinearLayout) convertView.findViewById(R.id.layout_tool);
			viewHolder.layout_content=(RelativeLayout) convertView.findViewById(R.id.layout_content);
			viewHolder.layout_tool_line=(RelativeLayout) convertView.findViewById(R.id.layout_tool_line);
			
			viewHolder.pdf=(TextView) convertView.findViewById(R.id.tool_pdf);
			viewHolder.online=(TextView) convertView.findViewById(R.id.tool_online);
			viewHolder.delete=(TextView) convertView.findViewById(R.id.tool_delete);
			viewHolder.move=(TextView) convertView.findViewById(R.id.tool_move);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		bean=dataSource.get(position);
		viewHolder.title.setText(bean.getName());
		viewHolder.time.setText(bean.getAddTime());
		// For example, type "manuscript" gives fileType 2 and restype "manuscript", while null or
		// any other type gives 1 and "literature".
		final int fileType=(bean.getType()!=null&&bean.getType().equals("manuscript"))?2:1;
		final String restype=fileType==2?"manuscript":"literature";
		
		viewHolder.layout_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag flips first. If another row was open, it is closed and the list
				// redrawn, and the tapped row then opens below. Tapping the open row again sets
				// its flag false, clears lastOpenBean and returns, and the redraw hides its bar.
				bean.setHasTool(!bean.isHasTool());
				
				if(lastOpenBean!=null){
					lastOpenBean.setHasTool(false);
					notifyDataSetChanged();
					if(lastOpenBean==bean){
						lastOpenBean=null;
						viewHolder.layout_tool_line.setVisibility(viewHolder.layout_tool.getVisibility());
						
						viewHolder.arrow.setImageResource(!bean.isHasTool()?R.drawable.icon_arrow_top:R.drawable.icon_arrow_down);
						return;
					}
				}
				
				// The online reading button appears only for type 1 files.
				if(bean.isHasTool()){
					viewHolder.online.setVisibility(fileType==1?View.VISIBLE:View.GONE);
					viewHolder.layout_tool.setVisibility(View.VISIBLE);
				}else{
					viewHolder.layout_tool.setVisibility(View.GONE);
				}
				lastOpenBean=bean;
				
				viewHolder.layout_tool_line.setVisibility(viewHolder.layout_tool.getVisibility());
				
				viewHolder.arrow.setImageResource(!bean.isHasTool()?R.drawable.icon_arrow_top:R.drawable.icon_arrow_down);
			}
		});
		// Rebind from the bean's flag so a recycled view does not keep another row's tool bar,
		// arrow or online button.
		if(bean.isHasTool()){
			viewHolder.layout_tool.setVisibility(View.VISIBLE);
		}else{
			viewHolder.layout_tool.setVisibility(View.GONE);
		}
		viewHolder.layout_tool_line.setVisibility(viewHolder.layout_tool.getVisibility());
		viewHolder.arrow.setImageResource(!bean.isHasTool()?R.drawable.icon_arrow_top:R.drawable.icon_arrow_down);
		viewHolder.online.setVisibility(fileType==1?View.VISIBLE:View.GONE);
		
		
		// The label comes from whether BookManager has this file stored locally. The click handler
		// checks again, because a download may finish in between.
		if(BookManager.getInstance().didDownload(bean.getID(), fileType)){
			viewHolder.pdf.setText(getActivity().getString(R.string.text_book_file_pdf_yuedu));
		}else{
			viewHolder.pdf.setText(getActivity().getString(R.string.text_book_file_pdf_xiazai));
		}
		
		viewHolder.online.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ControllerManager.getInstance().startCategoryYuedu(getActivity(), bean.getID());
			}
		});
		
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.dialog_file_delete_title))
				.setMessage(getActivity().getString(R.string.dialog_file_delete_message))
				.setPositiveButton(getActivity().getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
					
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						// In downloaded mode the local copy is deleted with no server request. The
						// row is removed at the position captured when this row was bound.
						if(didDownload){
							BookManager.getInstance().deleteBook(bean.getID(), fileType);
							getDataSource().remove(position);
							notifyDataSetChanged();
							return;
						}
						
						GB_ProgressUtils.getIntance().showProgressDialog(null, getActivity().getString(R.string.progress_exeing), getActivity());
						// The server delete uses the bean ID and restype. The row is removed only
						// when isSuccess accepts the reply; a failure just closes the progress
						// dialog.
						GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookDeleteFile(bean.getID(), restype), 1, new GH_NetWorkListener() {
							
							@Override
							public void GB_requestDidSuccess(GB_Response response, int index) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									getDataSource().remove(position);
									notifyDataSetChanged();
									GB_AlertUtils.alertMsgInContext(getActivity().getString(R.string.alert_delete_success));
								}
							}
							
							@Override
							public void GB_requestDidFailed(int index) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
							}
						});
						
					}
				})
				.setNegativeButton(getActivity().getString(R.string.dialog_cancel), null)
				.create()
				.show();
				
			}
		});
		

		viewHolder.move.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				move(bean.getID(),restype);
			}
		});
		viewHolder.pdf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果已经下载了就直接阅读
				if(BookManager.getInstance().didDownload(bean.getID(), fileType)){
					if(fileType==1){
						ControllerManager.getInstance().startCategoryXiazai(getActivity(), bean.getID());
					}
					if(fileType==2){
						ControllerManager.getInstance().startReportXiazai(getActivity(), bean.getID());
					}
					
				}else{
					// If the user's Wi-Fi-only setting is on and the active network is not Wi-Fi,
					// a dialog asks first. Accepting turns that setting off for later downloads
					// too, then starts this one.
					if(UserManager.getInstance().getWifi()&&!isWifi(activity)){
						new AlertDialog.Builder(activity)   
						.setTitle(R.string.dialog_3g_downliad_title)
						.setMessage(R.string.dialog_3g_downliad_message)
						.setPositiveButton(R.string.dialog_hao,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserManager.getInstance().setWifi(false);
								download(bean.getID(), fileType, bean.getName(),viewHolder.pdf);
							}
						} )
						.setNegativeButton(R.string.dialog_cancel, null)
						.create()
						.show();
					}else{
						download(bean.getID(), fileType, bean.getName(),viewHolder.pdf);
					}
					
				}
			}
		});
		
		//已下载的文件不支持移动操作
		if(didDownload){
			viewHolder.move.setVisibility(View.GONE);
		}else{ 
			viewHolder.move.setVisibility(View.VISIBLE);
		}
		
		//可删除或已下载的文件显示删除按钮
		if(canDelete||didDownload){
			viewHolder.delete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.delete.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Receives the file's ID through folderId. It returns quietly when checkNetWork reports no
	 * network; otherwise it loads every book folder so one can be chosen as the target.
	 */
	private void move(String folderId,final String restype){
		if(GB_NetWorkUtils.checkNetWork()==false){
			return;
		}
		
		GB_ProgressUtils.getIntance().showProgressDialog(null, getActivity().getString(R.string.progress_loading), getActivity());
		//得到所有文件目录
		GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookFolder(),1,new GH_NetWorkListener() {
			
			@Override
			public void GB_requestDidSuccess(GB_Response response, int index) {
				GB_ProgressUtils.getIntance().dismissProgressDialog();
				
				if(UrlManager.getInstance().isSuccess(response.getResultStr())){
					
					List<BookFolderBean>bookFolderBeans=UrlManager.getInstance().getDataArr(response.getResultStr(), BookFolderBean.class);
					
					List<FolderBean>subFolderBeans=new ArrayList<FolderBean>();
					
					// Drops the current folder and any negative ID. For example, with selfId 5 and
					// folders 5, -1 and 8, only 8 is kept.
					for(BookFolderBean bookFolderBean:bookFolderBeans){
						if(bookFolderBean.getID().intValue()==selfId.intValue()){
							continue;
						}
						if(bookFolderBean.getID()<0){
							continue;
						}
						
						// Each target is a leaf with no children, with add off and done on, and
						// its ID as the tag.
						FolderBean child=new FolderBean();
						child.setName(bookFolderBean.getName());
						child.setTag(bookFolderBean.getID()+"");
						child.setSubArr(new ArrayList<FolderBean>());
						child.setCanAdd(false);
						child.setCanDone(true);
						
						subFolderBeans.add(child);
					}
					
					// The root node is tagged "-1" and holds the targets, with add on and done
					// off. It is passed with mode 1, the file ID and restype to the folder screen.
					FolderBean folderBean=new FolderBean();
					folderBean.setName(getActivity().getString(R.string.title_book));
					folderBean.setSubArr(subFolderBeans);
					folderBean.setCanAdd(true);
					folderBean.setCanDone(false);
					folderBean.setTag("-1");
					
					ControllerManager.getInstance().startFolderActivity(folderBean, 1,folderId,restype, getActivity());
					
				}
			}
			
			@Override
			public void GB_requestDidFailed(int index) {
				GB_ProgressUtils.getIntance().dismissProgressDialog();
			}
		});
		
	}                                  
	

	/**
	 * Shows progress, then calls BookManager.download from a runnable posted to the UI thread. On
	 * success the button text changes to read and the reader opens by type (1 or 2); on error an
	 * alert is shown.
	 */
	private void download(final String id,final  int type,final String title,final TextView xiazaiBtn){
		GB_ProgressUtils.getIntance().showProgressDialog(null, activity.getString(R.string.progress_download), activity);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				BookManager.getInstance().download(id,type,title,xiazaiBtn,new ReceiptListener<Object>() {
					
					@Override  
					public void onSuccess(Object data) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
						xiazaiBtn.setText(getActivity().getString(R.string.text_book_file_pdf_yuedu));
						
						if(type==1){
							ControllerManager.getInstance().startCategoryXiazai(getActivity(), id);
						}
						if(type==2){
							ControllerManager.getInstance().startReportXiazai(getActivity(), id);
						}
					}
					
					@Override
					public void onError(Object error) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
						GB_AlertUtils.alertMsgInContext(getActivity().getString(R.string.alert_download_error));
					}
				});
			}
		});
	}

	
	
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	
	
	
	public List<BookFileBean> getDataSource() {
		return dataSource;
	}

	/**
	 * A null list is replaced by an empty one. The caller's list is kept by reference, and the
	 * delete handlers remove rows from it directly.
	 */
	public void setDataSource(List<BookFileBean> dataSource) {
		this.dataSource = dataSource;
		
		if(this.dataSource==null){
			this.dataSource=new ArrayList<BookFileBean>();
		}
	}
	
	/**
	 * True only when an active network exists and it is Wi-Fi. No active network gives false.
	 */
	public static boolean isWifi(Context mContext) {  
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	    if (activeNetInfo != null  
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
	        return true;  
	    }  
	    return false;   
	}

	
	
	public boolean isDidDownload() {
		return didDownload;
	}


	/**
	 * Changes move visibility, delete visibility and the delete path on the next bind, so callers
	 * should redraw afterwards.
	 */
	public void setDidDownload(boolean didDownload) {
		this.didDownload = didDownload;
	}


	/**
	 * Row views cached in the row's tag. The click handlers capture them to change one row without
	 * rebinding it.
	 */
	class ViewHolder{
		ImageView arrow;
		TextView title,time; 
		RelativeLayout layout_content,layout_tool_line;
		LinearLayout layout_tool;
		TextView pdf,online,delete,move;
	}


}
