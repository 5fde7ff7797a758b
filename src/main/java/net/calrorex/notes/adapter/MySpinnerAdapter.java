/*
 * Spinner adapter that builds each row from spinner_drop_down_layout and colors it by the
 * night-mode preference. The closed spinner never shows an entry by position: getView always shows
 * the text last passed to setShowView. In the open list, each position shows its own list entry
 * except the last, which shows the text passed to setDropDownItem. Callers therefore set both
 * strings in addition to supplying the list.
 */
package net.calrorex.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;

import tool.notepad.notes.notebooks.R;

public class MySpinnerAdapter extends BaseAdapter {

    private List<String> arrayList;
    private Context context;
    private String lastString;
    private String selectString;

    public MySpinnerAdapter(List<String> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    /**
     * The text is only stored here. The open list picks it up the next time it draws its last row,
     * because no change is signalled.
     */
    public void setDropDownItem(String text) {
        this.lastString = text;
    }

    public void setShowView(String text) {
        this.selectString = text;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.spinner_drop_down_layout, null);

        TextView textView = convertView.findViewById(R.id.text_view);
        if (PreferenceUtil.getKeyNightMode(context)) {
            convertView.setBackgroundColor(0xff282828);
            textView.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(0xfffdfdfd);
            textView.setTextColor(Color.BLACK);
        }
        // Example: with four entries, position 3 shows lastString and positions 0 to 2 show their
        // own entries. A null lastString leaves that row blank.
        if (position + 1 == getCount()) {
            textView.setText(lastString);
        } else {
            textView.setText(arrayList.get(position));
        }
        return convertView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.spinner_drop_down_layout, null);
        TextView textView = convertView.findViewById(R.id.text_view);
        if (PreferenceUtil.getKeyNightMode(context)) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(selectString);
        return convertView;
    }
}
