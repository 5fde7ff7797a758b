/*
 * Shows wall gifts in two grids. onBindView wires both adapters and fills them from the data
 * source, or shows a spinner while a network load runs with nothing cached. It also registers load
 * and data-change listeners, which onDestroyView removes. Each refill re-queries with the wall
 * finder, splits the result by index into the two grids, and picks whether the grid, the spinner
 * or the empty view is visible.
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
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.model.data.GiftPreferences;
import com.prisario.appwall.model.finder.target.GiftForWallFinder;
import com.lb.library.ScreenUtils;
import com.lb.library.T;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageApp extends FragmentGiftBase implements DataSource.OnLoadListener, DataSource.OnDataChangeListener {

    private GridView mFirstGridView;
    private GiftAdapter mFirstAdapter;
    private GridView mSecondGridView;
    private GiftAdapter mSecondAdapter;
    private View mGridContentView;
    private View mProgressView;
    private View mEmptyView;
    private View mGridContentFirstView;
    private View mGridContentSecondView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_gift_app;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        mGridContentView = rootView.findViewById(R.id.gift_grid_content);
        mProgressView = rootView.findViewById(R.id.gift_loading);
        mEmptyView = rootView.findViewById(R.id.gift_empty_view);
        mGridContentFirstView = rootView.findViewById(R.id.gift_grid_content_first);
        mGridContentSecondView = rootView.findViewById(R.id.gift_grid_content_second);
        // Four columns in landscape and three in portrait; both grids share the same count.
        int numColumns = ScreenUtils.isLandscape(mActivity) ? 4 : 3;
        mFirstGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_first);
        mFirstGridView.setNumColumns(numColumns);
        mFirstAdapter = new GiftAdapter(mActivity);
        mFirstGridView.setAdapter(mFirstAdapter);
        mSecondGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_second);
        mSecondGridView.setNumColumns(numColumns);
        mSecondAdapter = new GiftAdapter(mActivity);
        mSecondGridView.setAdapter(mSecondAdapter);

        DataSource dataSource = AppWallManager.getInstance().getDataSource();
        List<GiftEntity> dbList = dataSource.findGift(new GiftForWallFinder());
        // The spinner is used only when a fetch is in progress and the cache is empty. Otherwise
        // cached data is shown at once, and an empty list leads to the empty view.
        if (dataSource.isNetTaskRunning() && dbList.isEmpty()){
            setViewShown(2);
        }
        else{
            fillGiftData(dbList);
        }
        // Listeners are registered after the first fill and removed in onDestroyView, before the
        // base class marks the view destroyed.
        AppWallManager.getInstance().addOnLoadListener(this);
        AppWallManager.getInstance().addOnDataChangeListener(this);
    }

    @Override
    public void onLoadBegined() {
        if (!isDestroyed()) {
            // Existing items stay visible during a reload; the spinner replaces the grid only when
            // both grids are empty.
            setViewShown(mFirstAdapter.isEmpty() && mSecondAdapter.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public void onLoadFinished() {
        if (!isDestroyed()) {
            List<GiftEntity> giftEntities = AppWallManager.getInstance().getDataSource().findGift(new GiftForWallFinder());
            fillGiftData(giftEntities);
            // An empty result after a load finishes is treated as a failed load and reported with
            // a toast.
            if (giftEntities.isEmpty()) {
                T.showShort(mActivity, R.string.gift_load_failed);
            }
        }
    }

    // 填充全部数据到列表
    private void fillGiftData(List<GiftEntity> list) {
        List<GiftEntity> firstEntities = new ArrayList<>();
        List<GiftEntity> secondEntities = new ArrayList<>();
        // The first grid takes indexes in [startIndex, startIndex+6), the second takes
        // startIndex+6 and up, and lower indexes are dropped. For example, with startIndex 2,
        // indexes 0 and 1 are skipped, 2 to 7 go to the first grid, and 8 and up go to the second.
        int startIndex = GiftPreferences.getStartIndex("wall");
        for (GiftEntity entity : list) {
            if (entity.getIndex() < startIndex + 6) {
                if (entity.getIndex() >= startIndex) {
                    firstEntities.add(entity);
                }
            } else {
                secondEntities.add(entity);
            }
        }
        mFirstAdapter.setGiftEntities(firstEntities);
        mSecondAdapter.setGiftEntities(secondEntities);
        // The empty view is chosen from the whole list, not from the two split lists.
        setViewShown(list.isEmpty() ? 3 : 1);
    }

    /**
     * Mode 1 shows the grid, 2 the spinner and 3 the empty view. Each grid section is shown only
     * in mode 1 and only when its adapter has items, so the adapters must be filled before this
     * call.
     */
    private void setViewShown(int whichView) {
        mGridContentView.setVisibility(whichView == 1 ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(whichView == 2 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(whichView == 3 ? View.VISIBLE : View.GONE);
        mGridContentFirstView.setVisibility(whichView == 1  && !mFirstAdapter.isEmpty() ? View.VISIBLE: View.GONE);
        mGridContentSecondView.setVisibility(whichView == 1 && !mSecondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // The animation is cleared on every call so a hidden spinner never keeps animating, and it
        // is restarted only when the spinner is visible.
        mProgressView.clearAnimation();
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
        List<GiftEntity> giftEntities = AppWallManager.getInstance().getDataSource().findGift(new GiftForWallFinder());
        fillGiftData(giftEntities);
    }

}
