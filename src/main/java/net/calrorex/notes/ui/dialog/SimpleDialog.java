/*
 * Builds and shows the app's confirmation, input and choice dialogs for folders, notes, backups,
 * reminders, note links and settings, all through static methods. Each show method fills a
 * CommenMaterialParams or CommenMaterialListParams, mostly starting from obtainDialogParams or
 * obtainListDialogParams so day and night styling stay consistent, then hands it to the library to
 * display. Confirm handlers usually close open dialogs with CommenBaseDialog.dismissAll first,
 * then change the database either directly or on DBExecutor, returning to the UI thread for
 * toasts. Changes to the note list end in notifyListChanged, which refreshes the list widget and
 * posts a NoteListChangedEvent. Several handlers cast the activity to a specific screen type, so
 * callers must pass that type.
 */
package net.calrorex.notes.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.ijoysoftlib.util.ThemeManager;
import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;
import net.calrorex.notes.tool.PermissionUtil;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.AndroidUtil;
import com.lb.library.FileUtil;
import com.lb.library.KeyBoardUtils;
import com.lb.library.T;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommenMaterialDialog.CommenMaterialParams;
import com.lb.library.dialog.CommenMaterialListDialog;
import com.lb.library.dialog.CommenMaterialListDialog.CommenMaterialListParams;
import com.lb.library.permission.EasyPermissions;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequest.Builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.BackupAndExportActivity;
import net.calrorex.notes.activity.FileBrowserActivity;
import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SelectFolderActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteAlertResetEvent;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.model.backup.RestoreModel;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.CoverUtlis;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.App;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.workmanager.ReminderWork;

import tool.notepad.notes.notebooks.R;

/**
 * Holds no state of its own: every method is static, and the only field is the permission list
 * used for calling.
 */
public class SimpleDialog {

	/**
	 * Asks for a folder name and inserts a new folder with the next cover in rotation; an empty or
	 * already used name is rejected before anything is written.
	 */
	public static void showCreateFolderDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
		CommenMaterialParams param = CommenMaterialParams.getDefault(activity);
		param.titleBold = false;
		param.customView = view;
		param.title = activity.getString(R.string.dialog_title_create);
		param.positiveButtonString = activity.getString(R.string.confirm);
		param.negativeButtonString = activity.getString(R.string.cancel);
		param.positiveButtonTextColor = -17664;
		param.negativeButtonTextColor = -17664;

