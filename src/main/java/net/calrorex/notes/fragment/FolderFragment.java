/*
 * Shows the note folders in a grid whose column count depends on device type and orientation, and
 * lets folders be reordered by dragging. Folders are queried from the database when the view is
 * bound, on a RefreshFolderEvent and on every configuration change. A configuration change also
 * rebuilds the grid layout manager and the bottom padding decoration. Each resume posts a
 * NoteListChangedEvent, which this fragment also subscribes to in order to refresh its adapter
 * once the grid exists. The activity's title bar is set for this screen, and its search and
 * create-folder buttons are routed to this fragment's click handler.
 */
package net.calrorex.notes.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

import net.calrorex.notes.activity.FolderSearchActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.adapter.FolderAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.RefreshFolderEvent;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.ui.base.BaseFragment;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;
import net.calrorex.notes.view.recycler.ItemDragCallback;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

public class FolderFragment extends BaseFragment implements View.OnClickListener, FolderAdapter.ItemLongClickCallBack {

    private RecyclerView folderRecyclerView;
    /**
     * Set only in setupLayoutManager, so a null value means the view has not been bound yet.
     */
    private LinearLayoutManager mLayoutManager;
    private List<NoteFolder> folders;
    public FolderAdapter folderAdapter;
    /**
     * Kept so the previous decoration can be removed before a new one is added when the layout is
     * rebuilt.
     */
    LastSpaceItemDecoration lastSpaceItemDecoration;

    public static FolderFragment openFolderFragment() {
        return new FolderFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_folder;
    }

    @Subscribe
    public void onRefreshNote(RefreshFolderEvent event) {
        // Re-queries instead of reusing the old list, so any change in the database shows up.
        folders = DBManager.getInstance().queryNoteFolders();
        folderAdapter.refreshData(folders);
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        folderRecyclerView = (RecyclerView) view.findViewById(R.id.folder_recycler_view);
        folders = DBManager.getInstance().queryNoteFolders();
        folderAdapter = new FolderAdapter(getActivity(), folders, false, this);
        setupLayoutManager(getResources().getConfiguration());
        folderRecyclerView.setAdapter(folderAdapter);
        // Drag handling uses a callback over the folder adapter; the helper is held only locally
        // once it is attached.
        ItemDragCallback itemDragCallback = new ItemDragCallback(folderAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(folderRecyclerView);
        initMainView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so returning from another screen triggers a refresh here and in
        // any other subscriber to this event.
        AppBus.get().post(new NoteListChangedEvent());
    }

    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // Ignores events that arrive before onBindView has built the grid; folderAdapter is
        // created earlier in that method, so the check also keeps it non-null.
        if (mLayoutManager != null) {
            // Calls the no-argument refresh, unlike the RefreshFolderEvent handler, which passes a
            // fresh query result.
            folderAdapter.refreshData();
        }
    }

    @Override
    public void onItemLongCallback(boolean flag) {
    }

    /**
     * Sets the shared activity title bar up for this screen: standard toolbar, visible title
     * layout and the notebook title. It also wires the search and create buttons to this
     * fragment's onClick.
     */
    public void initMainView() {
        ((MainActivity) mActivity).setCustomToolbarLayout(false);
        ((MainActivity) mActivity).setTitleLayoutVisibility(View.VISIBLE);
        ((MainActivity) mActivity).setTitleText(R.string.left_menu_note_books);
        ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_folder_search).setOnClickListener(this);
        ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_create_folder).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        folders = DBManager.getInstance().queryNoteFolders();
        folderAdapter.refreshData(folders);
        // A new layout manager picks up the span count for the new orientation; the adapter is
        // then set again so the grid is laid out anew.
        setupLayoutManager(newConfig);
        folderRecyclerView.setAdapter(folderAdapter);
    }

    private void setupLayoutManager(Configuration newConfig) {
        // flag is 1 in landscape and 0 for every other orientation value.
        int flag = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        // Spans are 2 for phone portrait, 3 for phone landscape, 3 for tablet portrait and 4 for
        // tablet landscape; for example, a tablet rotated to landscape goes from 3 to 4 columns.
        int span_count = 2;
        if (ScreenUtils.isTablet(getActivity())) {
            if (flag != 0) {
                //平板,横屏
                span_count = 4;
            } else {
                span_count = 3;
            }
        } else {
            if (flag != 0) {
                //手机,横屏
                span_count = 3;
            } else {
                span_count = 2;
            }
        }
        CatchExceptionGridLayoutManager mGridLayoutManager = new CatchExceptionGridLayoutManager(getActivity(), span_count);
        folderRecyclerView.setLayoutManager(mGridLayoutManager);
        mLayoutManager = mGridLayoutManager;
        // Removing the previous decoration first keeps them from piling up; otherwise each
        // rotation would add one more 100 dp decoration.
        if (lastSpaceItemDecoration != null) {
            folderRecyclerView.removeItemDecoration(lastSpaceItemDecoration);
        }
        lastSpaceItemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(getContext(), 100f));
        folderRecyclerView.addItemDecoration(lastSpaceItemDecoration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_folder_search:
                // The ad flag is set before the search screen opens.
                ADUtil.setCanShowRestartAd(true);
                FolderSearchActivity.searchFolder(mActivity);
                break;
            case R.id.main_create_folder:
                SimpleDialog.showCreateFolderDialog(mActivity);
                break;
        }
    }

}
