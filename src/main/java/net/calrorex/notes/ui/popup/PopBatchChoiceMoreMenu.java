/*
 * Popup offering bulk actions for the notes chosen in a multi-select list: pin, lock and favourite
 * with their reverses, plus reminder, send, copy and home-screen shortcut, which respond only when
 * exactly one note is chosen. initView inspects the chosen notes once to decide which side of each
 * toggle pair to show. setPopConfig then measures the inflated view so showUp can place the popup
 * above an anchor, and showing dims the host window until dismiss restores it. onClick runs the
 * chosen action, doing batch database work on DBExecutor and returning to the UI thread to toast,
 * post NoteListChangedEvent and close.
 */
package net.calrorex.notes.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.richeditorlibrary.util.ShortcutPermission;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.DensityUtils;
import com.lb.library.T;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.ui.dialog.UpdateReminderDialog;

import tool.notepad.notes.notebooks.R;

public class PopBatchChoiceMoreMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Measured content size, filled in by setPopConfig and used by showUp to place the popup above
     * its anchor.
     */
    private int popupWidth;
    private int popupHeight;
    private TextView pinText, unpinText, lockedText, unlockedText,
            copyText, sendText, homeText,
            favoriteText, cancelCollText, addReminder;

    private Activity mActivity;
    private View parentView;
    private ItemClick itemClick;
    private boolean isNight;
    /**
     * The caller's selection; it must hold at least one note, because initView and onClick both
     * read its first element.
     */
    private List<Note> notes;
    /**
     * Chosen notes that are not favourites yet; the favourite action changes only these.
     */
    private List<Note> unCollNotes = new ArrayList<>();

    /**
     * Smallest pin and lock dates among the chosen notes, read in initView to choose between Pin
     * and Unpin and between Lock and Unlock.
     */
    private long minPinDate = 0;
    private long minLockedDate = 0;


    public PopBatchChoiceMoreMenu(AppCompatActivity context, List<Note> notes) {
        super(context);
        this.mActivity = context;
        this.notes = notes;
        // initView must run first: it sets isNight and inflates parentView, and setPopConfig reads
        // both.
        initView(context);
        setPopConfig();
    }


    private void initView(Context context) {
        isNight = ThemeManager.getInstance().isNight();
        parentView = View.inflate(context, R.layout.layout_more_popup_window, null);
        ThemeManager.getInstance().initViewColorByTheme(parentView);
        addReminder = parentView.findViewById(R.id.item_add_reminder);
        pinText = parentView.findViewById(R.id.item_pin);
        pinText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        unpinText = parentView.findViewById(R.id.item_unpin);
        unpinText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        lockedText = parentView.findViewById(R.id.item_locked);
        lockedText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        unlockedText = parentView.findViewById(R.id.item_unlocked);
        unlockedText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);

        sendText = parentView.findViewById(R.id.item_send);
        copyText = parentView.findViewById(R.id.item_copy);
        copyText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        homeText = parentView.findViewById(R.id.item_home_screen);
        homeText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        addReminder.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        sendText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);

        favoriteText = parentView.findViewById(R.id.item_favorite);
        cancelCollText = parentView.findViewById(R.id.cancel_coll);
        favoriteText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        cancelCollText.setTextColor(isNight ? ConstantPath.COLOR_POPUP_TEXT_NIGHT : ConstantPath.COLOR_POPUP_TEXT_DAY);
        pinText.setOnClickListener(this);
        unpinText.setOnClickListener(this);
        lockedText.setOnClickListener(this);
        unlockedText.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        cancelCollText.setOnClickListener(this);
        // Single-note actions get click listeners only when exactly one note is chosen; otherwise
        // they keep no listener and are greyed out, so taps on them do nothing.
        if (notes.size() == 1) {
            addReminder.setOnClickListener(this);
            // The label reads as editing when the note's alert date is still in the future, which
            // matches the branch onClick takes.
            addReminder.setText(mActivity.getResources().
                    getString(notes.get(0).getAlertDate() > System.currentTimeMillis() ? R.string.edit_menu_reminder : R.string.editor_menu_add_reminder));
            sendText.setOnClickListener(this);
            copyText.setOnClickListener(this);
            homeText.setOnClickListener(this);

        } else {
            addReminder.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
            sendText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
            copyText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
            homeText.setTextColor(isNight ? ConstantPath.COLOR_TEXT_UNABLE_NIGHT : ConstantPath.COLOR_TEXT_UNABLE_DAY);
        }
        //check pin size
        minPinDate = notes.get(0).getPinDate();
        for (Note note : notes) {
            if (note.getPinDate() <= minPinDate) {
                minPinDate = note.getPinDate();
            }
        }
        //check locked size
        minLockedDate = notes.get(0).getLockDate();
        unCollNotes.clear();
        for (Note note : notes) {
            if (note.getLockDate() <= minLockedDate) {
                minLockedDate = note.getLockDate();
            }
            // Lock dates get the same minimum rule while this loop also collects the notes that
            // are not favourites.
            if (!note.isFavorite()) {
                unCollNotes.add(note);
            }
        }
        // The send row is hidden entirely for multiple notes rather than only greyed out like the
        // other single-note actions.
        parentView.findViewById(R.id.ll_send).setVisibility(notes.size() == 1 ? View.VISIBLE : View.GONE);
        pinText.setVisibility(minPinDate > 0 ? View.GONE : View.VISIBLE);
        unpinText.setVisibility(minPinDate > 0 ? View.VISIBLE : View.GONE);
        lockedText.setVisibility(minLockedDate > 0 ? View.GONE : View.VISIBLE);
        unlockedText.setVisibility(minLockedDate > 0 ? View.VISIBLE : View.GONE);
        // If every chosen note is already a favourite the list is empty, and the cancel action
        // takes the favourite action's place.
        favoriteText.setVisibility(unCollNotes.size() == 0 ? View.GONE : View.VISIBLE);
        cancelCollText.setVisibility(unCollNotes.size() == 0 ? View.VISIBLE : View.GONE);
        setContentView(parentView);
    }

    private void setPopConfig() {
        setWidth(DensityUtils.dp2px(mActivity, 196));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setBackgroundDrawable(isNight ? mActivity.getResources().getDrawable(R.drawable.dialog_background_night) :
                mActivity.getResources().getDrawable(R.drawable.dialog_background));
        setOutsideTouchable(true);
        // Measured with unspecified specs because the popup is not attached yet; the resulting
        // height lets showUp put the popup's bottom edge at the anchor's top.
        parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = parentView.getMeasuredHeight();
        popupWidth = parentView.getMeasuredWidth();
    }

    public void showUp(View rootview) {
        int[] location = new int[2];
        rootview.getLocationOnScreen(location);
        // Centres the popup on the anchor's left edge and places it directly above the anchor,
        // e.g. an anchor at (400, 1800) with a 300x500 popup gives (250, 1300).
        showAtLocation(rootview, Gravity.NO_GRAVITY, location[0] - popupWidth / 2, location[1] - popupHeight);
        setBackgroundAlpha(0.8f);
    }

    public void showUp(View rootview, int rightMenuver) {
        int[] location = new int[2];
        rootview.getLocationOnScreen(location);
        // The caller's gravity decides which screen edge the 15dp horizontal inset counts from;
        // the vertical offset is still the anchor's top minus the popup height.
        showAtLocation(rootview, rightMenuver, DensityUtils.dp2px(mActivity, 15), location[1] - popupHeight);
        setBackgroundAlpha(0.8f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs whenever the popup closes, including taps outside it, so the host window always
        // gets back full opacity after showUp dimmed it.
        setBackgroundAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        // Snapshot of the selection for the background loops, so they iterate a copy that later
        // changes to the shared list cannot disturb.
        CopyOnWriteArrayList<Note> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(notes);
        // Single-note actions act on this first note only.
        Note ent = notes.get(0);
        int i = v.getId();
        if (i == R.id.item_pin) {
            DBExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Note note : copyOnWriteArrayList) {
                        // A pin date above 0 marks a note as pinned; each note gets the current
                        // time when the loop reaches it.
                        note.setPinDate(System.currentTimeMillis());
                        DBManager.getInstance().updateNote(note);
                        NoteUtils.updateEntityWidget(mActivity, note);
                    }
                    // Toast, list refresh and dismissal need the UI thread, so they are posted
                    // back once every note is saved.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(mActivity, R.string.editor_pin_success);
                            AppBus.get().post(new NoteListChangedEvent());
                            dismiss();
                        }
                    });

                }
            });


        } else if (i == R.id.item_unpin) {
            DBExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Note note : copyOnWriteArrayList) {
                        // Zero is the value initView treats as unpinned.
                        note.setPinDate(0);
                        DBManager.getInstance().updateNote(note);
                        NoteUtils.updateEntityWidget(mActivity, note);
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(mActivity, R.string.editor_unpin_success);
                            AppBus.get().post(new NoteListChangedEvent());
                            dismiss();
                        }
                    });

                }
            });


        } else if (i == R.id.item_locked) {
            // When NoteUtils.questionAndAnswerIsNull reports true, the notes go to LockActivity
            // with from type 4 and lock state 1 instead of being locked here.
            if (NoteUtils.questionAndAnswerIsNull(mActivity)) {
                T.showShort(mActivity, R.string.encryption_tips);
                Intent intent = new Intent(mActivity, LockActivity.class);
                intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) notes);
                intent.putExtra("KEY_FROM_TYPE", 4);
                intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
                mActivity.startActivity(intent);
            } else {
                NoteUtils.setNoteListLockDate(true, notes, mActivity);
            }
            dismiss();

        } else if (i == R.id.item_unlocked) {
            // Unlocking needs a stored password; without one the toast shows and the popup stays
            // open.
            if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                T.showShort(mActivity, R.string.set_password_first_tips);
                return;
            }
            if (mActivity instanceof FolderActivity) {
                // Notes in a folder that NoteUtils reports as locked are unlocked directly; every
                // other case sends the notes through LockActivity with lock state 0.
                if (NoteUtils.getFolderLockedById(mActivity, ent.getFolderId())) {
                    NoteUtils.setNoteListLockDate(false, notes, mActivity);
                } else {
                    Intent intent = new Intent(mActivity, LockActivity.class);
                    intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) notes);
                    intent.putExtra("KEY_FROM_TYPE", 4);
                    intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                    mActivity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mActivity, LockActivity.class);
                intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) notes);
                intent.putExtra("KEY_FROM_TYPE", 4);
                intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                mActivity.startActivity(intent);
            }
            dismiss();

        } else if (i == R.id.item_send) {
            dismiss();
            // A locked note is not sent directly: LockActivity gets it with from type 12, and its
            // outcome returns to the host activity under request code 12311.
            if (ent.getLockDate() > 0) {
                if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                    T.showShort(mActivity, R.string.set_password_first_tips);
                    return;
                }
                Intent intent = new Intent(mActivity, LockActivity.class);
                List<Note> lst = new ArrayList<>();
                lst.add(ent);
                intent.putParcelableArrayListExtra("KEY_NOTE_LIST", (ArrayList<? extends Parcelable>) lst);
                intent.putExtra("KEY_FROM_TYPE", 12);
                intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                mActivity.startActivityForResult(intent, 12311);
                return;
            }
            // Unlocked notes are sent by the host through the callback from setItemClick; with
            // none set, the tap only dismisses.
            if (itemClick != null) {
                itemClick.itemClick();
            }


        } else if (i == R.id.item_favorite) {
            // Only notes not yet marked favourite are changed and saved, on the calling thread
            // rather than through DBExecutor.
            if (unCollNotes != null) {
                for (Note note : unCollNotes) {
                    note.setFavorite(true);
                }
                DBManager.getInstance().updateFavoriteNotes(unCollNotes);
                T.showShort(mActivity, R.string.collection_successfully_tip);
            }
            dismiss();


        } else if (i == R.id.cancel_coll) {
            // This action is visible only when every chosen note is a favourite, so the whole
            // selection is cleared and saved.
            for (Note note : notes) {
                note.setFavorite(false);
            }
            DBManager.getInstance().updateFavoriteNotes(notes);
            T.showShort(mActivity, R.string.cancel_collection_successfully_tip);
            dismiss();

        } else if (i == R.id.item_add_reminder) {
            dismiss();
            // A future alert date means a reminder is pending, so the user chooses between
            // removing and editing it; otherwise the reminder dialog opens to add one.
            if (ent.getAlertDate() > System.currentTimeMillis()) {
                new UpdateReminderDialog(mActivity, ent, new UpdateReminderDialog.IDeleteReminderWork() {
                    @Override
                    public void deleteReminderWork(Note note) {
                        // Clears alert date and repeat type, saves them, and cancels all
                        // WorkManager work tagged with the note id as a string, so no scheduled
                        // work for this note remains.
                        ent.setAlertDate(0);
                        ent.setRepeatType(0);
                        DBManager.getInstance().updateReminderNote(ent);
                        WorkManager.getInstance().cancelAllWorkByTag(ent.getId() + "");
                        AppBus.get().post(new NoteListChangedEvent());
                        T.showLong(mActivity, mActivity.getResources().getString(R.string.reminder_cancel));
                    }
                }).show();
            } else {
                SimpleDialog.showReminderDialog((AppCompatActivity) mActivity, null, ent);
            }


        } else if (i == R.id.item_copy) {
            // The copy starts as an empty note, is filled from the first chosen note and is
            // inserted as a new note.
            Note note = Note.createEmptyNote();
            NoteUtils.copyNote(note, ent);
            DBManager.getInstance().insertNote(note);
            T.showShort(mActivity, R.string.editor_copy_success);
            AppBus.get().post(new NoteListChangedEvent());
            dismiss();

        } else if (i == R.id.item_home_screen) {
            // Shortcuts for locked notes require a password to exist first.
            if (NoteUtils.hasLockedNote(notes) && PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                T.showShort(mActivity, R.string.set_password_first_tips);
                return;
            }
            // When the shortcut permission check reports a denial and the stored
            // shortcut-permission flag is unset, the permission dialog replaces the action.
            if (ShortcutPermission.isDeny(ShortcutPermission.check(mActivity)) && !PreferenceUtil.getShorcutPermission(mActivity)) {
                SimpleDialog.showShortcutPermissionDialog(mActivity, mActivity.getString(R.string.need_to_open_permissions));
                return;
            }
            DBExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // One shortcut and one result toast per note, created off the UI thread; the
                    // popup closes only after the loop finishes.
                    for (Note note : copyOnWriteArrayList) {
                        if (Utils.createShortCut(mActivity, note)) {
                            T.showShort(mActivity, R.string.send_home_screen_success);
                        } else {
                            T.showShort(mActivity, R.string.send_home_screen_failed);
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });

                }
            });


        }
    }

    protected void setBackgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        // Dims through the host activity's window attributes: alpha 0.8 while shown and 1.0 after
        // dismiss.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }


    /**
     * The only way to supply the Send callback; without it the field stays null.
     */
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void itemClick();
    }
}
