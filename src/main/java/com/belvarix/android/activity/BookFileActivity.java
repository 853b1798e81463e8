/*
 * Lists the files of one book folder, whose id and title come from the launching intent's "id" and
 * "title" extras. For folder "-3" the list is filled from BookManager's downloaded-file list; for
 * any other id it is fetched from the server behind a progress dialog. When a started activity
 * returns RESULT_OK, onActivityResult sends a move request built from the returned "tag", "id" and
 * "type" extras. For positive folder ids it then removes the moved file from this list.
 */
package com.belvarix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.belvarix.android.R;
import com.belvarix.android.adapter.BookFileAdapter;
import com.belvarix.android.entity.BookFileBean;
import com.belvarix.android.listener.ToolListener;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.Set;

public class BookFileActivity extends BaseActivity implements ToolListener {
    /**
     * Parsed with Integer.valueOf and compared with equals in several places, so the "id" extra
     * must be a numeric string.
     */
    private String folderId;
    private String folderName;
    private GB_PullRefreshPullNextLinearLayout refreshLayout;
    private BookFileAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a move; super is still called for every result.
        if (resultCode == RESULT_OK) {
            String dest = data.getStringExtra("tag");
            final String ids = data.getStringExtra("id");
            final String type = data.getStringExtra("type");
            if (GB_NetWorkUtils.checkNetWork()) {
                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_exeing), this);
                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookMoveFile(dest, ids, type), 1, new GH_NetWorkListener() {
                    @Override
                    public void GB_requestDidSuccess(GB_Response response, int tag) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {

                            // Only folders with an id above zero drop the file; for zero or
                            // negative ids the list is left unchanged.
                            if (Integer.valueOf(folderId) > 0) {
                                for (int i = 0; i < adapter.getDataSource().size(); i++) {
                                    // Each file ID is compared with the whole returned ids string,
                                    // and the loop breaks after the first match, so at most one
                                    // row is removed and the indices stay valid.
                                    if (adapter.getDataSource().get(i).getID().equals(ids)) {
                                        adapter.getDataSource().remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            GB_AlertUtils.alertMsgInContext(getString(R.string.alert_move_success));
                        }
                    }

                    @Override
                    public void GB_requestDidFailed(int tag) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initFrame, because the title and the adapter's flags depend
        // on them.
        folderId = getIntent().getStringExtra("id");
        folderName = getIntent().getStringExtra("title");
        initFrame();
        loadData();
    }

    private void initFrame() {
        setContentView(R.layout.activity_list);
        NavUtils.setTitle(folderName, Color.WHITE, getResources().getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        refreshLayout = (GB_PullRefreshPullNextLinearLayout) findViewById(R.id.refresh_layout);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter gets whether the id is non-negative, plus the parsed id. Example: "5" gives
        // true and 5, while "-3" gives false and -3.
        adapter = new BookFileAdapter(this, Integer.valueOf(folderId) >= 0, Integer.valueOf(folderId));
        // The downloaded flag is true only for folder "-3".
        adapter.setDidDownload(folderId.equals("-3"));
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // folder "-3" is the local list of already downloaded files
        if (folderId.equals("-3")) {
            // The local path completes any refresh at once and needs no network.
            refreshLayout.setOnRefreshComplete();
            adapter.setDataSource(BookManager.getInstance().getDidDownloadFileList());
            adapter.notifyDataSetChanged();
        } else {
            if (GB_NetWorkUtils.checkNetWork()) {
                GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
                // Logs the request URL at error level under the "devlog" tag.
                Log.e("devlog", UrlManager.getInstance().bookFile(folderId));
                GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().bookFile(folderId), 1, new GH_NetWorkListener() {
                    @Override
                    public void GB_requestDidSuccess(GB_Response response, int tag) {
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                        refreshLayout.setOnRefreshComplete();
                        if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                            adapter.setDataSource(UrlManager.getInstance().getDataArr(response.getResultStr(), BookFileBean.class));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void GB_requestDidFailed(int tag) {
                        // Failure only dismisses the progress dialog and leaves the current list
                        // in place.
                        GB_ProgressUtils.getIntance().dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onToolViewShouldChange(Set<Integer> selectIndexSet) {

    }
}
