/*
 * Shows archived notes in a RecyclerView, with a bottom bar for batch actions on the selected
 * notes: delete, unarchive, background colour, send and select-all. onBindView loads archived
 * notes from DBManager and sorts them by the saved preference. It then builds a NoteAdapter and
 * picks a linear or grid layout manager from the saved view type and the screen orientation. Bus
 * events reload the list (NoteListChangedEvent) or apply a background to every selected note
 * (NoteBgMultiEvent). Toolbar and bottom-bar buttons in the host MainActivity are wired to this
 * fragment's onClick, so the host must be a MainActivity.
 */
package net.calrorex.notes.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.ui.fragment.BgDialogFragment;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.SelectNodeInterface;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.recycletool.SimpleItemTouchHelperCallback;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BaseFragment;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.PopBatchChoiceMoreMenu;
import net.calrorex.notes.ui.popup.PopSendNote;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;
import net.calrorex.notes.view.recycler.LastSpaceItemDecoration;

import tool.notepad.notes.notebooks.R;

public class ArchiveNoteFragment extends BaseFragment implements View.OnClickListener, SelectNodeInterface {
    private RecyclerView noteRecyclerView;
    private NoteAdapter noteAdapter;
    /**
     * Saved "view as" type; setupLayoutManager treats 2 and 3 as grid layouts and any other value
     * as a linear list.
     */
    private int mViewType = 0;
    /**
     * The list handed to the adapter; onBindView and onRefreshData replace it with a fresh
     * database query, and noteSortBy sorts it in place.
     */
    private List<Note> mNotes;
    private PopBatchChoiceMoreMenu popMoreMenu;
    private BgDialogFragment bgDialogFragment;
    private LinearLayoutManager mLayoutManager;
    private PopSendNote popSendNote;
    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Whether select-all is on; flipped by the select image in the title bar and overwritten by
     * the adapter through selectState.
     */
    private boolean select_ed = false;


    /**
     * Stores dataType in the arguments Bundle rather than a field, so it survives fragment
     * recreation by the framework.
     */
    public static ArchiveNoteFragment newInstance(int dataType) {
        ArchiveNoteFragment archiveFragment = new ArchiveNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_NOTE_DATA_TYPE", dataType);
        archiveFragment.setArguments(bundle);
        return archiveFragment;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Reads the sort and view preferences before any view setup, so the first layout already
        // matches them.
        int sortType = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> archiveNotes = DBManager.getInstance().queryArchiveNotes();
        SortUtil.sort(sortType, archiveNotes);
        mNotes = archiveNotes;
        mViewType = PreferenceUtil.getKeyViewAs(mActivity);

        noteRecyclerView = view.findViewById(R.id.note_recycler_view);
        // The adapter gets mNotes itself, not a copy, so sorting mNotes in place changes what the
        // adapter shows.
        noteAdapter = new NoteAdapter(getActivity(), mNotes, 0, 1);
        noteAdapter.setItemDetailInterface(this);
        simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(noteAdapter);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        //将该Callback与RecyclerView绑定在一起
        itemTouchHelper.attachToRecyclerView(noteRecyclerView);

        // The layout manager is chosen only after the adapter exists, so setupLayoutManager can
        // pass the adapter its list view type.
        setupLayoutManager(mViewType, getResources().getConfiguration());
        noteRecyclerView.setAdapter(noteAdapter);
        //初次加载滑动界面底部被挡住部分
        LastSpaceItemDecoration footerSpaceItemDecoration = new LastSpaceItemDecoration(DensityUtils.dp2px(getContext(), 100f));
        noteRecyclerView.addItemDecoration(footerSpaceItemDecoration);

        //给adapter设置数据更改监听
        noteAdapter.setSelectNodeInterface(this);

        emptyView = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_image_view);
        emptyText = view.findViewById(R.id.empty_text_view);
        emptyText.setText(R.string.archive_notes_empty_tips);

