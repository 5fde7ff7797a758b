/*
 * Shows the doodle backgrounds as a 4-column grid in a dialog pinned to the bottom of the screen.
 * The selected name comes from the constructor or setSelect and survives recreation through the
 * saved state. The adapter is built in onCreateView from the generated names; setSelect refreshes
 * it only once it exists.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.adapter.DoodleBgAdapter;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

/**
 * 涂鸦背景选择: bottom sheet listing the doodle backgrounds (mipmaps doodle_bg_NN, shown by their
 * doodle_bg_NN_thumb); a tap posts DoodleBgEvent through DoodleBgAdapter.
 */
public class DoodleBgFragment extends DialogFragment {
    /**
     * Names run from doodle_bg_00 to doodle_bg_11, so this count must not exceed the backgrounds
     * that exist.
     */
    private static final int BG_COUNT = 12;
    private static final String KEY_SELECT_RES = "selectRes";

    private DoodleBgAdapter adapter;
    private String selectRes;

    /**
     * Used when the fragment is recreated; selectRes then comes back from the saved state.
     */
    public DoodleBgFragment() {
    }

    public DoodleBgFragment(String selectRes) {
        this.selectRes = selectRes;
    }

    public void setSelect(String selectRes) {
        this.selectRes = selectRes;
        // Before the view exists, the value is only stored, and onCreateView hands it to the
        // adapter.
        if (adapter != null) {
            adapter.setSelectRes(selectRes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value overrides the constructor's; the current value is the fallback when
            // the key is absent.
            selectRes = savedInstanceState.getString(KEY_SELECT_RES, selectRes);
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Msg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SELECT_RES, selectRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before inflating, since the title feature must be set before the dialog's
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_material_layout, container, false);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < BG_COUNT; i++) {
            // Locale.US with %02d gives two-digit names such as doodle_bg_07, whatever the device
            // locale.
            names.add(String.format(java.util.Locale.US, "doodle_bg_%02d", i));
        }
        adapter = new DoodleBgAdapter(getContext(), names);
        adapter.setSelectRes(selectRes);
        RecyclerView recyclerView = view.findViewById(R.id.rv_material);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Set in onStart, once the dialog's window exists: full width, 240dp high, at the bottom.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dp2px(getContext(), 240);
        window.setAttributes(params);
    }
}
