/*
 * Shows categories as a two-level list. One request returns every category in a flat list, and the
 * success callback groups them into top-level entries and per-parent child lists before handing
 * both to the adapter. A parent ID of 0 marks a top-level category. A child is matched to its
 * parent by turning its parent ID into a string and comparing it with each top-level ID.
 */
package com.belvarix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.belvarix.android.R;
import com.belvarix.android.adapter.CategoryAdapter;
import com.belvarix.android.entity.CategoryBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.utils.NavUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends BaseActivity
{

    /**
     * List view showing the grouped categories through adapter.
     */
    private ListView        listView;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFrame();
        loadData();
    }

    private void initFrame()
    {
        setContentView(R.layout.activity_list);
        NavUtils.setTitle(this.getString(R.string.title_category), Color.WHITE, this.getResources()
                .getColor(R.color.app_main_color), this);
        NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
        NavUtils.setRightBtn(R.drawable.icon_search, this, this);
        // The layout is shared with the book list; only its list view is used here.
        listView = (ListView) this.findViewById(R.id.list_view);
        adapter = new CategoryAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClickRight()
    {
        super.onClickRight();
        // Opens the search list with the arguments 0 and null.
        ControllerManager.getInstance().startSearchList(0, null, this);
    }

    private void loadData()
    {
        // With no network nothing is requested and the list stays empty.
        if (GB_NetWorkUtils.checkNetWork())
        {
            GB_ProgressUtils.getIntance().showProgressDialog(null,
                    getString(R.string.progress_loading), this);
            GB_NetWorkUtils.startGetAsyncRequest(UrlManager.getInstance().category(), 1,
                    new GH_NetWorkListener()
                    {

                        @Override
                        public void GB_requestDidSuccess(GB_Response response, int flag)
                        {
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                            if (UrlManager.getInstance().isSuccess(response.getResultStr()))
                            {
                                List<CategoryBean> categories = UrlManager.getInstance().getDataArr(
                                        response.getResultStr(), CategoryBean.class);
                                // Maps each top-level bean to its children, kept in response
                                // order.
                                Map<CategoryBean, List<CategoryBean>> subCategories = new HashMap<CategoryBean, List<CategoryBean>>();
                                // Top-level beans in response order; this becomes the adapter's
                                // row list.
                                List<CategoryBean> top = new ArrayList<CategoryBean>();
                                // Top-level beans keyed by their string ID, used to find each
                                // child's parent.
                                Map<String, CategoryBean> topById = new HashMap<String, CategoryBean>();
                                // When isNotBlank rejects the result, grouping is skipped and the
                                // adapter receives an empty list and an empty map.
                                if (GB_ToolUtils.isNotBlank(categories))
                                {
                                    // first pass collects top-level categories, second attaches children
                                    for (CategoryBean bean : categories)
                                    {
                                        if (bean.getParentID() == 0)
                                        {
                                            // subCategories is keyed by the bean instance that topById
                                            // returns, so the lookup in the second pass finds this
                                            // entry.
                                            subCategories.put(bean, new ArrayList<CategoryBean>());
                                            // With duplicate top-level IDs, topById keeps the last
                                            // one, so children attach only to that bean, while
                                            // both appear in top.
                                            topById.put(bean.getID(), bean);
                                            top.add(bean);
                                        }
                                    }
                                    // The second pass needs the first to be complete, so a child
                                    // is attached even when it comes before its parent in the
                                    // response.
                                    for (CategoryBean bean : categories)
                                    {
                                        if (bean.getParentID() != 0)
                                        {
                                            // The parent ID is appended to "" to match the string
                                            // keys. A child with parent ID 5 looks up "5" and
                                            // joins the list of the top category whose ID is "5".
                                            // Children whose parent is not top-level, such as
                                            // third-level or orphaned entries, are dropped.
                                            if (topById.containsKey(bean.getParentID() + ""))
                                            {
                                                List<CategoryBean> list = subCategories.get(topById
                                                        .get(bean.getParentID() + ""));
                                                list.add(bean);
                                                subCategories.put(
                                                        topById.get(bean.getParentID() + ""), list);
                                            }
                                        }
                                    }
                                }
                                // Both collections replace the adapter's data before the list
                                // redraws.
                                adapter.setDataSource(top);
                                adapter.setSubDataSource(subCategories);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void GB_requestDidFailed(int flag)
                        {
                            // On failure only the dialog closes, and the list keeps whatever it
                            // showed before.
                            GB_ProgressUtils.getIntance().dismissProgressDialog();
                        }
                    });
        }
    }
}
