package com.belvarix.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvarix.android.entity.FolderBean;

import java.util.ArrayList;
import java.util.List;

// TEMP skeleton: compile-only placeholder until the real adapter is merged.
public class FolderAdapter extends BaseAdapter {
    private List<FolderBean> dataSource = new ArrayList<FolderBean>();
    public FolderAdapter(Activity activity, int type) { }
    public List<FolderBean> getDataSource() { return dataSource; }
    public void setDataSource(List<FolderBean> dataSource) { this.dataSource = dataSource; }
    public int getCount() { return dataSource.size(); }
    public Object getItem(int position) { return dataSource.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
