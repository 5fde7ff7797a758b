/*
 * Shared base for note-list screens. Subclasses fill mNotes, noteRecyclerView, noteAdapter and the
 * empty-state views in onBindView, then call initMainView, which wires the host MainActivity's
 * title bar and bottom batch bar to onClick and applies the saved view mode. The view mode picks a
 * grid or linear layout manager whose column count depends on tablet and orientation, and it is
 * rebuilt on configuration changes. Batch actions work on the adapter's selected notes, and delete
 * and archive send selections containing locked notes through LockActivity first. Otto handlers
 * refresh items and set backgrounds, and onResume reapplies the theme and posts a list-change
 * event.
 */
package net.calrorex.notes.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.ObjectUtils;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.T;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.SelectNodeInterface;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteSearchActivity;
import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteBgMultiEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.NoteSendEvent;
import net.calrorex.notes.event.RefreshNoteEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SortUtil;
import net.calrorex.notes.ui.base.BaseFragment;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.popup.PopBatchChoiceMoreMenu;
import net.calrorex.notes.view.recycler.CatchExceptionGridLayoutManager;
import net.calrorex.notes.view.recycler.CatchExceptionLinearLayoutManager;

import tool.notepad.notes.notebooks.R;

public class NoteBaseFragment extends BaseFragment implements View.OnClickListener, SelectNodeInterface {


    /**
     * Notes shown by the list. Subclasses load and sort it, noteSortBy reorders it in place, and
     * the adapter receives it through refreshByNoteList.
     */
    public List<Note> mNotes;
    public NoteAdapter noteAdapter;
    public RecyclerView noteRecyclerView;
    public LinearLayout emptyView;
    public ImageView emptyIcon;
    public TextView emptyText;
    public AppCompatImageView selectAll;
    /**
     * Whether the select-all toggle is on. The select-all click and the adapter's selectState
     * callback both set it, and the click uses it to pick the select-all icon tint.
     */
    public boolean select_ed = false;
    /**
     * Kept in a field so onResume and onConfigurationChanged can dismiss the batch 'more' popup if
     * it is still showing.
     */
    public PopBatchChoiceMoreMenu popMoreMenu;
    /**
     * Orientation recorded by the latest setupLayoutManager call; noteViewAs reads it right after
     * making that call.
     */
    private boolean isLandscape;
    /**
     * Replaced on every setupLayoutManager call, so holders of an older reference may point at a
     * manager the list no longer uses.
     */
    public LinearLayoutManager mLayoutManager;

