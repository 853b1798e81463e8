/*
 * Shows a two-level category list: top-level categories as rows, each with the subcategories whose
 * parent is that row. The first load waits until the list view has been laid out, through a
 * one-shot global layout listener. It then fetches categories from the server and groups them in
 * memory before handing both structures to the adapter. A refresh only rebinds the views and does
 * not fetch again.
 */
package com.belvarix.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.adapter.CategoryAdapter;
import com.belvarix.android.entity.CategoryBean;
import com.belvarix.android.listener.NavListener;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;
import com.belvarix.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseFragment implements NavListener {
    private ListView listView;
    private CategoryAdapter adapter;

    @Override
    public void onRefresh() {
        super.onRefresh();
        //初始化界面
        initFrame();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化界面
        initFrame();
        // The listener removes itself on its first call, so loadData runs once per
        // onActivityCreated rather than on every later layout pass.
        UIUtils.addOnGlobalLayoutListener(listView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听
                UIUtils.removeOnGlobalLayoutListener(listView, this);
                //加载数据
                loadData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pView = inflater.inflate(R.layout.activity_list, null);
        return pView;
    }

    private void initFrame() {
        //填充顶部数据
        NavUtils.setTitle(getString(R.string.title_category), Color.WHITE, getResources().getColor(R.color.app_main_color), pView);
        //填充列表数据
        listView = (ListView) pView.findViewById(R.id.list_view);
        // Created once and reused, so a refresh that calls initFrame again keeps the loaded rows.
        if (adapter == null) {
            adapter = new CategoryAdapter(getActivity());
        }
        listView.setAdapter(adapter);
    }

    /**
     * 记载数据
     */
    private void loadData() {
        // Without a network nothing is requested and the list stays as it is.
        if (GB_NetWorkUtils.checkNetWork()) {
            GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), getActivity());
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().category(), 1, new GH_NetWorkListener() {
                @Override
                public void GB_requestDidSuccess(GB_Response response, int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                    // A result that is not flagged as success leaves the adapter untouched; only
                    // the progress dialog closes.
                    if (UrlManager.getInstance().isSuccess(response.getResultStr())) {
                        List<CategoryBean> list = UrlManager.getInstance().getDataArr(response.getResultStr(), CategoryBean.class);
                        Map<CategoryBean, List<CategoryBean>> subDataSource = new HashMap<>();
                        List<CategoryBean> dataSource = new ArrayList<>();
                        // Maps each top-level category's ID string to its bean so that children
                        // can find their parent by ParentID turned into a string; parent 1 matches
                        // the key "1".
                        Map<String, CategoryBean> listMap = new HashMap<>();
                        //判断数据是否为空
                        if (GB_ToolUtils.isNotBlank(list)) {
                            //添加顶部数据
                            for (CategoryBean categoryBean : list) {
                                // A ParentID of 0 marks a top-level row; these rows keep the order
                                // they had in the response and each starts with an empty child
                                // list.
                                if (categoryBean.getParentID() == 0) {
                                    subDataSource.put(categoryBean, new ArrayList<CategoryBean>());
                                    listMap.put(categoryBean.getID(), categoryBean);
                                    dataSource.add(categoryBean);
                                }
                            }
                            //添加数据
                            for (CategoryBean categoryBean : list) {
                                // Only direct children of top-level rows are kept: with A (ID 1,
                                // parent 0), B (ID 2, parent 1) and C (ID 3, parent 2), A gets
                                // child B and C is dropped because "2" is not a top-level key.
                                if (categoryBean.getParentID() != 0) {
                                    if (listMap.containsKey(categoryBean.getParentID() + "")) {
                                        //先读取
                                        List<CategoryBean> categoryBeanList = subDataSource.get(listMap.get(categoryBean.getParentID() + ""));
                                        //添加数据并且重设
                                        categoryBeanList.add(categoryBean);
                                        subDataSource.put(listMap.get(categoryBean.getParentID() + ""), categoryBeanList);

                                    }
                                }
                            }
                        }
                        // When the list check fails, execution still reaches here, so the adapter
                        // is given empty structures and the list is cleared.
                        adapter.setDataSource(dataSource);
                        adapter.setSubDataSource(subDataSource);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void GB_requestDidFailed(int code) {
                    GB_ProgressUtils.getIntance().dismissProgressDialog();
                }
            });
        }
    }


    /**
     * onFragmentAdded, onClickLeft and onClickRight add no behaviour here.
     */
    @Override
    public void onFragmentAdded() {
        super.onFragmentAdded();

    }

    @Override
    public void onClickLeft() {

    }

    @Override
    public void onClickRight() {

    }
}
