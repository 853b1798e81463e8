/*
 * Shows one screen of a favorites tree: the root folder list when no "tag" extra is given, or else
 * one folder's subfolders followed by its favorites, all loaded from the server. An edit mode,
 * toggled from the nav bar, lets the user select rows. A tool bar then offers rename for a single
 * folder, delete for folders and favorites, and move for favorites only, which goes through a
 * folder picker whose result returns in onActivityResult. Each of these changes is an async GET
 * built by UrlManager behind a progress dialog, and the local list is updated only when the
 * response reports success. Folder additions, renames and deletions are broadcast through
 * PublicDao; this activity listens from onCreate to onDestroy and applies them to dirArr, the
 * adapter rows and the nested childInfo tree of favoriteFolderBean. Several steps read rows by
 * position and rely on the folders filling the first dirArr.size() rows.
 */
package com.belvarix.android.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.FavoriteAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.FavoriteBean;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.entity.FolderBean;
import com.belvarix.android.listener.FolderListener;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteActivity extends BaseActivity implements
		FolderListener, ToolListener{
	
	/**
	 * Pull-to-refresh container; loadData ends its animation on success, on failure and when there
	 * is no network.
	 */
	private GB_PullRefreshPullNextLinearLayout refreshLayout;
	private FavoriteAdapter adapter;
	/**
	 * The folder this screen shows, parsed from the "tag" extra. It is null for the root list
	 * until loadData adopts the ID 0 folder from the response. Its childInfo is the nested
	 * subfolder tree that addBean and replaceFolderList keep current.
	 */
	private FavoriteFolderBean favoriteFolderBean;
	/**
	 * Folders shown at the top of the list. onFolderAdd casts every element to FavoriteFolderBean,
	 * and the delete tool treats adapter positions below dirArr.size() as folders.
	 */
	private List<Object> dirArr;
	/**
	 * Null until loadData sets it. It becomes 0 on the root list once at least one folder loads,
	 * the folder's ID inside a real folder, and -1 for the ID 0 folder. onFolderAdd compares it
	 * with a new folder's parent ID, and getFolderBeanArr yields nothing while it is null.
	 */
	private Integer selfId;

	private TextView toolRename;
	private TextView toolDelete;
	private TextView toolMove;
	private LinearLayout layoutTool;
	/**
	 * Selected adapter positions. onToolViewShouldChange replaces this set with the one the
	 * adapter reports, and the tools read rows by these indices.
	 */
	private Set<Integer> selectIndexSet=new HashSet<Integer>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// requestCode is not checked, so every OK result is read as a move: "tag" is the
		// destination folder and "id" is the comma-joined favorite IDs.
		if(resultCode==RESULT_OK){
			String desTag=data.getStringExtra("tag");
			String ids=data.getStringExtra("id");
			if(GB_NetWorkUtils.checkNetWork()){
				GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), this);
				// The source of the move is this screen's folder ID, sent as text.
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFileMove(""+favoriteFolderBean.getID(),desTag,ids), 
						1, new GH_NetWorkListener() {
					
					@Override
					public void GB_requestDidSuccess(GB_Response response, int taskID) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
						if(UrlManager.getInstance().isSuccess(response.getResultStr())){
							// Moved rows are dropped locally only inside a real folder (ID > 0).
							// Elsewhere the list is left as it is. Rows are matched by the moved
							// favorite IDs, since a folder made in the picker shifts the positions.
							if(favoriteFolderBean.getID()>0){
								List<Object> list=new ArrayList<Object>();
								for(int i=0;i<adapter.getDataSource().size();i++){
									Object item=adapter.getDataSource().get(i);
									// Each side is wrapped in commas so IDs match whole. For ids
									// "3,12" the text ",3,12," contains ",12," but not ",1,", so
									// favorite 1 is kept. Rows that are not favorites are always
									// kept.
									if(!(item instanceof FavoriteBean)||!(","+ids+",").contains(","+((FavoriteBean)item).getFavoritesID()+",")){
										list.add(adapter.getDataSource().get(i));
									}
								}
								adapter.setDataSource(list);
								adapter.getSelectIndexSet().clear();
								selectIndexSet.clear();
								// Setting open-check to true and then calling c_folder_edit flips
								// edit mode off, which clears the selection and hides the tool
								// bar. Every action below ends with the same pair.
								adapter.setOpenCheck(true);
								c_folder_edit();
								adapter.notifyDataSetChanged();
							}
							// The success message appears even when the list was left unchanged
							// (folder ID 0 or less).
							GB_AlertUtils.alertMsgInContext(getString(R.string.alert_move_success));
						}
					}
					
					@Override
					public void GB_requestDidFailed(int taskID) {
						GB_ProgressUtils.getIntance().dismissProgressDialog();
					}
				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The nav add-folder buttons call this with a null View; the view argument is never read.
	 */
	private OnClickListener addListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final EditText edit=new EditText(FavoriteActivity.this);
			edit.setGravity(Gravity.CENTER_VERTICAL);
			// The EditText is wrapped in a FrameLayout at full width so it fills the dialog body
			// set by setView.
			FrameLayout layout=new FrameLayout(FavoriteActivity.this);
			layout.addView(edit,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			edit.setHint(getString(R.string.dialog_folder_add_hint));
			AlertDialog dialog = new Builder(FavoriteActivity.this).setTitle(getString(R.string.dialog_folder_add_title))
					.setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int whichButton) {
									if(GB_NetWorkUtils.checkNetWork()){
										GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), FavoriteActivity.this);
										// The parent is the current folder's ID as text, or an
										// empty string on the root list before it loads and in the
										// ID 0 folder.
										GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance()
												.favoriteFolderAdd((favoriteFolderBean!=null&&favoriteFolderBean.getID()!=0)?(""+favoriteFolderBean.getID()):"",edit.getText().toString()),
												1, new GH_NetWorkListener() {
											
											@Override
											public void GB_requestDidSuccess(GB_Response response, int taskID) {
												GB_ProgressUtils.getIntance().dismissProgressDialog();
												if(UrlManager.getInstance().isSuccess(response.getResultStr())){
													FavoriteFolderBean bean=UrlManager.getInstance().getDataObj(response.getResultStr(), FavoriteFolderBean.class);
													// The new folder is broadcast rather than inserted
													// here. This activity's own onFolderAdd receives it
													// and lists it when its parent ID equals selfId.
													PublicDao.onFolderAdd(bean,2);
													adapter.getSelectIndexSet().clear();
													selectIndexSet.clear();
													adapter.setOpenCheck(true);
													c_folder_edit();
													GB_AlertUtils.alertMsgInContext(getString(R.string.alert_add_success));
												}
											}
											
											@Override
											public void GB_requestDidFailed(int taskID) {
												GB_ProgressUtils.getIntance().dismissProgressDialog();
												
											}
										});
								}
							}
					}).setNegativeButton(getString(R.string.dialog_cancel), null).create();
			dialog.setView(layout);
			dialog.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_book);
		dirArr=new ArrayList<Object>();
		// "tag" carries the folder as JSON; without it the screen is the root folder list.
		String tag=getIntent().getStringExtra("tag");
		if(tag!=null){
			favoriteFolderBean=GB_JsonUtils.getBean(tag,FavoriteFolderBean.class);
			// The ID 0 folder (全部) lists no subfolders, so its children are dropped before they
			// would be copied into dirArr.
			if(favoriteFolderBean.getID().intValue()==0){
				favoriteFolderBean.setChildInfo(null);
			}
		}
		if(favoriteFolderBean!=null&&favoriteFolderBean.getChildInfo()!=null){
			dirArr.addAll(favoriteFolderBean.getChildInfo());
		}
		// Paired with removeFolderListener in onDestroy, so broadcasts reach this screen only
		// while it exists.
		PublicDao.addFolderListener(this);
		// initFrame must come first, because loadData and its callbacks use refreshLayout and
		// adapter, which initFrame creates.
		initFrame();
		loadData();
	}

	@Override
	protected void onDestroy() {
		PublicDao.removeFolderListener(this);
		super.onDestroy();
	}
	
	private void initFrame(){
		// The root list uses title_favorite. A folder named exactly 全部 gets the localized
		// text_quanbu string, and any other folder shows its own name.
		NavUtils.setTitle(favoriteFolderBean==null?getString(R.string.title_favorite):(favoriteFolderBean.getName().equals("全部")?getString(R.string.text_quanbu):favoriteFolderBean.getName()), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		layoutTool=(LinearLayout) findViewById(R.id.layout_tool);
		toolRename=(TextView) layoutTool.findViewById(R.id.tool_rename);
		toolDelete=(TextView) layoutTool.findViewById(R.id.tool_delete);
		toolMove=(TextView) layoutTool.findViewById(R.id.tool_move);
		// Move: joins the selected favorites' IDs, fetches the full folder tree and opens the
		// picker on it.
		toolMove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GB_NetWorkUtils.checkNetWork()){
					String ids="";
					// Each selected row is cast to FavoriteBean. onToolViewShouldChange enables
					// move only when every selected row is a favorite. HashSet order leaves the ID
					// order arbitrary.
					for(Iterator<Integer> it=selectIndexSet.iterator();it.hasNext();){
						Object obj=adapter.getDataSource().get(it.next());
						if(ids.length()>0){
							ids+=",";
						}
						ids+=((FavoriteBean)obj).getFavoritesID();
					}
					final String _ids=ids;
					GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), FavoriteActivity.this);
					GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderList(),
							1, new GH_NetWorkListener() {
								@Override
								public void GB_requestDidSuccess(GB_Response response, int taskID) {
									GB_ProgressUtils.getIntance().dismissProgressDialog();
									// This local shadows the field; it is the server's complete
									// folder list, not the folders on this screen.
									List<FavoriteFolderBean> dirArr=UrlManager.getInstance().getDataArr(response.getResultStr(), FavoriteFolderBean.class);
									// The picker root is labelled text_shoucangjia and allows
									// adding a subfolder but cannot itself be chosen (canDone
									// false).
									FolderBean fb = new FolderBean();
									fb.setName(getString(R.string.text_shoucangjia));
									fb.setSubArr(getFolderBeanArr(dirArr));
									fb.setCanAdd(true);
									fb.setCanDone(false);
									// Type 2 and the favorite IDs go to the picker, and its answer
									// arrives in onActivityResult.
									ControllerManager.getInstance().startFolderActivity(fb, 2,_ids,"",FavoriteActivity.this);
								}
								@Override
								public void GB_requestDidFailed(int taskID) {
									GB_ProgressUtils.getIntance().dismissProgressDialog();
								}
							});
				}
			}
		});
		toolDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new Builder(FavoriteActivity.this).setTitle(getString(R.string.dialog_folder_delete_title))
						.setMessage(getString(R.string.dialog_folder_delete_message))
						.setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), FavoriteActivity.this);
										// dirIds collects selected folders' IDs and sourceIds the
										// selected favorites' getID (moves use getFavoritesID
										// instead). Either may stay empty. Selecting folder 5 and
										// favorites 8 and 9 sends "5" and "8,9".
										String dirIds="",sourceIds="";
										for(Iterator<Integer> it=selectIndexSet.iterator();it.hasNext();){
											Object obj=adapter.getDataSource().get(it.next());
											if(obj instanceof FavoriteFolderBean){
												if(dirIds.length()>0){
													dirIds+=",";
												}
												dirIds+=((FavoriteFolderBean)obj).getID();
											}else{
												if(sourceIds.length()>0){
													sourceIds+=",";
												}
												sourceIds+=((FavoriteBean)obj).getID();
											}
											
										}
										GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderDelete(dirIds,sourceIds),
												1, new GH_NetWorkListener() {
													
													@Override
													public void GB_requestDidSuccess(GB_Response response, int taskID) {
														GB_ProgressUtils.getIntance().dismissProgressDialog();
														if(UrlManager.getInstance().isSuccess(response.getResultStr())){
															List<Object> newList=new ArrayList<Object>();
															List<Object> leftFolderList=new ArrayList<Object>();
															for(int i=0;i<adapter.getDataSource().size();i++){
																if(!selectIndexSet.contains(i)){
																	// Positions below dirArr.size() are folders, because
																	// every list is built as dirArr followed by
																	// favorites.
																	if(i<dirArr.size()){
																		leftFolderList.add(adapter.getDataSource().get(i));
																	}
																	newList.add(adapter.getDataSource().get(i));
																}
															}
															// Sent only when folders were deleted (the 全部 screen,
															// ID 0, lists none, and would empty the tab's root).
															// This activity is a registered folder listener, so
															// this call also reaches its own onFolderDelete with
															// the remaining folders; the remaining items are put
															// back right after.
															if(leftFolderList.size()<dirArr.size()){
																PublicDao.onFolderDelete(leftFolderList,favoriteFolderBean.getID());
															}
															// newList puts back the surviving favorites, since
															// onFolderDelete may have left only folders in the
															// adapter.
															adapter.setDataSource(newList);
															adapter.getSelectIndexSet().clear();
															selectIndexSet.clear();
															adapter.setOpenCheck(true);
															c_folder_edit();
															adapter.notifyDataSetChanged();
															GB_AlertUtils.alertMsgInContext(getString(R.string.alert_delete_success));
														}
													}
													
													@Override
													public void GB_requestDidFailed(int taskID) {
														GB_ProgressUtils.getIntance().dismissProgressDialog();
													}
												});
									}
								}
						).setNegativeButton(getString(R.string.dialog_cancel), null).create();
				dialog.show();
			}
		});
		toolRename.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText edit=new EditText(FavoriteActivity.this);
				edit.setGravity(Gravity.CENTER_VERTICAL);
				FrameLayout layout=new FrameLayout(FavoriteActivity.this);
				layout.addView(edit,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				edit.setHint(getString(R.string.dialog_folder_rename_hint));
				// This local shadows the field and is the single selected folder. Rename is
				// enabled only when exactly one row, a folder, is selected, so the set's first
				// element is that folder.
				final FavoriteFolderBean favoriteFolderBean=(FavoriteFolderBean) adapter.getDataSource().get(selectIndexSet.iterator().next());
				edit.setText(favoriteFolderBean.getName());
				
				AlertDialog dialog = new Builder(FavoriteActivity.this).setTitle(getString(R.string.dialog_folder_rename_title))
						.setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, int whichButton) {
										final String name=edit.getText().toString();
										if(GB_NetWorkUtils.checkNetWork()){
											GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), FavoriteActivity.this);
											GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance()
													.favoriteFolderRename(name,""+favoriteFolderBean.getID()),
													1, new GH_NetWorkListener() {
												
												@Override
												public void GB_requestDidSuccess(GB_Response response, int taskID) {
													GB_ProgressUtils.getIntance().dismissProgressDialog();
													if(UrlManager.getInstance().isSuccess(response.getResultStr())){
														favoriteFolderBean.setName(name);
														adapter.getSelectIndexSet().clear();
														selectIndexSet.clear();
														adapter.setOpenCheck(true);
														// Selection is cleared before the broadcast, so the
														// row shift in onFolderAdd has nothing to move. The
														// broadcast carries the same ID, so onFolderAdd
														// replaces the folder instead of appending a copy.
														c_folder_edit();
														PublicDao.onFolderAdd(favoriteFolderBean, 2);
														GB_AlertUtils.alertMsgInContext(getString(R.string.alert_rename_success));
														
													}
												}
												
												@Override
												public void GB_requestDidFailed(int taskID) {
													GB_ProgressUtils.getIntance().dismissProgressDialog();
												}
											});
									}
								}
						}).setNegativeButton(getString(R.string.dialog_cancel), null).create();
				dialog.setView(layout);
				dialog.show();
			}
		});
		
		refreshLayout=(GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
		// Pulling the list reloads it from the server.
		refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		ListView list=(ListView) findViewById(R.id.list_view);
		adapter=new FavoriteAdapter(this,this);
		list.setAdapter(adapter);
		// Starting with open-check true lets c_folder_edit flip it off and draw the non-edit nav
		// buttons.
		adapter.setOpenCheck(true);
		c_folder_edit();
	}
	
	/**
	 * Converts the server folder tree into picker FolderBeans recursively. Each node is tagged
	 * with its folder ID as text.
	 */
	private List<FolderBean> getFolderBeanArr(List<FavoriteFolderBean> list){
		List<FolderBean> dirList=new ArrayList<FolderBean>();
		for(int i=0;i<list.size();i++){
			FavoriteFolderBean dir=list.get(i);
			// While selfId is null every entry is skipped, so each level returns an empty list.
			if(selfId==null){
				continue;
			}
			FolderBean fb = new FolderBean();
			fb.setName(dir.getName());
			fb.setTag(""+dir.getID());
			if(dir.getChildInfo()!=null){
				fb.setSubArr(getFolderBeanArr(dir.getChildInfo()));
			}else{
				fb.setSubArr(new ArrayList<FolderBean>());
			}
			// Folders at tree level 3 cannot take a new subfolder in the picker, but every folder
			// can be chosen.
			fb.setCanAdd(dir.getTreeLevel()!=3);
			fb.setCanDone(true);
			dirList.add(fb);
		}
		return dirList;
	}
	
	/**
	 * Toggles edit mode and redraws the nav buttons for the new state and for whether there is
	 * anything to edit.
	 */
	private void c_folder_edit(){
		// The flip comes first, so every branch below reads the new state.
		adapter.setOpenCheck(!adapter.isOpenCheck());
		// true when the list holds anything besides folders with an ID of 0 or less
		boolean isHaveItem=false;
		for(Object obj:adapter.getDataSource()){
			if(obj instanceof FavoriteFolderBean){
				if(((FavoriteFolderBean)obj).getID()>0){
					isHaveItem=true;
					break;
				}
			}else{
				isHaveItem=true;
				break;
			}
			
		}
		// Entering edit mode with rows to edit: the right button becomes a text cancel whose tap,
		// via onClickRight, calls this again to leave, and add-folder moves to the second slot.
		if(adapter.isOpenCheck()){
			if(isHaveItem){
				NavUtils.setRightBtn(getString(R.string.text_cancel), Color.WHITE, this, this);
				// Level 3 folders and the ID 0 folder never get an add-folder button. On the root
				// list this check applies too once loadData has made the ID 0 folder
				// favoriteFolderBean.
				if(this.favoriteFolderBean!=null&&(favoriteFolderBean.getTreeLevel()==3||(favoriteFolderBean.getID()==0))){
					NavUtils.removeRight2Btn(this);
				}else{
					NavUtils.setRight2Btn(R.drawable.icon_folder_add, this, new NavListener() {
						@Override
						public void onClickRight() {
							addListener.onClick(null);
						}
						@Override
						public void onClickLeft() {
						}
					});
				}
			}else{
				// With nothing to edit, the right slot itself holds add-folder, or is removed
				// where adding is not allowed.
				NavUtils.removeRight2Btn(this);
				if(this.favoriteFolderBean!=null&&(favoriteFolderBean.getTreeLevel()==3||(favoriteFolderBean.getID()==0))){
					NavUtils.removeRightBtn(this);
				}else{
					NavUtils.setRightBtn(R.drawable.icon_folder_add, this, new NavListener() {
						@Override
						public void onClickRight() {
							addListener.onClick(null);
						}
						@Override
						public void onClickLeft() {
						}
					});
				}
			}
		}else{
			// Leaving edit mode: the edit icon on the right routes to onClickRight, which enters
			// edit mode again.
			if(isHaveItem){
				NavUtils.setRightBtn(R.drawable.icon_folder_edit, this, this);
				if(this.favoriteFolderBean!=null&&(favoriteFolderBean.getTreeLevel()==3||(favoriteFolderBean.getID()==0))){
					NavUtils.removeRight2Btn(this);
				}else{
					NavUtils.setRight2Btn(R.drawable.icon_folder_add, this, new NavListener() {
						@Override
						public void onClickRight() {
							addListener.onClick(null);
						}
						@Override
						public void onClickLeft() {
						}
					});
				}
			}else{
				NavUtils.removeRight2Btn(this);
				if(this.favoriteFolderBean!=null&&(favoriteFolderBean.getTreeLevel()==3||(favoriteFolderBean.getID()==0))){
					NavUtils.removeRightBtn(this);
				}else{
					NavUtils.setRightBtn(R.drawable.icon_folder_add, this, new NavListener() {
						@Override
						public void onClickRight() {
							addListener.onClick(null);
						}
						@Override
						public void onClickLeft() {
						}
					});
				}
			}
			// Leaving edit mode drops every selection and hides the tool bar. Entering leaves the
			// tool bar to onToolViewShouldChange.
			adapter.getSelectIndexSet().clear();
			selectIndexSet.clear();
			layoutTool.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void loadData(){
		// Without network only the pull animation is ended; the list is not touched.
		if(GB_NetWorkUtils.checkNetWork()){
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// Root list: a null favoriteFolderBean means no folder was given.
			if(favoriteFolderBean==null){
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderList(), 
						1, new GH_NetWorkListener() {
							@Override
							public void GB_requestDidSuccess(GB_Response response, int taskID) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								refreshLayout.setOnRefreshComplete();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									List<FavoriteFolderBean> dirArr=UrlManager.getInstance().getDataArr(response.getResultStr(), FavoriteFolderBean.class);
									// The response's folders are appended to the field (the local
									// shadows it), and that list becomes the whole adapter data.
									FavoriteActivity.this.dirArr.addAll(dirArr);
									adapter.setDataSource(FavoriteActivity.this.dirArr);
									if(FavoriteActivity.this.dirArr.size()>0){
										List<FavoriteFolderBean> list=new ArrayList<FavoriteFolderBean>();
										// The ID 0 folder becomes favoriteFolderBean and takes the
										// other folders as its children. From then on
										// favoriteFolderBean is not null, so a later loadData
										// takes the folder branch with ID 0 and sets selfId to -1.
										for(FavoriteFolderBean fb:dirArr){
											if(fb.getID().intValue()==0){
												favoriteFolderBean=fb;
											}else{
												list.add(fb);
											}
										}
										if(favoriteFolderBean!=null){
											favoriteFolderBean.setChildInfo(list);
										}
										// selfId becomes 0 only for a non-empty response; an empty
										// one leaves it as it was.
										selfId=0;
									}
									adapter.getSelectIndexSet().clear();
									selectIndexSet.clear();
									adapter.setOpenCheck(true);
									c_folder_edit();
									adapter.notifyDataSetChanged();
								}
							}
							@Override
							public void GB_requestDidFailed(int taskID) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								refreshLayout.setOnRefreshComplete();
							}
						});
			}else{
				// -1 for the ID 0 folder means no folder whose parent ID is 0 is taken as a direct
				// child of the 全部 screen, whose folder list onCreate empties.
				if(favoriteFolderBean.getID()!=null&&(favoriteFolderBean.getID().intValue()!=0)){
					selfId=favoriteFolderBean.getID();
				}else{
					selfId=-1;
				}
				GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteList(""+favoriteFolderBean.getID()), 
						1, new GH_NetWorkListener() {
							@Override
							public void GB_requestDidSuccess(GB_Response response, int taskID) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								refreshLayout.setOnRefreshComplete();
								if(UrlManager.getInstance().isSuccess(response.getResultStr())){
									// Folders first, then favorites: the order that the position
									// checks in delete and onFolderAdd depend on.
									List<Object> list=new ArrayList<Object>();
									list.addAll(dirArr);
									list.addAll(UrlManager.getInstance().getDataArr(response.getResultStr(), FavoriteBean.class));
									adapter.setDataSource(list);
									adapter.getSelectIndexSet().clear();
									selectIndexSet.clear();
									adapter.setOpenCheck(true);
									c_folder_edit();
									adapter.notifyDataSetChanged();
								}
							}
							@Override
							public void GB_requestDidFailed(int taskID) {
								GB_ProgressUtils.getIntance().dismissProgressDialog();
								refreshLayout.setOnRefreshComplete();
							}
						});
			}
			
		}else{
			refreshLayout.setOnRefreshComplete();
		}
		
	}

	@Override
	public void onClickLeft() {
		// Back closes this screen through ActivityManager.
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
		// Only the edit and cancel buttons drawn by c_folder_edit route here; the add-folder
		// buttons have their own listeners.
		c_folder_edit();
	}

	@Override
	public void onToolViewShouldChange(Set<Integer> indexSet) {
		// The adapter's set is adopted as is, and later tool actions read rows by these positions.
		selectIndexSet=indexSet;
		if(selectIndexSet==null||selectIndexSet.size()==0){
			layoutTool.setVisibility(View.GONE);
		}else{
			layoutTool.setVisibility(View.VISIBLE);
			
			boolean canMove=false;
			boolean canRename=false;
			boolean hasFolder=false;
			boolean hasFavorite=false;
			// Which tools appear depends on the whole list, not the selection. The loop stops once
			// both kinds have been seen.
			for(Object obj:adapter.getDataSource()){
				if(hasFolder&&hasFavorite){
					break;
				}
				if(obj instanceof FavoriteBean){
					hasFavorite=true;
				}
				if(obj instanceof FavoriteFolderBean){
					hasFolder=true;
				}
			}
			if(hasFavorite){
				toolMove.setVisibility(View.VISIBLE);
			}else{
				toolMove.setVisibility(View.GONE);
			}
			if(hasFolder){
				toolRename.setVisibility(View.VISIBLE);
			}else{
				toolRename.setVisibility(View.GONE);
			}
			// Whether a shown tool is enabled depends on the kinds of the selected rows.
			boolean isMoveReady=false;
			boolean isRenameReady=false;
			for(Iterator<Integer> it=indexSet.iterator();it.hasNext();){
				Object obj=adapter.getDataSource().get(it.next());
				if(obj instanceof FavoriteBean){
					isMoveReady=true;
				}
				if(obj instanceof FavoriteFolderBean){
					isRenameReady=true;
				}
			}
			// moving needs only favorites selected, renaming only folders
			canMove=isMoveReady&&!isRenameReady;
			canRename=isRenameReady&&!isMoveReady;
			// With several rows selected, rename is always disabled. Two selected folders give
			// canRename true, but rename is still greyed, and move is greyed because canMove is
			// false.
			if(indexSet.size()>1){
				// Grey text and the _h drawable mark a disabled tool; white text and the plain
				// drawable mark an enabled one.
				toolRename.setTextColor(Color.parseColor("#666666"));
				toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename_h), null, null);
				toolRename.setEnabled(false);
				if(canMove){
					toolMove.setEnabled(true);
					toolMove.setTextColor(Color.parseColor("#ffffff"));
					toolMove.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_move), null, null);
				}else{
					toolMove.setTextColor(Color.parseColor("#666666"));
					toolMove.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_move_h), null, null);
					toolMove.setEnabled(false);
				}
			}else{
				// A single selected folder enables rename and disables move; a single favorite
				// does the reverse.
				if(canRename){
					toolRename.setEnabled(true);
					toolRename.setTextColor(Color.parseColor("#ffffff"));
					toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename), null, null);
				}else{
					toolRename.setTextColor(Color.parseColor("#666666"));
					toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename_h), null, null);
					toolRename.setEnabled(false);
				}
				if(canMove){
					toolMove.setEnabled(true);
					toolMove.setTextColor(Color.parseColor("#ffffff"));
					toolMove.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_move), null, null);
				}else{
					toolMove.setTextColor(Color.parseColor("#666666"));
					toolMove.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_move_h), null, null);
					toolMove.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Recursively attaches bean under the folder whose ID equals its parent ID, in place of a
	 * child with the same ID (a renamed folder). If no folder in the tree matches, nothing is
	 * added.
	 */
	private void addBean(FavoriteFolderBean parent,FavoriteFolderBean bean){
		// IDs are compared with intValue because == on two Integer objects compares references,
		// which can fail for larger values.
		if(bean.getParentID().intValue()==parent.getID().intValue()){
			if(parent.getChildInfo()==null){
				parent.setChildInfo(new ArrayList<FavoriteFolderBean>());
			}
			// A child with the same ID is replaced in place, so a renamed folder does not appear
			// twice.
			for(int i=0;i<parent.getChildInfo().size();i++){
				if(parent.getChildInfo().get(i).getID().intValue()==bean.getID().intValue()){
					parent.getChildInfo().set(i,bean);
					return;
				}
			}
			parent.getChildInfo().add(bean);
		}else{
			// A leaf that is not the parent ends this branch of the search.
			if(parent.getChildInfo()==null){
				return;
			}
			for(int i=0;i<parent.getChildInfo().size();i++){
				addBean(parent.getChildInfo().get(i), bean);
			}
		}
	}
	
	@Override
	public void onFolderAdd(Object obj, int type) {
		// Only type 2 is handled; every other type is ignored.
		switch (type) {
		case 2:
			FavoriteFolderBean bean=(FavoriteFolderBean) obj;
			boolean isNewFolder=false;
			// selfId stays null until loadData has set it (e.g. the root list failed to load);
			// until then no folder counts as a direct child of this screen.
			if(selfId!=null&&bean.getParentID().intValue()==selfId.intValue()){
				isNewFolder=true;
			}
			for(int i=0;i<dirArr.size();i++){
				FavoriteFolderBean fb=(FavoriteFolderBean) dirArr.get(i);
				// A folder that is not a direct child is attached into each listed folder's
				// subtree through addBean.
				if(!isNewFolder){
					addBean(fb, bean);
				}else if(bean.getID().intValue()==fb.getID().intValue()){
					dirArr.remove(i);
					dirArr.add(i,obj);
					isNewFolder=false;
				}
			}
			if(isNewFolder){
				dirArr.add(obj);
				// The new folder goes ahead of the favorites, so selected favorites move down a row.
				Set<Integer> moved=new HashSet<Integer>();
				for(Integer index:selectIndexSet){
					// With three folders before the append, dirArr now has size 4. A selected
					// favorite at index 3 moves to 4, while a selected folder at index 1 stays at
					// 1.
					moved.add(index<dirArr.size()-1?index:index+1);
				}
				selectIndexSet.clear();
				selectIndexSet.addAll(moved);
			}
			// The adapter list is rebuilt as dirArr followed by the adapter's current non-folder
			// rows, dropping its old folder rows.
			List<Object> list=new ArrayList<Object>();
			list.addAll(dirArr);
			for(int i=0;i<adapter.getDataSource().size();i++){
				Object item=adapter.getDataSource().get(i);
				if(!(item instanceof FavoriteFolderBean)){
					list.add(item);
				}
			}
			adapter.setDataSource(list);
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Finds the folder with folderId anywhere under folder and replaces its children with list,
	 * less the folder itself (the root screen lists 全部 beside its folders). Every element is
	 * cast to FavoriteFolderBean.
	 */
	private void replaceFolderList(List<Object> list,int folderId,FavoriteFolderBean folder){
		// The Integer ID is unboxed against the int, so this compares values.
		if(folder.getID()==folderId){
			List<FavoriteFolderBean> arr=new ArrayList<FavoriteFolderBean>();
			for(Object o:list){
				if(((FavoriteFolderBean)o).getID()!=folderId){
					arr.add((FavoriteFolderBean)o);
				}
			}
			folder.setChildInfo(arr);
		}else if(folder.getChildInfo()!=null){
			for(FavoriteFolderBean fb:folder.getChildInfo()){
				replaceFolderList(list, folderId, fb);
			}
		}
	}
	
	@Override
	public void onFolderDelete(List<Object> list, int folderId) {
		// When the report is for this screen's folder, dirArr and the adapter are set to the
		// remaining folders only. Favorites stay out of the adapter until the caller sets them
		// again, as the delete tool does.
		if(favoriteFolderBean.getID()==folderId){
			dirArr.clear();
			dirArr.addAll(list);
			adapter.setDataSource(list);
		}
		// The subtree under this screen's folder is updated in every case, so the matching nested
		// folder also gets the new child list.
		replaceFolderList(list, folderId, favoriteFolderBean);
		adapter.notifyDataSetChanged();
	}
	
}
