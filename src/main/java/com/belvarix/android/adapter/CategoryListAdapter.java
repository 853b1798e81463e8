package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvarix.android.entity.CategoryListBean;

import java.util.ArrayList;
import java.util.List;

// TEMP skeleton: compile-only placeholder until the real adapter is merged.
public class CategoryListAdapter extends BaseAdapter {
    private List<CategoryListBean> dataSource = new ArrayList<CategoryListBean>();
    public CategoryListAdapter(Activity activity) { }
    public List<CategoryListBean> getDataSource() { return dataSource; }
    public void setDataSource(List<CategoryListBean> dataSource) { this.dataSource = dataSource; }
    public int getCount() { return dataSource.size(); }
    public Object getItem(int position) { return dataSource.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
