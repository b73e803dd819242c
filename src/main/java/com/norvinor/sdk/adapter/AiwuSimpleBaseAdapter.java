/*
 * Base for ListView adapters over a raw List. getView inflates the layout from getItemResource
 * only when the list has no row to recycle, and keeps a new ViewHolder in that row's tag. It then
 * hands every row, new or reused, to the subclass's getItemView, and the list shows whatever view
 * that returns. The holder caches each child view by id after its first lookup, so binding a
 * reused row skips findViewById.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter whose rows are one layout, each row keeping a ViewHolder in its tag. Subclasses
 * give the layout and bind a row.
 */
public abstract class AiwuSimpleBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List data;

    public AiwuSimpleBaseAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row came from the branch above, so its tag holds a ViewHolder; a row
            // built elsewhere would fail this cast.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * Finds each view of one row once, then keeps it.
     */
    public static class ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView(int id) {
            // A null from findViewById is stored but reads back as null, so a missing id is looked
            // up again on every call.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * Throws ClassCastException if the id names a view that is not a TextView.
         */
        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
