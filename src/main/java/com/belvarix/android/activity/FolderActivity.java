/*
 * Shows one level of a folder tree and lets the user either pick that folder as a target or create
 * a child folder under it. The picked folder is returned to the caller. onCreate decodes the node
 * from the "tag" JSON extra and reads the mode (1 for book folders, 2 for favorite folders) plus
 * the id and restype values, which are only passed back. It then registers with PublicDao as a
 * FolderListener and builds the screen. Creating a folder sends a GET request and hands the parsed
 * reply to PublicDao.onFolderAdd; this class's onFolderAdd updates the shown list in place. The
 * listener registration is undone in onDestroy.
 */
package com.belvarix.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.belvarix.android.R;
import com.belvarix.android.adapter.FolderAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.BookFolderBean;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.entity.FolderBean;
import com.belvarix.android.listener.FolderListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single FolderBean node whose subArr is the list the adapter draws, so changes to that
 * list in onFolderAdd appear after notifyDataSetChanged.
 */
public class FolderActivity extends BaseActivity implements FolderListener {
    /**
     * Mode from the "type" extra, -1 when absent; 1 means book folders and 2 means favorite
     * folders. It picks the create dialog's request and is also handed to FolderAdapter.
     */
    private int             type;
    /**
     * Read from the "id" extra and only echoed back in result intents.
     */
    private String          id;
    /**
     * Read from the "restype" extra and returned under the key "type".
     */
    private String          restype;
    private FolderAdapter   adapter;
    /**
     * Node on screen; its tag is the folder id as a string and its subArr holds the child folders
     * listed.
     */
    private FolderBean      folderBean;
    /**
     * The right button is the Cancel button set up in initFrame, so this closes the screen without
     * calling setResult.
     */
    @Override
    public void onClickRight() {
        ActivityManager.getInstance().popActivity();
        super.onClickRight();
    }

