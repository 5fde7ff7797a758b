/*
 * Shows the notes marked as favorite in a list, loading them from the database and ordering them
 * by the saved sort preference. The load runs when the view is bound and again whenever a
 * NoteListChangedEvent arrives on the bus. Layout setup, the base click handling and the
 * background and refresh event handlers are inherited. This class supplies the favorite query, the
 * empty tip text, the screen title and a guarded move-to-folder action for selected notes.
 */
package net.calrorex.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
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
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

public class FavoriteNoteFragment extends NoteBaseFragment implements View.OnClickListener, SelectNodeInterface {

    /**
     * The data type is stored in the fragment arguments rather than passed to a constructor, so it
     * survives when the system recreates the fragment.
     */
    public static FavoriteNoteFragment newInstance(int dataType) {
        FavoriteNoteFragment fragment = new FavoriteNoteFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_NOTE_DATA_TYPE", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_notes;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The sort key is read from preferences on every load, so a changed sort order applies on
        // the next bind or refresh.
        int typeSort = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> note_list = DBManager.getInstance().queryFavoriteNotes();
        SortUtil.sort(typeSort, note_list);
        mNotes = note_list;
        noteRecyclerView = (RecyclerView) view.findViewById(R.id.note_recycler_view);
        noteAdapter = new NoteAdapter(getActivity(), mNotes, 0, 0);
        noteAdapter.setItemDetailInterface(this);
        // The touch callback wraps the adapter, so drag and swipe gestures act on the same note
        // list the adapter shows.
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(noteRecyclerView);
        setupLayoutManager(PreferenceUtil.getKeyViewAs(mActivity), getResources().getConfiguration());
        noteRecyclerView.setAdapter(noteAdapter);
        // Pads after the last item by 100 dp, converted to pixels for the device density.
        LastSpaceItemDecoration lastSpaceItemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(getContext(), 100f));
        noteRecyclerView.addItemDecoration(lastSpaceItemDecoration);
        noteAdapter.setSelectNodeInterface(this);
        noteAdapter.setAddFootView(true);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_image_view);
        emptyText = (TextView) view.findViewById(R.id.empty_text_view);
        emptyText.setText(R.string.favorite_notes_empty_tips);
        ((MainActivity) mActivity).setTitleText(R.string.main_left_menu_favorite);
        initMainView();
    }

    @Override
    public void onClick(View v) {
        // The inherited handling runs first; only the move button gets extra handling here.
        super.onClick(v);
        if (v.getId() == R.id.bottom_move) {
            // Moving is refused when any selected note is archived: a short tip is shown instead
            // of opening the folder picker.
            if (NoteUtils.hasArchiveNote(noteAdapter.getSelectNotes())) {
                T.showShort(mActivity, R.string.unarchive_note_tips);
            } else {
                SelectFolderActivity.openSelectFolder(mActivity, (ArrayList) noteAdapter.getSelectNotes());
            }
        }
    }

    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // The old list is emptied before the reference is replaced with the freshly queried and
        // sorted list.
        mNotes.clear();
        int typeSort = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> note_list = DBManager.getInstance().queryFavoriteNotes();
        SortUtil.sort(typeSort, note_list);
        mNotes = note_list;
        // If a multi-select is in progress, a back press through the activity leaves edit mode
        // before the list is rebound.
        if (noteAdapter.isEditMode) {
            ((MainActivity) mActivity).onBackPressed();
        }
        // The empty placeholder shows when no favorites remain, for example after the last one is
        // unfavorited.
        if (mNotes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        noteAdapter.refreshByNoteList(mNotes);
    }

    // Otto only finds the @Subscribe methods declared on the registered class itself.
    @Override
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent event) {
        super.setMultiNoteBg(event);
    }

    @Override
    @Subscribe
    public void onRefreshNote(RefreshNoteEvent event) {
        super.onRefreshNote(event);
    }
}
