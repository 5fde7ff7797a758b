/*
 * Builds and shows the app's dialogs for folders, notes, backups, editor settings and reminders,
 * all as static methods. Most methods take themed parameters from obtainDialogParams or
 * obtainListDialogParams, or build the same theming inline. They then fill in a title, message or
 * custom view, attach a positive-button or item-click listener, and hand everything to
 * CommenMaterialDialog or CommenMaterialListDialog. Listeners close the dialog through
 * dismissDialog and write to the database, either directly or on DBExecutor with a hop back to the
 * UI thread, and many end with notifyListChanged. The reminder dialog shares static lists and
 * year/month/day/hour/minute fields with initList and the date and time picker dialogs, so
 * initList must run before its spinners are built, and the confirm button reads whatever those
 * pickers last wrote.
 */
package net.calrorex.notes.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lb.library.AndroidUtil;
import com.lb.library.FileUtil;
import com.lb.library.KeyBoardUtils;
import com.lb.library.T;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommenMaterialListDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calrorex.notes.activity.BackupAndExportActivity;
import net.calrorex.notes.activity.FileBrowserActivity;
import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.SelectFolderActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.App;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.adapter.MyArrayAdapter;
import net.calrorex.notes.adapter.MySpinnerAdapter;
import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.model.backup.RestoreModel;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.Constant;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RefreshEvent;
import net.calrorex.notes.tool.Utils;
import net.calrorex.notes.view.MDateView;
import net.calrorex.notes.view.MTimeView;

import tool.notepad.notes.notebooks.R;

/**
 * 对话框工具类
 */
public class SimpleDialog {

    /**
     * Entries for the reminder date spinner, rebuilt by initList on every reminder dialog. Index 0
     * is today, 1 is tomorrow, and 2 is either the note's current alert date or a "pick a date"
     * label. The list is static, so only the most recently opened reminder dialog's contents are
     * valid.
     */
    private static List<String> dateList = new ArrayList<>();
    /**
     * Entries for the reminder time spinner. Indexes 0 to 3 are fixed presets that the time
     * listener maps to 8, 13, 18 and 21 o'clock. Index 4 is either the note's alert time or a
     * "pick a time" label.
     */
    private static List<String> timeList = new ArrayList<>();
    /**
     * Repeat choices in a fixed order: none, daily, weekly, monthly, yearly. A position in this
     * list is used directly as the note's repeat type, both for the initial selection and in
     * updateRepeatType.
     */
    private static List<String> repeatList = new ArrayList<>();
    /**
     * The reminder's pending date, which the confirm button combines with hour and minute. It is
     * written by initList, the date spinner listener and showDateSelectDialog. month holds the
     * zero-based value of Calendar.MONTH, so January is 0.
     */
    private static int year;
    private static int month;
    private static int day;
    /**
     * The pending reminder time on a 24-hour clock, taken from Calendar.HOUR_OF_DAY or from the
     * spinner presets, and written alongside the date fields.
     */
    private static int hour;
    private static int minute;

    /**
     * 新建文件夹对话框
     */
    public static void showCreateFolderDialog(final Activity activity) {
       // The layout is inflated with no parent because it is handed to the dialog as
       // params.customView, which then owns it. The same layout is reused by the add-to-new-folder
       // and rename dialogs.
       final View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        params.titleBold = false;
        params.customView = view;
        params.title = activity.getString(R.string.dialog_title_create);
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);

