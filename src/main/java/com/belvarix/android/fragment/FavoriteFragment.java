/*
 * Runs the favorites tab: a pull-to-refresh list of favorite folders and entries backed by
 * FavoriteAdapter, with adding, renaming and multi-select deleting done through asynchronous GET
 * requests. loadData fills dirArr with the returned folders and keeps the one with ID 0 as the
 * root, giving it every other folder as a child. Successful edits go to PublicDao, and the changes
 * come back through onFolderAdd and onFolderDelete, which patch dirArr, the folder tree and the
 * adapter list. Edit mode is flipped by c_folder_edit, and every success path sets it on first so
 * the flip turns it off. initFrame must run before loadData, because the callbacks use the views
 * and the adapter it binds.
 */
package com.belvarix.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.FavoriteAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.FavoriteBean;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.listener.FolderListener;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteFragment extends BaseFragment implements NavListener, OnClickListener, FolderListener,ToolListener{

	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	/**
	 * Top-level folders from the last successful load, root included. In the adapter list they
	 * take the first positions, ahead of favorite entries, and the delete and add callbacks rely
	 * on that order.
	 */
	private List<Object> dirArr;
	private FavoriteAdapter adapter;
	/**
	 * Adapter positions currently ticked. onToolViewShouldChange swaps in the adapter's set, and
	 * it is cleared together with the adapter's own set whenever edit mode ends.
	 */
	private Set<Integer> selectIndexSet = new HashSet<Integer>();
	private LinearLayout layoutTool;
	private TextView toolDelete,toolRename;
	/**
	 * Root folder, the one returned with ID 0. It is null until a load finds it, and its child
	 * tree is what addBean and replaceFolderList rewrite.
	 */
	private FavoriteFolderBean favoriteFolderBean;
	
	@Override
	public void onRefresh(){
		super.onRefresh();
		// Rebinds the views. The adapter and its data survive, since initFrame creates the adapter
		// only when none exists.
		initFrame();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dirArr = new ArrayList<Object>();
		
		// Registers this fragment as a FolderListener with PublicDao, which is how the onFolderAdd
		// and onFolderDelete callbacks below are reached.
		PublicDao.addFolderListener(this);
		// Must come before loadData: the load callbacks use refreshLayout and the adapter that
		// initFrame sets up.
		initFrame();
		loadData();
	}
	
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
		// Kept in pView, which every later findViewById and NavUtils call uses.
		pView = inflater.inflate(R.layout.activity_book, null);
		return pView; 
	}
	
	public void gone(){
		// Setting true first makes the flip in c_folder_edit land on false, so this leaves edit
		// mode whatever the current state.
		adapter.setOpenCheck(true);
		c_folder_edit();
	}
	
	private void initFrame(){
		NavUtils.setTitle(getString(R.string.title_favorite), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
		NavUtils.setLeftBtn(R.drawable.icon_folder_add, getActivity(), this, pView);
		
		layoutTool = (LinearLayout)pView.findViewById(R.id.layout_tool);
		toolRename = (TextView)layoutTool.findViewById(R.id.tool_rename);
		toolDelete = (TextView)layoutTool.findViewById(R.id.tool_delete);
		toolDelete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())  
				.setTitle(getActivity().getString(R.string.dialog_folder_delete_title)) 
				.setMessage(getActivity().getString(R.string.dialog_folder_delete_message))  
				.setPositiveButton(getActivity().getString(R.string.dialog_queding), new DialogInterface.OnClickListener() { 
				@Override  
					public void onClick(DialogInterface dialog, int which) { 
						GB_ProgressUtils.getIntance().showProgressDialog(null, getActivity().getString(R.string.progress_exeing), getActivity());
						// Builds two comma-separated ID lists in set iteration order. For example,
						// positions holding folders 5 and 9 and favorite 12 give folderIds "5,9"
						// and favoriteIds "12". Any position not holding a folder is cast to
						// FavoriteBean.
						Iterator<Integer> iterator = selectIndexSet.iterator();
						String folderIds = "";
						String favoriteIds = "";
						while(iterator.hasNext()){
							int index = iterator.next();
							Object obj = adapter.getDataSource().get(index);
							
							if(obj instanceof FavoriteFolderBean){
								if(folderIds.length()>0){
									folderIds += ",";
								}
								folderIds += ((FavoriteFolderBean)obj).getID();
							}else{
								if(favoriteIds.length()>0){
									favoriteIds += ",";
								}
								favoriteIds += ((FavoriteBean)obj).getID();
							}
						}
						
						GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderDelete(folderIds,favoriteIds), 1, new GH_NetWorkListener() {
							
							@Override
							public void GB_requestDidSuccess(GB_Response response, int requestCode) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									List<Object> leftArr = new ArrayList<Object>();
									List<Object> leftFolderArr = new ArrayList<Object>();
									int size = adapter.getDataSource().size();
									// Keeps every unselected position in leftArr. Those below
									// dirArr.size() are folders, because folders lead the list, so
									// they also go into leftFolderArr.
									for(int i=0;i<size;i++){
										if(!selectIndexSet.contains(i)){
											if(i<dirArr.size()){
												leftFolderArr.add(adapter.getDataSource().get(i));
											}
											
											leftArr.add(adapter.getDataSource().get(i));
										}
									}
									// The remaining folders are reported under the root folder's
									// ID; the remaining entries are put back right after.
									PublicDao.onFolderDelete(leftFolderArr , favoriteFolderBean.getID());
									adapter.setDataSource(leftArr);
									adapter.getSelectIndexSet().clear();
									selectIndexSet.clear();
									// Same exit from edit mode as in gone(): set on, then flip
									// off, which clears the selection and hides the tool bar.
									adapter.setOpenCheck(true);
									c_folder_edit();
									adapter.notifyDataSetChanged();
									GB_AlertUtils.alertMsgInContext(getActivity().getString(R.string.alert_delete_success));
								}
							}
							
							@Override
							public void GB_requestDidFailed(int requestCode) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
							}
						});
					}
				}).setNegativeButton(getActivity().getString(R.string.dialog_cancel), null).create().show();
			}
			
		});
		toolRename.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				final EditText edit = new EditText(getActivity());
				edit.setGravity(Gravity.CENTER_VERTICAL);
				FrameLayout frameLayout = new FrameLayout(getActivity());
				frameLayout.addView(edit,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
				edit.setHint(getString(R.string.dialog_folder_rename_hint));
				// Renaming is enabled only when exactly one folder is selected, so this takes that
				// single position.
				int index = selectIndexSet.iterator().next();
				// Shadows the root field. This is the selected folder being renamed, and its
				// current name pre-fills the field.
				final FavoriteFolderBean favoriteFolderBean = (FavoriteFolderBean)adapter.getDataSource().get(index);
				edit.setText(favoriteFolderBean.getName());
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity())  
			    .setTitle(getString(R.string.dialog_folder_rename_title))  
			    .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {  
					final String name = edit.getText().toString();
					
					// With no network the dialog simply closes and nothing is sent.
					if(GB_NetWorkUtils.checkNetWork()){
						GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), getActivity());
						GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderRename(name, "" + favoriteFolderBean.getID()), 1, new GH_NetWorkListener() {
							
							@Override
							public void GB_requestDidSuccess(GB_Response response, int requestCode) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									// Updates the shared bean, then reports it as type 2, so
									// onFolderAdd swaps it into dirArr or into the tree by
									// matching ID.
									favoriteFolderBean.setName(name);
									PublicDao.onFolderAdd(favoriteFolderBean, 2);
									adapter.getSelectIndexSet().clear();
									selectIndexSet.clear();
									adapter.setOpenCheck(true);
									c_folder_edit();
									GB_AlertUtils.alertMsgInContext(getString(R.string.alert_rename_success));
								}
							}
							
							@Override
							public void GB_requestDidFailed(int requestCode) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
							}
						});
					}
				}  
			    }).setNegativeButton(getString(R.string.dialog_cancel), null).create();
				alertDialog.setView(frameLayout);
				alertDialog.show();
			}
		});
		refreshLayout = (GB_PullRefreshPullNextLinearLayout)pView.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(new GB_OnRefreshListener(){

			@Override
			public void onRefresh() {
				loadData();
			}
			
		});
		ListView listView = (ListView) pView.findViewById(R.id.list_view);
		// Created only once. Later initFrame calls reuse it, so the loaded list stays when the
		// views are rebound.
		if(adapter == null){
			adapter = new FavoriteAdapter(getActivity(), this);
		}
		
		listView.setAdapter(adapter);
	}
	
	private void c_folder_edit(){
		// Flips edit mode. isHaveItem turns true on any favorite entry or any folder with an ID
		// above 0. A list holding only the root therefore shows no right button in either mode.
		adapter.setOpenCheck(!adapter.isOpenCheck());
		boolean isHaveItem = false;
		
		for(Object obj:adapter.getDataSource()){
			if(!(obj instanceof FavoriteFolderBean) || ((FavoriteFolderBean)obj).getID()>0){
				isHaveItem = true;
				break;
			}
		}
		
		if(adapter.isOpenCheck()){
			if(isHaveItem){
				NavUtils.setRightBtn(getString(R.string.text_cancel), Color.WHITE, this, pView);
			}else{
				NavUtils.removeRightBtn(pView);
			}
		}else{
			if(isHaveItem){
				NavUtils.setRightBtn(R.drawable.icon_folder_edit, getActivity(), this, pView);
			}else{
				NavUtils.removeRightBtn(pView);
			}
			// Leaving edit mode drops both selection sets and hides the tool bar.
			adapter.getSelectIndexSet().clear();
			selectIndexSet.clear();
			layoutTool.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void loadData(){
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), getActivity());
			GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderList(), 1, new GH_NetWorkListener() {
				
				@Override
				public void GB_requestDidSuccess(GB_Response response, int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					// The refresh indicator is stopped on success, on failure and in the
					// no-network branch alike.
					refreshLayout.setOnRefreshComplete();
					if(UrlManager.getInstance().isSuccess(response.getResultStr())){
						dirArr.clear();
						// The adapter is given dirArr itself, so later changes to dirArr show up
						// in the list once it is notified.
						List<FavoriteFolderBean> dataSource = UrlManager.getInstance().getDataArr(response.getResultStr(), FavoriteFolderBean.class);
						dirArr.addAll(dataSource);
						adapter.setDataSource(dirArr);
						if(dirArr.size()>0){
							List<FavoriteFolderBean> childs= new ArrayList<FavoriteFolderBean>();
							// Every folder other than ID 0 becomes a flat child of the root. If
							// several folders carry ID 0, the last one becomes the root.
							for(FavoriteFolderBean f:dataSource){
								if(f.getID()==0){
									favoriteFolderBean = f;
								}else{
									childs.add(f);
								}
							}
							
							if(favoriteFolderBean != null){
								favoriteFolderBean.setChildInfo(childs);
							}
						}
						// Resets the selection and leaves edit mode, so the right button matches
						// the new list.
						adapter.getSelectIndexSet().clear();
						selectIndexSet.clear();
						adapter.setOpenCheck(true);
						c_folder_edit();
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void GB_requestDidFailed(int requestCode) {
					GB_ProgressUtils.getIntance().dismissProgressDialog();
					refreshLayout.setOnRefreshComplete();
				}
			});
		}else{
			refreshLayout.setOnRefreshComplete();
		}
	}

	@Override
	public void onClickLeft() {
		// Adding needs the root found by loadData. Before that the button does nothing.
		if(favoriteFolderBean==null) return;
		final EditText edit = new EditText(getActivity());
		edit.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(edit,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		edit.setHint(getString(R.string.dialog_folder_add_hint));
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())  
	    .setTitle(getString(R.string.dialog_folder_add_title))  
	    .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int which) {  
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), getActivity());
				// A root ID of 0 is sent as an empty parent ID, and any other ID as its decimal
				// text. The name goes exactly as typed.
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderAdd(favoriteFolderBean.getID()==0?"":favoriteFolderBean.getID()+"", edit.getText().toString()), 1, new GH_NetWorkListener() {
					
					@Override
					public void GB_requestDidSuccess(GB_Response response, int requestCode) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
						if(UrlManager.getInstance().isSuccess(response.getResultStr())){
							// The folder returned by the server is reported as type 2, and
							// onFolderAdd places it.
							FavoriteFolderBean favoriteFolderBean = UrlManager.getInstance().getDataObj(response.getResultStr(), FavoriteFolderBean.class);
							PublicDao.onFolderAdd(favoriteFolderBean, 2);
							adapter.getSelectIndexSet().clear();
							selectIndexSet.clear();
							adapter.setOpenCheck(true);
							c_folder_edit();
							GB_AlertUtils.alertMsgInContext(getString(R.string.alert_add_success));
						}
					}
					
					@Override
					public void GB_requestDidFailed(int requestCode) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
					}
				});
			}
		}  
	    }).setNegativeButton(getString(R.string.dialog_cancel), null).create();
		alertDialog.setView(frameLayout);
		alertDialog.show();
	}

	@Override
	public void onClickRight() {
		c_folder_edit();
	}

	@Override 
	public void onClick(View v){
	}

	@Override
	public void onToolViewShouldChange(Set<Integer> selectIndexSet) {
		// Keeps the passed set itself, so the delete and rename handlers read the same positions
		// the adapter ticked.
		this.selectIndexSet = selectIndexSet;
		// An empty or null selection hides the tool bar. Otherwise rename is enabled only for a
		// single folder.
		if(selectIndexSet==null|| selectIndexSet.size() == 0){
			layoutTool.setVisibility(View.GONE);
		}else{
			layoutTool.setVisibility(View.VISIBLE);
			
			// Renaming more than one entry at once, or a favorite, is not possible, so the button
			// is greyed out and disabled.
			if(selectIndexSet.size()>1||!(adapter.getDataSource().get(selectIndexSet.iterator().next()) instanceof FavoriteFolderBean)){
				toolRename.setTextColor(Color.parseColor("#666666"));
				toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename_h), null, null);
				toolRename.setEnabled(false);
			}else{
				toolRename.setEnabled(true);
				toolRename.setTextColor(Color.parseColor("#ffffff"));
				toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename), null, null);
			}
		}
	}
	
	/**
	 * Walks the tree depth-first and appends the folder under each node whose ID equals its parent
	 * ID, in place of a child with the same ID (a renamed folder). If no node matches, nothing is
	 * added.
	 */
	private void addBean(FavoriteFolderBean supFolderBean,FavoriteFolderBean favoriteFolderBean){
		// A match is the folder's parent. The search stops there and does not descend below it.
		if(favoriteFolderBean.getParentID().intValue() == supFolderBean.getID().intValue()){
			if(supFolderBean.getChildInfo()==null){
				supFolderBean.setChildInfo(new ArrayList<FavoriteFolderBean>());
			}
			for(int i=0;i<supFolderBean.getChildInfo().size();i++){
				if(supFolderBean.getChildInfo().get(i).getID().intValue() == favoriteFolderBean.getID().intValue()){
					supFolderBean.getChildInfo().set(i,favoriteFolderBean);
					return;
				}
			}
			supFolderBean.getChildInfo().add(favoriteFolderBean);
			return;
		}else{
			// With no match, every child subtree is searched, so a parent ID found in several
			// branches gets the folder in each.
			if(supFolderBean.getChildInfo()==null) return;
			for(int i=0;i<supFolderBean.getChildInfo().size();i++){
				FavoriteFolderBean ff = supFolderBean.getChildInfo().get(i);
				addBean(ff,favoriteFolderBean);
			}
		}
	}

	@Override
	public void onFolderAdd(Object obj, int type) {
		// Only type 2 changes are handled, and anything else is ignored. obj must be a
		// FavoriteFolderBean.
		if(type != 2) return;
		FavoriteFolderBean favoriteFolderBean = (FavoriteFolderBean)obj;
		boolean isNewFolder = true;
		// A folder whose parent is the root belongs in dirArr. Any other goes into the tree under
		// a non-root top-level folder through addBean.
		if(favoriteFolderBean.getParentID().intValue() != this.favoriteFolderBean.getID().intValue()){
			isNewFolder = false;
		}
		for(int i=0;i<dirArr.size();i++){
			FavoriteFolderBean ff = (FavoriteFolderBean)dirArr.get(i);
			if(!isNewFolder){
				if(ff.getID().intValue() == 0) continue;
				addBean(ff, favoriteFolderBean);
			}else{
				// Replaces the top-level folder with the same ID in place. If none matches, the
				// flag stays true and the folder is appended.
				if(favoriteFolderBean.getID().intValue() != ff.getID()) continue;
				
				dirArr.remove(i);
				dirArr.add(i,favoriteFolderBean);
				isNewFolder = false;
			}
		}
		
		if(isNewFolder){
			dirArr.add(obj);
		}
		// Rebuilds the list as dirArr followed by the current non-folder entries, which keeps
		// folders ahead of favorites.
		List<Object> objs = new ArrayList<Object>();
		objs.addAll(dirArr);
		for(int i=0;i<adapter.getDataSource().size();i++){
			Object item = adapter.getDataSource().get(i);
			if(item instanceof FavoriteFolderBean) continue;
			else{
				objs.add(item);
			}
		}
		adapter.setDataSource(objs);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the children of the folder with ID folderId, searching recursively from folder,
	 * with objs less that folder itself (the tab lists the root beside its folders). Every entry
	 * in objs must be a FavoriteFolderBean, or the cast throws.
	 */
	private void replaceFolderList(List<Object> objs,int folderId,FavoriteFolderBean folder){
		if(folder.getID().intValue() == folderId){
			List<FavoriteFolderBean> farr = new ArrayList<FavoriteFolderBean>();
			for(Object obj:objs){
				if(((FavoriteFolderBean)obj).getID().intValue() != folderId){
					farr.add((FavoriteFolderBean)obj);
				}
			}
			folder.setChildInfo(farr);
		}else{
			if(folder.getChildInfo()!=null){
				for(FavoriteFolderBean f:folder.getChildInfo()){
					replaceFolderList(objs, folderId,f);
				}
			}
		}
	}

	@Override
	public void onFolderDelete(List<Object> objs,int folderId) {
		// Only a change reported under the root's ID replaces dirArr and the adapter list. It
		// requires the root set by loadData.
		if(favoriteFolderBean.getID().intValue() == folderId){
			
			dirArr.clear();
			dirArr.addAll(objs);
			
			adapter.setDataSource(objs);
		}
		
		// Also rewrites the children of the folder with that ID wherever it sits in the tree, the
		// root included, using objs without that folder.
		replaceFolderList(objs, folderId, this.favoriteFolderBean);
		adapter.notifyDataSetChanged();
	}
	
}
