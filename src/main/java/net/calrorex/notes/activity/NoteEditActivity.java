package net.calrorex.notes.activity;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.lb.library.AndroidUtil;
import com.lb.library.KeyBoardUtils;
import com.lb.library.T;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.AppSettingsDialog;
import com.lb.library.permission.EasyPermissions;
import com.lb.library.permission.PermissionRequest;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.activity.dialog.SimpleDialog;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.color.ResourceParser;
import net.calrorex.notes.model.editor.BaseNoteEditor;
import net.calrorex.notes.model.editor.NoteImageHelper;
import net.calrorex.notes.model.editor.PopupColorSelect;
import net.calrorex.notes.tool.ADUtil;
import net.calrorex.notes.tool.AppBus;
import net.calrorex.notes.tool.Constant;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PermissionUtil;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.RefreshEvent;
import net.calrorex.notes.tool.Utils;
import net.calrorex.notes.view.CustomToolbarLayout;
import net.calrorex.notes.view.TouchLinearLayout;
import net.calrorex.notes.widget.EntityWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.workmanager.ReminderWork;

import tool.notepad.notes.notebooks.R;

public class NoteEditActivity extends BaseActivity implements View.OnClickListener,
        PopupColorSelect.OnColorChangedListener
{

	private final static String[] PERMISSIONS = {Manifest.permission.CAMERA};

	private boolean     isTrash        = false;
	private ImageView   archiveImage;
	private ImageView   unarchiveImage;
	private TextView    mAlertTextView;
	private Note        mWorkingNote;
	private Note        mSource;
	private EditText    mNoteTitle;
	private PopupColorSelect mPopupColorSelect;
	private boolean     mbSaveStatus;
	private NoteImageHelper mNoteImageHelper;
	private TextView    mCreateTextView;
	private long        folderId;
	private boolean     hasAttachment;
	private BaseNoteEditor   mWorkingNoteEditor;
	private LinearLayout drawingLayout;
	private FrameLayout noteEditorToolView;
	/** 图片提醒 **/
	private ImageView   mAlertImageView;
	private TouchLinearLayout contentTouchLinearLayout;
	private TouchLinearLayout toolTouchLinearLayout;
	private ImageView   editRestoreImg;
	private ImageView   undoImg;
	private ImageView   redoImg;
	private CustomToolbarLayout mCustomToolbarLayout;
	private boolean mbIsSuportCamera;

	public static void openEditor(Context context, Note note, boolean attach, long folderId, boolean isAddNote)
	{
		if (note == null)
		{
			throw new IllegalArgumentException("Note can not be empty!");
		}

		Intent intent = new Intent(context, NoteEditActivity.class);
		// Any other caller must use this action string, because setupIntent only reads the note,
		// folder id and attachment flag under this case.
		intent.setAction("android.intent.action.INSERT_OR_EDIT");
		intent.putExtra("NOTE", note);
		intent.putExtra("KEY_IS_NEW_NOTE", isAddNote);
		intent.putExtra("KEY_IS_ATTACHMENT", attach);
		intent.putExtra("KEY_FOLDER_ID", folderId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("mytest", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_editor);
		setupData();
		setupViews();
		setupTitle();
		setViewData();
		// Views must already exist here, because switchListMode builds the editor that setupColor
		// and setEnable rely on.
		switchListMode(mWorkingNote.isListMode(), false);
		setupColor(mWorkingNote.getBgColorId());
		updateAlertState();
		updatePinState();
		updateLockState();
		setEnable();

		// The flag is cleared after the dialog is shown so a later onNewIntent does not show it
		// again unless the new intent sets it.
		if (hasAttachment)
		{
			SimpleDialog.showPictureNoteDialog(this);
			hasAttachment = false;
		}

		if (getIntent().getBooleanExtra("KEY_IS_NEW_NOTE", false))
		{
			// 20 is SOFT_INPUT_STATE_ALWAYS_VISIBLE (5) plus SOFT_INPUT_ADJUST_RESIZE (16), so a
			// new note opens with the keyboard up.
			getWindow().setSoftInputMode(20);
		}
		else
		{
			// 18 is SOFT_INPUT_STATE_HIDDEN (2) plus SOFT_INPUT_ADJUST_RESIZE (16), so an existing
			// note opens with the keyboard hidden.
			getWindow().setSoftInputMode(18);
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.e("mytest", "onNewIntent");
		super.onNewIntent(intent);
		setupIntent(intent);
		setViewData();
		// Passing true rebuilds the editor even when the mode is unchanged, and keeps the content
		// just loaded instead of the previous editor's text.
		switchListMode(mWorkingNote.isListMode(), true);
		setupColor(mWorkingNote.getBgColorId());
		updateAlertState();
		updatePinState();
		updateLockState();
		setEnable();
		if (hasAttachment)
		{
			SimpleDialog.showPictureNoteDialog(this);
			hasAttachment = false;

		}
		if (intent.getBooleanExtra("KEY_IS_NEW_NOTE", false))
		{
			getWindow().setSoftInputMode(20);
		}
		else
		{
			getWindow().setSoftInputMode(18);
		}
	}

	/**
	 * 进入加锁笔记
	 */
	private void editLockedNote()
	{
		Intent intent = new Intent(this, LockActivity.class);
		intent.putExtra("KEY_LOCK_FROM_TYPE", 5);
		intent.putExtra("KEY_LOCK_STATE_TYPE", 0);
		startActivityForResult(intent, 1807);
	}

	private void setEnable()
	{
		contentTouchLinearLayout.canDispatchTouchEvent(!isTrash);
		toolTouchLinearLayout.canDispatchTouchEvent(!isTrash);
		undoImg.setVisibility(isTrash ? View.GONE : View.VISIBLE);
		redoImg.setVisibility(isTrash ? View.GONE : View.VISIBLE);
	}

	private void setupTitle()
	{
		mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
		mCustomToolbarLayout.attachToNoteEditActivity(this);
		View v = getLayoutInflater().inflate(R.layout.layout_note_editor_title, null);
		mNoteTitle = (EditText) v.findViewById(R.id.edit_note_title);
		editRestoreImg = v.findViewById(R.id.edit_note_restore);
		undoImg = v.findViewById(R.id.edit_note_undo);
		redoImg = v.findViewById(R.id.edit_note_redo);
		editRestoreImg.setVisibility(isTrash ? View.VISIBLE : View.GONE);
		editRestoreImg.setOnClickListener(this);
		undoImg.setOnClickListener(this);
		redoImg.setOnClickListener(this);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomToolbarLayout.getToolbar().addView(v, layoutParams);
		int ImageColor = getResources().getColor(R.color.editor_image_color);
		mCustomToolbarLayout.setOverflowIconColor(ImageColor);
		mCustomToolbarLayout.setNavigationIconColor(ImageColor);
	}


	/**
	 * Fills mSource from the intent action and sets mWorkingNote to a copy of it. Saves compare
	 * the two to decide whether the note changed.
	 */
	private void setupIntent(Intent intent)
	{
		if (intent != null)
		{
			switch (intent.getAction())
			{
				case "android.intent.action.INSERT_OR_EDIT":
					hasAttachment = intent.getBooleanExtra("KEY_IS_ATTACHMENT", false);
					folderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
					mSource = (Note) intent.getParcelableExtra("NOTE");
					break;

				case "android.intent.action.VIEW":
					// A shortcut id of 0 means no note. A missing or trashed note is replaced by
					// an empty note with a "look failed" toast.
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
					// Only a locked note with content asks for the lock screen. An empty note
					// opens directly even if its lock date is set.
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}
					break;

				case "android.intent.action.SEARCH":
					hasAttachment = intent.getBooleanExtra("KEY_IS_ATTACHMENT", false);
					this.mSource = (Note) intent.getParcelableExtra("KEY_NOTE_WIDGHT");
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}

					// A new empty note created from a widget inherits the lock of the default
					// folder.
					if (NoteUtils.isEmpty(mSource) && DBManager.getInstance()
							.queryNoteFoldersById(PreferenceUtil.getDefaultFolderId(this)).getLockDate() > 0)
					{
						mSource.setLockDate(System.currentTimeMillis());
					}
					break;
				case "INTENT_ACTION_NOTIFICATION":
					mSource = (Note) intent.getParcelableExtra("NOTE");
					if (mSource.getLockDate() > 0 && !NoteUtils.isEmpty(mSource))
					{
						editLockedNote();
					}
					break;

				case "NOTE_BOOK_WIDGET_ACTION_CREATE_EMPTY":
					mSource = Note.createEmptyNote();
					break;

				case "NOTE_BOOK_WIDGET_ACTION_CREATE_FOLDER_NOTE":
					folderId = intent.getLongExtra("KEY_FOLDER_ID", 0);
					mSource = Note.createEmptyNote();
					// Folder id 0 keeps the empty note's own folder. The lock date then follows
					// whether that folder is locked.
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
					mSource = (Note) intent.getParcelableExtra("NOTE");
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
		if (mSource == null)
		{
			Toast.makeText(this, R.string.look_failed, Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
		// The editor works on a copy. mSource stays as loaded so doSaveOperation can detect
		// changes.
		mWorkingNote = mSource.copyObject();
		// A trash date above 0 puts the editor in read-only trash mode, used by setEnable, the
		// title field and the options menu.
		isTrash = mSource.getTrashDate() <= 0 ? false : true;
		// Null content becomes "" so the editor and the equality checks always get text.
		if (mWorkingNote.getContent() == null)
		{
			mWorkingNote.setContent("");
		}
		// Closes any dialog left from a previous note before this one is shown.
		SimpleDialog.dismissDialog();
	}

	private void setupData()
	{
		setupIntent(getIntent());
	}

	private void setupViews()
	{
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.note_editor_content);
		mPopupColorSelect = new PopupColorSelect(this, viewGroup, mWorkingNote.getBgColorId());
		mPopupColorSelect.setOnColorChangedListener(this);
		ViewGroup noteContent = (ViewGroup) findViewById(R.id.note_editor_add_pic_layout);
		mNoteImageHelper = new NoteImageHelper(this, noteContent);
		mNoteImageHelper.fillNoteImages(mWorkingNote);
		mAlertTextView = (TextView) findViewById(R.id.note_editor_alert_time);
		mCreateTextView = (TextView) findViewById(R.id.note_editor_create_time);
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
		bottomDelete.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		bottomList.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		bottomTag.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		bottomColor.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		archiveImage.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		unarchiveImage.setColorFilter(new LightingColorFilter(Constant.COLOR_PERCENT_54_BLACK, 1));
		drawingLayout = (LinearLayout) findViewById(R.id.drawing_cache_layout);
		noteEditorToolView = (FrameLayout) findViewById(R.id.note_editor_tool);
		contentTouchLinearLayout = findViewById(R.id.drawing_cache_layout);
		toolTouchLinearLayout = findViewById(R.id.editor_tool_touch_layout);
	}

	private void setViewData()
	{

		// The archive state is read from mSource, the note as loaded, not from the working copy.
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

		// An empty note shows the current time instead of its modified date.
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
		mNoteImageHelper.fillNoteImages(mWorkingNote);
		drawingLayout.setBackgroundColor(
				ResourceParser.NoteColorResources.getNoteContentColorResource(mWorkingNote.getBgColorId()));
		mbIsSuportCamera = hasCamera();
	}

	private void setupColor(int color)
	{
		mCustomToolbarLayout.setBackgroundColor(
				ResourceParser.NoteColorResources.getNoteContentColorResource(color));
		findViewById(R.id.root_layout_editor).setBackgroundColor(
				ResourceParser.NoteColorResources.getNoteContentColorResource(color));
		findViewById(R.id.drawing_cache_layout).setBackgroundColor(
				ResourceParser.NoteColorResources.getNoteContentColorResource(color));
		mWorkingNoteEditor.setColorIndex(color);
	}

	private void updateAlertState()
	{
		// The alert is shown only while its time is now or later. A past or zero alert date hides
		// it.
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
		KeyBoardUtils.closeKeybord(null, this);
		// While the color popup is open, any click only closes it and restores the tool bar
		// shadow, without running the clicked action.
		if (mPopupColorSelect.isShown())
		{
			mPopupColorSelect.dismiss();
			noteEditorToolView.setForeground(ContextCompat.getDrawable(this, R.drawable.line_shadow_up));
			return;
		}

		switch (v.getId())
		{
			case R.id.edit_delete:
				SimpleDialog.showEditorDialog(this, 0);
				break;
			/** 列表切换 **/
			case R.id.edit_list_mode:
				mWorkingNote.setListMode(!mWorkingNote.isListMode());
				switchListMode(mWorkingNote.isListMode(), false);
				break;
			/** 文件夹选择 **/
			case R.id.edit_label:
				mWorkingNote.setTitle(Utils.getEditText(mNoteTitle, ""));
				mWorkingNote.setContent(mWorkingNoteEditor.getNoteText());
				// The note is saved before the folder picker opens, so a new note gets an id.
				// Archived notes must be unarchived first.
				if (NoteUtils.getEmptyStatus(mWorkingNote))
				{
					if (mWorkingNote.getArchiveDate() > 0)
					{
						T.showShort(this, R.string.unarchive_note_tips);
						return;
					}
					doSaveOperation();
					SelectFolderActivity.openSelectFolder(this, mWorkingNote, 12308);
				}
				else
				{
					T.showShort(this, "the note is null");
				}
				break;
			case R.id.edit_color:
				mPopupColorSelect.show();
				noteEditorToolView.setForeground(null);
				break;
			case R.id.edit_note_restore:
				//回收站中点击后恢复
				mWorkingNote.setTrashDate(0);
				isTrash = false;
				setEnable();
				invalidateOptionsMenu();
				editRestoreImg.setVisibility(View.GONE);
				mNoteTitle.setEnabled(true);
				break;
			case R.id.edit_note_undo:
				mWorkingNoteEditor.undoSetText(true);
				// In text mode the cursor moves to the end after undo. List mode has no single
				// EditText to place it in.
				if (!mWorkingNote.isListMode())
				{
					EditText editText = (EditText) mWorkingNoteEditor.getContentView();
					editText.setSelection(editText.length());
				}
				break;
			case R.id.edit_note_redo:
				mWorkingNoteEditor.undoSetText(false);
				if (!mWorkingNote.isListMode())
				{
					EditText editText = (EditText) mWorkingNoteEditor.getContentView();
					editText.setSelection(editText.length());
				}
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

	public Note getmWorkingNote()
	{
		return mWorkingNote;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 10 gallery, 11 camera, 12301 image viewer, 1802 setting a lock, 1807
		// opening a locked note, 12308 folder picker.
		if (requestCode == 10)
		{
			if (resultCode == RESULT_OK)
			{
				String path = Utils.copyUriImage(getApplicationContext(), data.getData());
				if (path != null)
				{
					NoteUtils.appendNoteImage(mWorkingNote, path);
					mNoteImageHelper.fillNoteImages(mWorkingNote);
				}
			}
		}
		else if (requestCode == 11)
		{
			if (resultCode == RESULT_OK)
			{
				String path;
				// Some camera apps return no data when EXTRA_OUTPUT was given. The image is then
				// read from the same camera uri passed in openCamera.
				if (data != null)
				{
					path = Utils.copyUriImage(getApplicationContext(), data.getData());
				}
				else
				{
					path = Utils.copyUriImage(this,
							Utils.getCameraUri(this, Constant.CAMERA_URI));
				}
				if (path != null)
				{
					NoteUtils.appendNoteImage(mWorkingNote, path);
					mNoteImageHelper.fillNoteImages(mWorkingNote);
				}
			}
		}
		else if (requestCode == 12301)
		{
			// 12309 is the result the image viewer returns to ask for deletion of the named image.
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
				mWorkingNote.setLockDate(System.currentTimeMillis());
				T.showShort(this, R.string.toast_locked_successfully);
				updateLockState();
			}
		}
		else if (requestCode == 1807)
		{
			// Leaving the lock screen without unlocking closes the editor so the locked note is
			// not shown.
			if (resultCode != RESULT_OK)
			{
				AndroidUtil.end(this);
			}
		}
		else if (requestCode == 12308 && resultCode == RESULT_OK)
		{
			long id = data.getLongExtra("SelectFolder", 0);
			mWorkingNote.setFolderId(id);
			// Moving into a locked folder locks the note. Moving out never clears an existing
			// lock.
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
		mNoteImageHelper.fillNoteImages(mWorkingNote);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// mbSaveStatus is set when back is pressed with auto-save off. That one stop skips saving,
		// then the flag is reset so later stops save again.
		if (!mbSaveStatus)
		{
			doSaveOperation();
		}
		else
		{
			mbSaveStatus = false;
		}
	}

	@Override
	public void onColorChanged(int color)
	{
		PreferenceUtil.setEditorColorValue(this, color);
		mWorkingNote.setBgColorId(color);
		drawingLayout.setBackgroundColor(ResourceParser.NoteColorResources.getNoteContentColorResource(color));
		setupColor(color);
	}


	private void switchListMode(boolean listMode, boolean newIntent)
	{

		// Rebuilding is skipped when the mode is unchanged, unless a new intent loaded a different
		// note.
		if (mWorkingNoteEditor != null && (mWorkingNoteEditor.isListMode() == listMode) && !newIntent)
		{
			return;
		}
		if (mWorkingNoteEditor != null)
		{
			if (!newIntent)//获取笔记内容，如果是新加载的笔记则不用修改内容
			{
				// The old editor's text is kept before it is detached so switching between list
				// and text mode does not lose edits.
				mWorkingNote.setContent(mWorkingNoteEditor.getNoteText());
			}

			mWorkingNoteEditor.detach();
		}

		// The new editor is created from the note's mode, not from the listMode argument. Callers
		// keep the two equal.
		mWorkingNoteEditor = BaseNoteEditor.create(this, (ViewGroup) findViewById(R.id.note_editor_parent), mWorkingNote.isListMode());
		mWorkingNoteEditor.attach();
		mWorkingNoteEditor.setNoteText(mWorkingNote.getContent());
		/** 更新颜色 **/
		mWorkingNoteEditor.setColorIndex(mWorkingNote.getBgColorId());
		/** 字体设置 **/
		mWorkingNoteEditor.setFontSizeIndex(PreferenceUtil.getEditorFontSizeValue(this));
		/** 行间距设置 **/
		mWorkingNoteEditor.setLineSpacing(PreferenceUtil.getEditorItemHeightValue(this));
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// super.onBackPressed runs first, so the activity is already finishing when the popup is
		// closed or the save runs.
		if (mPopupColorSelect.isShown())
		{
			mPopupColorSelect.dismiss();
			noteEditorToolView.setForeground(ContextCompat.getDrawable(this, R.drawable.line_shadow_up));
		}
		else
		{
			if (PreferenceUtil.getAutoSavePreferenceValue(this))
			{
				doSaveOperation();
			}
			else
			{
				mbSaveStatus = true;
			}
			ADUtil.showInterstitialAfterEditor(this);
		}
	}

	/**
	 * Saves the title and editor text into the working note. An existing note is updated, and
	 * deleted if now empty. A new note is inserted only if not empty. An empty new note returns
	 * early without refresh or widget update.
	 */
	public void doSaveOperation()
	{
		mWorkingNote.setTitle(Utils.getEditText(mNoteTitle, ""));
		mWorkingNote.setContent(mWorkingNoteEditor.getNoteText());
		boolean contentChanged = !NoteUtils.isContentEquals(mWorkingNote, mSource);
		boolean trashChanged = mWorkingNote.getTrashDate() != mSource.getTrashDate();
		// A note without an id always gets a fresh modified date, even if it equals the source.
		if (contentChanged || trashChanged || mWorkingNote.getId() <= 0)
		{
			mWorkingNote.setModifiedDate(System.currentTimeMillis());
		}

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
		}
		else
		{
			return;
		}
		AppBus.get().post(new RefreshEvent());
		updateWidget();
	}

	private void updateWidget()
	{
		// A widget id of -1 means no widget shows this note. Type 0 targets EntityWidget. The list
		// widget is refreshed in every case.
		if (mWorkingNote.getWidgetId() != -1)
		{
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			if (mWorkingNote.getWidgetType() == 0)
			{
				intent.setClass(this, EntityWidget.class);
			}
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mWorkingNote.getWidgetId()});
			sendBroadcast(intent);
			ListWidget.sendRefreshBroadcast(this);
		}
	}

	public void moveToTrash()
	{
		mWorkingNote.setTrashDate(System.currentTimeMillis());
		T.showShort(this, R.string.toast_moved_to_trash_successfully);
	}

	public void addToArchive()
	{
		mWorkingNote.setArchiveDate(System.currentTimeMillis());
		T.showShort(this, R.string.toast_added_to_archive_successfully);
	}


	public void restoreNote()
	{
		mWorkingNote.setArchiveDate(0);
		T.showShort(this, R.string.toast_added_to_unarchive_successfully);
	}

	public void colorPopDismiss()
	{
		noteEditorToolView.setForeground(ContextCompat.getDrawable(this, R.drawable.line_shadow_up));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_note_editor, menu);
		// Returning false in trash mode hides the whole menu. invalidateOptionsMenu after restore
		// shows it again.
		return !isTrash;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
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
					// Id 0 makes the next save insert a new row, so the current note becomes a
					// copy and the original stays in the database.
					mWorkingNote.setId(0);
					mWorkingNote.setCreatedDate(System.currentTimeMillis());
					// One second after creation, so with 1000 ms the copy's modified date is later
					// than its created date.
					mWorkingNote.setModifiedDate(System.currentTimeMillis() + 1000);
					mWorkingNote.setAlertDate(0);
					mWorkingNote.setPinDate(0);
					mWorkingNote.setArchiveDate(0);
					// Calling this with 0 clears the alert view and saves the copy at once, so it
					// gets its own id.
					onAlertDateChanged(mWorkingNote.getAlertDate());
					updatePinState();
					T.showShort(this, R.string.editor_copy_success);
				}
				break;
			case R.id.menu_add_reminder:
				SimpleDialog.showRemindersDialog(this, null, mWorkingNote);
				break;
			case R.id.menu_locked:
				if (mWorkingNote.getLockDate() > 0)
				{
					mWorkingNote.setLockDate(0);
					T.showShort(this, R.string.toast_unlocked_successfully);
				}
				else
				{
					// Without a security question and answer set, locking first goes through the
					// lock screen. The lock is applied when it returns RESULT_OK on 1802.
					if (NoteUtils.questionAndAnswerIsNull(this))
					{
						T.showShort(this, R.string.encryption_tips);
						Intent intent = new Intent(this, LockActivity.class);
						intent.putExtra("KEY_LOCK_STATE_TYPE", 1);
						intent.putExtra("KEY_LOCK_FROM_TYPE", 5);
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
				Utils.shareBitmap(this, Utils.getViewBitmap(drawingLayout));
				break;
			case R.id.menu_send_as_text:
				Utils.shareTo(this, mWorkingNote);
				break;
			case R.id.menu_home_screen:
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

	/**
	 * Saves right away so the note has an id before the reminder is scheduled with it. Work is
	 * scheduled only for a time in the future.
	 */
	public void onAlertDateChanged(long l)
	{
		mWorkingNote.setAlertDate(l);
		updateAlertState();
		doSaveOperation();
		//设置工作定时提醒
		if (l > System.currentTimeMillis())
		{
			ReminderWork.startReminderWork(mWorkingNote.getId(), mWorkingNote.getAlertDate());
		}
	}

	public void updateRepeatType(int l)
	{
		mWorkingNote.setRepeatType(l);
	}

	public void cancelReminderWork()
	{
		// Reminder work is tagged with the note id as a string, so this cancels every reminder for
		// this note.
		WorkManager.getInstance().cancelAllWorkByTag("" + mWorkingNote.getId());
		mWorkingNote.setAlertDate(0);
		mWorkingNote.setRepeatType(0);
		mAlertImageView.setVisibility(View.GONE);
		mAlertTextView.setVisibility(View.GONE);

	}

	public void deletePicImageByName(String name)
	{
		//删除图片并填充图片信息
		NoteUtils.deleteNoteImage(mWorkingNote, name);
		mNoteImageHelper.fillNoteImages(mWorkingNote);
	}

	public void openCamera()
	{

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes to the uri given as EXTRA_OUTPUT. Result 11 reads the image back
		// from it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getCameraUri(this, Constant.CAMERA_URI));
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
		// Without a camera this does nothing and shows no message.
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

	/**
	 * True if the device reports a back or front camera, runs below Gingerbread, or Camera counts
	 * at least one. Any exception gives false.
	 */
	private boolean hasCamera()
	{
		boolean ishasCamera = false;
		try
		{
			PackageManager packageManager = getPackageManager();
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
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, NoteEditActivity.this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
		// The grant may cover only part of the request, so the camera permission is checked again
		// before opening.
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
		params.msg = getResources().getString(R.string.permissions_camera_msg);
		AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
		builder.setDialogParams(params);
		// Uses the same request code 12306 as the original permission request.
		builder.setRequestCode(12306);
		builder.build().show();
	}

	@Override
	protected boolean isBlackStatusBarText()
	{
		return true;
	}
}
