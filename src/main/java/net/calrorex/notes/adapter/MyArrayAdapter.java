/*
 * Array adapter whose rows follow the night-mode preference read through PreferenceUtil. Rows in
 * the open drop-down list get white text on a dark background at night and black text on white
 * otherwise. The closed spinner view is built through the same drop-down path, but only its text
 * color is changed, so it keeps whatever background the row layout gives it.
 */
package net.calrorex.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.calrorex.notes.tool.PreferenceUtil;

public class MyArrayAdapter <T> extends ArrayAdapter {

    private Context mContext;

    public MyArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast requires the resource passed to the constructor to be a layout whose root is a
        // TextView.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextColor(PreferenceUtil.getKeyNightMode(mContext) ? Color.WHITE : Color.BLACK);
        textView.setBackgroundColor(PreferenceUtil.getKeyNightMode(mContext) ? 0xff282828 : 0xffffffff);
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextColor(PreferenceUtil.getKeyNightMode(mContext) ? Color.WHITE : Color.BLACK);
        return textView;
    }
}
