/*
 * Lists BaseTextListinfo items as single text rows, inflating one row layout and reusing it
 * through a holder kept in the row's tag.
 */
package com.galrolia.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.model.BaseTextListinfo;

import java.util.ArrayList;

public class BaseTextListCheckAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BaseTextListinfo> infos;

    public BaseTextListCheckAdapter(Context mContext, ArrayList<BaseTextListinfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed in, so infos must not be null, and later
        // changes to it appear after notifyDataSetChanged.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holdler holdler = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the row XML are not
            // applied; a new holder caches the TextView for reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_base_text_list_text, null);
            holdler = new Holdler();

            holdler.text = (TextView) convertView.findViewById(R.id.ibtlt_text);

            convertView.setTag(holdler);
        } else {
            holdler = (Holdler) convertView.getTag();
        }

        holdler.text.setText(infos.get(position).getText());

        return convertView;
    }

    private class Holdler{
        private TextView text;
    }
}
