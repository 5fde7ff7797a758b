/*
 * Edits one note at a time. setupIntent picks the source note (mSource) by the launching intent's
 * action, either loaded by id, passed as a Parcelable or created empty, and all edits go to a
 * copy, mWorkingNote, shown by a rich text editor that switchListMode builds. doSaveOperation
 * pulls the title and the editor's JSON back into the copy and compares it with mSource to decide
 * the modified date and whether to insert, update or delete the database row; it runs on back, on
 * stop, from menu actions and before a new intent replaces the note. The background dialog, emoji
 * dialog and picture viewer reach the activity as AppBus events. The camera, gallery, lock screen
 * and folder picker answer through onActivityResult request codes. isTrash makes the whole screen
 * read only.
 */
package net.calrorex.notes.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.kevin.richedittext.edit.FontStyle;
import com.lb.library.AndroidUtil;
import com.lb.library.FileUtil;
import com.lb.library.KeyBoardUtils;
import com.lb.library.T;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.EasyPermissions;
import com.lb.library.permission.PermissionRequest;

import com.prisario.richeditorlibrary.RichTextEditor;
import com.prisario.richeditorlibrary.editor.BaseNoteEditor;
import com.prisario.richeditorlibrary.editor.NormalNoteEditor;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichLayoutForm;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.entity.RichTextStyleForm;
import com.prisario.richeditorlibrary.entity.RichTitleForm;
import com.prisario.richeditorlibrary.ui.fragment.BgDialogFragment;
import com.prisario.richeditorlibrary.ui.fragment.EmoDialogFragment;
import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;
import com.prisario.richeditorlibrary.util.NoteBgType;
import com.prisario.richeditorlibrary.util.RecordUtil;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.prisario.richeditorlibrary.view.EditTextLinearLayout;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import net.calrorex.notes.Interface.MenuInterface;
import net.calrorex.notes.Interface.NoteDrawCallback;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SelectFolderActivity;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.event.DeletePicEvent;
import net.calrorex.notes.event.InsertEmoEvent;
import net.calrorex.notes.event.NoteBgChangeEvent;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PermissionUtil;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RefreshEvent;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.workmanager.ReminderWork;

import tool.notepad.notes.notebooks.R;

/**
 * Serves as the click handler for the tool bar and title buttons, as the drawing fragment's
 * callback (onEndDraw) and as the text style panel's callback (editTextStyle, editTextSize,
 * editTextColor, editTitleStyle), so every editing route ends in mWorkingNoteEditor or the
 * RichTextEditor view it holds.
 */