        // Button colors are raw ARGB ints. They are the same values that obtainDialogParams
        // applies, so this inline theming matches the helper-built dialogs.
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        final AppCompatEditText editText = view.findViewById(R.id.create_folder_et);
        // Night mode chooses the title color, the background drawable and light or dark text for
        // the input. The hint color is a translucent version of the text color.
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
            editText.setTextColor(Color.WHITE);
            editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.parseColor("#33000000"));
        }
        // The keyboard is requested for the input before the dialog is shown, so the user can type
        // the name straight away.
        KeyBoardUtils.openKeybord(editText, activity);
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String folderName = editText.getText().toString();
                // An empty name returns before dismiss and before any insert, so no folder row is
                // created.
                if (TextUtils.isEmpty(folderName)) {
                    T.showShort(activity, R.string.folder_name_null);
                    return;
                }
                final NoteFolder noteFolder = new NoteFolder();
                noteFolder.setTitle(folderName);
                // A new folder takes the cover id stored in preferences. On a successful insert
                // that stored value is advanced so the next folder gets the following cover.
                int coverId = PreferenceUtil.getCoverIdValue(activity);
                noteFolder.setCoverId(coverId);
                dialog.dismiss();
                if (DBManager.getInstance().insertNoteFolder(noteFolder)) {
                    // The folder keeps the old id, and the stored value becomes (old + 1) % 12.
                    // For example, 3 becomes 4 and 11 wraps to 0, so covers cycle through 0 to 11.
                    // The stored value does not change when the insert fails.
                    PreferenceUtil.setCoverIdValue(activity, ++coverId % 12);
                    T.showShort(activity, R.string.create_folder_success);
                    // Refreshes the home-screen list widget and posts a RefreshEvent so that open
                    // list screens reload and show the new folder.
                    notifyListChanged();
                } else {
                    T.showShort(activity, R.string.create_folder_fail);
                }
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 笔记移到新建文件夹
     */
    public static void showAddToNewFolderDialog(Activity activity, Note note, List<Note> list) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        params.titleBold = false;
        params.customView = view;
        params.title = activity.getString(R.string.dialog_title_create);
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        final AppCompatEditText editText = view.findViewById(R.id.create_folder_et);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
            editText.setTextColor(Color.WHITE);
            editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.parseColor("#33000000"));
        }
        KeyBoardUtils.openKeybord(editText, activity);
        // No folder is created here. The typed name is only passed on to a move dialog, which
        // inserts the folder when the user confirms the move.
        params.mPositiveListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String folderName = editText.getText().toString();
                        if (TextUtils.isEmpty(folderName)) {
                            T.showShort(activity, R.string.folder_name_null);
                            return;
                        }
                        // The dialog is closed with dismissDialog rather than the DialogInterface
                        // argument before the next dialog opens.
                        dismissDialog();
                        // A non-null note selects the single-note overload. Otherwise the list
                        // overload is used, and it reads list.size() to choose between singular
                        // and plural wording.
                        if (note != null) {
                            showMoveNewCreateFolderDialog(activity, note, folderName);
                        } else {
                            showMoveNewCreateFolderDialog(activity, list, folderName);
                        }

                    }
                };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 重命名文件夹对话框
     *
     * @param noteFolder 文件夹
     */
    public static void showRenameFolderDialog(final Activity activity, final NoteFolder noteFolder) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        params.titleBold = false;
        params.customView = view;
        params.title = activity.getString(R.string.dialog_title_rename);
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        final AppCompatEditText editText = view.findViewById(R.id.create_folder_et);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
            editText.setTextColor(Color.WHITE);
            editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.parseColor("#33000000"));
        }
        // The field is pre-filled with the folder's current title. With select-all-on-focus,
        // typing replaces the old name instead of appending to it.
        editText.setText(noteFolder.getTitle());
        editText.setSelectAllOnFocus(true);
        KeyBoardUtils.openKeybord(editText, activity);
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String folderName = editText.getText().toString();
                // The new title is written to the passed folder object before the empty check. The
                // database update and its success message run only for a non-empty name.
                noteFolder.setTitle(folderName);
                dialog.dismiss();
                if (TextUtils.isEmpty(folderName)) {
                    T.showShort(activity, R.string.folder_name_null);
                } else if (DBManager.getInstance().updateNoteFolder(noteFolder)) {
                    T.showShort(activity, R.string.rename_success);
                    NoteUtils.refreshListWidget(activity);
                    NoteUtils.refreshListWidgetTitle(activity, noteFolder, false);
                    notifyListChanged();
                } else {
                    T.showShort(activity, R.string.rename_fail);
                }
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 删除文件夹对话框
     *
     * @param noteFolder 文件夹
     */
    public static void showDeleteFolderDialog(final Activity activity, final NoteFolder noteFolder) {
        // obtainDialogParams already supplies the theme colors and the confirm and cancel labels,
        // so only the title, message and listener are set here.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.dialog_title_delete);
        dialogParams.msg = (activity.getString(R.string.dialog_delete_folder_msg));
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // The database work runs on DBExecutor. The success message, finish() and the list
                // refresh are posted back with runOnUiThread because they touch UI that belongs to
                // the main thread.
                DBExecutor.execute(new Runnable() {
                    public void run() {
                        // Passing true marks the folder as trashed. The restore dialog calls the
                        // same method with false to undo this.
                        NoteUtils.updateTrashDate(activity, noteFolder, true);
                        NoteUtils.refreshListWidget(activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.delete_succeed);
                                // A FolderActivity is showing the folder that was just trashed, so
                                // it is finished. Any other screen keeps running and reloads its
                                // lists.
                                if (activity instanceof FolderActivity) {
                                    activity.finish();
                                } else {
                                    notifyListChanged();
                                }
                            }
                        });
                    }
                });
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 添加图片对话框
     *
     * @param activity
     */
    public static void showPictureNoteDialog(final Activity activity) {
        // Builds a two-choice sheet with no button listener: the two rows are the choices, and
        // each closes the dialog before acting.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_pic_note, null);
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        TextView takePhotoText = view.findViewById(R.id.take_photo);
        ImageView takePhotoImg = view.findViewById(R.id.take_photo_img);
        TextView photoCameraText = view.findViewById(R.id.photo_camera);
        ImageView photoCameraImg = view.findViewById(R.id.photo_camera_img);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
            takePhotoText.setTextColor(Color.WHITE);
            photoCameraText.setTextColor(Color.WHITE);
            // Tints each icon with LightingColorFilter(multiply, add): the multiply color sets the
            // tint and the add value of 1 is passed unchanged, so light icons follow the text
            // color of the current mode.
            takePhotoImg.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_70_WHITE, 1));
            photoCameraImg.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_70_WHITE, 1));
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
            takePhotoText.setTextColor(Color.BLACK);
            photoCameraText.setTextColor(Color.BLACK);
            takePhotoImg.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
            photoCameraImg.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
        }
        params.titleBold = false;
        params.customView = view;
        params.title = activity.getString(R.string.dialog_add_picture_title);
        // Both rows cast the activity to NoteEditActivity, so this dialog can only be opened from
        // that screen; any other activity throws ClassCastException on click.
        view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((NoteEditActivity) activity).initCameraPermissions();
            }
        });
        view.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((NoteEditActivity) activity).openGallery();
            }
        });
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 笔记内字体大小选择对话框
     *
     * @param activity
     */
    public static void showDialogDefaultFrontSize(final SettingsActivity activity) {
        // List dialog listing the five editor font sizes. The stored preference value doubles as
        // the index of the highlighted row.
        CommenMaterialListDialog.CommenMaterialListParams params = obtainListDialogParams(activity);
        List<String> list = new ArrayList<>(5);
        list.add(activity.getString(R.string.settings_front_size_dialog_tiny));
        list.add(activity.getString(R.string.settings_front_size_dialog_small));
        list.add(activity.getString(R.string.settings_front_size_dialog_medium));
        list.add(activity.getString(R.string.settings_front_size_dialog_large));
        list.add(activity.getString(R.string.settings_front_size_dialog_huge));
        params.itemSelectColor = activity.getResources().getColor(R.color.color_theme);
        // The stored preference value is used directly as the highlighted row index, so the order
        // of the five strings above must match the values 0 to 4 saved in the listener.
        params.itemSelectPosition = PreferenceUtil.getEditorFontSizeValue(activity);
        params.mData = list;
        params.mOnItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                // Each branch saves the row index as the font size value and updates the settings
                // label. Positions outside 0 to 4 close the dialog without any change.
                if (position == 0) {
                    PreferenceUtil.setEditorFontSizeValue(activity, 0);
                    activity.setmFrontSizeText(R.string.settings_front_size_dialog_tiny);
                } else if (position == 1) {
                    PreferenceUtil.setEditorFontSizeValue(activity, 1);
                    activity.setmFrontSizeText(R.string.settings_front_size_dialog_small);
                } else if (position == 2) {
                    PreferenceUtil.setEditorFontSizeValue(activity, 2);
                    activity.setmFrontSizeText(R.string.settings_front_size_dialog_medium);
                } else if (position == 3) {
                    PreferenceUtil.setEditorFontSizeValue(activity, 3);
                    activity.setmFrontSizeText(R.string.settings_front_size_dialog_large);
                } else if (position == 4) {
                    PreferenceUtil.setEditorFontSizeValue(activity, 4);
                    activity.setmFrontSizeText(R.string.settings_front_size_dialog_huge);
                }
            }
        };
        CommenMaterialListDialog.showCommenListDialog(activity, params);
    }

    /**
     * 笔记内条目高度
     *
     * @param activity
     */
    public static void showDialogItemHeight(final SettingsActivity activity) {
        // Same pattern as the font-size dialog, with three heights stored as 0, 1 and 2 and the
        // saved value reused as the highlighted row.
        CommenMaterialListDialog.CommenMaterialListParams params = obtainListDialogParams(activity);
        List<String> list = new ArrayList<String>(3);
        list.add(activity.getString(R.string.settings_item_height_dialog_default));
        list.add(activity.getString(R.string.settings_item_height_dialog_medium));
        list.add(activity.getString(R.string.settings_item_height_dialog_large));
        params.itemSelectColor = activity.getResources().getColor(R.color.color_theme);
        params.itemSelectPosition = PreferenceUtil.getEditorItemHeightValue(activity);
        params.mData = list;
        params.mOnItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                // The row index is saved as the item height value and the matching label is shown
                // in settings. Positions outside 0 to 2 change nothing.
                if (position == 0) {
                    PreferenceUtil.setEditorItemHeightValue(activity, 0);
                    activity.setmItemHeightText(R.string.settings_item_height_dialog_default);
                } else if (position == 1) {
                    PreferenceUtil.setEditorItemHeightValue(activity, 1);
                    activity.setmItemHeightText(R.string.settings_item_height_dialog_medium);
                } else if (position == 2) {
                    PreferenceUtil.setEditorItemHeightValue(activity, 2);
                    activity.setmItemHeightText(R.string.settings_item_height_dialog_large);
                }
            }
        };
        CommenMaterialListDialog.showCommenListDialog(activity, params);
    }

    /**
     * NoteEditActivity下通用对话框
     *
     * @param activity
     * @param type 回收 归档 解归档
     */
    public static void showEditorDialog(final Activity activity, final int type) {
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        // type picks the wording: 0 trash, 1 archive and 2 unarchive, matching the actions called
        // in the listener. Any other value keeps the defaults from obtainDialogParams with no
        // title or message set.
        switch (type) {
            case 0:
                dialogParams.title = activity.getString(R.string.dialog_editor_trash_title);
                dialogParams.msg = (activity.getString(R.string.dialog_editor_trash_msg));
                break;
            case 1:
                dialogParams.title = activity.getString(R.string.dialog_editor_archive_title);
                dialogParams.msg = (activity.getString(R.string.dialog_editor_archive_msg));
                break;
            case 2:
                dialogParams.title = activity.getString(R.string.dialog_editor_unarchive_title);
                dialogParams.msg = (activity.getString(R.string.dialog_editor_unarchive_msg));
                break;
        }
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // After the chosen action, doSaveOperation and AndroidUtil.end run for every type,
                // including values outside 0 to 2. The activity must be a NoteEditActivity for
                // these casts to succeed.
                switch (type) {
                    case 0:
                        ((NoteEditActivity) activity).moveToTrash();
                        break;
                    case 1:
                        ((NoteEditActivity) activity).addToArchive();
                        break;
                    case 2:
                        ((NoteEditActivity) activity).restoreNote();
                        break;
                }
                ((NoteEditActivity) activity).doSaveOperation();
                AndroidUtil.end(activity);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 批量删除对话框
     *
     * @param activity
     * @param list
     */
    public static void showDialogBatchChoiceTrash(final Activity activity, final List<Note> list) {
        // Confirmation for moving several selected notes to the trash. The database loop runs on
        // DBExecutor and the UI is refreshed afterwards.
        CommenMaterialDialog.CommenMaterialParams params = obtainDialogParams(activity);
        params.title = activity.getString(R.string.dialog_title_delete);
        params.msg = activity.getString(R.string.dialog_batch_choice_trash_msg);
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                DBExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // For each note, the widget update runs before the trash date is stamped,
                        // and then the note is saved. A non-zero trash date marks a note as
                        // trashed, and the restore dialog writes 0 to bring it back.
                        for (Note entity : list) {
                            NoteUtils.updateEntityWidget(activity, entity);
                            entity.setTrashDate(System.currentTimeMillis());
                            DBManager.getInstance().updateNote(entity);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.delete_succeed);
                                notifyListChanged();
                            }
                        });
                    }
                });
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 批量归档对话框
     *
     * @param activity
     * @param list
     */
    public static void showDialogBatchChoiceArchive(final Activity activity, final List<Note> list) {
        // Confirmation for archiving the selected notes. Setting the button labels repeats what
        // obtainDialogParams already does.
        CommenMaterialDialog.CommenMaterialParams params = obtainDialogParams(activity);
        params.title = activity.getString(R.string.dialog_editor_archive_title);
        params.msg = activity.getString(R.string.dialog_batch_choice_archive_msg);
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                DBExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Note entity : list) {
                            // The archive date is set to the current time. Unarchiving writes 0,
                            // so a non-zero value marks a note as archived. Here the widget update
                            // runs after the save.
                            entity.setArchiveDate(System.currentTimeMillis());
                            DBManager.getInstance().updateNote(entity);
                            NoteUtils.updateEntityWidget(activity, entity);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.toast_added_to_archive_successfully);
                                notifyListChanged();
                            }
                        });
                    }
                });
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 批量解档对话框
     *
     * @param activity
     * @param list
     */
    public static void showDialogBatchChoiceUnarchive(final Activity activity, final List<Note> list) {
        // Confirmation for unarchiving the selected notes. Before saving, it re-homes any note
        // whose folder is missing or trashed.
        CommenMaterialDialog.CommenMaterialParams params = obtainDialogParams(activity);
        params.title = activity.getString(R.string.dialog_editor_unarchive_title);
        params.msg = activity.getString(R.string.dialog_batch_choice_unarchive_msg);
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                DBExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Note entity : list) {
                            // Each note's folder is looked up. If the folder no longer exists
                            // (null) or has a trash date above 0, the note moves to the default
                            // folder so it does not come back inside an unavailable folder.
                            NoteFolder entity1 = DBManager.getInstance().queryNoteFoldersById(entity.getFolderId());
                            if (entity1 == null || entity1.getTrashDate() > 0) {
                                entity.setFolderId(PreferenceUtil.getDefaultFolderId(activity));
                            }
                            // Writing 0 clears the archive mark that showDialogBatchChoiceArchive
                            // set to a timestamp.
                            entity.setArchiveDate(0);
                            DBManager.getInstance().updateNote(entity);
                            NoteUtils.updateEntityWidget(activity, entity);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.toast_added_to_unarchive_successfully);
                                notifyListChanged();
                            }
                        });
                    }
                });
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * 备份文件操作对话框
     *
     * @param activity
     * @param file
     */
    public static void showBackupItemDialog(final BaseActivity activity, final File file) {
        // Action list for one backup file, titled with the file's last-modified time. Positions 0,
        // 1 and 2 are restore, delete and send, in the order the strings are added.
        CommenMaterialListDialog.CommenMaterialListParams params = obtainListDialogParams(activity);
        List<String> list = new ArrayList<>(3);
        list.add(activity.getString(R.string.backup_dialog_restore));
        list.add(activity.getString(R.string.backup_dialog_delete));
        list.add(activity.getString(R.string.backup_dialog_send));
        params.title = (Utils.formatTime(file.lastModified()));
        params.mData = list;
        params.mOnItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                // The dialog is closed before the restore or delete confirmation opens, so only
                // one dialog is showing at a time.
                if (position == 0) {
                    showRestoreBackupFileDialog(activity, file);
                } else if (position == 1) {
                    showDeleteBackupFileDialog(activity, file);
                } else if (position == 2) {
                    Utils.shareFile(activity, file.getAbsolutePath());
                }
            }
        };
        CommenMaterialListDialog.showCommenListDialog(activity, params);
    }

    /**
     * 恢复备份文件对话框
     *
     * @param activity
     * @param file
     */
    public static void showRestoreBackupFileDialog(final BaseActivity activity, final File file) {
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.backup_dialog_restore_title);
        dialogParams.msg = activity.getString(R.string.backup_dialog_restore_msg);
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // RestoreModel is given the file's absolute path and carries out the restore.
                new RestoreModel(activity).executeRecoveryOperation(file.getAbsolutePath());
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 删除备份文件对话框
     *
     * @param activity
     */
    public static void showDeleteBackupFileDialog(final Activity activity) {
        // Deletes the whole backup directory at Constant.BASE_BACKUP_PATH instead of a single
        // file. The cast means this overload only works when the activity is a
        // BackupAndExportActivity.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.backup_dialog_delete_title);
        dialogParams.msg = (activity.getString(R.string.backup_dialog_delete_all_msg));
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                FileUtil.deleteFile(new File(Constant.BASE_BACKUP_PATH));
                ((BackupAndExportActivity) activity).refreshFileData();
                T.showShort(activity, R.string.backup_dialog_delete_successfully_toast);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 删除备份文件对话框
     *
     * @param activity
     * @param file
     */
    public static void showDeleteBackupFileDialog(final Activity activity, final File file) {
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.backup_dialog_delete_title);
        dialogParams.msg = (activity.getString(R.string.backup_dialog_delete_msg));
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // Deletes the one file, then refreshes whichever of the two file screens is
                // hosting the dialog. The two instanceof checks are independent, and other
                // activities only get the success message.
                FileUtil.deleteFile(file);
                if (activity instanceof BackupAndExportActivity) {
                    ((BackupAndExportActivity) activity).refreshFileData();
                }
                if (activity instanceof FileBrowserActivity) {
                    ((FileBrowserActivity) activity).refreshFileData();
                }
                T.showShort(activity, R.string.backup_dialog_delete_successfully_toast);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 移到文件夹对话框
     *
     * @param activity
     * @param entity
     * @param entry
     */
    public static void showMoveFolderDialog(final Activity activity, final Note entity, final NoteFolder entry) {
        // Move-or-copy dialog for one note into an existing folder. It includes a checkbox row
        // whose state is kept in preferences.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
        final ImageView selectImg = view.findViewById(R.id.move_notes_selected_img);
        TextView selectedText = view.findViewById(R.id.move_notes_selected_text);
        selectedText.setText(activity.getString(R.string.delete_note_from_old_folder));
        TextView msgText = view.findViewById(R.id.dialog_msg_text);
        // The message is formatted with the target folder's title.
        msgText.setText(activity.getString(R.string.dialog_move_file_to_msg, entry.getTitle()));
        if (PreferenceUtil.getKeyNightMode(activity)) {
            selectedText.setTextColor(Color.parseColor("#8AFFFFFF"));
            msgText.setTextColor(Constant.COLOR_PERCENT_70_WHITE);
        } else {
            selectedText.setTextColor(Color.parseColor("#61000000"));
            msgText.setTextColor(Constant.COLOR_PERCENT_54_BLACK);

        }
        // The preference value true means move, shown as a selected image, and false means copy;
        // the value is loaded into the image's selected state.
        final boolean moveOrCopyNote = PreferenceUtil.getMoveOrCopyNote(activity);
        selectImg.setSelected(moveOrCopyNote);
        // Each tap flips both the image and the preference at once. The choice is therefore saved
        // even if the dialog is cancelled, and the confirm listener reads the preference again
        // rather than the captured moveOrCopyNote.
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImg.isSelected()) {
                    selectImg.setSelected(false);
                    PreferenceUtil.setMoveOrCopyNote(activity, false);
                } else {
                    selectImg.setSelected(true);
                    PreferenceUtil.setMoveOrCopyNote(activity, true);
                }
            }
        });
        dialogParams.title = (activity.getString(R.string.dialog_move_to_title));
        dialogParams.customView = view;
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // Copy branch: a new Note is filled from the original and inserted, and the
                // original stays where it was. If the target folder has a lock date above 0, the
                // copy takes that lock date.
                if (!PreferenceUtil.getMoveOrCopyNote(activity)) {
                    // 复制
                    Note newNote = new Note();
                    NoteUtils.copyNote(newNote, entity);
                    if (entry.getLockDate() > 0) {
                        newNote.setLockDate(entry.getLockDate());
                    }
                    DBManager.getInstance().insertNote(newNote);
                } else {
                    // 移动
                    entity.setFolderId(entry.getId());
                    if (entry.getLockDate() > 0) {
                        entity.setLockDate(entry.getLockDate());
                    }
                    DBManager.getInstance().updateNote(entity);
                    NoteUtils.updateEntityWidget(activity, entity);
                }
                ((SelectFolderActivity) activity).singleNoteBack(entry.getId());
                T.showShort(activity, R.string.move_success);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 移到新建文件夹
     *
     * @param activity
     * @param entity
     * @param editString
     */
    public static void showMoveNewCreateFolderDialog(final Activity activity, final Note entity, final
    String editString) {
        // Same move-or-copy dialog, but the target folder exists only as a typed name. The folder
        // is inserted only when the user confirms, so cancelling creates nothing.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
        final ImageView selectImg = view.findViewById(R.id.move_notes_selected_img);
        TextView selectedText = view.findViewById(R.id.move_notes_selected_text);
        selectedText.setText(activity.getString(R.string.delete_note_from_old_folder));
        TextView msgText = view.findViewById(R.id.dialog_msg_text);
        // The message uses the typed name because there is no folder object yet.
        msgText.setText(activity.getString(R.string.dialog_move_file_to_msg, editString));
        if (PreferenceUtil.getKeyNightMode(activity)) {
            selectedText.setTextColor(Color.parseColor("#8AFFFFFF"));
            msgText.setTextColor(Constant.COLOR_PERCENT_70_WHITE);
        } else {
            selectedText.setTextColor(Color.parseColor("#61000000"));
            msgText.setTextColor(Constant.COLOR_PERCENT_54_BLACK);
        }
        final boolean moveOrCopyNote = PreferenceUtil.getMoveOrCopyNote(activity);
        selectImg.setSelected(moveOrCopyNote);
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImg.isSelected()) {
                    selectImg.setSelected(false);
                    PreferenceUtil.setMoveOrCopyNote(activity, false);
                } else {
                    selectImg.setSelected(true);
                    PreferenceUtil.setMoveOrCopyNote(activity, true);
                }
            }
        });
        dialogParams.title = (activity.getString(R.string.dialog_move_to_title));
        dialogParams.customView = view;
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                final NoteFolder noteFolder = new NoteFolder();
                noteFolder.setTitle(editString);
                int coverId = PreferenceUtil.getCoverIdValue(activity);
                noteFolder.setCoverId(coverId);
                // Insert failure stops the whole operation: no move or copy happens and only the
                // failure message is shown. On success the cover id rotates as in
                // showCreateFolderDialog.
                if (DBManager.getInstance().insertNoteFolder(noteFolder)) {
                    PreferenceUtil.setCoverIdValue(activity, ++coverId % 12);
                    T.showShort(activity, R.string.create_folder_success);
                    // The branches are in the opposite order from showMoveFolderDialog but mean
                    // the same: true moves the note, false copies it. The new folder's id is read
                    // from the same object after insertion. Unlike the existing-folder dialog, no
                    // lock date is copied.
                    if (PreferenceUtil.getMoveOrCopyNote(activity)) {
                        // 移动
                        entity.setFolderId(noteFolder.getId());
                        DBManager.getInstance().updateNote(entity);
                        NoteUtils.updateEntityWidget(activity, entity);
                    } else {
                        // 复制
                        Note newNote = new Note();
                        NoteUtils.copyNote(newNote, entity);
                        DBManager.getInstance().insertNote(newNote);
                    }
                    ((SelectFolderActivity) activity).singleNoteBack(noteFolder.getId());
                    T.showShort(activity, R.string.move_success);
                } else {
                    T.showShort(activity, R.string.create_folder_fail);
                }
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 移到文件夹对话框
     *
     * @param activity
     * @param list
     * @param entry
     */
    public static void showMoveFolderDialog(final Activity activity, final List<Note> list, final NoteFolder entry) {
        // Move-or-copy dialog for a list of notes into an existing folder. The wording depends on
        // how many notes are selected.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
        final ImageView selectImg = view.findViewById(R.id.move_notes_selected_img);
        TextView selectedText = view.findViewById(R.id.move_notes_selected_text);
        TextView msgText = view.findViewById(R.id.dialog_msg_text);
        // With more than one note, the plural message receives the count as a string (list.size()
        // + "") plus the folder title. One note, or an empty list, uses the singular wording.
        if (list.size() > 1) {
            msgText.setText(activity.getString(R.string.dialog_move_files_to_msg, list.size() + "", entry.getTitle()));
            selectedText.setText(activity.getString(R.string.delete_notes_from_old_folder));
        } else {
            msgText.setText(activity.getString(R.string.dialog_move_file_to_msg, entry.getTitle()));
            selectedText.setText(activity.getString(R.string.delete_note_from_old_folder));
        }
        if (PreferenceUtil.getKeyNightMode(activity)) {
            selectedText.setTextColor(Color.parseColor("#8AFFFFFF"));
            msgText.setTextColor(Constant.COLOR_PERCENT_70_WHITE);
        } else {
            selectedText.setTextColor(Color.parseColor("#61000000"));
            msgText.setTextColor(Constant.COLOR_PERCENT_54_BLACK);
        }
        final boolean moveOrCopyNote = PreferenceUtil.getMoveOrCopyNote(activity);
        selectImg.setSelected(moveOrCopyNote);
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImg.isSelected()) {
                    selectImg.setSelected(false);
                    PreferenceUtil.setMoveOrCopyNote(activity, false);
                } else {
                    selectImg.setSelected(true);
                    PreferenceUtil.setMoveOrCopyNote(activity, true);
                }
            }
        });
        dialogParams.customView = view;
        dialogParams.title = (activity.getString(R.string.dialog_move_to_title));
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // The per-note work, including the move-or-copy choice read from preferences at
                // confirm time, is delegated to NoteUtils.setNoteListFolder.
                NoteUtils.setNoteListFolder(entry, list, activity, PreferenceUtil.getMoveOrCopyNote(activity));
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 移到新建文件夹
     *
     * @param activity
     * @param list
     * @param editString
     */
    public static void showMoveNewCreateFolderDialog(final Activity activity, final List<Note> list, final String
            editString) {
        // List version of the new-folder move. The folder is created on confirm, and the notes are
        // handed to NoteUtils.setNoteListFolder only if the insert succeeds.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
        final ImageView selectImg = view.findViewById(R.id.move_notes_selected_img);
        TextView selectedText = view.findViewById(R.id.move_notes_selected_text);

        TextView msgText = view.findViewById(R.id.dialog_msg_text);
        // With more than one note, the count and the typed name fill the plural message; otherwise
        // the singular text is used.
        if (list.size() > 1) {
            msgText.setText(activity.getString(R.string.dialog_move_files_to_msg, list.size() + "", editString));
            selectedText.setText(activity.getString(R.string.delete_notes_from_old_folder));
        } else {
            msgText.setText(activity.getString(R.string.dialog_move_file_to_msg, editString));
            selectedText.setText(activity.getString(R.string.delete_note_from_old_folder));
        }
        if (PreferenceUtil.getKeyNightMode(activity)) {
            selectedText.setTextColor(Color.parseColor("#8AFFFFFF"));
            msgText.setTextColor(Constant.COLOR_PERCENT_70_WHITE);
        } else {
            selectedText.setTextColor(Color.parseColor("#61000000"));
            msgText.setTextColor(Constant.COLOR_PERCENT_54_BLACK);
        }

        final boolean moveOrCopyNote = PreferenceUtil.getMoveOrCopyNote(activity);
        selectImg.setSelected(moveOrCopyNote);
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImg.isSelected()) {
                    selectImg.setSelected(false);
                    PreferenceUtil.setMoveOrCopyNote(activity, false);
                } else {
                    selectImg.setSelected(true);
                    PreferenceUtil.setMoveOrCopyNote(activity, true);
                }
            }
        });
        dialogParams.customView = view;
        dialogParams.title = (activity.getString(R.string.dialog_move_to_title));
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                final NoteFolder noteFolder = new NoteFolder();
                noteFolder.setTitle(editString);
                int coverId = PreferenceUtil.getCoverIdValue(activity);
                noteFolder.setCoverId(coverId);
                // If the insert fails, the notes are left untouched and only the failure message
                // is shown.
                if (DBManager.getInstance().insertNoteFolder(noteFolder)) {
                    PreferenceUtil.setCoverIdValue(activity, ++coverId % 12);
                    T.showShort(activity, R.string.create_folder_success);
                    NoteUtils.setNoteListFolder(noteFolder, list, activity, PreferenceUtil.getMoveOrCopyNote
                            (activity));
                } else {
                    T.showShort(activity, R.string.create_folder_fail);
                }
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 批量删除所选笔记对话框
     *
     * @param activity
     * @param list
     * @param folderList
     * @param isAll
     */
    public static void showDialogCrushNotes(final Activity activity, final List<Note> list, final List<NoteFolder>
            folderList, boolean isAll) {
        // Permanently deletes the selected notes and folders, as opposed to trashing them. isAll
        // only switches the message between "all" and "selected" wording.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.dialog_batch_choice_crush_title);
        if (isAll) {
            dialogParams.msg = (activity.getString(R.string.dialog_crush_all_note_msg));
        } else {
            dialogParams.msg = (activity.getString(R.string.dialog_batch_choice_crush_msg));
        }
        dialogParams.positiveButtonString = activity.getString(R.string.confirm);
        dialogParams.negativeButtonString = activity.getString(R.string.cancel);
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                DBExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Notes are removed first, then each folder through
                        // NoteUtils.deleteFolderFromDataBase, all on DBExecutor. The UI message
                        // and list refresh are posted back afterwards.
                        for (Note entity : list) {
                            DBManager.getInstance().deleteNote(entity);
                        }
                        for (NoteFolder entry : folderList) {
                            NoteUtils.deleteFolderFromDataBase(entry);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.toast_crush_successfully);
                                notifyListChanged();
                            }
                        });
                    }
                });
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * 恢复所选回收站笔记对话框
     *
     * @param activity
     * @param list
     * @param folderList
     * @param isAll
     */
    public static void showDialogRestoreAllNote(final Activity activity, final List<Note> list, final List<NoteFolder>
            folderList, boolean isAll) {
        // Restores the selected trashed notes and folders. isAll only chooses the message text.
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        dialogParams.title = activity.getString(R.string.dialog_batch_choice_restore_title);
        if (isAll) {
            dialogParams.msg = (activity.getString(R.string.dialog_restore_all_note_msg));
        } else {
            dialogParams.msg = (activity.getString(R.string.dialog_restore_notes_msg));
        }
        dialogParams.positiveButtonString = activity.getString(R.string.confirm);
        dialogParams.negativeButtonString = activity.getString(R.string.cancel);
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                DBExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A trash date of 0 is the "not trashed" value, the counterpart of the
                        // timestamp written when trashing. Folders are restored through
                        // updateTrashDate with false.
                        if (list.size() > 0) {
                            for (Note entity : list) {
                                entity.setTrashDate(0);
                                DBManager.getInstance().updateNote(entity);
                            }
                        }
                        if (folderList.size() > 0) {
                            for (NoteFolder entry : folderList) {
                                NoteUtils.updateTrashDate(activity, entry, false);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(activity, R.string.toast_restored_successfully);
                                // Unlike the crush dialog, this one also refreshes the list widget
                                // on the UI thread, in addition to the refresh done by
                                // notifyListChanged.
                                NoteUtils.refreshListWidget(activity);
                                notifyListChanged();
                            }
                        });
                    }
                });

            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }


    /**
     * 提醒对话框
     *
     * @param activity
     * @param entity
     */
    public static void showRemindersDialog(final Activity activity, final List<Note> entity, final Note note) {
        // Night mode is read once. It chooses between the two reminder layouts here and the title
        // color and background further down.
        boolean isNightMode = PreferenceUtil.getKeyNightMode(activity);
        final View view = LayoutInflater.from(activity).inflate(isNightMode ? R.layout.layout_dialog_reminders_white
                : R.layout.layout_dialog_reminders, null);
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        params.titleBold = false;
        params.customView = view;
        params.title = activity.getString(R.string.set_remind);

        final Spinner dateSpinner = view.findViewById(R.id.date_spinner);
        final Spinner timeSpinner = view.findViewById(R.id.time_spinner);
        final Spinner repeatSpinner = view.findViewById(R.id.repeat_spinner);
        TextView deleteText = view.findViewById(R.id.delete_reminder_text);
        // The delete-reminder option is visible only while the note's alert lies in the future. A
        // note with no alert (0) or with a past alert hides it.
        deleteText.setVisibility(note.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
        // initList must run before the adapters are created because they are built from dateList
        // and timeList. It also resets year through minute to now, or to the note's existing
        // alert.
        initList(activity, note);
        final MySpinnerAdapter dateAdapter = new MySpinnerAdapter(dateList, activity);
        final MySpinnerAdapter timeAdapter = new MySpinnerAdapter(timeList, activity);
        dateAdapter.setDropDownItem(activity.getString(R.string.note_reminder_dialog_date_pick));
        timeAdapter.setDropDownItem(activity.getString(R.string.note_reminder_dialog_time_pick));
        // The collapsed spinners show the existing alert's date and time, or the current moment
        // when the note has no alert.
        if (note != null && note.getAlertDate() > 0) {
            dateAdapter.setShowView(Utils.formatTimeMdy(note.getAlertDate()));
            timeAdapter.setShowView(Utils.formatTimeHM(note.getAlertDate()));
        } else {
            dateAdapter.setShowView(Utils.formatTimeMdy(System.currentTimeMillis()));
            timeAdapter.setShowView(Utils.formatTimeHM(System.currentTimeMillis()));
        }
        // The repeat adapter is built from an array copy of repeatList, so later changes to the
        // list do not reach it.
        ArrayAdapter repeatAdapter = new MyArrayAdapter(activity, R.layout.spinner_simple_item_layout, repeatList
                .toArray());
        repeatAdapter.setDropDownViewResource(R.layout.spinner_simple_item_layout);

        if (isNightMode) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
        }

        dateSpinner.setAdapter(dateAdapter);
        timeSpinner.setAdapter(timeAdapter);
        repeatSpinner.setAdapter(repeatAdapter);

        // Only the date and time spinners get the re-selection hack, because their last entries
        // open pickers that must be reachable again after the same entry was chosen before.
        spinnerTouchDeal(dateSpinner, timeSpinner);
        // Indexes 2 and 4 are the entries that initList fills with the alert's date and time, or
        // the pick labels. Passing false turns off the selection animation.
        dateSpinner.setSelection(2, false); //设置默认选中项
        timeSpinner.setSelection(4, false); //设置默认选中项
        // The note's repeat type is used as the index into repeatList, so it must be between 0 and
        // 4.
        repeatSpinner.setSelection(note.getRepeatType(), false); //设置默认选中项
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar calendar = Calendar.getInstance();
                // Today and tomorrow set only year, month and day. The hour and minute chosen so
                // far are kept, so the time spinner and date spinner can be changed in any order.
                switch (position) {
                    case 0: // today
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        dateAdapter.setShowView(Utils.formatTimeMdy(System.currentTimeMillis()));
                        break;
                    case 1: // tomorrow
                        // 24*60*60*1000 is computed in int arithmetic and equals 86,400,000,
                        // within int range. Adding it to the current millis moves exactly one day
                        // ahead, and Calendar then yields the next date, rolling over months and
                        // years as needed.
                        calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        dateAdapter.setShowView(Utils.formatTimeMdy(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                        break;
                    case 2: //chooseOtherDate
                        // The date fields change only if the picker's confirm button is pressed.
                        // Cancelling keeps the previous date while the spinner still points at
                        // entry 2.
                        showDateSelectDialog(activity, dateAdapter);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each preset sets the hour on a 24-hour clock and resets the minute to 0. The
                // collapsed text is set to the same hh:mm so the display matches the stored
                // values.
                switch (position) {
                    case 0: //  morning
                        //  8am
                        hour = 8;
                        minute = 0;
                        timeAdapter.setShowView("08:00");
                        break;
                    case 1: //  afternoon
                        //  1pm
                        hour = 13;
                        minute = 0;
                        timeAdapter.setShowView("13:00");
                        break;
                    case 2: //  evening
                        //  6pm
                        hour = 18;
                        minute = 0;
                        timeAdapter.setShowView("18:00");
                        break;
                    case 3: //  night
                        //  9pm
                        hour = 21;
                        minute = 0;
                        timeAdapter.setShowView("21:00");
                        break;
                    case 4: // chooseOtherTime
                        // The time fields change only when the picker is confirmed.
                        showTimeSelectDialog(activity, timeAdapter);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change of repeat type is passed to the editor as soon as it is picked, not
                // when confirm is pressed, and even if the dialog is then cancelled. Other
                // activities ignore it.
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).updateRepeatType(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.confirm_reminder_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Calendar calendar = Calendar.getInstance();
                // Calendar.getInstance starts at the current moment and set() replaces only year
                // through minute, so the current seconds and milliseconds remain. For example, at
                // 10:30:15 today, choosing the morning preset gives 08:00:15 today, which is
                // earlier than now and is rejected.
                calendar.set(year, month, day, hour, minute);
                long alertDate = calendar.getTimeInMillis();
                // The dialog is already closed before this check, so a past time only shows the
                // message and the user has to reopen the dialog.
                if (alertDate < System.currentTimeMillis()) {
                    T.showShort(activity, R.string.alert_time_pass);
                    return;
                }
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).onAlertDateChanged(alertDate);
                }
            }
        });
        view.findViewById(R.id.cancel_reminder_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The delete action casts to NoteEditActivity without checking, unlike the confirm and
        // repeat handlers.
        view.findViewById(R.id.delete_reminder_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((NoteEditActivity) activity).cancelReminderWork();
            }
        });
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    /**
     * Date picker opened by the date spinner's last entry. It updates only year, month and day
     * from the picked millis and leaves hour and minute alone.
     */
    public static void showDateSelectDialog(final Activity activity, final MySpinnerAdapter adapter) {
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final MDateView dateView = new MDateView(activity);
        dialogParams.customView = dateView.getRootView();
        dialogParams.title = activity.getString(R.string.set_remind);
        dialogParams.positiveButtonString = activity.getString(R.string.confirm);
        dialogParams.negativeButtonString = activity.getString(R.string.cancel);
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateView.getPickDate());
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                dialog.dismiss();
                // The adapter's collapsed text is replaced and notifyDataSetChanged redraws the
                // spinner so it shows the picked date.
                adapter.setShowView(Utils.formatTimeMdy(dateView.getPickDate()));
                adapter.notifyDataSetChanged();
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * Time picker counterpart. It writes hour from HOUR_OF_DAY (0 to 23) and minute, and leaves
     * the date fields unchanged.
     */
    public static void showTimeSelectDialog(final Activity activity, final MySpinnerAdapter adapter) {
        CommenMaterialDialog.CommenMaterialParams dialogParams = obtainDialogParams(activity);
        final MTimeView timeView = new MTimeView(activity);
        dialogParams.customView = timeView.getRootView();
        dialogParams.title = activity.getString(R.string.set_remind);
        dialogParams.positiveButtonString = activity.getString(R.string.confirm);
        dialogParams.negativeButtonString = activity.getString(R.string.cancel);
        dialogParams.mPositiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeView.getPickTime());
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                dialog.dismiss();
                adapter.setShowView(Utils.formatTimeHM(timeView.getPickTime()));
                adapter.notifyDataSetChanged();
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, dialogParams);
    }

    /**
     * Lets a spinner report picking the same entry again. Without this, choosing the pick-date or
     * pick-time entry a second time would not open the picker.
     */
    public static void spinnerTouchDeal(final Spinner... views) {
        for (final Spinner view : views) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press is handled. Returning false leaves the touch for the spinner
                    // to handle, so it still opens normally.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            Class<?> c = AdapterView.class;  //查找指定的AdapterView类
                            // AdapterView compares the new selection with mOldSelectedPosition
                            // before notifying listeners. Setting that field to -1 makes any next
                            // selection count as a change. If the private field cannot be
                            // accessed, the exception is printed and the spinner keeps its usual
                            // behavior.
                            Field declaredField = c.getDeclaredField("mOldSelectedPosition");//查找其中名为mOldSelectedPosition的Field域
                            declaredField.setAccessible(true);   //设置域可用
                            declaredField.setInt(view, -1); //设置值
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 获取dialog参数
     *
     * @param activity
     * @return
     */
    public static CommenMaterialDialog.CommenMaterialParams obtainDialogParams(final Activity activity) {
        // Shared theming for button dialogs. Night mode picks the title color and background, the
        // three button colors are fixed, and the message color copies the title color.
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
        }
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        params.neutralButtonTextColor = -17664;
        // The copy must come after the night-mode branch, otherwise it would pick up the default
        // title color from getDefault.
        params.msgTextColor = params.titleTextColor;
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.negativeButtonString = activity.getString(R.string.cancel);
        params.titleBold = false;
        return params;
    }

    /**
     * 只有确定按钮的dialog参数
     *
     * @param activity
     * @return
     */
    public static CommenMaterialDialog.CommenMaterialParams obtainDialogNoCancelParams(final Activity activity) {
        // Same theming as obtainDialogParams, but only the confirm label is set. A negative button
        // color is still assigned, yet no cancel label is given.
        CommenMaterialDialog.CommenMaterialParams params = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
        }
        params.msgTextColor = params.titleTextColor;
        params.positiveButtonString = activity.getString(R.string.confirm);
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        params.neutralButtonTextColor = -17664;
        params.titleBold = false;
        return params;
    }

    /**
     * 获取listdialog参数
     *
     * @param activity
     * @return
     */
    public static CommenMaterialListDialog.CommenMaterialListParams obtainListDialogParams(Activity activity) {
        // Theming for list dialogs. Besides the title and background, the item text color also
        // depends on night mode.
        CommenMaterialListDialog.CommenMaterialListParams params = CommenMaterialListDialog.CommenMaterialListParams
                .getDefault(activity, null);
        if (PreferenceUtil.getKeyNightMode(activity)) {
            params.titleTextColor = -328966;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
            params.itemTextColor = -6579301;
        } else {
            params.titleTextColor = -15724528;
            params.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
            params.itemTextColor = -11579569;
        }
        params.positiveButtonTextColor = -17664;
        params.negativeButtonTextColor = -17664;
        params.titleBold = false;
        return params;
    }

    /**
     * 通知更新列表和桌面列表小部件
     *
     */
    private static void notifyListChanged() {
        //更新桌面列表小部件
        NoteUtils.refreshListWidget(App.context);
        // Posting a RefreshEvent on AppBus tells subscribed screens to reload their lists after
        // the widget refresh. Listeners call this only after their database writes have finished.
        AppBus.get().post(new RefreshEvent());
    }

    /**
     * Rebuilds the three shared spinner lists and resets the pending reminder fields. The date
     * entry at index 2 and the time entry at index 4 show the note's alert when one exists,
     * otherwise pick labels.
     */
    public static void initList(Activity activity, Note note) {
        dateList.clear();
        timeList.clear();
        repeatList.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Starting from the current moment means confirming without touching any spinner for a
        // note with no alert gives "now", which the confirm check then rejects as already passed.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dateList.add(0, activity.getString(R.string.note_reminder_dialog_date_today));
        dateList.add(1, activity.getString(R.string.note_reminder_dialog_date_tomorrow));
        // A note with an alert date above 0 overrides the date fields with the alert's date and
        // shows it as MM/dd/yyyy in entry 2.
        if (note != null && note.getAlertDate() > 0) {
            dateList.add(2, DateFormat.format("MM/dd/yyyy", note.getAlertDate()).toString());
            calendar.setTimeInMillis(note.getAlertDate());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            dateList.add(2, activity.getString(R.string.note_reminder_dialog_date_pick));
        }

        timeList.add(0, activity.getString(R.string.note_reminder_dialog_time_morning));
        timeList.add(1, activity.getString(R.string.note_reminder_dialog_time_afternoon));
        timeList.add(2, activity.getString(R.string.note_reminder_dialog_time_evening));
        timeList.add(3, activity.getString(R.string.note_reminder_dialog_time_night));
        // The same check overrides hour and minute with the alert's time and shows it as HH:mm in
        // entry 4.
        if (note != null && note.getAlertDate() > 0) {
            timeList.add(4, DateFormat.format("HH:mm", note.getAlertDate()).toString());
            calendar.setTimeInMillis(note.getAlertDate());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            timeList.add(4, activity.getString(R.string.note_reminder_dialog_time_pick));
        }

        repeatList.add(0, activity.getString(R.string.note_reminder_dialog_repeat_none));
        repeatList.add(1, activity.getString(R.string.note_reminder_dialog_repeat_daily));
        repeatList.add(2, activity.getString(R.string.note_reminder_dialog_repeat_weekly));
        repeatList.add(3, activity.getString(R.string.note_reminder_dialog_repeat_monthly));
        repeatList.add(4, activity.getString(R.string.note_reminder_dialog_repeat_yearly));
    }

    /**
     * 关闭弹出的对话框
     */
    public static void dismissDialog() {
        // Listeners throughout the class close their dialogs through this method, which delegates
        // to CommenBaseDialog.dismissAll instead of dismissing a single DialogInterface.
        CommenBaseDialog.dismissAll();
    }
}
