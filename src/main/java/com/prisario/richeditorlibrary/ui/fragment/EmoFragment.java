/*
 * Shows one emoji set as a six-column grid. The set is a string-array resource id given to the
 * constructor and saved in the instance state, so a fragment recreated through the no-argument
 * constructor gets it back. onBindView finds the RecyclerView, then initData turns each name in
 * the array into a mipmap resource id for EmoAdapter.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.adapter.EmoAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.ui.base.BaseFragment;

import tool.notepad.notes.notebooks.R;

public class EmoFragment extends BaseFragment {
    List<Integer> array;

    public EmoFragment() {
    }

    public EmoFragment(int arrayId) {
        this.arrayId = arrayId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value replaces the constructor's; if the key is absent, the current field value
        // is kept.
        if (savedInstanceState != null) {
            arrayId = savedInstanceState.getInt("arrayId", arrayId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("arrayId", arrayId);
    }

    private int arrayId;
    private GridLayoutManager mGridLayoutManager;
    private EmoAdapter emoAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onBindView(View view, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_material);
        initData();

    }

    protected void initData() {

        mGridLayoutManager = new GridLayoutManager(getContext(), 6);
        String[] emos = getContext().getResources().getStringArray(arrayId);
        array = new ArrayList<>();
        for (String s : emos) {
            // Each name is looked up as a mipmap in the app's package; a name with no match yields
            // 0, which is passed to the adapter unchanged.
            array.add(getResources().getIdentifier(s, "mipmap", getActivity().getPackageName()));
        }
        emoAdapter = new EmoAdapter(getContext(), array);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.setAdapter(emoAdapter);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_material_layout;
    }
}
