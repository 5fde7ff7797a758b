/*
 * Lists the notes that carry reminders. onBindView queries them from DBManager, sorts them by the
 * saved sort preference and binds them to a NoteAdapter with a touch helper and a bottom
 * decoration, then calls the base initMainView to wire the host bars. A NoteListChangedEvent
 * reloads and re-sorts the list, leaves edit mode and toggles the empty view. The move button is
 * handled here on top of the base click handling, and the Otto handlers are redeclared on this
 * class.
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
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

public class RemindersNoteFragment extends NoteBaseFragment implements View.OnClickListener, SelectNodeInterface {

    /**
     * Stores the data type in the arguments under KEY_NOTE_DATA_TYPE. onBindView here does not
     * read it and queries reminder notes regardless.
     */
    public static RemindersNoteFragment newInstance(int noteDataType) {
        RemindersNoteFragment remindersNoteFragment = new RemindersNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_NOTE_DATA_TYPE", noteDataType);
        remindersNoteFragment.setArguments(bundle);
        return remindersNoteFragment;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Sorting happens before the adapter is built, so the first frame already shows the saved
        // order.
        int sortType = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> notes = DBManager.getInstance().queryReminderNotes();
        SortUtil.sort(sortType, notes);
        mNotes = notes;
        noteRecyclerView = (RecyclerView) view.findViewById(R.id.note_recycler_view);
        noteAdapter = new NoteAdapter(getActivity(), mNotes, 0, 0);
        noteAdapter.setItemDetailInterface(this);
        // Attaching the helper routes item touch gestures on the list through the callback built
        // on the adapter.
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(noteRecyclerView);
        // Must come after noteRecyclerView and noteAdapter are assigned, since it sets the layout
        // manager and the adapter's list type.
        setupLayoutManager(PreferenceUtil.getKeyViewAs(mActivity), getResources().getConfiguration());
        noteRecyclerView.setAdapter(noteAdapter);
        // The decoration is given 100 dp converted to pixels for this screen's density.
        LastSpaceItemDecoration dividerItemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(getContext(), 100));
        noteRecyclerView.addItemDecoration(dividerItemDecoration);
        noteAdapter.setSelectNodeInterface(this);
        noteAdapter.setAddFootView(true);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_image_view);
        emptyText = (TextView) view.findViewById(R.id.empty_text_view);
        emptyText.setText(R.string.reminder_notes_empty_tips);
        ((MainActivity) mActivity).setTitleText(R.string.left_menu_reminder_notes);
        // Runs last because it reaches noteAdapter through noteViewAs and needs the views bound
        // above.
        initMainView();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_notes;
    }


    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // The list is rebuilt from a fresh database query and sorted again, and mNotes then points
        // at the new result.
        mNotes.clear();
        int sortType = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> notes = DBManager.getInstance().queryReminderNotes();
        SortUtil.sort(sortType, notes);
        mNotes = notes;
        // An open batch edit is ended through the activity's back handling before the new list is
        // shown.
        if (noteAdapter.isEditMode) {
            ((MainActivity) mActivity).onBackPressed();
        }
        // For example, if no note has a reminder, the query returns zero notes and the empty view
        // is shown over the list.
        if (0 == mNotes.size()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        noteAdapter.refreshByNoteList(mNotes);
    }

    @Override
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent event) {
        if (ObjectUtils.isEmpty(noteAdapter.getSelectNotes())) return;
        boolean isGallery = FileUtil.exists(event.path);
        for (Note note : noteAdapter.getSelectNotes()) {
            if (isGallery) {
                note.setBgColorId(NoteBgType.GALLERY.getId());
                note.setCustomPath(event.path);
                DBManager.getInstance().updateNote(note);
            } else {
                note.setBgColorId(event.noteBgType.getId());
                DBManager.getInstance().updateNote(note);
            }
        }
        noteAdapter.notifyDataSetChanged();
        T.showShort(getContext(), R.string.set_success);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for the shared buttons. This switch adds only the move button,
        // which the base switch does not handle.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_move:
                // If any note in the selection is archived, the move stops with a hint to
                // unarchive first. Otherwise the folder picker opens with the selection, which is
                // again cast to ArrayList.
                if (NoteUtils.hasArchiveNote(noteAdapter.getSelectNotes())) {
                    T.showShort(mActivity, R.string.unarchive_note_tips);
                } else {
                    SelectFolderActivity.openSelectFolder(mActivity, (ArrayList<Note>) noteAdapter.getSelectNotes());
                }
                break;
        }
    }



    // Otto only finds the @Subscribe methods declared on the registered class itself.
    @Override
    @Subscribe
    public void onRefreshNote(RefreshNoteEvent event) {
        // Only delegates to the base; the override exists so the handler is declared on this
        // class.
        super.onRefreshNote(event);
    }
}
