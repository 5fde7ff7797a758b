/*
 * Bottom dialog for picking a note background, with one tab per material set and a gallery tab at
 * the end. It builds seven MaterialFragment pages and one gallery page in a fixed order and labels
 * the tabs from a string array. On open it selects the tab that matches the current background
 * type. Each tab selection reports the page to an optional listener and pushes the current type
 * into material pages. Dismissing the dialog resets the multi-background edit preference to false.
 */
package com.prisario.richeditorlibrary.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.DensityUtils;
import com.prisario.richeditorlibrary.util.NoteBgType;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.adapter.TitlePagerViewAdapter;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.view.CustomViewPager;

import tool.notepad.notes.notebooks.R;

public class BgDialogFragment extends DialogFragment {


    private NoteBgType currentBgType;
    private List<Fragment> fragments = new ArrayList<>();

    TabLayout tabLayout;
    private onFragmentChangeListener mOnFragmentChangeListener;

    private String[] titleArray;
    private String materialPath;

    public void setCurrentBgType(NoteBgType path) {
        currentBgType = path;
    }

    public BgDialogFragment() {
        // No-argument form used on recreation: the type stays null, so no tab is preselected, and
        // the gallery path becomes an empty string.
        this(null, null);
    }

    public BgDialogFragment(NoteBgType currentBgType, String path) {
        this.currentBgType = currentBgType;
        this.materialPath = path == null ? "" : path;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Msg);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(STYLE_NO_FRAME, com.google.android.material.R.style.Theme_AppCompat_Dialog);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = inflater.inflate(R.layout.pop_add_bg_layout, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        titleArray = getActivity().getResources().getStringArray(R.array.bg_material_array);
        tabLayout = view.findViewById(R.id.sticker_tab);
        CustomViewPager viewPager = view.findViewById(R.id.sticker_view_pager);

        // The order of this list fixes the tabs: tab i holds the page added at position i, and
        // initSelectCurrentFragment relies on these positions. For example, tab 1 is the page
        // built with 3.
        fragments.add(new MaterialFragment(2));
        fragments.add(new MaterialFragment(3));
        fragments.add(new MaterialFragment(1));
        fragments.add(new MaterialFragment(5));
        fragments.add(new MaterialFragment(4));
        fragments.add(new MaterialFragment(7));
        fragments.add(new MaterialFragment(6));
        fragments.add(GalleryMeterialFragment.newInstance(materialPath));
        viewPager.setAdapter(new TitlePagerViewAdapter(getChildFragmentManager(), fragments, titleArray));

        viewPager.setEnableScroll(true);
        tabLayout.setupWithViewPager(viewPager);


        // Titles are set by index, so the string array must not have more entries than the eight
        // tabs, because getTabAt returns null past the end.
        for (int i = 0; i < titleArray.length; i++) {
            tabLayout.getTabAt(i).setText(titleArray[i]);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (mOnFragmentChangeListener != null)
                    mOnFragmentChangeListener.onFragmentChange(fragments.get(position), position);
                // Material pages receive the current type on every selection; the gallery page
                // does not.
                if (fragments.get(position) instanceof MaterialFragment) {
                    ((MaterialFragment) fragments.get(position)).setCurrentBgType(currentBgType);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last, once the tabs exist, because it selects a tab by index.
        initSelectCurrentFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Pins the window to the bottom at full width and a fixed height of 320dp, converted to
        // pixels for the device.
        params.height = DensityUtils.dp2px(getContext(), 320);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    //拖动时，fragment间切换监听
    public interface onFragmentChangeListener {
        void onFragmentChange(Fragment fragment, int position);
    }

    // 根据当前背景类型选中对应的标签页
    private void initSelectCurrentFragment() {
        // Without a type the pager stays on its first tab.
        if (currentBgType == null)
            return;
        int tabIndex = 0;
        // Maps the type to the tab whose page was built with the same number: 3 goes to tab 1, 5
        // to tab 3 and 7 to tab 5. Type 0 opens the gallery at tab 7, and type 8 shares tab 2 with
        // type 1. Type 2, like any unlisted type, falls through to tab 0.
        switch (currentBgType.getType()) {
            case 0:
                tabIndex = 7;
                break;
            case 1:
            case 8:
                tabIndex = 2;
                break;
            case 3:
                tabIndex = 1;
                break;
            case 4:
                tabIndex = 4;
                break;
            case 5:
                tabIndex = 3;
                break;
            case 6:
                tabIndex = 6;
                break;
            case 7:
                tabIndex = 5;
                break;
        }
        tabLayout.getTabAt(tabIndex).select();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the multi-background edit flag however the dialog was closed.
        PreferenceUtil.setMultiBgEdit(getContext(), false);
    }
}