		// Final because the positive listener and the delayed keyboard runnable both read this
		// field after the method has returned.
		final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.create_folder_et);

		// Day and night styling is repeated here instead of coming from obtainDialogParams,
		// because the custom edit field's text and hint colors must also be set to match the
		// chosen background.
		if (PreferenceUtil.getKeyNightMode(activity)) {
			param.titleTextColor = -328966;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
			editText.setTextColor(-1);
			editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
		} else {
			param.titleTextColor = -15724528;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
			editText.setTextColor(-16777216);
			editText.setHintTextColor(Color.parseColor("#33000000"));
		}

		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is taken exactly as typed with no trimming, so a name made only of
				// spaces passes the empty check.
				String foldName = editText.getText().toString();
				if (TextUtils.isEmpty(foldName)) {
					T.showShort(activity, R.string.folder_name_null);
					return;
				}

				// Any count above zero means a folder with that exact name already exists; the
				// field is cleared and the handler returns before its own dismiss call.
				int results = DBManager.getInstance().queryNoteFolderByName(foldName);
				if (results > 0) {
					editText.setText("");
					T.showShort(activity, activity.getResources().getString(R.string.label_tip));
					return;
				}

				NoteFolder folder = new NoteFolder();
				folder.setTitle(foldName);

				// The stored cover index picks an entry from CoverUtlis; an entry whose coverId is
				// -1 carries an image path instead of a built-in id, so the path is stored on the
				// folder rather than the index.
				int coverId = PreferenceUtil.getCoverIdValue(activity);
				if (CoverUtlis.get().getDatas().get(coverId).coverId == -1) {
					folder.setCoverPath(CoverUtlis.get().getDatas().get(coverId).coverPath);
				} else {
					folder.setCoverId(coverId);
				}
				// Dismissed before the insert, so a failed insert is reported only by the toast
				// below and the typed name is not kept.
				dialog.dismiss();

				if (DBManager.getInstance().insertNoteFolder(folder)) {
					// The cover index advances only after a successful insert and wraps at the
					// list size: with 8 covers, index 3 becomes 4 and index 7 becomes 0.
					PreferenceUtil.setCoverIdValue(activity, (coverId + 1) % CoverUtlis.get().getDatas().size());
					T.showShort(activity, R.string.create_folder_success);
					notifyListChanged();
				} else {
					T.showShort(activity, R.string.create_folder_fail);
				}
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, param);
		// The keyboard is requested 100 ms later, so the request comes after showCommenDialog has
		// put the dialog up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardUtils.openKeybord(editText, activity);
			}
		}, 100);
	}

	/**
	 * Validates a name for a folder that does not exist yet, then hands off to
	 * showMoveNewCreateFolderDialog, which creates the folder only once the move or copy is
	 * confirmed.
	 */
	public static void showAddToNewFolderDialog(Activity activity, Note entity, List<Note> entityList) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
		CommenMaterialParams param = CommenMaterialParams.getDefault(activity);
		param.titleBold = false;
		param.customView = view;
		param.title = activity.getString(R.string.dialog_title_create);
		param.positiveButtonString = activity.getString(R.string.confirm);
		param.negativeButtonString = activity.getString(R.string.cancel);
		param.positiveButtonTextColor = -17664;
		param.negativeButtonTextColor = -17664;

		final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.create_folder_et);

		if (PreferenceUtil.getKeyNightMode(activity)) {
			param.titleTextColor = -328966;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
			editText.setTextColor(-1);
			editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
		} else {
			param.titleTextColor = -15724528;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
			editText.setTextColor(-16777216);
			editText.setHintTextColor(Color.parseColor("#33000000"));
		}

		// Here the keyboard is requested at once, before the dialog is shown, without the delay
		// the create and rename dialogs use.
		KeyBoardUtils.openKeybord(editText, activity);
		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String foldName = editText.getText().toString();
				if (TextUtils.isEmpty(foldName)) {
					T.showShort(activity, R.string.folder_name_null);
					return;
				}

				// Same duplicate rule as showCreateFolderDialog: any existing folder with this
				// exact name clears the field and stops here.
				int results = DBManager.getInstance().queryNoteFolderByName(foldName);
				if (results > 0) {
					editText.setText("");
					T.showShort(activity, activity.getResources().getString(R.string.label_tip));
					return;
				}

				// Closes this name dialog before the follow-up dialog opens; nothing has been
				// written yet, so backing out of the next dialog leaves no folder behind.
				CommenBaseDialog.dismissAll();

				// A non-null single note takes precedence; entityList is only used when entity is
				// null.
				if (entity != null) {
					showMoveNewCreateFolderDialog(activity, entity, foldName);
				} else {
					showMoveNewCreateFolderDialog(activity, entityList, foldName);
				}
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, param);
	}

	/**
	 * Renames an existing folder in place, then refreshes the list widget, widget titles and note
	 * list.
	 */
	public static void showRenameFolderDialog(Activity activity, NoteFolder folder) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
		CommenMaterialParams param = CommenMaterialParams.getDefault(activity);
		param.titleBold = false;
		param.customView = view;
		param.title = activity.getString(R.string.dialog_title_rename);
		param.positiveButtonString = activity.getString(R.string.confirm);
		param.negativeButtonString = activity.getString(R.string.cancel);
		param.positiveButtonTextColor = -17664;
		param.negativeButtonTextColor = -17664;

		final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.create_folder_et);

		if (PreferenceUtil.getKeyNightMode(activity)) {
			param.titleTextColor = -328966;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_night);
			editText.setTextColor(-1);
			editText.setHintTextColor(Color.parseColor("#33FFFFFF"));
		} else {
			param.titleTextColor = -15724528;
			param.background = activity.getResources().getDrawable(R.drawable.shape_dialog_bg_day);
			editText.setTextColor(-16777216);
			editText.setHintTextColor(Color.parseColor("#33000000"));
		}

		// Prefilled with the current title and fully selected on focus, so typing replaces the old
		// name in one go.
		editText.setText(folder.getTitle());
		editText.setSelectAllOnFocus(true);

		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String foldName = editText.getText().toString();
				if (TextUtils.isEmpty(foldName)) {
					T.showShort(activity, R.string.folder_name_null);
					return;
				}

				// The same exact-name duplicate check as creation applies to the new name.
				int results = DBManager.getInstance().queryNoteFolderByName(foldName);
				if (results > 0) {
					editText.setText("");
					T.showShort(activity, activity.getResources().getString(R.string.label_tip));
					return;
				}
				// The title is set on the passed-in folder object before the update, so the
				// caller's instance carries the new name even if the update then fails.
				folder.setTitle(foldName);

				dialog.dismiss();
				if (DBManager.getInstance().updateNoteFolder(folder)) {
					T.showShort(activity, R.string.rename_success);

					// Refreshes the list widget, then the widget titles showing this folder,
					// before the list event is posted.
					NoteUtils.refreshListWidget(activity);
					NoteUtils.refreshListWidgetTitle(activity, folder, false);
					notifyListChanged();
				} else {
					T.showShort(activity, R.string.rename_fail);
				}
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, param);
		CommenMaterialDialog.showCommenDialog(activity, param);
		// Delayed by 100 ms so the keyboard request comes after the dialog is on screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardUtils.openKeybord(editText, activity);
			}
		}, 100);
	}

	/**
	 * Sends a folder to trash, not a hard delete: NoteUtils.updateTrashDate is called with true,
	 * and the restore dialog undoes it with the same call and false.
	 */
	public static void showDeleteFolderDialog(Activity activity, NoteFolder folder) {
		CommenMaterialParams param = obtainDialogParams(activity);
		param.title = activity.getString(R.string.dialog_title_delete);
		param.msg = activity.getString(R.string.dialog_delete_folder_msg);
		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dialogs are closed on the UI thread before the database work is queued on
				// DBExecutor.
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on the DBExecutor thread, so the trash update and widget refresh do
						// not block the UI.
						NoteUtils.updateTrashDate(activity, folder, true);
						NoteUtils.refreshListWidget(activity);
						// Back on the UI thread, a FolderActivity is finished instead of
						// refreshed; any other screen gets notifyListChanged.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								T.showShort(activity, R.string.delete_succeed);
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
		CommenMaterialDialog.showCommenDialog(activity, param);
	}

	/**
	 * type chooses the action: 0 trashes, 1 archives, 2 unarchives; the confirm handler casts
	 * activity, so it must be a NoteEditActivity.
	 */
	public static void showEditorDialog(final Activity activity, final int type) {
		CommenMaterialParams param = obtainDialogParams(activity);
		// Any other type leaves title and message at the values from obtainDialogParams.
		switch (type) {
		case 0:
			//trash note
			param.title = activity.getString(R.string.dialog_editor_trash_title);
			param.msg = activity.getString(R.string.dialog_editor_trash_msg);
			break;
		case 1:
			//archive note
			param.title = activity.getString(R.string.dialog_editor_archive_title);
			param.msg = activity.getString(R.string.dialog_editor_archive_msg);
			break;
		case 2:
			//unarchive note
			param.title = activity.getString(R.string.dialog_editor_unarchive_title);
			param.msg = activity.getString(R.string.dialog_editor_unarchive_msg);
			break;
		}
		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the dialogs before the editor changes the note, saves and ends.
				CommenBaseDialog.dismissAll();
				switch (type) {
				case 0:
					//trash note
					((NoteEditActivity) activity).moveToTrash();
					break;
				case 1:
					//archive note
					((NoteEditActivity) activity).addToArchive();
					break;
				case 2:
					//unarchive note
					((NoteEditActivity) activity).restoreNote();
					break;
				}
				((NoteEditActivity) activity).doSaveOperation();
				// Ends the editor only after doSaveOperation has run on the changed note; an
				// unknown type matches no case but still saves and closes.
				AndroidUtil.end(activity);
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, param);
	}

	/**
	 * Trashes every note in the list on DBExecutor, stamping each with the current time as its
	 * trash date.
	 */
	public static void showDialogBatchChoiceTrash(Activity activity, List<Note> noteList) {
		CommenMaterialParams param = obtainDialogParams(activity);
		param.title = activity.getString(R.string.dialog_title_delete);
		param.msg = activity.getString(R.string.dialog_batch_choice_trash_msg);
		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Input on a MainActivity is switched off while the loop runs and back on
						// in the closing UI block; other activities skip both steps.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(false);
								}
							}
						});
						for (Note note : noteList) {
							// The widget update (and unbinding, as for a single note) happens
							// before the trash date is set and before the note is written.
							NoteUtils.updateEntityWidget(activity, note, true);
							// A nonzero trash date marks a note as trashed;
							// showDialogRestoreAllNote clears it by writing 0.
							note.setTrashDate(System.currentTimeMillis());
							DBManager.getInstance().updateNote(note);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Toast and list refresh come only after every note in the loop
								// has been written.
								T.showShort(activity, R.string.delete_succeed);
								notifyListChanged();
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(true);
								}
							}
						});
					}
				});
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, param);
	}

	/**
	 * Single-note counterpart of the list overload: same widget, trash date and update order, but
	 * MainActivity input is not disabled.
	 */
	public static void showDialogBatchChoiceTrash(Activity activity, Note note) {
		CommenMaterialParams param = obtainDialogParams(activity);
		param.title = activity.getString(R.string.dialog_title_delete);
		param.msg = activity.getString(R.string.dialog_editor_trash_msg);
		param.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						NoteUtils.updateEntityWidget(activity, note, true);
						note.setTrashDate(System.currentTimeMillis());
						DBManager.getInstance().updateNote(note);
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
		CommenMaterialDialog.showCommenDialog(activity, param);
	}

	/**
	 * Archives every note in the list by stamping its archive date with the current time, on
	 * DBExecutor.
	 */
	public static void showDialogBatchChoiceArchive(final Activity activity, final List<Note> noteList) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.dialog_editor_archive_title);
		params.msg = activity.getString(R.string.dialog_batch_choice_archive_msg);
		params.positiveButtonString = activity.getString(R.string.confirm);
		params.negativeButtonString = activity.getString(R.string.cancel);

		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(false);
								}
							}
						});
						// Unlike trashing, each note is written first and its widget refreshed
						// afterwards.
						for (Note trash : noteList) {
							trash.setArchiveDate(System.currentTimeMillis());
							DBManager.getInstance().updateNote(trash);
							NoteUtils.updateEntityWidget(activity, trash);
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								T.showShort(activity, R.string.toast_added_to_archive_successfully);
								notifyListChanged();
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(true);
								}
							}
						});
					}
				});
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Clears the archive date of every note in the list and puts notes whose folder is gone back
	 * into the default folder.
	 */
	public static void showDialogBatchChoiceUnarchive(final Activity activity, final List<Note> noteList) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.dialog_editor_unarchive_title);
		params.msg = activity.getString(R.string.dialog_batch_choice_unarchive_msg);
		params.positiveButtonString = activity.getString(R.string.confirm);
		params.negativeButtonString = activity.getString(R.string.cancel);

		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(false);
								}
							}
						});
						for (Note archiveNote : noteList) {
							// A note whose folder is missing or has a trash date above zero is
							// moved to the default folder, so unarchiving never returns it into a
							// missing or trashed folder.
							NoteFolder folder = DBManager.getInstance().queryNoteFoldersById(archiveNote.getFolderId());
							if (folder == null || folder.getTrashDate() > 0) {
								archiveNote.setFolderId(PreferenceUtil.getDefaultFolderId(activity));
							}
							// An archive date of 0 clears the archive mark; the note is written
							// before its widget is refreshed.
							archiveNote.setArchiveDate(0);
							DBManager.getInstance().updateNote(archiveNote);
							NoteUtils.updateEntityWidget(activity, archiveNote);
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								T.showShort(activity, R.string.toast_added_to_unarchive_successfully);
								notifyListChanged();
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(true);
								}
							}
						});
					}
				});
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Offers restore, delete or share for one backup uri; the click handler relies on the item
	 * order built below.
	 */
	public static void showBackupItemDialog(final BaseActivity activity, final Uri uri) {
		CommenMaterialListParams param = obtainListDialogParams(activity);
		// The order is fixed: 0 restore, 1 delete, 2 share.
		List<String> list = new ArrayList<>(3);
		list.add(activity.getString(R.string.backup_dialog_restore));
		list.add(activity.getString(R.string.backup_dialog_delete));
		list.add(activity.getString(R.string.backup_dialog_send));
		param.mData = list;
		param.mOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item list closes first, then a confirm dialog or the share sheet opens.
				CommenBaseDialog.dismissAll();
				if (position == 0) {
					showRestoreBackupFileDialog(activity, uri);
				} else if (position == 1) {
					showDeleteBackupFileDialog(activity, uri);
				} else if (position == 2) {
					Utils.shareFile(activity, uri);
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, param);
	}

	/**
	 * Asks before handing the uri to a new RestoreModel, which runs the recovery itself.
	 */
	public static void showRestoreBackupFileDialog(final BaseActivity activity, final Uri uri) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.backup_dialog_restore_title);
		params.msg = activity.getString(R.string.backup_dialog_restore_msg);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				RestoreModel restoreModel = new RestoreModel(activity);
				restoreModel.executeRecoveryOperation(uri);
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Deletes the whole backup parent directory named by ConstantPath; the cast in the handler
	 * means only a BackupAndExportActivity may call this overload.
	 */
	public static void showDeleteBackupFileDialog(final Activity activity) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.backup_dialog_delete_title);
		params.msg = activity.getString(R.string.backup_dialog_delete_all_msg);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				// FileUtil.deleteFile is given the parent directory, so every backup under it goes
				// at once.
				FileUtil.deleteFile(new File(ConstantPath.getBackPathParent()));
				((BackupAndExportActivity) activity).refreshFileData();
				// Runs after refreshFileData, so the file list is reloaded before the toast
				// appears.
				T.showShort(activity, R.string.backup_dialog_delete_successfully_toast);
			}
		};

		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Deletes the file the uri names, then refreshes whichever known file screen is showing.
	 */
	public static void showDeleteBackupFileDialog(final Activity activity, final Uri uri) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.backup_dialog_delete_title);
		params.msg = activity.getString(R.string.backup_dialog_delete_msg);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dialogs close before the file work.
				CommenBaseDialog.dismissAll();
				// Listed backups and picked files come as content uris, whose path is no file path.
				if ("file".equals(uri.getScheme())) {
					new File(uri.getPath()).delete();
				} else {
					// Any other scheme is passed to the ContentResolver unchanged.
					activity.getContentResolver().delete(uri, null, null);
				}
				// Both checks run independently; an activity of neither type only sees the toast.
				if (activity instanceof BackupAndExportActivity) {
					((BackupAndExportActivity) activity).refreshFileData();
				}
				if (activity instanceof FileBrowserActivity) {
					((FileBrowserActivity) activity).refreshFileData();
				}
				T.showShort(activity, R.string.backup_dialog_delete_successfully_toast);
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Moves or copies one note into an existing folder, with a check image that chooses between
	 * the two.
	 */
	public static void showMoveFolderDialog(final Activity activity, final Note ent, final NoteFolder folder) {
		CommenMaterialParams params = obtainDialogParams(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
		final ImageView selectImg = (ImageView) view.findViewById(R.id.move_notes_selected_img);
		TextView selectText = (TextView) view.findViewById(R.id.move_notes_selected_text);
		selectText.setText(activity.getString(R.string.delete_note_from_old_folder));
		TextView dialogMsgText = (TextView) view.findViewById(R.id.dialog_msg_text);
		dialogMsgText.setText(activity.getString(R.string.dialog_move_file_to_msg, folder.getTitle()));

		if (PreferenceUtil.getKeyNightMode(activity)) {
			selectText.setTextColor(Color.parseColor("#8AFFFFFF"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_70_WHITE);
		} else {
			selectText.setTextColor(Color.parseColor("#61000000"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_54_BLACK);
		}

		// The check image reflects the stored preference; each tap rewrites the preference at
		// once, so the choice persists even if the dialog is cancelled.
		selectImg.setSelected(PreferenceUtil.getMoveOrCopyNote(activity));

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
		params.title = activity.getString(R.string.dialog_move_to_title);
		params.customView = view;
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				// false copies: a new Note is filled from ent and inserted, leaving the original
				// in its old folder; true moves ent itself and refreshes its widget.
				if (!PreferenceUtil.getMoveOrCopyNote(activity)) {
					Note copyNote = new Note();
					NoteUtils.copyNote(copyNote, ent);
					copyNote.setFolderId(folder.getId());
					// A target folder with a lock date above zero passes it on to the note; a lock
					// date of 0 leaves the note's lock date as it was.
					if (folder.getLockDate() > 0) {
						copyNote.setLockDate(folder.getLockDate());
					}
					DBManager.getInstance().insertNote(copyNote);
				} else {
					ent.setFolderId(folder.getId());
					if (folder.getLockDate() > 0) {
						ent.setLockDate(folder.getLockDate());
					}
					DBManager.getInstance().updateNote(ent);
					NoteUtils.updateEntityWidget(activity, ent);
				}
				((SelectFolderActivity) activity).singleNoteBack(folder.getId());
				// Shown after singleNoteBack on the SelectFolderActivity the caller must be; the
				// same move toast appears for a copy.
				T.showShort(activity, R.string.move_success);
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * List form of the move dialog; the actual writing is left to NoteUtils.setNoteListFolder.
	 */
	public static void showMoveFolderDialog(final Activity activity, final List<Note> noteList, final NoteFolder folder) {
		CommenMaterialParams params = obtainDialogParams(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
		final ImageView selectImg = (ImageView) view.findViewById(R.id.move_notes_selected_img);
		TextView selectText = (TextView) view.findViewById(R.id.move_notes_selected_text);
		TextView dialogMsgText = (TextView) view.findViewById(R.id.dialog_msg_text);

		// More than one note uses the plural text with the count as a string, e.g. 3 notes give
		// "3" and the folder title; one or zero notes use the singular text.
		if (noteList.size() > 1) {
			dialogMsgText.setText(activity.getString(R.string.dialog_move_files_to_msg, "" + noteList.size(), folder.getTitle()));
			selectText.setText(activity.getString(R.string.delete_notes_from_old_folder));
		} else {
			dialogMsgText.setText(activity.getString(R.string.dialog_move_file_to_msg, folder.getTitle()));
			selectText.setText(activity.getString(R.string.delete_note_from_old_folder));
		}
		if (PreferenceUtil.getKeyNightMode(activity)) {
			selectText.setTextColor(Color.parseColor("#8AFFFFFF"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_70_WHITE);
		} else {
			selectText.setTextColor(Color.parseColor("#61000000"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_54_BLACK);
		}

		// Same preference-backed check image as the single-note overload.
		selectImg.setSelected(PreferenceUtil.getMoveOrCopyNote(activity));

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
		params.customView = view;
		params.title = activity.getString(R.string.dialog_move_to_title);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				// The move or copy flag is read here at confirm time, after any taps on the check
				// image.
				NoteUtils.setNoteListFolder(folder, noteList, activity, PreferenceUtil.getMoveOrCopyNote(activity));
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);

	}

	/**
	 * Creates the folder named in showAddToNewFolderDialog and then moves or copies one note into
	 * it, all on confirmation.
	 */
	public static void showMoveNewCreateFolderDialog(final Activity activity, final Note ent, final String editString) {
		CommenMaterialParams params = obtainDialogParams(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
		final ImageView selectImg = (ImageView) view.findViewById(R.id.move_notes_selected_img);
		TextView selectText = (TextView) view.findViewById(R.id.move_notes_selected_text);
		selectText.setText(activity.getString(R.string.delete_note_from_old_folder));
		TextView dialogMsgText = (TextView) view.findViewById(R.id.dialog_msg_text);
		// The message names the folder by the typed string, since the folder does not exist yet.
		dialogMsgText.setText(activity.getString(R.string.dialog_move_file_to_msg, editString));

		if (PreferenceUtil.getKeyNightMode(activity)) {
			selectText.setTextColor(Color.parseColor("#8AFFFFFF"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_70_WHITE);
		} else {
			selectText.setTextColor(Color.parseColor("#61000000"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_54_BLACK);
		}

		selectImg.setSelected(PreferenceUtil.getMoveOrCopyNote(activity));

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
		params.title = activity.getString(R.string.dialog_move_to_title);
		params.customView = view;
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				// The folder is created only here, after confirmation; cover choice and rotation
				// follow showCreateFolderDialog.
				NoteFolder folder = new NoteFolder();
				folder.setTitle(editString);
				int coverId = PreferenceUtil.getCoverIdValue(activity);
				if (CoverUtlis.get().getDatas().get(coverId).coverId == -1) {
					folder.setCoverPath(CoverUtlis.get().getDatas().get(coverId).coverPath);
				} else {
					folder.setCoverId(coverId);
				}

				// folder.getId() is read right after insertNoteFolder, so the insert must leave
				// the new id on the object.
				if (DBManager.getInstance().insertNoteFolder(folder)) {
					PreferenceUtil.setCoverIdValue(activity, (coverId + 1) % CoverUtlis.get().getDatas().size());
					T.showShort(activity, R.string.create_folder_success);
					// false copies ent into a new note in the new folder; true moves ent itself
					// and refreshes its widget.
					if (!PreferenceUtil.getMoveOrCopyNote(activity)) {
						Note copyNote = new Note();
						NoteUtils.copyNote(copyNote, ent);
						copyNote.setFolderId(folder.getId());
						DBManager.getInstance().insertNote(copyNote);
					} else {
						ent.setFolderId(folder.getId());
						DBManager.getInstance().updateNote(ent);
						NoteUtils.updateEntityWidget(activity, ent);
					}

					((SelectFolderActivity) activity).singleNoteBack(folder.getId());
					T.showShort(activity, R.string.move_success);
				} else {
					// When the folder insert fails, no note is moved or copied.
					T.showShort(activity, R.string.create_folder_fail);
				}
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * List form: creates the named folder on confirmation, then passes all notes to
	 * NoteUtils.setNoteListFolder.
	 */
	public static void showMoveNewCreateFolderDialog(final Activity activity, final List<Note> noteList, final String editString) {
		CommenMaterialParams params = obtainDialogParams(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_move_notes_tips, null);
		final ImageView selectImg = (ImageView) view.findViewById(R.id.move_notes_selected_img);
		TextView selectText = (TextView) view.findViewById(R.id.move_notes_selected_text);
		TextView dialogMsgText = (TextView) view.findViewById(R.id.dialog_msg_text);

		// Same plural and singular choice as the list form of showMoveFolderDialog, using the
		// typed name.
		if (noteList.size() > 1) {
			dialogMsgText.setText(activity.getString(R.string.dialog_move_files_to_msg, "" + noteList.size(), editString));
			selectText.setText(activity.getString(R.string.delete_notes_from_old_folder));
		} else {
			dialogMsgText.setText(activity.getString(R.string.dialog_move_file_to_msg, editString));
			selectText.setText(activity.getString(R.string.delete_note_from_old_folder));
		}
		if (PreferenceUtil.getKeyNightMode(activity)) {
			selectText.setTextColor(Color.parseColor("#8AFFFFFF"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_70_WHITE);
		} else {
			selectText.setTextColor(Color.parseColor("#61000000"));
			dialogMsgText.setTextColor(ConstantPath.COLOR_PERCENT_54_BLACK);
		}

		selectImg.setSelected(PreferenceUtil.getMoveOrCopyNote(activity));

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
		params.customView = view;
		params.title = activity.getString(R.string.dialog_move_to_title);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				NoteFolder folder = new NoteFolder();
				folder.setTitle(editString);
				int coverId = PreferenceUtil.getCoverIdValue(activity);
				if (CoverUtlis.get().getDatas().get(coverId).coverId == -1) {
					folder.setCoverPath(CoverUtlis.get().getDatas().get(coverId).coverPath);
				} else {
					folder.setCoverId(coverId);
				}
				// setNoteListFolder runs only after a successful insert; a failed insert leaves
				// every note where it was.
				if (DBManager.getInstance().insertNoteFolder(folder)) {
					PreferenceUtil.setCoverIdValue(activity, (coverId + 1) % CoverUtlis.get().getDatas().size());
					T.showShort(activity, R.string.create_folder_success);
					NoteUtils.setNoteListFolder(folder, noteList, activity, PreferenceUtil.getMoveOrCopyNote(activity));
				} else {
					T.showShort(activity, R.string.create_folder_fail);
				}

			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Permanently removes rows, notes through deleteNote and folders through
	 * NoteUtils.deleteFolderFromDataBase, on DBExecutor; isAll only changes the message text.
	 */
	public static void showDialogCrushNotes(final Activity activity, final List<Note> noteList, final List<NoteFolder> folderList,
											boolean isAll) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.dialog_batch_choice_crush_title);
		if (isAll) {
			params.msg = activity.getString(R.string.dialog_crush_all_note_msg);
		} else {
			params.msg = activity.getString(R.string.dialog_batch_choice_crush_msg);
		}
		params.positiveButtonString = activity.getString(R.string.confirm);
		params.negativeButtonString = activity.getString(R.string.cancel);

		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Notes are deleted before folders, each row on its own call.
						for (Note note : noteList) {
							DBManager.getInstance().deleteNote(note);
						}
						for (NoteFolder folder : folderList) {
							NoteUtils.deleteFolderFromDataBase(folder);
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

		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Takes notes and folders out of trash on DBExecutor; isAll only changes the message text.
	 */
	public static void showDialogRestoreAllNote(final Activity activity, final List<Note> noteList, final List<NoteFolder> folderList,
												boolean isAll) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.title = activity.getString(R.string.dialog_batch_choice_restore_title);
		if (isAll) {
			params.msg = activity.getString(R.string.dialog_restore_all_note_msg);
		} else {
			params.msg = activity.getString(R.string.dialog_restore_notes_msg);
		}
		params.positiveButtonString = activity.getString(R.string.confirm);
		params.negativeButtonString = activity.getString(R.string.cancel);

		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				DBExecutor.execute(new Runnable() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(false);
								}
							}
						});
						// A trash date of 0 un-trashes a note; folders go through updateTrashDate
						// with false, the reverse of the folder delete dialog.
						if (noteList.size() > 0) {
							for (Note note : noteList) {
								note.setTrashDate(0);
								DBManager.getInstance().updateNote(note);
							}
						}
						if (folderList.size() > 0) {
							for (NoteFolder folder : folderList) {
								NoteUtils.updateTrashDate(activity, folder, false);
							}
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// MainActivity input is re-enabled last, after the toast, widget
								// refresh and list event.
								T.showShort(activity, R.string.toast_restored_successfully);
								NoteUtils.refreshListWidget(activity);
								notifyListChanged();
								if (activity instanceof MainActivity) {
									((MainActivity) activity).setEnable(true);
								}
							}
						});
					}
				});

			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Opens the date and repeat picker for mNote; what happens on a pick depends on whether the
	 * host is the editor.
	 */
	public static void showReminderDialog(final AppCompatActivity activity, final List<Note> ent, final Note mNote) {
		new PickViewDialog2(activity, mNote, new PickViewDialog2.PickTimeCallBack() {

			@Override
			public void callBackLongTime(long date, int repeatType) {
				// In the editor the new date and repeat type go to the activity; on any other
				// screen mNote is written at once with updateReminderNote.
				if (activity instanceof NoteEditActivity) {
					((NoteEditActivity) activity).onAlertDateChanged(date, repeatType);
				} else {
					mNote.setAlertDate(date);
					mNote.setRepeatType(repeatType);
					DBManager.getInstance().updateReminderNote(mNote);
					// Work is scheduled only for a future time: a date already passed is saved on
					// the note but nothing is scheduled.
					if (date > System.currentTimeMillis()) {
						ReminderWork.startReminderWork(mNote.getId(), mNote.getAlertDate());
					}
					AppBus.get().post(new NoteListChangedEvent());
				}
				T.showLong(activity, activity.getResources().getString(R.string.reminder_success));
			}

			@Override
			public void cancel() {
				// Cancelling the picker only posts a NoteAlertResetEvent; no note is changed here.
				AppBus.get().post(new NoteAlertResetEvent());
			}
		}).show();
	}

	/**
	 * Lists repeat modes; row positions double as repeat type values, both for the preselected row
	 * and for the value passed on.
	 */
	public static void showDialogRepeatMode2(final PickViewDialog2 dialog, final Activity activity,
			final Note odlEntity, List<String> mData) {
		CommenMaterialListParams params = obtainListDialogParams(activity);
		params.itemSelectColor = activity.getResources().getColor(R.color.color_theme);
		// With no note the first row is preselected, e.g. a note with repeat type 2 highlights the
		// third row.
		params.itemSelectPosition = (odlEntity != null ? odlEntity.getRepeatType() : 0);
		params.mData = mData;
		params.mOnItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommenBaseDialog.dismissAll();
				if (activity instanceof NoteEditActivity) {
					((NoteEditActivity) activity).updateRepeatType(position);
				}
				// The chosen position goes to a NoteEditActivity host and always to the picker
				// dialog.
				dialog.setRepeatMode(position);
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, params);
	}

	/**
	 * Base style for message dialogs: day or night title color and background from PreferenceUtil,
	 * one accent value for all buttons, confirm and cancel labels, non-bold title.
	 */
	public static CommenMaterialParams obtainDialogParams(Activity activity) {
		CommenMaterialParams params = CommenMaterialParams.getDefault(activity);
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
		// Message text reuses the title color, so it follows the same day or night choice.
		params.msgTextColor = params.titleTextColor;
		params.positiveButtonString = activity.getString(R.string.confirm);
		params.negativeButtonString = activity.getString(R.string.cancel);
		params.titleBold = false;
		return params;
	}

	/**
	 * Same styling as obtainDialogParams but sets no negative button string, leaving that label as
	 * CommenMaterialParams.getDefault returns it.
	 */
	public static CommenMaterialParams obtainDialogNoCancelParams(Activity activity) {
		CommenMaterialParams params = CommenMaterialParams.getDefault(activity);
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
	 * List dialogs read night mode from ThemeManager, while obtainDialogParams reads
	 * PreferenceUtil.getKeyNightMode.
	 */
	public static CommenMaterialListParams obtainListDialogParams(Activity activity) {
		CommenMaterialListParams params = CommenMaterialListParams.getDefault(activity, null);
		params.titleTextColor = ThemeManager.getInstance().isNight() ? -1 : -13421773;
		params.itemTextColor = ThemeManager.getInstance().isNight() ? -1 : -13421773;
		params.itemSelectColor = ThemeManager.getInstance().isNight() ? -1 : -13421773;
		params.background = ThemeManager.getInstance().isNight() ? activity.getResources().getDrawable(R.drawable.shape_dialog_fragment_night_bg)
				: activity.getResources().getDrawable(R.drawable.shape_dialog_fragment_bg);
		params.positiveButtonTextColor = -16003443;
		params.negativeButtonTextColor = -16003443;
		params.titleBold = false;
		// Set cancelable, including by touching outside, so a list can be left without choosing a
		// row.
		params.cancelable = true;
		params.canceledOnTouchOutside = true;
		return params;
	}

	/**
	 * Uses the application context, so it does not depend on the activity that opened the dialog;
	 * refreshes the list widget first, then posts the event for whatever subscribes on AppBus.
	 */
	private static void notifyListChanged() {
		NoteUtils.refreshListWidget(App.context);
		AppBus.get().post(new NoteListChangedEvent());
	}

	/**
	 * Offers open or call, edit and copy for a link found in a note; type selects the open action.
	 */
	public static void showDialogEditOpen(final NoteEditActivity activity, String value, final int type) {
		CommenMaterialListParams params = obtainListDialogParams(activity);
		List<String> list = new ArrayList<>();
		// Type 3 labels the first row as call, every other type as open; the first row's handler
		// acts only for types 1, 2 and 3.
		switch (type) {
		case 3:
			list.add(activity.getString(R.string.note_edit_activity_call));
			break;
		default:
			list.add(activity.getString(R.string.note_edit_activity_open));
			break;
		}

		list.add(activity.getString(R.string.note_edit_activity_edit));
		list.add(activity.getString(R.string.note_edit_activity_copy));
		params.mData = list;
		params.title = value;
		// Strips scheme prefixes for the actions and the copy, e.g. "tel:123" becomes "123"; a
		// mailto: prefix is removed the same way, while the title keeps the raw value.
		final String content = value.replace("tel:", "").replace("mailto:", "");
		params.mOnItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommenBaseDialog.dismissAll();
				// Row 0 acts on the link, row 1 returns to editing through openKeyboard, row 2
				// copies the stripped text.
				switch (position) {
				case 0:
					switch (type) {
					case 1:
						openEmail(content, activity);
						break;
					case 2:
						openWebsite(content, activity);
						break;
					case 3:
						callPhone(content, activity);
						break;
					}
					break;
				case 1:
					activity.openKeyboard();
					break;
				case 2:
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The toast is shown only when the clipboard service was obtained.
					if (cmb != null) {
						cmb.setPrimaryClip(ClipData.newPlainText(null, content));
						Toast.makeText(activity, "复制成功!", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, params);
	}

	/**
	 * Adds back the mailto: prefix that showDialogEditOpen removed and shows a chooser with an
	 * empty title.
	 */
	public static void openEmail(final String content, final Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + content));
		intent.putExtra(Intent.EXTRA_EMAIL, content);
		activity.startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * Opens the text in a browsable activity through a chooser, adding or normalising the scheme
	 * first.
	 */
	public static void openWebsite(final String content, final Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		if (!content.toLowerCase().contains("http://") && !content.toLowerCase().contains("https://")) {
			intent.setData(Uri.parse("https://" + content));
		} else {
			// Otherwise only the part before the first "://" is lower-cased, so an upper-case
			// HTTPS scheme becomes https while the rest keeps its case.
			String str[] = content.split("://");
			intent.setData(Uri.parse(str[0].toLowerCase() + "://" + str[1]));
		}
		activity.startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * The single runtime permission callPhone checks before placing a call.
	 */
	private static final String[] PERMISSIONS = {
		Manifest.permission.CALL_PHONE};

	/**
	 * Places the call straight away when the permission is held; otherwise it only asks for it.
	 */
	public static void callPhone(final String value, final Activity activity) {
		if (EasyPermissions.hasPermissions(activity, PERMISSIONS)) {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + value));
			activity.startActivity(intent);
		} else {
			// The request carries dialog styling from PermissionUtil; no call is placed on this
			// path, so the user has to choose call again after granting.
			Builder req = new PermissionRequest.Builder(activity, 12310, PERMISSIONS);
			req.setDialogParams(PermissionUtil.getCommenMaterialParams(activity));
			EasyPermissions.requestPermissions(req.build());
		}
	}

	/**
	 * Closes every open dialog through CommenBaseDialog.dismissAll, the same call the confirm
	 * handlers here make first.
	 */
	public static void dismissDialog() {
		CommenBaseDialog.dismissAll();
	}

	/**
	 * The caller's listener runs on confirm and the dismiss listener on any close; only a message
	 * is set, no title.
	 */
	public static void showCancelRecordDialog(Activity activity, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnDismissListener listener) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.msg = activity.getString(R.string.tip_cancel_recording);
		params.mPositiveListener = positiveListener;
		params.mOnDismissListener = listener;
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * The caller supplies the confirm action; this only styles the dialog and sets the message.
	 */
	public static void showDeleteRecordDialog(Activity activity, DialogInterface.OnClickListener positiveListener) {
		CommenMaterialParams params = obtainDialogParams(activity);
		params.msg = activity.getString(R.string.tip_delete_recording);
		params.mPositiveListener = positiveListener;
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Row positions 0 to 6 are stored as the date kind and matched to the label of the same row,
	 * so list order must stay in step with the stored values.
	 */
	public static void showDialogDateKind(final SettingsActivity activity) {
		CommenMaterialListParams params = obtainListDialogParams(activity);
		List<String> mData = new ArrayList<String>(7);
		mData.add(activity.getString(R.string.date_kind_default));
		mData.add(activity.getString(R.string.date_kind_1));
		mData.add(activity.getString(R.string.date_kind_2));
		mData.add(activity.getString(R.string.date_kind_3));
		mData.add(activity.getString(R.string.date_kind_4));
		mData.add(activity.getString(R.string.date_kind_5));
		mData.add(activity.getString(R.string.date_kind_6));

		params.titleTextColor = ThemeManager.getInstance().getTextColor();
		params.titleBold = false;
		params.title = activity.getResources().getString(R.string.setting_date_kind);
		params.negativeButtonString = activity.getString(R.string.cancel);
		params.negativeButtonBgDrawable = activity.getResources().getDrawable(R.drawable.simple_btn_selector);
		params.negativeButtonTextColor = activity.getResources().getColor(R.color.color_theme);
		params.itemSelectImageDrawable = R.drawable.meun_selector;
		params.itemSelectColor = activity.getResources().getColor(R.color.color_theme);
		// The stored kind marks the selected row, e.g. kind 3 highlights the fourth entry.
		params.itemSelectPosition = PreferenceUtil.getDateKind(activity);
		params.mData = mData;
		params.mOnItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each branch stores its position and shows that row's label on the settings
				// screen.
				CommenBaseDialog.dismissAll();
				if (position == 0) {
					PreferenceUtil.setDataKind(activity, 0);
					activity.setDateKindText(R.string.date_kind_default);
				} else if (position == 1) {
					PreferenceUtil.setDataKind(activity, 1);
					activity.setDateKindText(R.string.date_kind_1);
				} else if (position == 2) {
					PreferenceUtil.setDataKind(activity, 2);
					activity.setDateKindText(R.string.date_kind_2);
				} else if (position == 3) {
					PreferenceUtil.setDataKind(activity, 3);
					activity.setDateKindText(R.string.date_kind_3);
				} else if (position == 4) {
					PreferenceUtil.setDataKind(activity, 4);
					activity.setDateKindText(R.string.date_kind_4);
				} else if (position == 5) {
					PreferenceUtil.setDataKind(activity, 5);
					activity.setDateKindText(R.string.date_kind_5);
				} else if (position == 6) {
					PreferenceUtil.setDataKind(activity, 6);
					activity.setDateKindText(R.string.date_kind_6);
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, params);
	}

	/**
	 * Position 0 is the 12-hour label and is stored as 0; position 1 is the default label and is
	 * stored as 1.
	 */
	public static void showDialogTimeKind(final SettingsActivity activity) {
		CommenMaterialListParams params = obtainListDialogParams(activity);
		List<String> mData = new ArrayList<String>(2);
		mData.add(activity.getString(R.string.setting_time_kind_12));
		mData.add(activity.getString(R.string.setting_time_kind_default));
		params.titleTextColor = ThemeManager.getInstance().getTextColor();
		params.titleBold = false;
		params.title = activity.getResources().getString(R.string.setting_time_kind);
		params.negativeButtonString = activity.getString(R.string.cancel);
		params.negativeButtonTextColor = activity.getResources().getColor(R.color.color_theme);
		params.negativeButtonBgDrawable = activity.getResources().getDrawable(R.drawable.simple_btn_selector);
		params.itemSelectImageDrawable = R.drawable.meun_selector;
		params.itemSelectColor = activity.getResources().getColor(R.color.color_theme);
		// The stored time kind preselects the matching row.
		params.itemSelectPosition = PreferenceUtil.getTimeKind(activity);
		params.mData = mData;
		params.mOnItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommenBaseDialog.dismissAll();
				if (position == 0) {
					PreferenceUtil.setTimeKind(activity, 0);
					activity.setTimeKindText(R.string.setting_time_kind_12);
				} else if (position == 1) {
					PreferenceUtil.setTimeKind(activity, 1);
					activity.setTimeKindText(R.string.setting_time_kind_default);
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, params);
	}

	/**
	 * Position 0 goes through the editor's camera permission path; any other position opens the
	 * gallery.
	 */
	public static void showDialogChoosePhoto(final NoteEditActivity activity) {
		CommenMaterialListParams params = obtainListDialogParams(activity);
		params.title = activity.getString(R.string.edit_menu_attachment);
		List<String> list = new ArrayList<String>(2);
		list.add(activity.getString(R.string.take_photo));
		list.add(activity.getString(R.string.choose_from_gallery));
		params.mData = list;
		params.mOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommenBaseDialog.dismissAll();
				if (position == 0) {
					activity.initCameraPermissions();
				} else {
					activity.openGallery();
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(activity, params);
	}

	// 桌面创建快捷方式权限设置弹框
	public static void showShortcutPermissionDialog(final Activity activity, String title) {
		// Styled by PermissionUtil rather than obtainDialogParams; the message includes the given
		// title.
		final CommenMaterialParams params = PermissionUtil.getCommenMaterialParams(activity);
		params.title = activity.getString(R.string.permission_title);
		params.msg = activity.getString(R.string.permission_shortcut, title);
		params.positiveButtonString = activity.getString(R.string.permission_open);
		params.negativeButtonString = activity.getString(R.string.cancel);
		params.mPositiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommenBaseDialog.dismissAll();
				// The preference is set right after opening the permission page, so it records
				// that the page was offered, not that the permission was granted.
				PermissionUtil.jumpPermissionPage(activity);
				PreferenceUtil.setShorcutPermission(activity, true);
			}
		};
		CommenMaterialDialog.showCommenDialog(activity, params);
	}

	/**
	 * Same two choices as showDialogChoosePhoto, routed to the drawing fragment; getActivity is
	 * called for each string and for the show, so the fragment must be attached.
	 */
	public static void showDoodleDialogPhoto(final FragmentDraw fragmentDraw) {
		CommenMaterialListParams params = obtainListDialogParams(fragmentDraw.getActivity());
		params.title = fragmentDraw.getActivity().getString(R.string.edit_menu_attachment);
		List<String> list = new ArrayList<String>(2);
		list.add(fragmentDraw.getActivity().getString(R.string.take_photo));
		list.add(fragmentDraw.getActivity().getString(R.string.choose_from_gallery));
		params.mData = list;
		params.mOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommenBaseDialog.dismissAll();
				// Position 0 goes to the fragment's camera permission path; any other position
				// opens its gallery.
				if (position == 0) {
					fragmentDraw.initCameraPermissions();
				} else {
					fragmentDraw.openGallery();
				}
			}
		};
		CommenMaterialListDialog.showCommenListDialog(fragmentDraw.getActivity(), params);
	}
}
