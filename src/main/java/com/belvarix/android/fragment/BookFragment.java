/*
 * Shows the user's book folders in a pull-to-refresh list and lets the user add, rename and delete
 * folders through server requests. loadData fetches the folders into a BookAdapter.
 * onToolViewShouldChange receives the checked row positions, stores them for the rename and delete
 * handlers and shows the bottom toolbar. The left nav button adds a folder and the right one
 * toggles edit mode through c_folder_edit. After every successful change the selection is cleared
 * and edit mode is forced off by setting the check flag to true and then toggling it.
 */
package com.belvarix.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belvarix.android.adapter.BookAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.entity.BookFolderBean;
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

public class BookFragment extends BaseFragment implements View.OnClickListener, NavListener,
        ToolListener, FolderListener {
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    private BookAdapter adapter;
    /**
     * Positions of checked rows in the adapter's data source, not folder IDs;
     * onToolViewShouldChange replaces this set with the one it is given, and each successful load,
     * add, rename or delete clears it.
     */
    private Set<Integer> selectIndexSet = new HashSet<>();
    private LinearLayout layoutTool;
    private TextView toolRename;
    private TextView toolDelete;

    /**
     * Only rebuilds the nav bar, the toolbar handlers and the list binding; it does not fetch data
     * again, so the adapter's existing rows stay on screen.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        initFrame();
    }

    /**
     * Registers for folder-add callbacks before building the views, then loads the list; initFrame
     * must run first because loadData uses the refreshLayout and the adapter that it sets up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PublicDao.addFolderListener(this);
        initFrame();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pView = inflater.inflate(R.layout.activity_book, null);
        return pView;
    }

    /**
     * Leaves edit mode whatever the current state: the flag is set to true so that the toggle in
     * c_folder_edit flips it to false, clears the selection and hides the toolbar.
     */
    public void gone() {
        adapter.setOpenCheck(true);
        c_folder_edit();

    }

    /**
     * Runs on every creation and every refresh, so it finds the views again and re-attaches the
     * click handlers each time.
     */
    private void initFrame() {
        NavUtils.setTitle(getString(R.string.title_book), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
        NavUtils.setLeftBtn(R.drawable.icon_folder_add, getActivity(), this, pView);
        layoutTool = (LinearLayout) pView.findViewById(R.id.layout_tool);
        toolRename = (TextView) layoutTool.findViewById(R.id.tool_rename);
        toolDelete = (TextView) layoutTool.findViewById(R.id.tool_delete);

        toolDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the request is sent only from the positive button,
                // and cancel just closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.dialog_folder_delete_title))
                        .setMessage(getActivity().getString(R.string.dialog_folder_delete_message))
                        .setPositiveButton(getActivity().getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GB_ProgressUtils.getIntance().showProgressDialog(null, getActivity().getString(R.string.progress_exeing), getActivity());
                                // Builds a comma-separated list of the selected folders' IDs; for
                                // example, checked positions 0 and 2 holding IDs 5 and 9 give
                                // "5,9", though the set's iteration order decides which comes
                                // first.
                                String ids = "";
                                for (Iterator<Integer> iterator = selectIndexSet.iterator(); iterator.hasNext(); ) {
                                    if (ids.length() > 0) {
                                        ids += ",";
                                    }
                                    // Each index is looked up in the adapter's current data
                                    // source, so the positions must still match the rows shown
                                    // when the dialog was confirmed.
                                    ids += adapter.getDataSource().get(iterator.next()).getID();
                                }
                                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookDeleteFolder(ids), 1, new GH_NetWorkListener() {
                                    @Override
                                    public void GB_requestDidSuccess(GB_Response response, int code) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                        // When the result is not flagged as success, the list and
                                        // the selection stay as they were; only the progress
                                        // dialog is closed.
                                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                            // Keeps every row whose position was not selected, so
                                            // this filter must run before the selection sets are
                                            // cleared below.
                                            List<BookFolderBean> newBook = new ArrayList<BookFolderBean>();
                                            for (int i = 0; i < adapter.getDataSource().size(); i++) {
                                                if (!selectIndexSet.contains(i)) {
                                                    newBook.add(adapter.getDataSource().get(i));
                                                }
                                            }
                                            // The filtered list replaces the data source instead
                                            // of rows being removed in place, so the remaining
                                            // rows are renumbered from 0.
                                            adapter.setDataSource(newBook);
                                            adapter.getSelectIndexSet().clear();
                                            selectIndexSet.clear();
                                            // Setting the flag to true before c_folder_edit makes
                                            // its toggle land on false, which leaves edit mode.
                                            adapter.setOpenCheck(true);
                                            c_folder_edit();
                                            adapter.notifyDataSetChanged();
                                            GB_AlertUtils.alertMsgInContext(getActivity().getString(R.string.alert_delete_success));
                                        }
                                    }

                                    @Override
                                    public void GB_requestDidFailed(int code) {
                                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    }
                                });
                            }
                        }).setNegativeButton(getActivity().getString(R.string.dialog_cancel), null).create();
                dialog.show();

            }
        });

        toolRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an input dialog prefilled with the current name of the selected folder.
                final EditText edit = new EditText(getActivity());
                edit.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout container = new FrameLayout(getActivity());
                container.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                edit.setHint(BookFragment.this.getString(R.string.dialog_folder_rename_hint));
                // Takes the first position in the selection; onToolViewShouldChange enables this
                // button only when exactly one row is checked, so that position is the only
                // selected folder.
                final BookFolderBean bookFolderBen = adapter.getDataSource().get(selectIndexSet.iterator().next());
                edit.setText(bookFolderBen.getName());
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(BookFragment.this.getString(R.string.dialog_folder_rename_title)).setPositiveButton(BookFragment.this.getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is sent unchanged; without a network connection the
                        // dialog closes and nothing is sent.
                        final String name = edit.getText().toString();
                        if (GB_NetWorkUtils.checkNetWork()) {
                            GB_ProgressUtils.getIntance().showProgressDialog(null, BookFragment.this.getString(R.string.progress_exeing), getActivity());
                            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookRenameFolder(bookFolderBen.getID() + "", name), 1, new GH_NetWorkListener() {
                                @Override
                                public void GB_requestDidSuccess(GB_Response response, int code) {
                                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                        // Updates the captured folder object in place instead of
                                        // reloading the list, then redraws the list.
                                        bookFolderBen.setName(name);
                                        adapter.getSelectIndexSet().clear();
                                        selectIndexSet.clear();
                                        adapter.setOpenCheck(true);
                                        c_folder_edit();
                                        adapter.notifyDataSetChanged();
                                        GB_AlertUtils.alertMsgInContext(BookFragment.this.getString(R.string.alert_rename_success));
                                    }
                                }

                                @Override
                                public void GB_requestDidFailed(int code) {
                                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                                }
                            });
                        }
                    }
                }).setNegativeButton(BookFragment.this.getString(R.string.dialog_cancel), null).create();
                dialog.setView(container);
                dialog.show();
            }
        });

        // Pulling the list down reloads the folders from the server.
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) pView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        ListView listView = (ListView) pView.findViewById(R.id.list_view);
        // The adapter is created once and reused, so rows loaded earlier survive a refresh that
        // calls initFrame again.
        if (adapter == null) {
            adapter = new BookAdapter(getActivity(), this);
        }
        listView.setAdapter(adapter);
    }

    /**
     * 切换文件夹编辑状态并更新右侧按钮
     */
    private void c_folder_edit() {
        // Stays true only when no folder has an ID above 0, which includes an empty list; in that
        // case the right button is removed in both modes.
        boolean isAllGoTo = true;
        // Flips edit mode; callers that want it off set the flag to true first.
        adapter.setOpenCheck(!adapter.isOpenCheck());
        NavUtils.setRightBtn(R.drawable.icon_folder_edit, getActivity(), this, pView);
        //只有存在ID大于0的文件夹时才可编辑
        for (Iterator<BookFolderBean> iterator = adapter.getDataSource().iterator(); iterator.hasNext(); ) {
            BookFolderBean bookFolderBean = iterator.next();
            if (bookFolderBean.getID() > 0) {
                isAllGoTo = false;
                break;
            }
        }

        // Entering edit mode shows a text cancel button; leaving it shows the edit icon again,
        // clears both selection sets and hides the toolbar.
        if (adapter.isOpenCheck()) {
            if (!isAllGoTo) {
                NavUtils.setRightBtn(getString(R.string.text_cancel), Color.WHITE, this, pView);
            } else {
                NavUtils.removeRightBtn(pView);
            }
        } else {
            if (!isAllGoTo) {
                NavUtils.setRightBtn(R.drawable.icon_folder_edit, getActivity(), this, pView);
            } else {
                NavUtils.removeRightBtn(pView);
            }
            adapter.getSelectIndexSet().clear();
            selectIndexSet.clear();
            layoutTool.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 读取数据
     */
    private void loadData() {
        // With no network, nothing is shown or requested; a pull-to-refresh just ends.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), getActivity());
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookFolder(), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    // The pull-to-refresh spinner is stopped on success and on failure, so a
                    // failed reload does not leave it running.
                    refreshLayout.setOnRefreshComplete();
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        // A successful result replaces the whole list with the parsed folders,
                        // then forces edit mode off so that old selected positions cannot point at
                        // the new rows.
                        adapter.setDataSource(UrlManager.getInstance().getDataArr(response.getResultStr(), BookFolderBean.class));
                        adapter.getSelectIndexSet().clear();
                        selectIndexSet.clear();
                        adapter.setOpenCheck(true);
                        c_folder_edit();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    refreshLayout.setOnRefreshComplete();
                }
            });
        } else {
            refreshLayout.setOnRefreshComplete();
        }
    }


    /**
     * Left nav button: asks for a folder name and sends an add request with the typed text when
     * the network is available.
     */
    @Override
    public void onClickLeft() {
        final EditText edit = new EditText(getActivity());
        edit.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout container = new FrameLayout(getActivity());
        container.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        edit.setHint(BookFragment.this.getString(R.string.dialog_folder_add_hint));
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(BookFragment.this.getString(R.string.dialog_folder_add_title)).setPositiveButton(BookFragment.this.getString(R.string.dialog_queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (GB_NetWorkUtils.checkNetWork()) {
                    GB_ProgressUtils.getIntance().showProgressDialog(null,
                            BookFragment.this.getString(R.string.progress_exeing), getActivity());
                    GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookAddFolder(edit.getText().toString()), 1,
                            new GH_NetWorkListener() {
                                @Override
                                public void GB_requestDidSuccess(GB_Response response, int code) {
                                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                                        // The new folder goes to PublicDao with code 1 rather than
                                        // straight into the adapter; onFolderAdd below appends a
                                        // bean to the list only for code 1.
                                        PublicDao.onFolderAdd(UrlManager.getInstance().getDataObj(response.getResultStr(), BookFolderBean.class), 1);
                                        adapter.getSelectIndexSet().clear();
                                        selectIndexSet.clear();
                                        adapter.setOpenCheck(true);
                                        // No notifyDataSetChanged call is needed here because
                                        // c_folder_edit already makes one at its end.
                                        c_folder_edit();
                                        GB_AlertUtils.alertMsgInContext(BookFragment.this.getString(R.string.alert_add_success));
                                    }
                                }

                                @Override
                                public void GB_requestDidFailed(int code) {
                                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                                }
                            });
                }
            }
        }).setNegativeButton(BookFragment.this.getString(R.string.dialog_cancel), null).create();
        dialog.setView(container);
        dialog.show();
    }

    /**
     * Right nav button toggles edit mode.
     */
    @Override
    public void onClickRight() {
        c_folder_edit();
    }

    /**
     * Called with the checked positions; null or empty hides the toolbar, two or more grey out and
     * disable rename, and exactly one enables it.
     */
    @Override
    public void onToolViewShouldChange(Set<Integer> selectIndexSet) {
        // The given set object replaces the field, so the delete and rename handlers read exactly
        // what was passed here.
        this.selectIndexSet = selectIndexSet;
        if (selectIndexSet == null || selectIndexSet.size() == 0) {
            layoutTool.setVisibility(View.GONE);
        } else {
            layoutTool.setVisibility(View.VISIBLE);
            if (selectIndexSet.size() > 1) {
                toolRename.setTextColor(Color.parseColor("#666666"));
                toolRename.setCompoundDrawablesWithIntrinsicBounds(
                        null, getResources().getDrawable(R.drawable.icon_folder_rename_h), null, null);
                toolRename.setEnabled(false);
            } else {
                toolRename.setEnabled(true);
                toolRename.setTextColor(Color.parseColor("#ffffff"));
                toolRename.setCompoundDrawablesWithIntrinsicBounds(
                        null, getResources().getDrawable(R.drawable.icon_folder_rename), null, null);
            }
        }
    }

    /**
     * Appends the given object, cast to a folder bean, when the code is 1 and ignores every other
     * code.
     */
    @Override
    public void onFolderAdd(Object obj, int code) {
        if(code==1){
            adapter.getDataSource().add((BookFolderBean)obj);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * View clicks and folder-delete callbacks are accepted but do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFolderDelete(List<Object> items, int code) {

    }

}