public class NoteEditActivity extends BaseActivity implements View.OnClickListener,
        MenuInterface, NoteDrawCallback, EditTextLinearLayout.EditTextStyleCallback
{

	/**
	 * Camera permission, asked with request code 12306; onPermissionsGranted treats every code
	 * other than 12307 as this camera request.
	 */
	private final static String[] PERMISSIONS = {Manifest.permission.CAMERA};
	/**
	 * Microphone permission for recordings, asked with request code 12307 by startRecord.
	 */
	private final static String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

	/**
	 * True when the loaded note has a trash date above 0; the restore button clears it, and it
	 * drives setEnable, the title's enabled state and whether onCreateOptionsMenu shows the menu.
	 */
	private boolean     isTrash        = false;
	private ImageView   archiveImage;
	private ImageView   unarchiveImage;
	private TextView    mAlertTextView;
	/**
	 * The copy that every edit, menu action and save works on; replaced on each setupIntent.
	 */
	private Note        mWorkingNote;
	/**
	 * The note as loaded; only setupIntent assigns it, so every save compares mWorkingNote with
	 * the note as it was when opened.
	 */
	private Note        mSource;
	private EditText    mNoteTitle;
	/**
	 * Read in onStop: when true, one save is skipped and the flag returns to false.
	 */
	private boolean     mbSaveStatus;
	private TextView    mCreateTextView;
	private TextView    mWordCountView;
	/**
	 * Notebook from the intent; 0 is passed on to Note.createEmptyNote or, for the widget action,
	 * leaves the empty note's own folder.
	 */
	private long        folderId;
	/**
	 * Set only by the SEARCH action; a value above 0 makes the first insert of a new note also
	 * bind it to that widget with mWidgetType.
	 */
	private int         mWidgetId;
	private int         mWidgetType;
	/**
	 * Set by the intent; when true, onCreate and onNewIntent open the photo chooser once and clear
	 * it, so a later intent without it does not reopen the chooser.
	 */
	private boolean     hasAttachment;
	/**
	 * Built by switchListMode; its content view is cast to RichTextEditor by getRichTextEditor, so
	 * that cast holds only while this editor exists.
	 */
	private BaseNoteEditor   mWorkingNoteEditor;
	/**
	 * Gets its own copy of the note background in setupColor; its bitmap is what
	 * menu_send_as_picture shares.
	 */
	private LinearLayout drawingLayout;
	private FrameLayout noteEditorToolView;
	/** 图片提醒 **/
	private ImageView   mAlertImageView;
	/**
	 * Shown only in the trash, covering the content so it takes the touches.
	 */
	private View        trashCoverView;
	private View        toolTouchLinearLayout;
	private EditTextLinearLayout mTextStyleLayout;
	private View        mRecordLayout;
	private TextView    mRecordTimeView;
	private FrameLayout mDrawContainer;
	/**
	 * Non-null only while a drawing is open over the editor; onBackPressed sends back presses to
	 * it, and onEndDraw removes it.
	 */
	private FragmentDraw mFragmentDraw;
	/**
	 * The picture that addDrawView opened, kept so onEndDraw knows which row to delete when the
	 * drawing is deleted.
	 */
	private BaseEntity.ImageEntity mDrawImageEntity;
	private BgDialogFragment mBgDialogFragment;
	private ImageView   editRestoreImg;
	private ImageView   undoImg;
	private ImageView   redoImg;
	private CustomToolbarLayout mCustomToolbarLayout;
	/**
	 * Result of hasCamera, refreshed in setViewData; when false, initCameraPermissions does
	 * nothing.
	 */
	private boolean mbIsSuportCamera;

	/**
	 * Opens the note with this id, or a new note (id 0) in folderId (0: the default notebook),
	 * a list note when listMode is set.
	 */
	public static void openEditor(Context context, long noteId, boolean attach, boolean listMode, long folderId, boolean isAddNote)
	{
		// The INSERT_OR_EDIT action is handled by the first case of setupIntent.
		Intent intent = new Intent(context, NoteEditActivity.class);
		intent.setAction("android.intent.action.INSERT_OR_EDIT");
		intent.putExtra("KEY_NOTE_ID", noteId);
		intent.putExtra("KEY_LIST_MODE", listMode);
		// Decides only the keyboard state in onCreate and onNewIntent; whether a new note is made
		// depends on noteId.
		intent.putExtra("KEY_IS_NEW_NOTE", isAddNote);
		// When true, the photo chooser opens as soon as the note is shown.
		intent.putExtra("KEY_IS_ATTACHMENT", attach);
		intent.putExtra("KEY_FOLDER_ID", folderId);
		context.startActivity(intent);
	}

	/**
	 * A new note in folderId holding the drawing just made: the picture, its strokes layer, the
	 * doodle background and the sticker picture (as FragmentDraw reports them).
	 */
	public static void openEditorDraw(long folderId, String imagePath, String penPath, String doodleBg, String doodleImage, Activity activity)
	{
		// ACTION_CREATE_DRAW_NOTE makes setupIntent create an empty note in folderId, and
		// insertDrawImage adds the drawing to it afterwards.
		Intent intent = new Intent(activity, NoteEditActivity.class);
		intent.setAction("ACTION_CREATE_DRAW_NOTE");
		intent.putExtra("KEY_FOLDER_ID", folderId);
		intent.putExtra("KEY_IS_NEW_NOTE", true);
		// Sent as a Serializable extra, and read back in insertDrawImage with
		// getSerializableExtra.
		intent.putExtra("KEY_DRAW_IMAGE", new BaseEntity.ImageEntity(imagePath, penPath, doodleBg, doodleImage));
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("mytest", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_editor);
		// The order matters: setupData fills mSource, mWorkingNote and isTrash; setupViews and
		// setupTitle create the views, including mNoteTitle, that setViewData fills; setupTitle
		// reads isTrash for the restore button.
		setupData();
		setupViews();
		setupTitle();
		setViewData();
		// Views must already exist here, because switchListMode builds the editor into them.
		switchListMode(mWorkingNote.isListMode(), false);
		// Needs mCustomToolbarLayout from setupTitle and drawingLayout from setupViews.
		setupColor(mWorkingNote.getBgColorId());
		updateAlertState();
		updatePinState();
		updateLockState();
		setEnable();

		// Runs after switchListMode so that the editor exists when the drawing is inserted.
		insertDrawImage(getIntent());
		if (hasAttachment)
		{
			SimpleDialog.showDialogChoosePhoto(this);
			hasAttachment = false;
		}
		// Registered only after the views and the editor exist, because the event handlers use
		// them; onDestroy unregisters.
		AppBus.get().register(this);

		if (getIntent().getBooleanExtra("KEY_IS_NEW_NOTE", false))
		{
			// A new note opens with the keyboard up.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else
		{
			// An existing note opens with the keyboard hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.e("mytest", "onNewIntent");
		super.onNewIntent(intent);
		// Saves the note on screen before setupIntent replaces mSource and mWorkingNote; without
		// this, edits since the last save would be lost.
		doSaveOperation();
		setupIntent(intent);
		setViewData();
		// newIntent true forces switchListMode to detach the old editor and build one for the new
		// note's content.
		switchListMode(mWorkingNote.isListMode(), true);
		setupColor(mWorkingNote.getBgColorId());
		updateAlertState();
		updatePinState();
		updateLockState();
		setEnable();
		insertDrawImage(intent);
		if (hasAttachment)
		{
			SimpleDialog.showDialogChoosePhoto(this);
			hasAttachment = false;

		}
		if (intent.getBooleanExtra("KEY_IS_NEW_NOTE", false))
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * A drawing sent by openEditorDraw goes into the new note as a picture row.
	 */
	private void insertDrawImage(Intent intent)
	{
		// Intents without this extra yield null, so nothing is inserted; a drawing with an empty
		// path is ignored as well.
		BaseEntity.ImageEntity drawImage = (BaseEntity.ImageEntity) intent.getSerializableExtra("KEY_DRAW_IMAGE");
		if (drawImage != null && !TextUtils.isEmpty(drawImage.path))
		{
			mWorkingNoteEditor.insertPicture(drawImage);
		}
	}

	/**
	 * 进入加锁笔记
	 */
	private void editLockedNote()
	{
		// Asks for the lock before a locked note is shown; the answer arrives as request 1807,
		// where any result other than RESULT_OK ends the activity.
		Intent intent = new Intent(this, LockActivity.class);
		intent.putExtra("KEY_FROM_TYPE", 5);
		intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
		startActivityForResult(intent, 1807);
	}

	private void setEnable()
	{
		// In the trash the note is read only: a cover takes the touches of the content, and the
		// tool bar is hidden.
		trashCoverView.setVisibility(isTrash ? View.VISIBLE : View.GONE);
		toolTouchLinearLayout.setVisibility(isTrash ? View.GONE : View.VISIBLE);
		undoImg.setVisibility(isTrash ? View.GONE : View.VISIBLE);
		redoImg.setVisibility(isTrash ? View.GONE : View.VISIBLE);
	}

	private void setupTitle()
	{
		mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
		mCustomToolbarLayout.attachToNoteEditActivity(this);
		// Inflated without a parent and then added to the toolbar with MATCH_PARENT params, so the
		// title field and its buttons fill the toolbar.
		View v = getLayoutInflater().inflate(R.layout.layout_note_editor_title, null);
		mNoteTitle = (EditText) v.findViewById(R.id.edit_note_title);
		editRestoreImg = v.findViewById(R.id.edit_note_restore);
		undoImg = v.findViewById(R.id.edit_note_undo);
		redoImg = v.findViewById(R.id.edit_note_redo);
		// The restore button is shown only for a note in the trash.
		editRestoreImg.setVisibility(isTrash ? View.VISIBLE : View.GONE);
		editRestoreImg.setOnClickListener(this);
		undoImg.setOnClickListener(this);
		redoImg.setOnClickListener(this);
		// Undo and redo start disabled; the editor's undoUpdate and redoUpdate callbacks enable
		// them once there is history.
		undoUpdate(false);
		redoUpdate(false);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomToolbarLayout.getToolbar().addView(v, layoutParams);
		// The overflow and navigation icons share the editor image colour with the title buttons.
		int ImageColor = getResources().getColor(R.color.editor_image_color);
		mCustomToolbarLayout.setOverflowIconColor(ImageColor);
		mCustomToolbarLayout.setNavigationIconColor(ImageColor);
	}


	private void setupIntent(Intent intent)
	{
		if (intent != null)
		{
			// The action must be set, since a string switch on null throws NullPointerException.
			// An unknown action falls to default and leaves mSource unchanged: on the first launch
			// it is still null and is caught below; on a new intent it stays the previous note.
			switch (intent.getAction())
			{
				case "android.intent.action.INSERT_OR_EDIT":
					hasAttachment = intent.getBooleanExtra("KEY_IS_ATTACHMENT", false);
					folderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
					long noteId = intent.getLongExtra("KEY_NOTE_ID", 0);
					// A stored note is loaded by id; a missing row gives null, which the check
					// after the switch turns into an empty note.
					if (noteId > 0)
					{
						mSource = DBManager.getInstance().findNotesById(noteId);
					}
					else
					{
						// A new note: in the given notebook (locked with it), a list note
						// starting with an empty check row.
						mSource = Note.createEmptyNote(folderId);
						if (intent.getBooleanExtra("KEY_LIST_MODE", false))
						{
							mSource.setContent("");
							mSource.setListMode(true);
						}
					}
					break;

				case "ACTION_CREATE_DRAW_NOTE":
					folderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
					mSource = Note.createEmptyNote(folderId);
					break;

				// The note id comes in the SHORTCUT extra. An id of 0, a missing note or a trashed
				// note all show look_failed and open an empty note instead.
				case "android.intent.action.VIEW":
					long id = intent.getLongExtra("SHORTCUT", 0);
					if (id == 0)
					{
						mSource = null;
					}
					else
					{
						mSource = DBManager.getInstance().findNotesById(id);
					}

					if (mSource != null)
					{
						if (mSource.getTrashDate() > 0)
						{
							Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
							mSource = Note.createEmptyNote();
						}

					}
					else
					{
						Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
						mSource = Note.createEmptyNote();
					}
					// Only a locked note with content asks for the lock; the empty fallback never
					// does.
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}
					break;

				case "android.intent.action.SEARCH":
					hasAttachment = intent.getBooleanExtra("KEY_IS_ATTACHMENT", false);
					// The widgets send the id of the note they show.
					long widgetNoteId = intent.getLongExtra("KEY_NOTE_WIDGHT", 0);
					mWidgetId = intent.getIntExtra("KEY_NOTE_WIDGHT_ID", 0);
					mWidgetType = intent.getIntExtra("KEY_NOTE_WIDGHT_TYPE", 0);
					this.mSource = widgetNoteId > 0 ? DBManager.getInstance().findNotesById(widgetNoteId) : Note.createEmptyNote();
					if (mSource == null)
					{
						Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
						mSource = Note.createEmptyNote();
					}
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}

					// An empty note is locked when the default notebook is locked, so a new note
					// written there stays locked like its notebook.
					if (NoteUtils.isEmpty(mSource) && DBManager.getInstance()
							.queryNoteFoldersById(PreferenceUtil.getDefaultFolderId(this)).getLockDate() > 0)
					{
						mSource.setLockDate(System.currentTimeMillis());
					}
					break;
				case "INTENT_ACTION_NOTIFICATION_BTN2":
					// The "edit" button of a reminder: its notification does not close by itself.
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationManager != null)
					{
						// The notification id is the note id cast to int, so note 42 cancels
						// notification 42.
						notificationManager.cancel((int) intent.getLongExtra("NOTE", 0));
					}
				// BTN2 falls through into this case, so both actions load the note named by the
				// NOTE extra the same way.
				case "INTENT_ACTION_NOTIFICATION":
					// The reminder sends the id of its note.
					mSource = DBManager.getInstance().findNotesById(intent.getLongExtra("NOTE", 0));
					if (mSource == null)
					{
						Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
						mSource = Note.createEmptyNote();
					}
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}
					break;

				case "NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY":
					mSource = Note.createEmptyNote();
					break;

				case "NOTE_BOOK_WIDGET_ACTION_CREATE_FOLDER_NOTE":
					// A folder id of 0 keeps the empty note's own folder; the lock date follows
					// the folder's lock state, so a note in a locked folder starts locked.
					folderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
					mSource = Note.createEmptyNote();
					if (folderId != 0)
					{
						mSource.setFolderId(folderId);
					}
					if (NoteUtils.getFolderLockedById(this, folderId))
					{
						mSource.setLockDate(System.currentTimeMillis());
					}
					else
					{
						mSource.setLockDate(0);
					}
					break;

				case "NOTE_BOOK_WIDGET_ACTION_CREATE_LIST":
					mSource = Note.createEmptyNote();
					mSource.setContent("");
					mSource.setListMode(true);
					break;
				case "NOTE_BOOK_WIDGET_ACTION_CREATE_ATTACHMENT":
					mSource = Note.createEmptyNote();
					hasAttachment = true;
					break;

				case "NOTE_BOOK_WIDGET_ACTION_EDIT_NOTE":
					// This action carries the whole note as a Parcelable instead of an id, so
					// nothing is read from the database here.
					mSource = (Note) intent.getParcelableExtra("NOTE");
					if (mSource == null)
					{
						Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
						mSource = Note.createEmptyNote();
					}
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}
					break;

				case "ACTION_NOTIFICATION_CREATE_1":
					mSource = Note.createEmptyNote();
					break;

				case "ACTION_NOTIFICATION_CREATE_2":
					mSource = Note.createEmptyNote();
					mSource.setContent("");
					mSource.setListMode(true);
					break;
				case "ACTION_NOTIFICATION_CREATE_3":
					mSource = Note.createEmptyNote();
					hasAttachment = true;
					break;
				default:
					break;
			}
		}
		// Also catches the first launch with an unknown action, and a SEARCH lookup that returned
		// null.
		if (mSource == null)
		{
			Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			// The editor still opens, on an empty note, so nothing below works on a null note.
			mSource = Note.createEmptyNote();
		}
		// Edits go to the copy; mSource stays as loaded so that doSaveOperation can tell what
		// changed.
		mWorkingNote = mSource.copyObject();
		isTrash = mSource.getTrashDate() <= 0 ? false : true;
		// Null content becomes the empty string, so the editor's setNoteText and later comparisons
		// never receive null.
		if (mWorkingNote.getContent() == null)
		{
			mWorkingNote.setContent("");
		}
		SimpleDialog.dismissDialog();
	}

	private void setupData()
	{
		setupIntent(getIntent());
	}

	private void setupViews()
	{
		mAlertTextView = (TextView) findViewById(R.id.note_editor_alert_time);
		mCreateTextView = (TextView) findViewById(R.id.note_editor_create_time);
		mWordCountView = (TextView) findViewById(R.id.note_editor_word_count);
		mAlertImageView = (ImageView) findViewById(R.id.note_editor_alert_image);
		mAlertImageView.setOnClickListener(this);
		mAlertTextView.setOnClickListener(this);
		ImageView bottomDelete = (ImageView) findViewById(R.id.edit_delete);
		bottomDelete.setOnClickListener(this);
		ImageView bottomList = (ImageView) findViewById(R.id.edit_list_mode);
		bottomList.setOnClickListener(this);
		ImageView bottomTag = (ImageView) findViewById(R.id.edit_label);
		bottomTag.setOnClickListener(this);
		ImageView bottomColor = (ImageView) findViewById(R.id.edit_color);
		bottomColor.setOnClickListener(this);
		archiveImage = (ImageView) findViewById(R.id.edit_archive);
		archiveImage.setOnClickListener(this);
		unarchiveImage = (ImageView) findViewById(R.id.edit_unarchive);
		unarchiveImage.setOnClickListener(this);
		// The rich editor's tools: text style panel, lists, divider, alignment, indent, picture
		// and recording.
		int[] richTools = {R.id.edit_text_style, R.id.edit_check, R.id.edit_point, R.id.edit_num,
				R.id.edit_divide, R.id.edit_gravity_left, R.id.edit_gravity_center, R.id.edit_gravity_right,
				R.id.edit_indent, R.id.edit_outdent, R.id.edit_picture, R.id.edit_emoji, R.id.edit_record};
		// Every rich tool is handled by onClick, which keeps the keyboard open for the formatting
		// tools.
		for (int id : richTools)
		{
			findViewById(id).setOnClickListener(this);
		}
		// Each bottom icon gets the same LightingColorFilter, whose colour multiplier is
		// COLOR_PERCENT_54_BLACK.
		bottomDelete.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		bottomList.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		bottomTag.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		bottomColor.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		archiveImage.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		unarchiveImage.setColorFilter(new LightingColorFilter(ConstantPath.COLOR_PERCENT_54_BLACK, 1));
		drawingLayout = (LinearLayout) findViewById(R.id.drawing_cache_layout);
		noteEditorToolView = (FrameLayout) findViewById(R.id.note_editor_tool);
		trashCoverView = findViewById(R.id.note_editor_trash_cover);
		toolTouchLinearLayout = findViewById(R.id.editor_tool_touch_layout);
		mTextStyleLayout = (EditTextLinearLayout) findViewById(R.id.edit_text_style_layout);
		mTextStyleLayout.setCallback(this);
		mRecordLayout = findViewById(R.id.note_editor_record_layout);
		mRecordTimeView = (TextView) findViewById(R.id.note_editor_record_time);
		mDrawContainer = (FrameLayout) findViewById(R.id.note_editor_draw_container);
	}

	private void setViewData()
	{

		// Reads mSource, so the archive and unarchive buttons show the state as loaded, not any
		// change made since.
		if (mSource.getArchiveDate() > 0)
		{
			archiveImage.setVisibility(View.GONE);
			unarchiveImage.setVisibility(View.VISIBLE);
		}
		else
		{
			archiveImage.setVisibility(View.VISIBLE);
			unarchiveImage.setVisibility(View.GONE);
		}

		// An empty note shows the current time; a note with content shows its modified date.
		if (NoteUtils.isEmpty(mWorkingNote))
		{
			mCreateTextView.setText(Utils.formatTimeMdyHm(System.currentTimeMillis()));
		}
		else
		{
			mCreateTextView.setText(Utils.formatTimeMdyHm(mWorkingNote.getModifiedDate()));
		}
		mNoteTitle.setText(mWorkingNote.getTitle());
		mNoteTitle.setEnabled(!isTrash);
		// Checked on every setViewData, so each new intent refreshes it.
		mbIsSuportCamera = hasCamera();
	}

	/**
	 * The note's background (a NoteBgType id): a colour, a gradient, a downloaded material, or a
	 * picture of the gallery; the shared picture (drawingLayout) gets it too.
	 */
	private void setupColor(int color)
	{
		// The branches are tried in order: a gallery picture whose file exists; type 8, which uses
		// the resource getMainId; a material with a main path whose downloaded file exists; and
		// otherwise the colour resource getMainId. A gallery type whose file is gone therefore
		// falls through to the later branches.
		NoteBgType bgType = NoteBgType.getNoteBG(color);
		View root = findViewById(R.id.root_layout_editor);
		if (bgType == NoteBgType.GALLERY && FileUtil.exists(mWorkingNote.getCustomPath()))
		{
			root.setBackground(new BitmapDrawable(getResources(), mWorkingNote.getCustomPath()));
		}
		else if (bgType.getType() == 8)
		{
			root.setBackgroundResource(bgType.getMainId());
		}
		else if (!TextUtils.isEmpty(bgType.getMainPath()) && FileUtil.exists(bgType.getDownPath()))
		{
			root.setBackground(new BitmapDrawable(getResources(), bgType.getDownPath()));
		}
		else
		{
			root.setBackgroundColor(getResources().getColor(bgType.getMainId()));
		}
		// The toolbar stays transparent so the note background shows through it.
		mCustomToolbarLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// newDrawable from the constant state gives drawingLayout its own drawable instead of
		// sharing one instance with the root view.
		drawingLayout.setBackground(root.getBackground().getConstantState().newDrawable(getResources()));
	}

	private void updateAlertState()
	{
		// Only an alert at or after now is shown; an alert date of 0 or one already past hides the
		// icon and the time.
		int visibility = mWorkingNote.getAlertDate() >= System.currentTimeMillis() ?
				View.VISIBLE :
				View.GONE;
		mAlertImageView.setVisibility(visibility);
		mAlertTextView.setVisibility(visibility);
		mAlertTextView.setText(
				Utils.formatTimeMdyHm(mWorkingNote.getAlertDate()));
	}

	private void updatePinState()
	{
		int visibility = mWorkingNote.getPinDate() > 0 ? View.VISIBLE : View.GONE;
		findViewById(R.id.note_editor_pin).setVisibility(visibility);
	}

	private void updateLockState()
	{
		int visibility = mWorkingNote.getLockDate() > 0 ? View.VISIBLE : View.GONE;
		findViewById(R.id.note_editor_lock).setVisibility(visibility);
	}

	@Override
	public void onClick(View v)
	{
		// The first switch handles the formatting tools and returns before the keyboard closes, so
		// the user can keep typing; every other button falls through to the second switch after
		// the keyboard is closed.
		RichTextEditor richTextEditor = getRichTextEditor();
		switch (v.getId())
		{
			/** 富文本样式面板 **/
			case R.id.edit_text_style:
				mTextStyleLayout.setVisibility(mTextStyleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return;
			case R.id.edit_check:
				richTextEditor.listFormSwitch(RichTextForm.RICH_TEXT_CHECK);
				return;
			case R.id.edit_point:
				richTextEditor.listFormSwitch(RichTextForm.RICH_TEXT_POINT);
				return;
			case R.id.edit_num:
				richTextEditor.listFormSwitch(RichTextForm.RICH_TEXT_NUM);
				return;
			case R.id.edit_divide:
				richTextEditor.insertDivide();
				return;
			case R.id.edit_gravity_left:
				richTextEditor.switchNormalGravity(RichLayoutForm.RICH_LAYOUT_LEFT);
				return;
			case R.id.edit_gravity_center:
				richTextEditor.switchNormalGravity(RichLayoutForm.RICH_LAYOUT_MIDDLE);
				return;
			case R.id.edit_gravity_right:
				richTextEditor.switchNormalGravity(RichLayoutForm.RICH_LAYOUT_RIGHT);
				return;
			case R.id.edit_indent:
				richTextEditor.setRichTextLeftMargin(true);
				return;
			case R.id.edit_outdent:
				richTextEditor.setRichTextLeftMargin(false);
				return;
			default:
				break;
		}
		KeyBoardUtils.closeKeybord(null, this);
		switch (v.getId())
		{
			case R.id.edit_picture:
				SimpleDialog.showDialogChoosePhoto(this);
				break;
			case R.id.edit_emoji:
				new EmoDialogFragment().show(getSupportFragmentManager(), "EmoDialogFragment");
				break;
			case R.id.edit_record:
				if (mWorkingNoteEditor instanceof NormalNoteEditor)
				{
					((NormalNoteEditor) mWorkingNoteEditor).showRecordDialog();
				}
				break;
			case R.id.edit_delete:
				SimpleDialog.showEditorDialog(this, 0);
				break;
			/** 列表切换 **/
			case R.id.edit_list_mode:
				// The rich editor keeps list notes as check rows: the row at the cursor turns into
				// a check row, or back into text.
				mWorkingNote.setListMode(!mWorkingNote.isListMode());
				richTextEditor.listFormSwitch(RichTextForm.RICH_TEXT_CHECK);
				break;
			/** 文件夹选择 **/
			case R.id.edit_label:
				// The title and the editor's JSON are copied into the note first, so the emptiness
				// check and the save see the current text.
				mWorkingNote.setTitle(Utils.getEditText(mNoteTitle, ""));
				mWorkingNote.setContent(mWorkingNoteEditor.getNoteText(true));
				// When getEmptyStatus returns true the move goes ahead, except for an archived
				// note, which only shows a tip; when it returns false a short message is shown
				// instead.
				if (NoteUtils.getEmptyStatus(mWorkingNote))
				{
					if (mWorkingNote.getArchiveDate() > 0)
					{
						T.showShort(this, R.string.unarchive_note_tips);
						return;
					}
					// Saved first so that a new note has a row and an id before the folder picker
					// gets it; the answer comes back as request 12308.
					doSaveOperation();
					SelectFolderActivity.openSelectFolder(this, mWorkingNote, 12308);
				}
				else
				{
					T.showShort(this, "the note is null");
				}
				break;
			case R.id.edit_color:
				showBgDialog();
				break;
			case R.id.edit_note_restore:
				//回收站中点击后恢复
				mWorkingNote.setTrashDate(0);
				isTrash = false;
				setEnable();
				// With isTrash now false, onCreateOptionsMenu returns true and the menu shows
				// again.
				invalidateOptionsMenu();
				editRestoreImg.setVisibility(View.GONE);
				mNoteTitle.setEnabled(true);
				break;
			case R.id.edit_note_undo:
				// true undoes and false redoes.
				mWorkingNoteEditor.undoSetText(true);
				break;
			case R.id.edit_note_redo:
				mWorkingNoteEditor.undoSetText(false);
				break;
			case R.id.edit_archive:
				SimpleDialog.showEditorDialog(this, 1);
				break;
			case R.id.edit_unarchive:
				SimpleDialog.showEditorDialog(this, 2);
				break;
			default:
				break;
		}
	}

	public Note getWorkingNote()
	{
		return mWorkingNote;
	}

	private RichTextEditor getRichTextEditor()
	{
		return (RichTextEditor) mWorkingNoteEditor.getContentView();
	}

	private void showBgDialog()
	{
		// The dialog starts from the current background type and custom path; the choice comes
		// back as a NoteBgChangeEvent on AppBus, handled by onNoteBgChanged.
		mBgDialogFragment = new BgDialogFragment(NoteBgType.getNoteBG(mWorkingNote.getBgColorId()), mWorkingNote.getCustomPath());
		mBgDialogFragment.show(getSupportFragmentManager(), "BgDialogFragment");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The request codes are: 10 for the gallery (openGallery), 11 for the camera (openCamera),
		// 12301 for the picture viewer, 1802 for setting up the lock from the menu, 1807 for
		// opening a locked note and 12308 for the folder picker.
		if (requestCode == 10)
		{
			if (resultCode == RESULT_OK)
			{
				// copyUriImage returns the name of the stored copy, or null on failure; the row
				// path is that name under getBaseImagePath.
				String path = Utils.copyUriImage(getApplicationContext(), data.getData());
				if (path != null)
				{
					// The picture becomes an image row at the cursor.
					mWorkingNoteEditor.insertPicture(new BaseEntity.ImageEntity(ConstantPath.getBaseImagePath() + path));
				}
			}
		}
		else if (requestCode == 11)
		{
			if (resultCode == RESULT_OK)
			{
				String path;
				// A camera app may return the picture's URI in data or nothing at all; in the
				// second case the file written to the EXTRA_OUTPUT URI from openCamera is read
				// instead.
				if (data != null && data.getData() != null)
				{
					path = Utils.copyUriImage(getApplicationContext(), data.getData());
				}
				else
				{
					path = Utils.copyUriImage(this,
							Utils.getCameraUri(this, ConstantPath.getCameraUri()));
				}
				if (path != null)
				{
					mWorkingNoteEditor.insertPicture(new BaseEntity.ImageEntity(ConstantPath.getBaseImagePath() + path));
				}
			}
		}
		else if (requestCode == 12301)
		{
			// Only result 12309 from the picture viewer removes the picture, by the name it
			// returns.
			if (resultCode == 12309)
			{
				deletePicImageByName(
						data.getStringExtra("INTENT_NOTE_PIC_NAME"));
			}
		}
		else if (requestCode == 1802)
		{
			if (resultCode == RESULT_OK)
			{
				// The lock was set up successfully, so the note is locked in memory and saved on
				// the next doSaveOperation.
				mWorkingNote.setLockDate(System.currentTimeMillis());
				T.showShort(this, R.string.toast_locked_successfully);
				updateLockState();
			}
		}
		else if (requestCode == 1807)
		{
			// Any answer other than RESULT_OK, including backing out, leaves through
			// AndroidUtil.end, so the locked note is not left open.
			if (resultCode != RESULT_OK)
			{
				AndroidUtil.end(this);
			}
		}
		else if (requestCode == 12308 && resultCode == RESULT_OK && PreferenceUtil.getMoveOrCopyNote(this))
		{
			long id = data.getLongExtra("SelectFolder", 0);
			mWorkingNote.setFolderId(id);
			if (NoteUtils.getFolderLockedById(this, id))
			{
				mWorkingNote.setLockDate(System.currentTimeMillis());
			}
			updateLockState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Saves on every stop unless mbSaveStatus asks to skip one; the flag is then cleared, so
		// the next stop saves again.
		if (!mbSaveStatus)
		{
			doSaveOperation();
		}
		else
		{
			mbSaveStatus = false;
		}
	}

	public void onColorChanged(int color)
	{
		// Besides the note, the choice is stored with PreferenceUtil.setEditorColorValue.
		PreferenceUtil.setEditorColorValue(this, color);
		mWorkingNote.setBgColorId(color);
		setupColor(color);
	}

	/**
	 * A background picked in the background dialog (colours, gradients, materials, or a picture
	 * of the gallery).
	 */
	@Subscribe
	public void onNoteBgChanged(NoteBgChangeEvent event)
	{
		// A background type takes precedence over a path; an event with neither is ignored.
		if (event.noteBgType != null)
		{
			onColorChanged(event.noteBgType.getId());
		}
		else if (!TextUtils.isEmpty(event.path))
		{
			mWorkingNote.setCustomPath(event.path);
			// A gallery picture is stored as the note's custom path with the GALLERY id, which
			// setupColor shows only while the file exists.
			mWorkingNote.setBgColorId(NoteBgType.GALLERY.getId());
			setupColor(NoteBgType.GALLERY.getId());
		}
	}

	/**
	 * An emoji picked in the emoji dialog goes into the row being written.
	 */
	@Subscribe
	public void onInsertEmo(InsertEmoEvent event)
	{
		// Handled by the editor's inserEmo, which receives the emoji's resource id.
		mWorkingNoteEditor.inserEmo(event.resId);
	}

	/**
	 * A picture deleted in the picture viewer leaves the note.
	 */
	@Subscribe
	public void onDeletePic(DeletePicEvent event)
	{
		if (!TextUtils.isEmpty(event.path))
		{
			// event.draw tells the editor whether the path belongs to a drawn picture.
			mWorkingNoteEditor.deletePicture(event.path, event.draw);
		}
	}


	private void switchListMode(boolean listMode, boolean newIntent)
	{

		// The editor is built once, and again when a new intent loaded a different note.
		if (mWorkingNoteEditor != null && !newIntent)
		{
			return;
		}
		if (mWorkingNoteEditor != null)
		{
			// The old editor is detached before a new one is built into the same parent.
			mWorkingNoteEditor.detach();
		}

		// The rich editor shows list notes itself (an empty list note starts with a check row),
		// so it is the editor in both modes.
		mWorkingNoteEditor = BaseNoteEditor.create(this, (ViewGroup) findViewById(R.id.note_editor_parent), false, this);
		/** 字体设置 **/
		mWorkingNoteEditor.setFontSizeIndex(PreferenceUtil.getEditorFontSizeValue(this));
		mWorkingNoteEditor.attach();
		mWorkingNoteEditor.setNoteText(mWorkingNote.getContent());
	}

	@Override
	public void onBackPressed()
	{
		// An open drawing is left first; the editor stays.
		if (mFragmentDraw != null)
		{
			mFragmentDraw.goBack();
			return;
		}
		// The text style panel closes before the editor does.
		if (mTextStyleLayout.getVisibility() == View.VISIBLE)
		{
			mTextStyleLayout.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
		// super.onBackPressed runs first, so the activity is already finishing when the save
		// runs.
		doSaveOperation();
	}

	public void doSaveOperation()
	{
		// The title and the editor's JSON are pulled into the working copy so that everything
		// below sees the text on screen.
		mWorkingNote.setTitle(Utils.getEditText(mNoteTitle, ""));
		mWorkingNote.setContent(mWorkingNoteEditor.getNoteText(true));
		StringBuilder pictures = new StringBuilder();
		// Collects the file name of each picture row's image, strokes layer and sticker picture,
		// joined with "&"; doodleBg is not included. For example, a row with path /x/a.png and
		// penPath /x/a_pen.png gives "a.png&a_pen.png".
		for (BaseEntity row : RichUtils.transformJsonToList(mWorkingNote.getContent()))
		{
			if (row.imageEntity != null)
			{
				for (String path : new String[]{row.imageEntity.path, row.imageEntity.penPath, row.imageEntity.doodleImage})
				{
					if (!TextUtils.isEmpty(path))
					{
						pictures.append(pictures.length() > 0 ? "&" : "").append(new File(path).getName());
					}
				}
			}
		}
		// The pictures field is rewritten when there are pictures now or there were some before,
		// so removing the last picture stores an empty string, while a note that never had
		// pictures keeps its value.
		if (pictures.length() > 0 || !TextUtils.isEmpty(mWorkingNote.getPictures()))
		{
			mWorkingNote.setPictures(pictures.toString());
		}
		// The modified date changes only when the content or the trash date differ from mSource,
		// or when the note has no id yet.
		boolean contentChanged = !NoteUtils.isContentEquals(mWorkingNote, mSource);
		boolean trashChanged = mWorkingNote.getTrashDate() != mSource.getTrashDate();
		if (contentChanged || trashChanged || mWorkingNote.getId() <= 0)
		{
			mWorkingNote.setModifiedDate(System.currentTimeMillis());
		}

		// A stored note is updated and then deleted if it became empty. A new note is inserted
		// only when it has content, and a new empty note returns without a refresh event.
		if (mWorkingNote.getId() > 0)
		{
			DBManager.getInstance().updateNote(mWorkingNote);
			if (NoteUtils.isEmpty(mWorkingNote))
			{
				DBManager.getInstance().deleteNote(mWorkingNote);
			}
		}
		else if (!NoteUtils.isEmpty(mWorkingNote))
		{
			DBManager.getInstance().insertNote(mWorkingNote);
			// Binds the note to the widget that asked for it, once it has an id from the insert.
			if (mWidgetId > 0)
			{
				DBManager.getInstance().insertWidget(mWorkingNote.getId(), mWidgetId, mWidgetType);
			}
		}
		else
		{
			return;
		}
		// Lists listening on AppBus and the widgets showing this note redraw after every write.
		AppBus.get().post(new RefreshEvent());
		updateWidget();
	}

	private void updateWidget()
	{
		// The note widgets bound to this note (table notewidget) and the list widgets redraw.
		NoteUtils.updateEntityWidget(this, mWorkingNote);
	}

	public void moveToTrash()
	{
		// Changes only the working copy; the trash date reaches the database with the next
		// doSaveOperation.
		mWorkingNote.setTrashDate(System.currentTimeMillis());
		T.showShort(this, R.string.toast_moved_to_trash_successfully);
	}

	public void addToArchive()
	{
		// Changes only the working copy; it is written by the next doSaveOperation.
		mWorkingNote.setArchiveDate(System.currentTimeMillis());
		T.showShort(this, R.string.toast_added_to_archive_successfully);
	}


	public void restoreNote()
	{
		// An archive date of 0 means not archived; it is written by the next save.
		mWorkingNote.setArchiveDate(0);
		T.showShort(this, R.string.toast_added_to_unarchive_successfully);
	}

	public void colorPopDismiss()
	{
		// Puts back the shadow on top of the tool bar.
		noteEditorToolView.setForeground(ContextCompat.getDrawable(this, R.drawable.line_shadow_up));
	}

	@Override
	protected void onDestroy()
	{
		// Unregistered first so no bus event reaches views that are being torn down; playback
		// stops only when an editor was built.
		AppBus.get().unregister(this);
		if (mWorkingNoteEditor != null)
		{
			getRichTextEditor().stopPlay();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_note_editor, menu);
		// Returning false in the trash hides the menu completely.
		return !isTrash;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Pin, lock and favourite titles name the action that would undo the current state, so a
		// pinned note shows unpin.
		if (mWorkingNote.getPinDate() > 0)
		{
			menu.findItem(R.id.menu_pin).setTitle(R.string.editor_menu_unpin);
		}
		else
		{
			menu.findItem(R.id.menu_pin).setTitle(R.string.editor_menu_pin);
		}

		if (mWorkingNote.getLockDate() > 0)
		{
			menu.findItem(R.id.menu_locked).setTitle(R.string.editor_menu_unlock);
		}
		else
		{
			menu.findItem(R.id.menu_locked).setTitle(R.string.editor_menu_lock);
		}

		menu.findItem(R.id.menu_favorite).setTitle(mWorkingNote.isFavorite() ? R.string.editor_menu_unfavorite : R.string.editor_menu_favorite);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		KeyBoardUtils.closeKeybord(null, this);
		switch (item.getItemId())
		{
			case R.id.menu_copy:
				//新加的笔记现在还没有id，此时要先保存到数据库中,才能进行复制操作
				doSaveOperation();
				if (mWorkingNote.getId() > 0)
				{
					PreferenceUtil.setEditorColorValue(this, mWorkingNote.getBgColorId());
					// With the id reset to 0, the working copy stops being the stored note; the
					// onAlertDateChanged call below saves it, and that save inserts it as a new
					// row with no alert, pin or archive date.
					mWorkingNote.setId(0);
					mWorkingNote.setCreatedDate(System.currentTimeMillis());
					mWorkingNote.setModifiedDate(System.currentTimeMillis() + 1000);
					mWorkingNote.setAlertDate(0);
					mWorkingNote.setPinDate(0);
					mWorkingNote.setArchiveDate(0);
					onAlertDateChanged(mWorkingNote.getAlertDate(), 0);
					updatePinState();
					T.showShort(this, R.string.editor_copy_success);
				}
				break;
			case R.id.menu_add_reminder:
				SimpleDialog.showReminderDialog(this, null, mWorkingNote);
				break;
			case R.id.menu_locked:
				// Unlocking is immediate. Locking needs a security question and answer; when none
				// exist, the lock screen sets them up first and request 1802 locks the note, and
				// the break skips updateLockState until then.
				if (mWorkingNote.getLockDate() > 0)
				{
					mWorkingNote.setLockDate(0);
					T.showShort(this, R.string.toast_unlocked_successfully);
				}
				else
				{
					if (NoteUtils.questionAndAnswerIsNull(this))
					{
						T.showShort(this, R.string.encryption_tips);
						Intent intent = new Intent(this, LockActivity.class);
						intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
						intent.putExtra("KEY_FROM_TYPE", 5);
						startActivityForResult(intent, 1802);
						break;
					}
					else
					{
						mWorkingNote.setLockDate(System.currentTimeMillis());
						T.showShort(this, R.string.toast_locked_successfully);
					}
				}
				updateLockState();
				break;
			case R.id.menu_favorite:
				mWorkingNote.setFavorite(!mWorkingNote.isFavorite());
				T.showShort(this, mWorkingNote.isFavorite() ? R.string.editor_favorite_success : R.string.editor_unfavorite_success);
				break;
			case R.id.menu_background:
				showBgDialog();
				break;
			case R.id.menu_pin:
				if (mWorkingNote.getPinDate() > 0)
				{
					mWorkingNote.setPinDate(0);
					T.showShort(this, R.string.editor_unpin_success);
				}
				else
				{
					mWorkingNote.setPinDate(System.currentTimeMillis());
					T.showShort(this, R.string.editor_pin_success);
				}
				updatePinState();
				break;
			case R.id.menu_save:
				doSaveOperation();
				T.showShort(this, R.string.editor_save_success);
				break;
			case R.id.menu_send_as_picture:
				// Shares a bitmap of drawingLayout, which carries the note background.
				Utils.shareBitmap(this, Utils.getViewBitmap(drawingLayout));
				break;
			case R.id.menu_send_as_text:
				// The text is synced without saving, and the rich JSON is turned into plain text
				// for sharing.
				mWorkingNote.setTitle(Utils.getEditText(mNoteTitle, ""));
				mWorkingNote.setContent(mWorkingNoteEditor.getNoteText(true));
				Utils.shareTo(this, mWorkingNote.getTitle(),
						RichUtils.analyseRichTextToString(this, mWorkingNote.getContent()));
				break;
			case R.id.menu_home_screen:
				// Saved first so the shortcut gets a stored note and its id.
				doSaveOperation();
				if (Utils.createShortCut(this, mWorkingNote))
				{
					T.showShort(this, R.string.send_home_screen_success);
				}
				else
				{
					T.showShort(this, R.string.send_home_screen_failed);
				}
				break;
			case R.id.menu_attachment_camera:
				initCameraPermissions();
				break;
			case R.id.menu_attachment_gallery:
				openGallery();
				break;
			default:
				break;
		}
		return true;
	}

	public void onAlertDateChanged(long alertDate, int repeatType)
	{
		mWorkingNote.setAlertDate(alertDate);
		mWorkingNote.setRepeatType(repeatType);
		updateAlertState();
		// Saving before scheduling gives a new note its id, which the reminder work needs; only a
		// time still in the future is scheduled.
		doSaveOperation();
		//设置工作定时提醒
		if (alertDate > System.currentTimeMillis())
		{
			ReminderWork.startReminderWork(mWorkingNote.getId(), mWorkingNote.getAlertDate());
		}
	}

	public void updateRepeatType(int repeatType)
	{
		mWorkingNote.setRepeatType(repeatType);
	}

	public void cancelReminderWork()
	{
		// Reminder work is tagged with the note id as a string, so note 42 cancels tag "42"; the
		// cleared alert is written by the next save.
		WorkManager.getInstance().cancelAllWorkByTag("" + mWorkingNote.getId());
		mWorkingNote.setAlertDate(0);
		mWorkingNote.setRepeatType(0);
		mAlertImageView.setVisibility(View.GONE);
		mAlertTextView.setVisibility(View.GONE);

	}

	public void deletePicImageByName(String name)
	{
		//删除图片
		mWorkingNoteEditor.deletePicture(name, false);
	}

	public void openCamera()
	{

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Lets the camera app read the output URI passed in the extra.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The same URI is read back in onActivityResult when the camera returns no data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getCameraUri(this, ConstantPath.getCameraUri()));
		startActivityForResult(intent, 11);
	}

	public void openGallery()
	{

		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 10);
	}

	public void initCameraPermissions()
	{
		// Nothing happens without a camera. A missing permission is asked with code 12306, and
		// onPermissionsGranted then opens the camera.
		if (mbIsSuportCamera)
		{
			if (!EasyPermissions.hasPermissions(this, PERMISSIONS))
			{
				PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 12306, PERMISSIONS);
				builder.setDialogParams(PermissionUtil.getCommenMaterialParams(this));
				EasyPermissions.requestPermissions(builder.build());

			}
			else
			{
				openCamera();
			}
		}


	}

	private boolean hasCamera()
	{
		boolean ishasCamera = false;
		try
		{
			PackageManager packageManager = getPackageManager();
			// Any one check is enough. Before Gingerbread a camera is assumed, and the short
			// circuit also keeps Camera.getNumberOfCameras, added in API level 9, from being
			// called on older systems. An exception gives false.
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
					packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
					Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ||
					Camera.getNumberOfCameras() > 0)
			{
				ishasCamera = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ishasCamera;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions calls onPermissionsGranted or onPermissionsDenied with the same request
		// code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, NoteEditActivity.this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
		if (requestCode == 12307)
		{
			if (EasyPermissions.hasPermissions(this, RECORD_PERMISSIONS))
			{
				startRecord();
			}
			return;
		}
		// A camera request whose permission is still missing after the grant callback is treated
		// as denied.
		if (EasyPermissions.hasPermissions(this, PERMISSIONS))
		{
			openCamera();
		}
		else
		{
			onPermissionsDenied(requestCode, perms);
		}

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{
		CommenMaterialDialog.CommenMaterialParams params = PermissionUtil.getCommenMaterialParams(this);
		// Code 12307 shows the microphone message; every other code shows the camera message.
		params.msg = getResources().getString(requestCode == 12307 ? R.string.permissions_microphone_msg : R.string.permissions_camera_msg);
		AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
		builder.setDialogParams(params);
		// Uses the same request code as the original permission request.
		builder.setRequestCode(requestCode);
		builder.build().show();
	}

	/**
	 * Starts recording into a new audio file (asked by the record dialog); the audio row is added
	 * when the recording is finished. Without the microphone permission it is asked first.
	 */
	public void startRecord()
	{
		if (!EasyPermissions.hasPermissions(this, RECORD_PERMISSIONS))
		{
			PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 12307, RECORD_PERMISSIONS);
			builder.setDialogParams(PermissionUtil.getCommenMaterialParams(this));
			EasyPermissions.requestPermissions(builder.build());
			return;
		}
		// Recordings go into the image directory, which is created when missing, under the name
		// audio_<current milliseconds>.amr.
		File dir = new File(ConstantPath.getBaseImagePath());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		RecordUtil.get().startRecord(new File(dir, "audio_" + System.currentTimeMillis() + ".amr").getAbsolutePath());
	}

	public void openKeyboard()
	{
		RichTextEditor richTextEditor = getRichTextEditor();
		// Opens the keyboard only when a row of the editor has focus.
		if (richTextEditor.getFocusEditText() != null)
		{
			richTextEditor.getFocusEditText().requestFocus();
			KeyBoardUtils.openKeybord(richTextEditor.getFocusEditText(), this);
		}
	}

	/************************** 富文本编辑器的回调 **************************/

	@Override
	public void undoUpdate(boolean enable)
	{
		undoImg.setEnabled(enable);
		// A disabled button is drawn at 30% opacity.
		undoImg.setAlpha(enable ? 1f : 0.3f);
	}

	@Override
	public void redoUpdate(boolean enable)
	{
		redoImg.setEnabled(enable);
		redoImg.setAlpha(enable ? 1f : 0.3f);
	}

	public void openCloseRecordArea(boolean open)
	{
		mRecordLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		// The tool bar hides while the record area is open and stays hidden in the trash when it
		// closes.
		toolTouchLinearLayout.setVisibility(open || isTrash ? View.GONE : View.VISIBLE);
	}

	/**
	 * The last seconds of a recording counting down to its length limit.
	 */
	public void showRecordCountDown(int time)
	{
		// The remaining seconds are formatted into the record_count_down string.
		mRecordTimeView.setText(getString(R.string.record_count_down, time));
	}

	/**
	 * Which alignment and indent tools work on the row at the cursor.
	 */
	public void enableSetGravityAndIndent(boolean isNormalText, boolean leftEnable, boolean centerEnable,
										  boolean rightEnable, boolean indentEnable, boolean outdentEnable)
	{
		// Each of the five buttons is enabled separately from the flags the editor reports for the
		// row at the cursor.
		findViewById(R.id.edit_gravity_left).setEnabled(leftEnable);
		findViewById(R.id.edit_gravity_center).setEnabled(centerEnable);
		findViewById(R.id.edit_gravity_right).setEnabled(rightEnable);
		findViewById(R.id.edit_indent).setEnabled(indentEnable);
		findViewById(R.id.edit_outdent).setEnabled(outdentEnable);
	}

	public void setTextCount(long count)
	{
		// The count is formatted into the note_word_count string.
		mWordCountView.setText(getString(R.string.note_word_count, count));
	}

	/**
	 * A drawn picture of the note opens again in the drawing screen, over the editor.
	 */
	public void addDrawView(String path, BaseEntity.ImageEntity imageEntity)
	{
		mDrawImageEntity = imageEntity;
		// FragmentDraw gets both the picture entity and the path; the entity is also kept in
		// mDrawImageEntity for onEndDraw.
		mFragmentDraw = FragmentDraw.create(imageEntity, path);
		mFragmentDraw.setDrawCallback(this);
		mDrawContainer.setVisibility(View.VISIBLE);
		// commitNowAllowingStateLoss shows the drawing at once, even after the state has been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.note_editor_draw_container, mFragmentDraw)
				.commitNowAllowingStateLoss();
	}

	/**
	 * The drawing screen is left: the picture is updated, added (a new drawing) or deleted.
	 */
	@Override
	public void onEndDraw(String imageUrl, String penPath, String doodleBg, String doodleImage, boolean isCreate, boolean isDelete)
	{
		// Deletion uses the path of the picture that was opened, or imageUrl when none was opened;
		// an empty imageUrl without deletion changes nothing.
		String oldPath = mDrawImageEntity != null ? mDrawImageEntity.path : imageUrl;
		if (isDelete)
		{
			mWorkingNoteEditor.deletePicture(oldPath, true);
		}
		else if (!TextUtils.isEmpty(imageUrl))
		{
			BaseEntity.ImageEntity entity = new BaseEntity.ImageEntity(imageUrl, penPath, doodleBg, doodleImage);
			if (isCreate)
			{
				mWorkingNoteEditor.insertPicture(entity);
			}
			else
			{
				mWorkingNoteEditor.updatePicture(entity);
			}
		}
		if (mFragmentDraw != null)
		{
			// The fragment is removed, its drawing released and the field cleared, so
			// onBackPressed returns to normal handling.
			getSupportFragmentManager().beginTransaction().remove(mFragmentDraw).commitNowAllowingStateLoss();
			mFragmentDraw.onDestoryDraw();
			mFragmentDraw = null;
		}
		mDrawImageEntity = null;
		mDrawContainer.setVisibility(View.GONE);
	}

	public void showBottomLayout()
	{
		// The tool bar never comes back in the trash.
		if (!isTrash)
		{
			toolTouchLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onRichTextSwitchTitleStyle(boolean isActivated, int form)
	{
		mTextStyleLayout.setTextStyle(form);
	}

	public void onRichTitleStyle(boolean isNormal, boolean isHeadline, boolean isSubtitle, boolean isTitle1)
	{
		mTextStyleLayout.titleStyle(isNormal, isHeadline, isSubtitle, isTitle1);
	}

	public void onRichTextStyle(FontStyle fontStyle, int titleForm)
	{
		mTextStyleLayout.setTextStyle(fontStyle, titleForm);
	}

	public void closeTextTypeView()
	{
		mTextStyleLayout.setVisibility(View.GONE);
	}

	public void onEditFocusChange()
	{
		showBottomLayout();
	}

	/************************** 文字样式面板 **************************/

	@Override
	public void editTextStyle(View v)
	{
		RichTextStyleForm form;
		switch (v.getId())
		{
			case R.id.bold:
				form = RichTextStyleForm.RICH_STYLE_BOLD;
				break;
			case R.id.italics:
				form = RichTextStyleForm.RICH_STYLE_ITALIC;
				break;
			case R.id.underline:
				form = RichTextStyleForm.RICH_STYLE_UNDLINE;
				break;
			case R.id.delete_line:
				form = RichTextStyleForm.RICH_STYLE_DELINE;
				break;
			default:
				form = RichTextStyleForm.RICH_STYLE_BACKGROUND;
				break;
		}
		// Any id other than the four listed sets the background highlight; the view's selected
		// state says whether the style is turned on or off.
		getRichTextEditor().setRichTextStyle(form, v.isSelected());
	}

	@Override
	public void editTextSize(int sizeIndex)
	{
		// The panel's size index is mapped to a font size resource before it reaches the editor.
		getRichTextEditor().setTextSize(ResourceParser.NoteFontSizeResources.getFontSizeResource(sizeIndex));
	}

	@Override
	public void editTextColor(int colorIndex)
	{
		// The panel's colour index is passed on to the editor.
		mWorkingNoteEditor.setColorIndex(colorIndex);
	}

	@Override
	public void editTitleStyle(View v)
	{
		RichTitleForm form;
		switch (v.getId())
		{
			case R.id.headline:
				form = RichTitleForm.RICH_TITLE_HEADLINE;
				break;
			case R.id.subtitle:
				form = RichTitleForm.RICH_TITLE_SUBTITLE;
				break;
			case R.id.subtitle_1:
				form = RichTitleForm.RICH_TITLE_TITLE_1;
				break;
			default:
				form = RichTitleForm.RICH_TITLE_NORMAL;
				break;
		}
		// Any id other than the three listed makes the row normal text.
		getRichTextEditor().richTitleFormSwitch(form);
	}

	@Override
	protected boolean isBlackStatusBarText()
	{
		// Asks BaseActivity for dark status bar text.
		return true;
	}
}