    /**
     * Type 1 adds a flat book folder only on the root screen; type 2 places a favorite folder at
     * any depth of the tree under this node.
     */
    @Override
    public void onFolderAdd(Object folder, int type) {
        if(type==1){
            // Only the node tagged "-1" takes new book folders; on any other screen a type 1 event
            // changes nothing.
            if(folderBean.getTag().equals("-1")){
                BookFolderBean tmp=(BookFolderBean)folder;
                FolderBean bean=new FolderBean();
                bean.setName(tmp.getName());
                // A new book folder can be chosen but offers no create button of its own.
                bean.setCanAdd(false);
                bean.setCanDone(true);
                // The tag is the numeric id as text, e.g. ID 42 gives "42".
                bean.setTag(tmp.getID()+"");
                bean.setSubArr(new ArrayList<FolderBean>());
                folderBean.getSubArr().add(bean);
                adapter.notifyDataSetChanged();
            }
        }
        if(type==2){
            FavoriteFolderBean tmp=(FavoriteFolderBean)folder;
            // True when the new folder's parent is the node on screen. The favorite root has no
            // tag and counts as 0.
            boolean isNewFolder=tmp.getParentID().intValue()==(folderBean.getTag()==null||folderBean.getTag().isEmpty()?0:Integer.valueOf(folderBean.getTag()).intValue());
            // If this node is the parent, look for a child with the same id and swap in a fresh
            // bean at the same index. Otherwise hand each child to addBean to find the parent
            // deeper down. Example: root tag null counts as 0; new id 7 with parent 0 and no child
            // "7" ends up appended by the check below.
            for(int i=0;i<folderBean.getSubArr().size();i++){
                FolderBean bean=folderBean.getSubArr().get(i);
                if(isNewFolder){
                    // Every child tag must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException.
                    if(tmp.getID().intValue()==Integer.valueOf(bean.getTag()).intValue()){
                        folderBean.getSubArr().remove(i);
                        folderBean.getSubArr().add(i,getBean(tmp));
                        // Clearing the flag stops the append after the loop; the remaining
                        // children then go through addBean.
                        isNewFolder=false;
                    }
                }else {
                    addBean(bean,tmp);
                }
            }
            // No existing child had this id, so the folder is added as the last entry.
            if(isNewFolder){
                folderBean.getSubArr().add(getBean(tmp));
            }
            adapter.setDataSource(folderBean.getSubArr()) ;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFolderDelete(List<Object> folderList, int folderId) {

    }

    /**
     * Depth-first search for the node whose tag equals the new folder's parent id, e.g. parent 5
     * matches the bean tagged "5". The converted folder is added to that node's children. Once a
     * node matches, its own children are not searched.
     */
    private void addBean(FolderBean bean, FavoriteFolderBean tmp) {
        if(tmp.getParentID().intValue()==Integer.valueOf(bean.getTag()).intValue()){
            // Nodes may arrive with a null list; create it so the add below has a target.
            if(bean.getSubArr()==null){
                bean.setSubArr(new ArrayList<FolderBean>());
            }
            bean.getSubArr().add(getBean(tmp));
        }else {
            for(int j=0;j<bean.getSubArr().size();j++){
                addBean(bean.getSubArr().get(j),tmp);
            }
        }
    }

    /**
     * Converts a favorite folder and, recursively, its childInfo into FolderBeans. subArr is never
     * left null, so addBean can append to any bean built here.
     */
    private FolderBean getBean(FavoriteFolderBean tmp) {
        FolderBean ret=new FolderBean();
        ret.setName(tmp.getName());
        ret.setTag(tmp.getID()+"");
        if(tmp.getChildInfo()==null){
            ret.setSubArr(new ArrayList<FolderBean>());
        }else {
            List<FolderBean> sub=new ArrayList<>();
            for(FavoriteFolderBean t:tmp.getChildInfo()){
                sub.add(getBean(t));
            }
            ret.setSubArr(sub);
        }
        // Top-level folders (parent id 0) and folders at tree level 3 cannot get children; e.g.
        // parent 4 at level 2 gives canAdd true.
        ret.setCanAdd(tmp.getParentID()==0||tmp.getTreeLevel()==3?false:true);
        ret.setCanDone(true);
        return ret;
    }
    /**
     * Passes any result from an activity started here on to this screen's caller. It adds id and
     * restype (as "type") when both the intent and the values are present, then closes this
     * screen. A null data intent is forwarded as null with no extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null&&id!=null&&id.length()>0){
            data.putExtra("id",id);
        }
        if(data!=null&&restype!=null&&restype.length()>0){
            data.putExtra("type",restype);
        }
        setResult(resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        ActivityManager.getInstance().popActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFrame reads folderBean at once, so the "tag" extra must hold a FolderBean in JSON
        // form.
        folderBean= GB_JsonUtils.getBean(getIntent().getStringExtra("tag"),FolderBean.class);
        // Read before initFrame, which needs type both for the create dialog and for the adapter.
        type=getIntent().getIntExtra("type",-1);
        id=getIntent().getStringExtra("id");
        restype=getIntent().getStringExtra("restype");
        // Registered before any request can finish; removed again in onDestroy.
        PublicDao.addFolderListener(this);
        initFrame();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        PublicDao.removeFolderListener(this);
        super.onDestroy();
    }

    private void initFrame() {
        setContentView(R.layout.activity_folder);
        NavUtils.setTitle(getString(R.string.title_book) , Color.WHITE ,getResources().getColor(R.color.app_main_color), this);
        NavUtils.setRightBtn(getString(R.string.text_cancel) , Color.WHITE , this , this);
        // A node that cannot be chosen gets a half-transparent Done view with no click listener;
        // the create view below follows the same rule with canAdd.
        if(!folderBean.isCanDone()){
            findViewById(R.id.done).setAlpha(0.5f);
        }else {
            findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The result carries the chosen folder's tag as its id, restype under "type",
                    // and the id extra unchanged.
                    intent.putExtra("tag", folderBean.getTag());
                    intent.putExtra("type", restype);
                    intent.putExtra("id", id);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityManager.getInstance().popActivity();
                }
            });
        }
        if(!folderBean.isCanAdd()){
            findViewById(R.id.create).setAlpha(0.5f);
        }else {
            findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 1 sends only the new name, so book folders are created flat. Mode 2
                    // also sends this node as the parent.
                    if(type==1){
                        final EditText edit = new EditText(FolderActivity.this);
                        edit.setGravity(Gravity.CENTER_VERTICAL);
                        FrameLayout layout=new FrameLayout(FolderActivity.this);
                        // Full width, one line high.
                        layout.addView(edit ,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,FrameLayout.LayoutParams.WRAP_CONTENT));
                        edit.setHint(getString(R.string.dialog_folder_add_hint));
                        AlertDialog alertDialog = new AlertDialog.Builder(FolderActivity.this)
                                .setTitle(getString(R.string.dialog_folder_add_title))
                                .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // With no network the dialog just closes and nothing is
                                        // sent.
                                        if (GB_NetWorkUtils.checkNetWork()) {
                                            GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_exeing), FolderActivity.this);
                                            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookAddFolder(edit.getText().toString()),
                                                1, new GH_NetWorkListener() {
                                                    @Override
                                                    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                        // On a server-reported failure only the progress
                                                        // dialog is closed; the list is left as is.
                                                        if (!UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                                            return;
                                                        }
                                                        // The list is not touched here; the parsed bean
                                                        // reaches onFolderAdd through the listener
                                                        // registered with PublicDao.
                                                        PublicDao.onFolderAdd(UrlManager.getInstance().getDataObj(response.getResultStr(),BookFolderBean.class),type);
                                                        GB_AlertUtils.alertMsgInContext(getString(R.string.alert_add_success));
                                                    }
                                                    @Override
                                                    public void GB_requestDidFailed(int requestCode) {
                                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                    }
                                                });
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_cancel), null)
                                .create();
                        // The view is attached after create() so the text field sits inside the
                        // built dialog.
                        alertDialog.setView(layout);
                        alertDialog.show();
                    }else if(type==2){
                        final EditText edit = new EditText(FolderActivity.this);
                        edit.setGravity(Gravity.CENTER_VERTICAL);
                        FrameLayout layout=new FrameLayout(FolderActivity.this);
                        layout.addView(edit ,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,FrameLayout.LayoutParams.WRAP_CONTENT));
                        edit.setHint(getString(R.string.dialog_folder_add_hint));
                        AlertDialog alertDialog = new AlertDialog.Builder(FolderActivity.this)
                                .setTitle(getString(R.string.dialog_folder_add_title))
                                .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (GB_NetWorkUtils.checkNetWork()) {
                                            GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_exeing), FolderActivity.this);
                                            // Parent argument is this node's tag unless it is null
                                            // or "0", which both become "". E.g. tag "12" sends
                                            // "12", root tag "0" sends "". A non-null tag must be
                                            // numeric, or Integer.valueOf throws.
                                            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().favoriteFolderAdd(
                                                    folderBean.getTag() != null && Integer.valueOf(folderBean.getTag()) != 0 ? folderBean.getTag() : "",
                                                    edit.getText().toString()),
                                                1, new GH_NetWorkListener() {
                                                    @Override
                                                    public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                        if (!UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                                            return;
                                                        }
                                                        // The literal 2 equals type in this branch, so
                                                        // onFolderAdd takes its favorite-folder path.
                                                        PublicDao.onFolderAdd(UrlManager.getInstance().getDataObj(response.getResultStr(),FavoriteFolderBean.class),2);
                                                        GB_AlertUtils.alertMsgInContext(getString(R.string.alert_add_success));
                                                    }
                                                    @Override
                                                    public void GB_requestDidFailed(int requestCode) {
                                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                                    }
                                                });
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_cancel), null)
                                .create();
                        alertDialog.setView(layout);
                        alertDialog.show();
                    }
                }
            });
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter=new FolderAdapter(this,type));
        adapter.setDataSource(folderBean.getSubArr());
        adapter.notifyDataSetChanged();
    }
}
