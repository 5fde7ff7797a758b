/*
 * Hosts the apps page and the games page in a ViewPager with tabs. start passes the page to open
 * as an extra. onCreate builds the two fragments and their titles in matching order, selects the
 * requested page and asks the data source for its sub update check. The back button only finishes
 * the activity.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallManager;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

/**
 * The gift wall: two tabs, apps and games, each a grid of recommended apps; a tap opens the app's
 * store page. Opening it checks whether the gift list is due for its shorter update.
 */
public class GiftActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String KEY_PAGE = "KEY_PAGE";

    /**
     * page 0 shows the apps, 1 the games.
     */
    public static void start(Context context, int page) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra(KEY_PAGE, page);
        // Starting an activity from a context that is not an Activity, such as an Application or a
        // Service, needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        findViewById(R.id.gift_back).setOnClickListener(this);

        // The fragment list and the title list are paired by position, and this order is what page
        // values 0 and 1 refer to, so the two lists must stay in step.
        List<FragmentGiftBase> fragments = new ArrayList<>();
        fragments.add(new FragmentPageApp());
        fragments.add(new FragmentPageGame());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.gift_app));
        titles.add(getString(R.string.gift_game));
        ViewPager viewPager = findViewById(R.id.gift_view_pager);
        viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = findViewById(R.id.gift_tab_layout);
        // setupWithViewPager takes the tab titles from the adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // If the extra is missing, page 0 opens.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_PAGE, 0));

        AppWallManager.getInstance().getDataSource().checkSubUpdate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_back) {
            finish();
        }
    }
}