    /**
     * Zero here; subclasses return their own layout, as RemindersNoteFragment does.
     */
    @Override
    protected int getViewLayoutId() {
        return 0;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /**
     * Casts mActivity to MainActivity, so this only works inside that activity. It must run after
     * noteAdapter and noteRecyclerView are assigned, because noteViewAs at the end uses both.
     * Archive is shown and unarchive hidden, so this list offers archiving only.
     */
    public void initMainView() {

        ((MainActivity) mActivity).setCustomToolbarLayout(false);
        ((MainActivity) mActivity).setTitleLayoutVisibility(1);
        ((MainActivity) mActivity).titleLayout.findViewById(R.id.main_note_search).setOnClickListener(this);
        // Kept in a field because the select-all click later retints this icon.
        selectAll = ((MainActivity) mActivity).titleLayout.findViewById(R.id.layout3_select_img);
        selectAll.setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_delete).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_move).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_archive).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.bottom_archive).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_unarchive).setVisibility(View.GONE);
        mActivity.findViewById(R.id.bottom_color).setOnClickListener(this);
        mActivity.findViewById(R.id.bottom_more).setOnClickListener(this);
        noteViewAs(PreferenceUtil.getKeyViewAs(mActivity));

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is closed before the layout manager is rebuilt for the new configuration, so
        // it does not stay over the old layout.
        if (popMoreMenu != null && popMoreMenu.isShowing()) {
            popMoreMenu.dismiss();
        }
        setupLayoutManager(PreferenceUtil.getKeyViewAs(mActivity), newConfig);
    }

    /**
     * Reads the saved view mode and raises mode 2 to 3 when the flag is true. For example, saved
     * mode 2 with true gives 3, saved mode 2 with false stays 2, and mode 1 stays 1 either way.
     */
    private int getListViewType(boolean isGrid) {
        int viewAs = PreferenceUtil.getKeyViewAs(mActivity);
        if (viewAs == 2 && isGrid) {
            viewAs++;
        }
        return viewAs;
    }


    /**
     * Builds a new layout manager on each call, so it serves both at bind time and again on
     * rotation. Grid span counts are 2 for a phone in portrait, 3 for a phone in landscape, 3 for
     * a tablet in portrait and 4 for a tablet in landscape.
     */
    public void setupLayoutManager(int viewAs, Configuration newConfig) {
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Modes 2 and 3 both use a grid; any other value falls back to a linear list.
        if (viewAs == 3 || viewAs == 2) {
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            int spanCount = 2;
            if (ScreenUtils.isTablet(getActivity())) {
                spanCount = isLand ? 4 : 3;
            } else if (isLand) {
                spanCount = 3;
            }
            mLayoutManager = new CatchExceptionGridLayoutManager(getActivity(), spanCount, noteRecyclerView);
        } else {
            mLayoutManager = new CatchExceptionLinearLayoutManager(getActivity());
        }
        noteRecyclerView.setLayoutManager(mLayoutManager);
        // Skipped when no adapter exists yet. Otherwise the item type comes from viewAs and the
        // orientation just stored, so mode 2 in landscape becomes 3.
        if (null != noteAdapter) {
            noteAdapter.setListViewType(getListViewType(viewAs, isLandscape));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the multi-background edit preference is set, the whole resume refresh is skipped.
        // That includes the theme, the list-change event and the popup dismissal.
        if (PreferenceUtil.getMultiBgEidt(getContext())) return;
        themeChanged(PreferenceUtil.getKeyNightMode(mActivity));
        // Subscribers such as a subclass's onRefreshData reload the list from the database on each
        // resume that gets past the check above.
        AppBus.get().post(new NoteListChangedEvent());
        if (popMoreMenu != null && popMoreMenu.isShowing()) {
            popMoreMenu.dismiss();
        }

    }

    @Subscribe
    public void onRefreshNote(RefreshNoteEvent event) {
        noteAdapter.updateItemByPosition();
    }

    /**
     * Applies one background to each selected note and saves each one through DBManager. If
     * event.path names an existing file, the note gets the gallery type plus that path. Otherwise
     * it gets the id of event.noteBgType, and its custom path is left as it was.
     */
    @Subscribe
    public void setMultiNoteBg(NoteBgMultiEvent event) {
        // With no selection nothing is changed and no success toast appears.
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
        // A full redraw, because any number of selected rows may have changed.
        noteAdapter.notifyDataSetChanged();
        T.showShort(getContext(), R.string.set_success);
    }

    public List<Note> getNotes() {
        return mNotes;
    }

    /**
     * With flag true, edit mode is entered and the footer is hidden. With false, edit mode is left
     * and the footer is shown again. Either way a full redraw follows.
     */
    public void switchMode(boolean flag, Note note) {
        noteAdapter.setAddFootView(!flag);
        noteAdapter.setEditMode(flag, note);
        noteAdapter.notifyDataSetChanged();
    }

    public void addBottomView(boolean isEdit) {
        noteAdapter.setAddFootView(isEdit);
    }

    /**
     * The layout manager follows the viewAs argument. The adapter's item type is recomputed from
     * the saved preference and the isLandscape value that setupLayoutManager has just stored.
     */
    public void noteViewAs(int viewAs) {
        setupLayoutManager(viewAs, getResources().getConfiguration());
        noteAdapter.setListViewType(getListViewType(isLandscape));
    }

    /**
     * Sorts mNotes in place, so the fragment's own list is reordered before the adapter is
     * refreshed with it.
     */
    public void noteSortBy(int sortBy) {
        NoteAdapter noteAdapter = this.noteAdapter;
        List<Note> notes = this.mNotes;
        SortUtil.sort(sortBy, notes);
        noteAdapter.refreshByNoteList(notes);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_note_search:
                NoteSearchActivity.searchNote(mActivity);
                break;
            case R.id.layout3_select_img:

                // judgeSelectAll decides the direction. If every note is already selected, the
                // click clears the selection; otherwise it selects all. The count shown in the
                // title is read from the adapter after the change.
                if (noteAdapter.judgeSelectAll()) {
                    // 全选与全不选状态切换
                    noteAdapter.setSelectAll(false);
                    ((MainActivity) mActivity).setNumText("" + noteAdapter.getSelectNotes().size(), false);
                    select_ed = false;
                } else {
                    noteAdapter.setSelectAll(true);
                    ((MainActivity) mActivity).setNumText("" + noteAdapter.getSelectNotes().size(), true);
                    select_ed = true;
                }

                // 根据选中状态设置图标颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setImageTintList is only available from API 21, hence the version check. The
                    // selected state uses the theme color; the unselected state uses white at
                    // night and black by day.
                    if (ThemeManager.getInstance().isNight()) {
                        selectAll.setImageTintList(ColorStateList.valueOf(getResources().getColor(
                                select_ed ? R.color.color_theme : R.color.i_white)));
                    } else {
                        selectAll.setImageTintList(ColorStateList.valueOf(getResources().getColor(
                                select_ed ? R.color.color_theme : R.color.i_black)));
                    }
                }

                break;
            case R.id.bottom_delete:
                // If the selection holds any locked note, the whole delete goes to LockActivity
                // for verification. The trash dialog is only shown when no note is locked.
                if (noteAdapter.getSelectNotes().size() > 0) {
                    if (NoteUtils.hasLockedNote(noteAdapter.getSelectNotes())) {
                        // Without a stored lock password the locked notes cannot be verified, so
                        // the action stops with a hint.
                        if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                            // 未设置密码时提示使用者先设置密码
                            T.showShort(mActivity, R.string.set_password_first_tips);
                            return;
                        }
                        Intent intent = new Intent(mActivity, LockActivity.class);
                        // The selection is cast to ArrayList to pass it as a parcelable extra, so
                        // getSelectNotes must return an ArrayList or the cast throws.
                        intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList) noteAdapter.getSelectNotes());
                        intent.putExtra("KEY_FROM_TYPE", 12);
                        intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                        // The result arrives in the host activity's onActivityResult under this
                        // request code, which differs from the one used for archive below.
                        mActivity.startActivityForResult(intent, 12309);
                        return;
                    }
                    SimpleDialog.showDialogBatchChoiceTrash(mActivity, noteAdapter.getSelectNotes());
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
                    // A new popup is built on each click and stored in popMoreMenu so the
                    // lifecycle callbacks can dismiss it.
                    popMoreMenu = new PopBatchChoiceMoreMenu((AppCompatActivity) mActivity, noteAdapter.getSelectNotes());
                    popMoreMenu.setItemClick(new PopBatchChoiceMoreMenu.ItemClick() {
                        @Override
                        public void itemClick() {
                            // Only the first selected note is sent, posted as a NoteSendEvent for
                            // whichever subscriber handles it.
                            AppBus.get().post(new NoteSendEvent(noteAdapter.getSelectNotes().get(0)));
                        }
                    });
                    popMoreMenu.showUp(view, Gravity.TOP | Gravity.RIGHT);
                } else {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                }

                break;
            case R.id.bottom_archive:
                // Archive checks for an empty selection first, then follows the same locked-note
                // path as delete but with its own request code; unlocked selections go straight to
                // the archive dialog.
                if (noteAdapter.getSelectNotes().size() < 1) {
                    T.showShort(mActivity, R.string.batch_choice_empty_list);
                    return;
                }
                if (NoteUtils.hasLockedNote(noteAdapter.getSelectNotes())) {
                    if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                        // 未设置密码时提示使用者先设置密码
                        T.showShort(mActivity, R.string.set_password_first_tips);
                        return;
                    }


                    Intent intent = new Intent(mActivity, LockActivity.class);
                    intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList) noteAdapter.getSelectNotes());
                    intent.putExtra("KEY_FROM_TYPE", 12);
                    intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                    mActivity.startActivityForResult(intent, 12310);
                } else {
                    SimpleDialog.showDialogBatchChoiceArchive(mActivity, noteAdapter.getSelectNotes());
                }
                break;
        }
    }

    /**
     * Recolors the activity's bottom action bar and this fragment's empty view for the given
     * theme, with every icon and label sharing one color pair. All bar views are looked up by id,
     * so the activity layout must contain each of them, and emptyText and emptyIcon must already
     * be bound.
     */
    public void themeChanged(boolean isNightMode) {
        FrameLayout bottomLayout;
        ImageView deleteIcon;
        TextView deleteText;
        ImageView moveIcon;
        TextView moveText;
        ImageView archiveIcon;
        TextView archiveText;
        ImageView unArchiveIcon;
        TextView unArchiveText;
        ImageView colorIcon;
        TextView colorText;
        ImageView moreIcon;
        TextView moreText;
        bottomLayout = mActivity.findViewById(R.id.bottom_layout);
        deleteIcon = mActivity.findViewById(R.id.bottom_delete_img);
        deleteText = mActivity.findViewById(R.id.bottom_delete_text);

        moveIcon = mActivity.findViewById(R.id.bottom_move_img);
        moveText = mActivity.findViewById(R.id.bottom_move_text);

        archiveIcon = mActivity.findViewById(R.id.bottom_archive_img);
        archiveText = mActivity.findViewById(R.id.bottom_archive_text);

        unArchiveIcon = mActivity.findViewById(R.id.bottom_unarchive_img);
        unArchiveText = mActivity.findViewById(R.id.bottom_unarchive_text);
        colorIcon = mActivity.findViewById(R.id.bottom_color_img);
        colorText = mActivity.findViewById(R.id.bottom_color_text);

        moreIcon = mActivity.findViewById(R.id.bottom_more_img);
        moreText = mActivity.findViewById(R.id.bottom_more_text);
        bottomLayout.setBackgroundColor(isNightMode ? ConstantPath.COLOR_NIGHT_CREATE_LAYOUT : ConstantPath.COLOR_DAY_CREATE_LAYOUT);

        // The multiply color of the lighting filter tints each icon to match its label's text
        // color.
        deleteIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        deleteText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        moveIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        moveText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        archiveIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        archiveText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        unArchiveIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        unArchiveText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        colorIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        colorText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);
        moreIcon.setColorFilter(new LightingColorFilter(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK, 1));
        moreText.setTextColor(isNightMode ? ConstantPath.COLOR_PERCENT_70_WHITE : ConstantPath.COLOR_PERCENT_54_BLACK);

        emptyText.setTextColor(isNightMode ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
        // The empty icon switches through its selected state instead of a tint, so its drawable
        // supplies the night look.
        emptyIcon.setSelected(isNightMode);

    }


    /**
     * Called by the adapter through SelectNodeInterface. It only stores the flag and leaves the
     * select-all icon tint unchanged until the next toggle.
     */
    @Override
    public void selectState(boolean selectState) {
        this.select_ed = selectState;
    }


    /**
     * Same rule as the one-argument overload but for a given mode: 2 with true gives 3, and any
     * other pair returns viewAs unchanged.
     */
    private int getListViewType(int viewAs, boolean isGrid) {
        if (viewAs == 2 && isGrid) {
            viewAs = viewAs + 1;
        }
        return viewAs;
    }
}
