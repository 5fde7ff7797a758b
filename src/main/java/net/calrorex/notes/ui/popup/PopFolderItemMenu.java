/*
 * Shows a text-only popup of actions for one note folder and carries out the chosen one. getItems
 * builds the entries from the folder's state. onItemClick then routes the choice: cover and unlock
 * open other activities, and lock either opens LockActivity or updates the folder in place and
 * posts a list-changed event. Rename or delete of a locked folder first goes through LockActivity
 * for a result, while an unlocked folder gets the dialog at once.
 */
package net.calrorex.notes.ui.popup;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lb.library.T;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.ChangeBookCoverActivity;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.base.BasePopupMenu;
import net.calrorex.notes.ui.dialog.SimpleDialog;

import tool.notepad.notes.notebooks.R;

public class PopFolderItemMenu extends BasePopupMenu {
    /**
     * Folder the actions apply to; a positive lock date picks the unlock entry and sends rename
     * and delete through LockActivity.
     */
    private NoteFolder folder;
    /**
     * When true the delete entry is left out of the menu.
     */
    private boolean defaultFolder;

    public PopFolderItemMenu(BaseActivity activity, NoteFolder folder, boolean defaultFolder) {
        super(activity);
        this.folder = folder;
        this.defaultFolder = defaultFolder;
        onlyText = true;
    }

    /**
     * Example: a default folder with lock date 0 yields rename, lock, cover; a non-default folder
     * with a positive lock date yields rename, delete, unlock, cover.
     */
    @Override
    protected List<Integer> getItems() {
        List<Integer> items = new ArrayList<>();
        items.add(R.string.folder_rename);
        if (!defaultFolder) {
            items.add(R.string.menu_note_delete);
        }
        if (folder.getLockDate() > 0) {
            items.add(R.string.pop_folder_adapter_unlock);
        } else {
            items.add(R.string.edit_menu_lock);
        }

        items.add(R.string.pop_folder_adapter_cover);
        return (items);
    }

    /**
     * Dispatches on the clicked view's id, matched against the same string ids getItems adds. Each
     * case that completes dismisses the popup, but the early returns taken when no lock password
     * is stored leave it open after the toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (view.getId()) {
            case R.string.pop_folder_adapter_cover:
                ADUtil.setCanShowRestartAd(true);
                ChangeBookCoverActivity.openChangeCover(mActivity, folder);
                dismiss();
                break;
            case R.string.pop_folder_adapter_unlock:
                ADUtil.setCanShowRestartAd(true);
                if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                    T.showShort(mActivity, R.string.set_password_first_tips);
                    return;
                }

                Intent item_intent = new Intent(mActivity, LockActivity.class);
                item_intent.putExtra("KEY_FOLDER_ID", folder.getId());
                item_intent.putExtra("KEY_FROM_TYPE", 0);
                item_intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                mActivity.startActivity(item_intent);
                dismiss();
                break;
            // When NoteUtils.questionAndAnswerIsNull returns true, the folder id goes to
            // LockActivity with lock state type 1; otherwise the folder is changed directly and
            // the event lets listeners reload the note list.
            case R.string.edit_menu_lock:
                ADUtil.setCanShowRestartAd(true);
                if (NoteUtils.questionAndAnswerIsNull(mActivity)) {
                    Log.e("mytest", "item menu....");
                    Intent intent = new Intent(mActivity, LockActivity.class);
                    intent.putExtra("KEY_FOLDER_ID", folder.getId());
                    intent.putExtra("KEY_FROM_TYPE", 0);
                    intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
                    mActivity.startActivity(intent);
                } else {
                    NoteUtils.setFolderUnlocked(mActivity, folder.getId(), true);
                    AppBus.get().post(new NoteListChangedEvent());
                }
                dismiss();
                break;
            case R.string.folder_rename:
                // A locked folder needs a stored lock password, then LockActivity reports back to
                // mActivity under request code 12307; an unlocked folder gets the rename dialog
                // straight away.
                if (folder.getLockDate() > 0) {
                    if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                        T.showShort(mActivity, R.string.set_password_first_tips);
                        return;
                    }
                    Intent rename_intent = new Intent(mActivity, LockActivity.class);
                    rename_intent.putExtra("KEY_FOLDER_ID", folder.getId());
                    rename_intent.putExtra("KEY_FROM_TYPE", 10);
                    rename_intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                    mActivity.startActivityForResult(rename_intent, 12307);
                } else {
                    SimpleDialog.showRenameFolderDialog(mActivity, folder);
                }
                dismiss();
                break;
            case R.string.menu_note_delete:
                // Same gate as rename, but with from-type 11 and request code 12308 before the
                // delete path.
                if (folder.getLockDate() > 0) {
                    if (PreferenceUtil.getLockPasswordValue(mActivity) == null) {
                        T.showShort(mActivity, R.string.set_password_first_tips);
                        return;
                    }

                    Intent delete_intent = new Intent(mActivity, LockActivity.class);
                    delete_intent.putExtra("KEY_FOLDER_ID", folder.getId());
                    delete_intent.putExtra("KEY_FROM_TYPE", 11);
                    delete_intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
                    mActivity.startActivityForResult(delete_intent, 12308);
                } else {
                    SimpleDialog.showDeleteFolderDialog(mActivity, folder);
                }
                dismiss();
                break;
        }
    }
}
