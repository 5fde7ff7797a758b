/*
 * Game version of the two-grid page. Items come from GameDBManager, queried on an IO thread; the
 * result is posted back to the UI thread and dropped if the view has been destroyed. Load-finished
 * and data-change callbacks both just rerun that query. The first fill asks the data source to
 * update the game list when the database returned nothing. Installed games are hidden, and the
 * grid, spinner and empty view switch by the same modes as the app page.
 */
package com.prisario.appwall.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.game.GameDBManager;
import com.prisario.appwall.model.DataSource;
import com.lb.library.ScreenUtils;
import com.lb.library.executor.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageGame extends FragmentGiftBase implements DataSource.OnLoadListener, DataSource.OnDataChangeListener {

    private GridView mFirstGridView;
    private GameListAdapter mFirstAdapter;
    private GridView mSecondGridView;
    private GameListAdapter mSecondAdapter;
    private View mGridContentView;
    private View mProgressView;
    private View mEmptyView;
    private View mGridContentFirstView;
    private View mGridContentSecondView;
    /**
     * True only until the first fill, so the empty-database update request is sent at most once
     * per fragment instance.
     */
    private boolean mFirstDataLoaded = true;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_gift_app;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        mGridContentView = rootView.findViewById(R.id.gift_grid_content);
        mGridContentFirstView = rootView.findViewById(R.id.gift_grid_content_first);
        mGridContentSecondView = rootView.findViewById(R.id.gift_grid_content_second);
        mProgressView = rootView.findViewById(R.id.gift_loading);
        mEmptyView = rootView.findViewById(R.id.gift_empty_view);
        int numColumns = ScreenUtils.isLandscape(mActivity) ? 4 : 3;
        mFirstGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_first);
        mFirstGridView.setNumColumns(numColumns);
        mFirstAdapter = new GameListAdapter(mActivity);
        mFirstGridView.setAdapter(mFirstAdapter);
        mSecondGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_second);
        mSecondGridView.setNumColumns(numColumns);
        mSecondAdapter = new GameListAdapter(mActivity);
        mSecondGridView.setAdapter(mSecondAdapter);

        // While a network load is running, the spinner is shown and the database is not queried
        // until onLoadFinished.
        if (AppWallManager.getInstance().isLoadingFromNet()) {
            setViewShown(2);
        } else {
            loadData();
        }
        AppWallManager.getInstance().addOnLoadListener(this);
        AppWallManager.getInstance().addOnDataChangeListener(this);
    }

    private void loadData() {
        ExecutorFactory.io().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the IO executor; views are touched only inside the runnable posted to
                // the UI thread.
                final List<GiftEntity> giftEntities = GameDBManager.getInstance().queryGiftList(mActivity);
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The view may be destroyed between the query and this post; the check
                        // keeps fillGiftData away from a dead view.
                        if (!isDestroyed()) {
                            fillGiftData(giftEntities);
                        }
                    }
                });

            }
        });
    }

    // 填充全部数据到列表
    private void fillGiftData(List<GiftEntity> list) {
        if (mFirstDataLoaded) {
            mFirstDataLoaded = false;
            if (list.isEmpty()) {
                // Nothing is stored yet, so the data source is asked to update the game list.
                AppWallManager.getInstance().getDataSource().updateGameList();
            }
        }
        List<GiftEntity> firstEntities = new ArrayList<>();
        List<GiftEntity> secondEntities = new ArrayList<>();
        for (GiftEntity entity : list) {
            // Games that are already installed are not listed.
            if (entity.isInstalled()) {
                continue;
            }
            // The split has no offset: indexes 0 to 5 go to the first grid and 6 and up to the
            // second. For example, index 5 goes first and index 6 goes second.
            if (entity.getIndex() < 6) {
                firstEntities.add(entity);
            } else {
                secondEntities.add(entity);
            }
        }
        mFirstAdapter.setGiftEntities(firstEntities);
        mSecondAdapter.setGiftEntities(secondEntities);
        // Here the empty view depends on the filtered lists, so a list made up only of installed
        // games shows it.
        setViewShown(firstEntities.isEmpty() && secondEntities.isEmpty() ? 3 : 1);
    }

    @Override
    public void onLoadBegined() {
        if (!isDestroyed()) {
            // Current items stay visible while reloading; the spinner appears only when both grids
            // are empty.
            setViewShown(mFirstAdapter.isEmpty() && mSecondAdapter.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public void onLoadFinished() {
        if (!isDestroyed()) {
            // After a network load the page reads its items back from the local game database.
            loadData();
        }
    }

    private void setViewShown(int whichView) {
        mGridContentView.setVisibility(whichView == 1 ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(whichView == 2 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(whichView == 3 ? View.VISIBLE : View.GONE);
        mGridContentFirstView.setVisibility(whichView == 1 && !mFirstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mGridContentSecondView.setVisibility(whichView == 1 && !mSecondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mProgressView.clearAnimation();
        // Any previous animation is cleared, and a new one starts only when the spinner is
        // visible.
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.loading));
        }
    }

    @Override
    public void onDestroyView() {
        AppWallManager.getInstance().removeOnLoadListener(this);
        AppWallManager.getInstance().removeOnDataChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDataChanged() {
        // Any data change triggers a fresh asynchronous database query.
        loadData();
    }
}
