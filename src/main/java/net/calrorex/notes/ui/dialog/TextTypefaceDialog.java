/*
 * Lists typeface choices as radio rows and reports the tapped row to an OnSelectCallback before
 * closing. Row 0 has no typeface, so the Typeface list is offset by one: row p shows and returns
 * entry p - 1, and row 0 passes null. The row count comes from the name array alone, so datas
 * needs at least one entry fewer than the names. curIndex marks the checked row and is not changed
 * by a tap, since the dialog closes at once.
 */
package net.calrorex.notes.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseDialog;

import tool.notepad.notes.notebooks.R;

public class TextTypefaceDialog extends BaseDialog {

    private int[] mTextNames;
    private List<Typeface> mDatas;
    private RecyclerView mRecycleView;
    private int curIndex;
    private OnSelectCallback callback;
    private TextView mTitle;


    public interface OnSelectCallback {
        void onWhichSelect(int id, Typeface typeface);
    }

    /**
     * index is the row shown checked, counting the no-typeface row as 0.
     */
    public TextTypefaceDialog(Activity activity, int index, int[] TextNames, List<Typeface> datas, OnSelectCallback onSelectCallback) {
        super(activity);
        curIndex = index;
        this.callback = onSelectCallback;
        mTextNames = TextNames;
        mDatas = datas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View root_view = LayoutInflater.from(mActivity).inflate(R.layout.text_typeface_dialog, null);
        setContentView(root_view);
        mTitle = root_view.findViewById(R.id.typeface_title);
        mRecycleView = root_view.findViewById(R.id.typeface_recycle);

        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleView.setAdapter(new TypeFaceAdapter());
        // Title and row text colours follow the night-mode preference, read each time they are
        // set.
        mTitle.setTextColor(PreferenceUtil.getKeyNightMode(mActivity) ? Color.parseColor("#FFFAFAFA") : Color.parseColor("#FF101010"));
        // A transparent window background leaves only the dialog_root drawable, picked below by
        // night mode, visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        root_view.findViewById(R.id.dialog_root).setBackground(PreferenceUtil.getKeyNightMode(mActivity) ? mActivity.getResources().getDrawable(R.drawable.shape_dialog_bg_night) : mActivity.getResources().getDrawable(R.drawable.shape_dialog_bg_day));


    }

    class TypeFaceAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TypeHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_typeface, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TypeFaceAdapter.TypeHolder typeHolder = (TypeFaceAdapter.TypeHolder) holder;
            typeHolder.bindData(position);

        }

        @Override
        public int getItemCount() {
            // A null name array gives an empty list rather than failing.
            return mTextNames == null ? 0 : mTextNames.length;
        }

        class TypeHolder extends RecyclerView.ViewHolder {

            private AppCompatRadioButton radioButton;
            private View view;
            private TextView mTextName;


            public TypeHolder(@NonNull View itemView) {
                super(itemView);
                view = itemView;
                radioButton = itemView.findViewById(R.id.radio_btn);
                mTextName = itemView.findViewById(R.id.typeface_name);
                radioButton.setButtonDrawable(PreferenceUtil.getKeyNightMode(mActivity) ? R.drawable.radio_check_day : R.drawable.radio_check_black);
            }

            public void bindData(int position) {
                radioButton.setChecked(curIndex == position);
                mTextName.setText(mActivity.getResources().getString(mTextNames[position]));
                mTextName.setTextColor(PreferenceUtil.getKeyNightMode(mActivity) ? Color.WHITE : Color.BLACK);

                // Row 0 and rows whose entry is null keep the layout's own typeface.
                if (position > 0 && mDatas.get(position - 1) != null) {
                    mTextName.setTypeface(mDatas.get(position - 1));
                }

                // A fresh listener is set on each bind so it carries this row's position; the
                // callback gets that index and its typeface, or null for row 0.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onWhichSelect(position, (position > 0 ? mDatas.get(position - 1) : null));
                        }
                        // Dismisses whether or not a callback was given.
                        dismiss();

                    }
                });
            }
        }
    }
}