        // When scrolling starts or stops, grid mode asks SlideLayoutUtil to scroll back to its
        // left layout; linear mode passes null to the adapter's onItemSwipedRestore so swiped
        // items return to place.
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (noteRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    SlideLayoutUtil.getInstance().scrollToLeftLayout();
                } else {
                    noteAdapter.onItemSwipedRestore(null);
                }
            }
        });

        // Must run after the adapter is created, because initMainView ends with noteViewAs, which
        // calls into noteAdapter.
        initMainView();
    }

    /**
     * Sets up the shared MainActivity toolbar and bottom bar for the archive screen. The archive
     * button is hidden and the unarchive button shown, and every bar button sends clicks to
     * onClick. Fails with a ClassCastException if the host activity is not a MainActivity.
     */
    public void initMainView() {
        ((MainActivity) mActivity).setCustomToolbarLayout(false);
        ((MainActivity) mActivity).setTitleLayoutVisibility(View.INVISIBLE);
        ((MainActivity) mActivity).setTitleText(R.string.left_menu_archive_notes);
        ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_note_search).setOnClickListener(this);
        ((MainActivity) mActivity).titleLayout.findViewById(R.id.layout3_select_img).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_delete).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_move).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_archive).setVisibility(View.GONE);
        mActivity.findViewById(R.id.bottom_unarchive).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.bottom_unarchive).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_color).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_more).setOnClickListener(this);
        noteViewAs(mViewType);
    }

    /**
     * Span counts depend on orientation, so the layout manager is rebuilt for the new
     * configuration and every item is rebound with the new list view type.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayoutManager(mViewType, newConfig);
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a linear or grid layout manager and installs it on the RecyclerView. Grid columns:
     * tablet landscape 4, tablet portrait 3, phone landscape 3, phone portrait 2. For example, a
     * phone in landscape with view type 2 gets 3 columns, and the adapter receives type 3 from
     * getListViewType.
     */
    public void setupLayoutManager(int listViewType, Configuration configuration) {
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        switch (listViewType) {
            default:
                mLayoutManager = new CatchExceptionLinearLayoutManager(getActivity());
                break;
            case 2:
            case 3:
                final int spanCount = ScreenUtils.isTablet(getActivity()) ?
                        (isLandscape ? 4 : 3) : (isLandscape ? 3 : 2);
                mLayoutManager = new CatchExceptionGridLayoutManager(getActivity(), spanCount);
                break;
        }
        noteRecyclerView.setLayoutManager(mLayoutManager);

        // Passes the orientation-adjusted type to the adapter, so grid items match the column
        // count.
        if (null != noteAdapter) {
            noteAdapter.setListViewType(getListViewType(listViewType, isLandscape));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the multi-background flag set by showColorWindow is on, resume skips the theme
        // refresh and list reload. Reloading would also leave edit mode, because onRefreshData
        // backs out of edit mode, and that would drop the selection the colour picker is about to
        // use.
        if (PreferenceUtil.getMultiBgEidt(getContext())) {
            return;
        }
        themeChanged(PreferenceUtil.getKeyNightMode(mActivity));
        // Posts the event handled by onRefreshData, so the list is re-queried whenever the screen
        // resumes.
        AppBus.get().post(new NoteListChangedEvent());
        // Closes a batch "more" popup that is still open from before the fragment was paused.
        if (null != popMoreMenu && popMoreMenu.isShowing()) {
            popMoreMenu.dismiss();
        }
    }

    /**
     * work when data changed
     */
    @Subscribe
    public void onRefreshData(NoteListChangedEvent event) {
        // Clears the old list before swapping in the new query result; the adapter then gets the
        // new list through refreshByNoteList.
        mNotes.clear();
        int sortType = PreferenceUtil.getKeySortBy(mActivity);
        List<Note> archiveNotes = DBManager.getInstance().queryArchiveNotes();
        SortUtil.sort(sortType, archiveNotes);
        mNotes = archiveNotes;
        // The empty layout is shown only when the query returns zero archived notes.
        if (mNotes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Backs out of edit mode through the activity's back handling, so a reload never keeps a
        // selection of notes that may no longer exist.
        if (noteAdapter.isEditMode) {
            ((MainActivity) mActivity).onBackPressed();
        }
        noteAdapter.refreshByNoteList(mNotes);
    }

    /**
     * Applies the chosen background to every selected note and saves each one. With no selection
     * it returns at once and shows no toast.
     */
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent event) {
        if (ObjectUtils.isEmpty(noteAdapter.getSelectNotes())) return;
        // A path that exists as a file means a custom gallery image, so the note stores the
        // GALLERY background id plus that path. Otherwise the note only takes the id of
        // event.noteBgType.
        boolean isCustomBg = FileUtil.exists(event.path);
        for (Note note : noteAdapter.getSelectNotes()) {
            if (isCustomBg) {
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

    /**
     * Returns the fragment's current list object itself, which onRefreshData replaces on every
     * reload.
     */
    public List<Note> getmNotes() {
        return mNotes;
    }

    /**
     * Enters or leaves edit mode, with note as the item that triggered it. Then every row is
     * rebound so selection controls appear or disappear.
     */
    public void switchMode(boolean mode, Note note) {
        noteAdapter.setEditMode(mode, note);
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * setupLayoutManager runs first so the RecyclerView gets a manager for the new type before the
     * type is saved in mViewType.
     */
    public void noteViewAs(int viewType) {
        setupLayoutManager(viewType, getResources().getConfiguration());
        mViewType = viewType;
        noteAdapter.setListViewType(viewType);
    }

    /**
     * Sorts the list already in memory and refreshes the adapter; no new database query is made.
     */
    public void noteSortBy(int sortType) {
        NoteAdapter tempAdapter = noteAdapter;
        List<Note> tempNotes = mNotes;
        SortUtil.sort(sortType, tempNotes);
        tempAdapter.refreshByNoteList(tempNotes);
    }

    @Override
    public void onClick(View v) {
        // Each batch action first checks the adapter's selection and shows the empty-selection
        // toast when nothing is selected.
        switch (v.getId()) {
            case R.id.bottom_delete:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    // If any selected note is locked, deleting needs the lock password. With no
                    // password set the user is told to set one first. Otherwise LockActivity is
                    // started for a result with the selected notes in KEY_NOTE_LIST.
                    if (NoteUtils.hasLockedNote(noteAdapter.getSelectNotes())) {
                        if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                            T.showShort(mActivity, R.string.set_password_first_tips);
                        } else {
                            Intent intent = new Intent(mActivity, LockActivity.class);
                            intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) noteAdapter.getSelectNotes());
                            intent.putExtra("KEY_FROM_TYPE", 12);
                            intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                            mActivity.startActivityForResult(intent, 12309);
                        }
                    } else {
                        // With no locked notes in the selection, the batch trash confirmation
                        // dialog is shown directly.
                        SimpleDialog.showDialogBatchChoiceTrash(mActivity, noteAdapter.getSelectNotes());
                    }
                } else {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_move:
                // Archived notes are not moved from here; the button only shows the unarchive tip.
                T.showShort(mActivity, R.string.unarchive_note_tips);
                break;
            case R.id.bottom_unarchive:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    SimpleDialog.showDialogBatchChoiceUnarchive(mActivity, noteAdapter.getSelectNotes());
                } else {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_color:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    showColorWindow();
                } else {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.bottom_more:
                if (noteAdapter.getSelectNotes().size() > 0) {
                    // The popup's send action always shares only the first selected note.
                    popMoreMenu = new PopBatchChoiceMoreMenu((AppCompatActivity) mActivity, noteAdapter.getSelectNotes());
                    popMoreMenu.setItemClick(new PopBatchChoiceMoreMenu.ItemClick() {
                        @Override
                        public void itemClick() {
                            showPopSendNote(noteAdapter.getSelectNotes().get(0));
                        }
                    });
                    popMoreMenu.showUp(v, Gravity.RIGHT | Gravity.TOP);
                } else {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                }
                break;
            case R.id.layout3_select_img:
                // Toggles select-all and shows the new selection count in the title. For example,
                // with 5 notes, turning select-all on sets the text to "5".
                if (select_ed) {
                    noteAdapter.setSelectAll(false);
                    ((MainActivity) mActivity).setNumText(noteAdapter.getSelectNotes().size() + "", false);
                    select_ed = false;
                } else {
                    noteAdapter.setSelectAll(true);
                    ((MainActivity) mActivity).setNumText(noteAdapter.getSelectNotes().size() + "", true);
                    select_ed = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the multi-background flag before the dialog opens, so onResume skips its reload while
     * the picker is in use. The chosen background comes back through setMultiNoteBg.
     */
    @Override
    public void showColorWindow() {
        PreferenceUtil.setMultiBgEdit(getActivity(), true);
        bgDialogFragment = new BgDialogFragment(null, null);
        bgDialogFragment.show(getFragmentManager(), "material");
    }

    /**
     * Recolours the host activity's bottom bar for day or night. Every icon gets a
     * LightingColorFilter and every label a text colour from the same night/day pair. Needs all
     * these view ids to exist in the activity layout, or a NullPointerException follows.
     */
    public void themeChanged(boolean isNight) {
        FrameLayout bottomLayout = mActivity.findViewById(R.id.bottom_layout);
        ImageView bottomDeleteImg = mActivity.findViewById(R.id.bottom_delete_img);
        TextView bottomDeleteText = mActivity.findViewById(R.id.bottom_delete_text);
        ImageView bottomMoveImg = mActivity.findViewById(R.id.bottom_move_img);
        TextView bottomMoveText = mActivity.findViewById(R.id.bottom_move_text);
        ImageView bottomArchiveImg = mActivity.findViewById(R.id.bottom_archive_img);
        TextView bottomArchiveText = mActivity.findViewById(R.id.bottom_archive_text);
        ImageView bottomUnarchiveImg = mActivity.findViewById(R.id.bottom_unarchive_img);
        TextView bottomUnarchiveText = mActivity.findViewById(R.id.bottom_unarchive_text);
        ImageView bottomColorImg = mActivity.findViewById(R.id.bottom_color_img);
        TextView bottomColorText = mActivity.findViewById(R.id.bottom_color_text);
        ImageView bottomMoreImg = mActivity.findViewById(R.id.bottom_more_img);
        TextView bottomMoreText = mActivity.findViewById(R.id.bottom_more_text);

        bottomLayout.setBackgroundColor(isNight ? ConstantPath.COLOR_NIGHT_CREATE_LAYOUT : ConstantPath.COLOR_DAY_CREATE_LAYOUT);
        bottomDeleteImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomDeleteText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        bottomMoveImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomMoveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        bottomArchiveImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomArchiveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        bottomUnarchiveImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomUnarchiveText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        bottomColorImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomColorText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        bottomMoreImg.setColorFilter(new LightingColorFilter(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        bottomMoreText.setTextColor(isNight ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);

        emptyText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
        // The selected state follows night mode, so the empty icon can change with a state-based
        // drawable.
        emptyIcon.setSelected(isNight);
    }

    /**
     * Callback from the adapter that keeps select_ed in step when the selection changes from the
     * list itself.
     */
    @Override
    public void selectState(boolean title) {
        select_ed = title;
    }

    /**
     * Opens the send popup for one note. Text is shared at once. For images or audio, the note's
     * JSON content is parsed into rich-text entities, and the content of each image or audio
     * entity is collected as a file path.
     */
    private void showPopSendNote(Note note) {
        popSendNote = new PopSendNote((BaseActivity) getActivity(), note, new PopSendNote.ItemClick() {
            @Override
            public void itemClick(int titleResId) {
                switch (titleResId) {
                    case R.string.pop_send_text:
                        popSendNote.dismiss();
                        Utils.shareTo(getActivity(), note.getTitle(), note.getContent());
                        break;
                    case R.string.pop_send_image:
                        List<BaseEntity> baseEntityList = RichUtils.transformJsonToList(note.getContent());
                        List<String> imagePaths = new ArrayList<>();
                        for (int i = 0; i < baseEntityList.size(); i++) {
                            if (baseEntityList.get(i).getRichText() == RichTextForm.RICH_TEXT_IMAGE) {
                                imagePaths.add(baseEntityList.get(i).getContent());
                            }
                        }
                        // When no paths are found, a toast is shown and the popup stays open so
                        // another option can be picked. Otherwise it is dismissed and all paths
                        // are shared with a wildcard MIME type.
                        if (imagePaths.isEmpty()) {
                            T.showShort(getActivity(), getString(R.string.toast_no_image));
                        } else {
                            popSendNote.dismiss();
                            Utils.shareMultiFile(getActivity(), imagePaths, "image/*");
                        }
                        break;
                    case R.string.pop_send_audio:
                        List<String> audioPaths = new ArrayList<>();
                        List<BaseEntity> baseEntityList2 = RichUtils.transformJsonToList(note.getContent());
                        for (int i = 0; i < baseEntityList2.size(); i++) {
                            if (baseEntityList2.get(i).getRichText() == RichTextForm.RICH_TEXT_AUDIO) {
                                audioPaths.add(baseEntityList2.get(i).getContent());
                            }
                        }
                        if (audioPaths.isEmpty()) {
                            T.showShort(getActivity(), getString(R.string.toast_no_audio));
                        } else {
                            popSendNote.dismiss();
                            Utils.shareMultiFile(getActivity(), audioPaths, "audio/*");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        popSendNote.setGravity(Gravity.CENTER);
        popSendNote.showUpAt(noteRecyclerView);
    }

    // In landscape, view type 2 is shown as type 3
    private int getListViewType(int viewType, boolean isLandscape) {
        // Only type 2 changes, and only in landscape: 2 becomes 3. Every other type and
        // orientation returns the value unchanged.
        if (viewType == 2 && isLandscape) {
            return viewType + 1;
        }
        return viewType;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_notes;
    }
}
