/*
 * Bottom dialog offering emoji stickers on five tabbed pages, each an EmoFragment fed by its own
 * string-array resource. The tabs show icons instead of text: once the pager is attached, getTabAt
 * gives each tab a custom view built by getTabView from a matching drawable. The dialog inflates
 * the same layout as BgDialogFragment, so it uses the same tab, pager and close-button ids. A
 * caller can register a listener that is told when the dialog is dismissed.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.adapter.TitlePagerViewAdapter;
import net.calrorex.notes.view.CustomViewPager;

import tool.notepad.notes.notebooks.R;

public class EmoDialogFragment extends DialogFragment {


    private List<Fragment> fragments = new ArrayList<>();

    TabLayout tabLayout;
    private onDimissListener onDimissListener;

    public  EmoDialogFragment(){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Msg);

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
        // Icon for each tab, in the same order as the pages added below: entry i decorates tab i.
        int[] titleArray = new int[]{R.mipmap.emo_normal_30, R.mipmap.emo_food_13
                , R.mipmap.emo_animal_8, R.mipmap.emo_live_08
                , R.mipmap.emo_plant_05};
        tabLayout = view.findViewById(R.id.sticker_tab);
        CustomViewPager viewPager = view.findViewById(R.id.sticker_view_pager);
        fragments.add(new EmoFragment(R.array.emo_normal));
        fragments.add(new EmoFragment(R.array.emo_food));
        fragments.add(new EmoFragment(R.array.emo_amimal));
        fragments.add(new EmoFragment(R.array.emo_live));
        fragments.add(new EmoFragment(R.array.emo_plant));

        // Titles are null because the tabs draw icons instead of text.
        viewPager.setAdapter(new TitlePagerViewAdapter(getChildFragmentManager(), fragments, null));
        viewPager.setEnableScroll(true);
        tabLayout.setupWithViewPager(viewPager);

        // The count of 5 must match both the five pages and the five icons, or getTabAt or the
        // array index goes out of range.
        for (int i = 0; i < 5; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(titleArray[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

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
    }

    /**
     * Builds one tab's view from tab_emo_item and shows the drawable whose resource id is passed
     * as title. It is inflated without a parent because the tab attaches it.
     */
    public View getTabView(int title) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tab_emo_item, null);

        ImageView tv = (ImageView) v.findViewById(R.id.iv_emo);
        tv.setImageResource(title);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Same bottom, full-width placement as the background dialog, but 300dp tall.
        params.height = DensityUtils.dp2px(getContext(), 300);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setOnDimissListener(onDimissListener onFragmentChangeListener) {
        this.onDimissListener = onFragmentChangeListener;
    }

    public interface onDimissListener {
        void dimiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the base dismissal handling, and only if one was set.
        super.onDismiss(dialog);
        if (onDimissListener != null) {
            onDimissListener.dimiss();
        }

    }


}
