/*
 * Shows one category of preset note backgrounds in a four-column grid, with the category chosen by
 * an integer type. The type survives recreation through the saved instance state. The current
 * background can be set before or after the adapter exists, because initData applies any stored
 * value once the adapter is built.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.adapter.MaterialAdapter;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.NoteBgTypeFactory;

import java.util.List;

import net.calrorex.notes.ui.base.BaseFragment;

import tool.notepad.notes.notebooks.R;

/**
 * Background interface
 */
public class MaterialFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MaterialAdapter materialAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Filled by updateDate from the factory for the current type; it must be set before the
     * adapter is built.
     */
    private List list;
    private NoteBgType currentBgType;
    /**
     * Category code: 1 colors, 2 hots, 3 specials, 4 shops, 5 schools, 6 grids, 7 holidays; any
     * other value, including the default 0, falls back to hots.
     */
    private int type;

    public MaterialFragment() {
    }

    public MaterialFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system goes through the no-argument constructor, so type is
        // restored here, with the current value as the fallback.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_material);
        initData();
    }

    protected void initData() {
        mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Runs before the adapter is created because the adapter receives the list in its
        // constructor.
        updateDate();
        materialAdapter = new MaterialAdapter(getContext(), list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.setAdapter(materialAdapter);
        }
        // Applies a background passed to setCurrentBgType before the adapter existed.
        materialAdapter.setCurrentBgType(currentBgType);
    }

    public void setCurrentBgType(NoteBgType currentBgType) {
        this.currentBgType = currentBgType;
        // Before initData has run, the value is only stored here and applied later by initData.
        if (materialAdapter != null) {
            materialAdapter.setCurrentBgType(currentBgType);
        }
    }

    public void updateDate() {
        switch (type) {
            case 1:
                list = NoteBgTypeFactory.getColors();
                break;
            case 2:
                list = NoteBgTypeFactory.getHots();
                break;
            case 3:
                list = NoteBgTypeFactory.getSpecials();
                break;
            case 4:
                list = NoteBgTypeFactory.getShops();
                break;
            case 5:
                list = NoteBgTypeFactory.getSchools();
                break;
            case 6:
                list = NoteBgTypeFactory.getGrids();
                break;
            case 7:
                list = NoteBgTypeFactory.getHolidays();
                break;
            default:
                list = NoteBgTypeFactory.getHots();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_material_layout;
    }
}
