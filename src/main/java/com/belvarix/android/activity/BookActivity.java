/*
 * Shows the user's book folders in a pull-to-refresh list and lets the user add, rename and delete
 * folders through server requests. loadData fills the list on creation and on pull. The adapter
 * reports checked rows through onToolViewShouldChange, which keeps that set in selectIndexSet and
 * shows or hides the rename/delete tool bar. Edit mode is the adapter's open-check flag, which
 * c_folder_edit flips from the right nav button. After each successful server change the code
 * forces the flag on and calls c_folder_edit, so the list leaves edit mode. New folders arrive
 * through PublicDao's callback onFolderAdd, not from the add dialog directly.
 */
package com.belvarix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.belvarix.android.adapter.BookAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.BookFolderBean;
import com.belvarix.android.listener.FolderListener;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookActivity extends BaseActivity implements ToolListener, FolderListener {
    /**
     * Pull-to-refresh container; loadData ends its refresh on every outcome, including the
     * no-network case.
     */
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    /**
     * Holds the folder list, the checked positions and the check-mode flag; the positions in
     * selectIndexSet index into this adapter's data source.
     */
    private BookAdapter adapter;

    private LinearLayout layoutTool;
    private TextView toolRename;
    private TextView toolDelete;
    /**
     * Positions last reported by the adapter, stored by reference; null until the first report.
     * Rename and delete look up rows by these positions, so they must still match the adapter's
     * current list when a tool button is pressed.
     */
    private Set<Integer> selectIndexSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list loads so a folder added from the dialog reaches onFolderAdd;
        // onDestroy removes the registration.
        PublicDao.addFolderListener(this);
        initFrame();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so this activity is no longer a PublicDao folder
        // listener once destroyed.
        PublicDao.removeFolderListener(this);
        super.onDestroy();
    }

    /**
     * Builds the nav bar, tool bar and list; must run before loadData, which uses refreshLayout
     * and adapter.
     */
    private void initFrame() {
        setContentView(R.layout.activity_book);
        NavUtils.setTitle(getString(R.string.title_book), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn(R.drawable.icon_folder_edit, this, this);
        // The second right button gets its own NavListener, so only its onClickRight acts and
        // opens the add-folder dialog; the left callback does nothing.
        NavUtils.setRight2Btn(R.drawable.icon_folder_add, this, new NavListener() {
            @Override
            public void onClickLeft() {

            }

            @Override
            public void onClickRight() {
                final EditText edit = new EditText(BookActivity.this);
                edit.setGravity(Gravity.CENTER_VERTICAL);
                // The EditText is wrapped in a FrameLayout so it spans the dialog's width and
                // keeps its natural height.
                FrameLayout frameLayout = new FrameLayout(BookActivity.this);
                frameLayout.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                edit.setHint(getString(R.string.dialog_folder_add_hint));
                AlertDialog dialog = new AlertDialog.Builder(BookActivity.this)
                        .setTitle(getString(R.string.dialog_folder_add_title))
                        .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without network the dialog simply closes and nothing is sent.
                                if (GB_NetWorkUtils.checkNetWork()) {
                                    GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), BookActivity.this);
                                    GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookAddFolder(edit.getText().toString()), 1, new GH_NetWorkListener() {
                                        @Override
                                        public void GB_requestDidSuccess(GB_Response response, int tag) {
                                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                                            // The progress dialog is dismissed before the result
                                            // is checked, so it also closes when the server
                                            // reports failure.
                                            if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                                BookFolderBean bookFolderBean = UrlManager.getInstance().getDataObj(response.getResultStr(), BookFolderBean.class);
                                                // The parsed bean is not appended here; it goes to
                                                // PublicDao with tag 1, and onFolderAdd below
                                                // appends beans that arrive with tag 1.
                                                PublicDao.onFolderAdd(bookFolderBean, 1);
                                                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_add_success));
                                            }
                                        }

                                        @Override
                                        public void GB_requestDidFailed(int tag) {
                                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .create();
                // The custom view is set on the already created dialog, before show.
                dialog.setView(frameLayout);
                dialog.show();
            }
        });

        layoutTool = (LinearLayout) findViewById(R.id.layout_tool);
        toolRename = (TextView) layoutTool.findViewById(R.id.tool_rename);
        toolDelete = (TextView) layoutTool.findViewById(R.id.tool_delete);

        toolDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(BookActivity.this)
                        .setTitle(getString(R.string.dialog_folder_delete_title))
                        .setMessage(getString(R.string.dialog_folder_delete_message))
                        .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds a comma-separated ID list from the checked positions.
                                // Example: positions {0, 2} holding IDs 7 and 9 give "7,9", in the
                                // set's iteration order.
                                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), BookActivity.this);
                                String ids = "";
                                Iterator<Integer> iterator = selectIndexSet.iterator();
                                while (iterator.hasNext()) {
                                    // A comma is added only after the first ID, so there is no
                                    // leading separator.
                                    if (ids.length() > 0)
                                        ids += ",";
                                    ids += adapter.getDataSource().get(iterator.next()).getID();
                                }
                                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookDeleteFolder(ids), 1, new GH_NetWorkListener() {
                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int tag) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                            // Keeps every row whose position was not checked.
                                            // Example: four folders with {1, 3} checked keep rows
                                            // 0 and 2, in order.
                                            List<BookFolderBean> leftList = new ArrayList<BookFolderBean>();
                                            for(int i = 0; i < adapter.getDataSource().size(); i++) {
                                                if(!selectIndexSet.contains(i)) {
                                                    leftList.add(adapter.getDataSource().get(i));
                                                }
                                            }
                                            // The new list is set before the selection is cleared,
                                            // because the loop above still reads selectIndexSet.
                                            adapter.setDataSource(leftList);
                                            // Clears both the adapter's selection and the local
                                            // set so that no stale positions point into the
                                            // shorter list.
                                            adapter.setSelectIndexSet(null);
                                            selectIndexSet.clear();
                                            // c_folder_edit toggles this back off and resets the nav button
                                            adapter.setOpenCheck(true);
                                            c_folder_edit();
                                            adapter.notifyDataSetChanged();
                                            GB_AlertUtils.alertMsgInContext(getString(R.string.alert_delete_success));
                                        }
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int tag) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .create();
                dialog.show();
            }
        });
        toolRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText edit = new EditText(BookActivity.this);
                edit.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout frameLayout = new FrameLayout(BookActivity.this);
                frameLayout.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                edit.setHint(getString(R.string.dialog_folder_rename_hint));
                // Takes the first position in the set; the rename button is enabled only when
                // exactly one row is checked, as set in onToolViewShouldChange. The bean is
                // captured now and is the same object held in the adapter list.
                final BookFolderBean bookFolderBen = adapter.getDataSource().get(selectIndexSet.iterator().next());
                // Pre-fills the field with the current name.
                edit.setText(bookFolderBen.getName());
                AlertDialog dialog = new AlertDialog.Builder(BookActivity.this)
                        .setTitle(getString(R.string.dialog_folder_rename_title))
                        .setPositiveButton(getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is read when the confirm button is pressed, not when
                                // the dialog opens.
                                final String name = edit.getText().toString();
                                if (GB_NetWorkUtils.checkNetWork()) {
                                    GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), BookActivity.this);
                                    // The folder ID is turned into a string by concatenation
                                    // before the URL is built.
                                    GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookRenameFolder(bookFolderBen.getID() + "", name), 1, new GH_NetWorkListener() {
                                        @Override
                                        public void GB_requestDidSuccess(GB_Response response, int tag) {
                                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                                            if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                                // Renames the list entry in place, so the list shows
                                                // the new name without a reload.
                                                bookFolderBen.setName(name);
                                                adapter.setSelectIndexSet(null);
                                                selectIndexSet.clear();
                                                // Forcing the flag on makes the next c_folder_edit
                                                // switch edit mode off.
                                                adapter.setOpenCheck(true);
                                                c_folder_edit();
                                                adapter.notifyDataSetChanged();
                                                GB_AlertUtils.alertMsgInContext(getString(R.string.alert_rename_success));
                                            }
                                        }

                                        @Override
                                        public void GB_requestDidFailed(int tag) {
                                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .create();
                dialog.setView(frameLayout);
                dialog.show();
            }
        });
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
        // A pull reloads the whole list through loadData.
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new BookAdapter(this, this);
        listView.setAdapter(adapter);
    }

    /**
     * Toggles edit mode. Turning it on replaces the right button with a cancel text. Turning it
     * off restores the edit icon, clears the adapter's selection and hides the tool bar, but
     * leaves this.selectIndexSet as it was. Example: with the flag false, a call sets it true and
     * shows cancel.
     */
    private void c_folder_edit() {
        adapter.setOpenCheck(!adapter.isOpenCheck());
        if (adapter.isOpenCheck())
            NavUtils.setRightBtn(getString(R.string.text_cancel), Color.WHITE, this, this);
        else {
            NavUtils.setRightBtn(R.drawable.icon_folder_edit, this, this);
            adapter.setSelectIndexSet(null);
            layoutTool.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the folder list from the server. Pull-to-refresh also calls this. Without network
     * nothing is requested and a pull-to-refresh just ends.
     */
    private void loadData() {
        // Every branch ends the pull-to-refresh, so the spinner never stays open.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookFolder(), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int tag) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    // The refresh is completed before the result is parsed, so it also stops on a
                    // failure result.
                    refreshLayout.setOnRefreshComplete();
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        // Replaces the entire list; then the selection is cleared and edit mode is
                        // forced off through c_folder_edit.
                        adapter.setDataSource(UrlManager.getInstance().getDataArr(response.getResultStr(), BookFolderBean.class));
                        adapter.setSelectIndexSet(null);
                        adapter.setOpenCheck(true);
                        c_folder_edit();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int tag) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    refreshLayout.setOnRefreshComplete();
                }
            });
        } else {
            refreshLayout.setOnRefreshComplete();
        }
    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {
        // The right nav button toggles edit mode; BaseActivity leaves this callback empty.
        c_folder_edit();
    }

    @Override
    public void onToolViewShouldChange(Set<Integer> selectIndexSet) {
        this.selectIndexSet = selectIndexSet;
        if (selectIndexSet != null && selectIndexSet.size() != 0) {
            layoutTool.setVisibility(View.VISIBLE);
            if (selectIndexSet.size() > 1) {
                toolRename.setTextColor(Color.parseColor("#666666"));
                toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename_h), null, null);
                toolRename.setEnabled(false);
            } else {
                toolRename.setEnabled(true);
                toolRename.setTextColor(Color.parseColor("#ffffff"));
                toolRename.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_folder_rename), null, null);
            }
        } else
            layoutTool.setVisibility(View.GONE);

    }

    @Override
    public void onFolderAdd(Object object, int tag) {
        switch (tag) {
            case 1:
                adapter.getDataSource().add((BookFolderBean) object);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFolderDelete(List<Object> objectList, int tag) {

    }
}
