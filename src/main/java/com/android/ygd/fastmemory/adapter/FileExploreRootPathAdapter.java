/*
 * Fills a list widget from a list of string-keyed maps. Each row inflates the given layout and
 * puts the value stored under the first key of "from" into the TextView whose id is the first
 * entry of "to". Later entries of both arrays are not read.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FileExploreRootPathAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> list = null;
    int itemLayoutRes = -1;
    String[] from = null;
    int[] to = null;

    public FileExploreRootPathAdapter(ArrayList<HashMap<String, Object>> data, int layoutRes, String[] from, int[] to, Context context) {
        list = data;
        itemLayoutRes = layoutRes;
        this.from = from;
        this.to = to;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count is the map list's size, and the list is read live through the shared
        // reference.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paranet) {
        // A new view is inflated on every call and convertView is ignored. Because the parent
        // passed is null, the layout's root parameters are not applied.
        View retView = LayoutInflater.from(this.context).inflate(itemLayoutRes, null);
        TextView text1 = (TextView) retView.findViewById(to[0]);
        // The value must be a String or null; any other type throws ClassCastException here.
        text1.setText((String) list.get(position).get(from[0]));

        return retView;
    }

    /**
     * Declared after the methods but assigned in the constructor, so getView always sees it set.
     */
    Context context = null;
}
