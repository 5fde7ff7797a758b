/*
 * Shows every note in a RecyclerView, sorted by the saved sort preference, using list fields
 * inherited from NoteBaseFragment. onBindView loads the notes, builds a NoteAdapter with drag and
 * swipe through ItemTouchHelper, and applies the view-as preference. Otto subscribers keep the
 * screen in step: NoteListChangedEvent requeries and resorts, NoteBgMultiEvent writes a background
 * to the selected notes, and RefreshNoteEvent updates items. onClick handles moving the selected
 * notes to a folder.
 */
package net.calrorex.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.T;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.SelectNodeInterface;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SelectFolderActivity;
import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.RefreshNoteEvent;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

/**
 * 显示所有便签的ui
 */
public class AllNoteFragment extends NoteBaseFragment implements View.OnClickListener, SelectNodeInterface {

    /**
     * The type is stored in the arguments bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static AllNoteFragment newInstance(int type) {
        AllNoteFragment fragment = new AllNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_NOTE_DATA_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_notes;
    }


    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceBundle) {
        int sortBy = PreferenceUtil.getKeySortBy(mActivity);
        // The list is sorted before the adapter gets it, so the first draw is already in
        // preference order.
        List<Note> notes = DBManager.getInstance().queryAllNotes();
        SortUtil.sort(sortBy, notes);
        mNotes = notes;
        noteRecyclerView = view.findViewById(R.id.note_recycler_view);
        noteAdapter = new NoteAdapter(getActivity(), mNotes, 0, 1);
        // The callback wraps the adapter, so drag and swipe gestures reach the adapter through the
        // ItemTouchHelper.
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(noteRecyclerView);
        noteAdapter.setItemDetailInterface(this);
        // The layout manager depends on the view-as preference and on the current configuration.
        setupLayoutManager(PreferenceUtil.getKeyViewAs(mActivity), getResources().getConfiguration());
        noteRecyclerView.setAdapter(noteAdapter);
        // The decoration gets 100 dp converted to pixels for the device density.
        LastSpaceItemDecoration itemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(getContext(), 100f));
        noteRecyclerView.addItemDecoration(itemDecoration);
        noteAdapter.setSelectNodeInterface(this);
        noteAdapter.setAddFootView(true);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_image_view);
        emptyText = (TextView) view.findViewById(R.id.empty_text_view);
        emptyText.setText(R.string.all_notes_empty_tips);
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态变化时收起侧滑菜单
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Grid layouts close open slide menus through the shared SlideLayoutUtil, while
                // list layouts ask the adapter to restore a swiped item.
                if (noteRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    SlideLayoutUtil.getInstance().scrollToLeftLayout();
                } else {
                    noteAdapter.onItemSwipedRestore(null);
                }
            }
        });
        ((MainActivity) mActivity).setTitleText(R.string.left_menu_all_notes);
        initMainView();
    }


    @Subscribe
    public void onRefreshData(NoteListChangedEvent e) {
        // The old list is emptied and then replaced by a freshly queried and sorted one, which is
        // passed to the adapter at the end.
        mNotes.clear();
        int sortBy = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> notes = DBManager.getInstance().queryAllNotes();
        SortUtil.sort(sortBy, notes);
        mNotes = notes;
        // In edit mode, the activity's back handling runs before the new list is shown.
        if (noteAdapter.isEditMode) {
            ((MainActivity) mActivity).onBackPressed();
        }
        // The empty view shows only when the query returns zero notes.
        if (mNotes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        noteAdapter.refreshByNoteList(mNotes);
    }

    @Override
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent e) {
        // Nothing is written when no note is selected.
        if (ObjectUtils.isEmpty(noteAdapter.getSelectNotes()))
            return;
        // When e.path names an existing file, every selected note gets the GALLERY id plus that
        // path. Otherwise each note gets the id of e.noteBgType.
        boolean isPath = FileUtil.exists(e.path);
        for (Note note : noteAdapter.getSelectNotes()) {
            if (isPath) {
                note.setBgColorId(NoteBgType.GALLERY.getId());
                note.setCustomPath(e.path);
                DBManager.getInstance().updateNote(note);
            } else {
                note.setBgColorId(e.noteBgType.getId());
                DBManager.getInstance().updateNote(note);
            }
        }
        // Each note is saved on its own inside the loop, then the adapter refreshes once and a
        // success toast is shown.
        noteAdapter.notifyDataSetChanged();
        T.showShort(getContext(), R.string.set_success);
    }

    @Override
    @Subscribe
    public void onRefreshNote(RefreshNoteEvent e) {
        noteAdapter.updateItemByPosition();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first. This method adds only the move button.
        super.onClick(v);
        if (v.getId() == R.id.bottom_move) {
            if (noteAdapter.getSelectNotes().size() > 0) {
                // With at least one note selected, the selection goes to SelectFolderActivity. The
                // raw cast requires the selection list to be an ArrayList at runtime.
                SelectFolderActivity.openSelectFolder(mActivity, (ArrayList) noteAdapter.getSelectNotes());
            } else {
                T.showShort(mActivity, R.string.batch_choice_empty_list);
            }
        }
    }
}
