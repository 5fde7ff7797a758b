/*
 * Static helpers for the notes app that map database rows to Note objects, handle the "&"-joined
 * picture and widget-id strings, and derive list titles from rich-text content. The same helpers
 * move, lock, trash and restore notes and folders through DBManager. Each change is followed by
 * APPWIDGET_UPDATE broadcasts so home-screen widgets redraw. The batch operations copy the
 * caller's list, do the database writes on DBExecutor, and then return to the activity's UI thread
 * for the toast, the bus event and finishing the screen. Across these helpers, a lock, trash or
 * archive date above 0 means that state is set, and 0 means it is cleared.
 */
package net.calrorex.notes.tool;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.passwordui.utils.OperationUtils;
import com.android.passwordui.utils.PswSpUtil;
import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.entity.RichTextForm;
import com.prisario.richeditorlibrary.util.RichUtils;
import com.kevin.richedittext.util.RichTextUtils;
import com.lb.library.ActivityLifecycle;
import com.lb.library.StringUtils;
import com.lb.library.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calrorex.notes.activity.FolderActivity;
import net.calrorex.notes.activity.LockActivity;
import net.calrorex.notes.database.DBExecutor;
import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.event.NoteListChangedEvent;
import net.calrorex.notes.event.RefreshNoteEvent;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

import tool.notepad.notes.notebooks.R;

/**
 * 对note的处理逻辑辅助类
 */
public class NoteUtils {

    /**
     * Uses the full mapping and reads the favorite flag from column 18.
     */
    public static Note fillNoteFromCursor(Cursor cursor) {
        return fillNoteFromCursor(cursor, true);
    }

    /**
     * Reads columns by position, so the query's projection must list the 20 columns in exactly
     * this order, and the cursor must already sit on a row. Columns 8 and 18 count as true only
     * when they hold 1. When setFavorite is false, column 18 is skipped and favorite keeps the new
     * Note's default. Column 19 is still read, so the projection needs all 20 columns either way.
     */
    public static Note fillNoteFromCursor(Cursor cursor, boolean setFavorite) {
        final Note note = new Note();
        note.setId(cursor.getLong(0));
        note.setFolderId(cursor.getLong(1));
        note.setTitle(cursor.getString(2));
        note.setContent(cursor.getString(3));
        note.setCreatedDate(cursor.getLong(4));
        note.setModifiedDate(cursor.getLong(5));
        note.setAlertDate(cursor.getLong(6));
        note.setBgColorId(cursor.getInt(7));
        note.setListMode(cursor.getInt(8) == 1);
        note.setTrashDate(cursor.getLong(9));
        note.setArchiveDate(cursor.getLong(10));
        note.setPinDate(cursor.getLong(11));
        note.setLockDate(cursor.getLong(12));
        note.setWidgetId(cursor.getInt(13));
        note.setWidgetType(cursor.getInt(14));
        note.setPictures(cursor.getString(15));
        note.setRepeatType(cursor.getInt(16));
        note.setShowType(cursor.getInt(17));
        if (setFavorite) {
            note.setFavorite(cursor.getInt(18) == 1);
        }
        note.setCustomPath(cursor.getString(19));

        return note;
    }

    /**
     * Pictures are stored as one "&"-separated string, so "a.jpg&b.jpg" gives ["a.jpg", "b.jpg"].
     * A null or empty string gives null, not an empty array, so callers must check for null.
     */
    public static String[] parsePictures(String picturesStr) {
        if (TextUtils.isEmpty(picturesStr)) {
            return null;
        }

        return picturesStr.split("&");
    }

    /**
     * A string without "&" is returned whole, because split then yields a single element. A null
     * or empty string gives null.
     */
    public static String getFirstPicture(String picturesStr) {
        if (TextUtils.isEmpty(picturesStr)) {
            return null;
        }

        return picturesStr.split("&")[0];
    }

    /**
     * Plain concatenation, so url must be relative to the base image path and must not start with
     * a separator that the base already ends with.
     */
    public static String getImagePath(String url) {
        return ConstantPath.getBaseImagePath() + url;
    }

    /**
     * Edits the picture string in memory only; the caller has to persist the note.
     */
    public static void deleteNoteImage(Note old, String imagePath) {
        if (TextUtils.isEmpty(old.getPictures())) {
            return;
        }

        // With several entries, removing "&path" handles a middle or last entry and removing
        // "path&" handles the first one. For example, "a&b&c" minus "b" becomes "a&c", and minus
        // "a" becomes "b&c".
        if (old.getPictures().contains("&")) {
            old.setPictures(old.getPictures().replace("&" + imagePath, "").replace(imagePath + "&", ""));
        } else {
            // A single entry is cleared without comparing it to imagePath.
            old.setPictures("");
        }
    }

    /**
     * 判断两个Note的内容是否相同 即各属性值是否相同
     */
    public static boolean isContentEquals(Note oldNote, Note newNote) {
        // Only title, content, pictures, trash date, list mode and background colour are compared.
        // Differences in folder, lock, pin, archive or alert dates still count as equal.
        return StringUtils.isObjectEquals(oldNote.getTitle(), newNote.getTitle()) &&
                StringUtils.isObjectEquals(oldNote.getContent(), newNote.getContent()) &&
                StringUtils.isObjectEquals(oldNote.getPictures(), newNote.getPictures()) &&
                oldNote.getTrashDate() == newNote.getTrashDate() &&
                oldNote.isListMode() == newNote.isListMode() &&
                oldNote.getBgColorId() == newNote.getBgColorId();
    }

    //判断note是否为空
    public static boolean isEmpty(Note note) {
        // Pictures are ignored here, so a note holding only images counts as empty.
        return TextUtils.isEmpty(note.getTitle()) && TextUtils.isEmpty(note.getContent());
    }

    /**
     * Returns true when at least one of title, content or pictures is non-empty, so the result is
     * the opposite of isEmpty with pictures also taken into account.
     */
    public static boolean getEmptyStatus(Note note) {

        return !(TextUtils.isEmpty(note.getTitle())
                && TextUtils.isEmpty(note.getContent()) && TextUtils.isEmpty(note.getPictures()));
    }

    /**
     * Copies only the listed fields into newNote. Its id, alert, trash, archive, pin, widget,
     * favorite and repeat values keep whatever newNote already had. The created and modified dates
     * come from two separate clock reads, so they can differ by a millisecond.
     */
    public static void copyNote(Note newNote, Note oldNote) {
        newNote.setTitle(oldNote.getTitle());
        newNote.setContent(oldNote.getContent());
        newNote.setCreatedDate(System.currentTimeMillis());
        newNote.setModifiedDate(System.currentTimeMillis());
        newNote.setBgColorId(oldNote.getBgColorId());
        newNote.setCustomPath(oldNote.getCustomPath());
        newNote.setPictures(oldNote.getPictures());
        newNote.setListMode(oldNote.isListMode());
        newNote.setFolderId(oldNote.getFolderId());
        newNote.setLockDate(oldNote.getLockDate());
        newNote.setShowType(oldNote.getShowType());
    }

    /**
     * A non-empty title wins after trimming. Otherwise the title comes from the first line of the
     * content's plain text, and content must then be non-null.
     */
    public static String detailsItemTitles(Note note, Context mContext) {
        String itemTitle = "";
        if (!TextUtils.isEmpty(note.getTitle())) {
            itemTitle = note.getTitle().trim();
        } else {
            // A leading "<br>" is cut off (4 characters) so the first line is not blank. The
            // remainder is brought to the entity JSON form before being turned into text.
            String destStr = dealStartWithImageDatas(note.getContent().startsWith("<br>") ? note.getContent().substring(4, note.getContent().length()) : note.getContent());
            String text = RichUtils.analyseRichTextToString(mContext, destStr);
            // Only one leading and one trailing newline are stripped. Text such as "\n\nA" keeps
            // one leading newline, and its first line is then empty.
            if (text.startsWith("\n")) {
                text = text.substring(1);
            }

            if (text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }

            if (!TextUtils.isEmpty(text)) {
                // For example, "Shopping\nMilk" gives the title "Shopping".
                String[] textArray = text.split("\n");
                if (textArray != null && textArray.length > 0) {
                    itemTitle = textArray[0];
                } else {
                    itemTitle = text;
                }
            } else {
                // When the first parser finds no text, the content is parsed again with the other
                // rich-text library. If that finds text, the title is left empty; if it also finds
                // nothing, the "no title" resource string is used.
                String text1 = RichTextUtils.analyseRichTextToString(note.getContent().startsWith("<br>") ? note.getContent().substring(4, note.getContent().length()) : note.getContent());
                if (text1.endsWith("\n")) {
                    text1 = text1.substring(0, text1.length() - 1);
                }

                if (!TextUtils.isEmpty(text1)) {
                    itemTitle = "";
                } else {
                    itemTitle = mContext.getString(R.string.note_title_no_title);
                }
            }
        }
        return itemTitle;
    }

    /**
     * Turns parsed rich-text lines into a list of entities and serialises it to JSON. At the same
     * time it builds an HTML fallback in the buffer, which is returned only when the JSON comes
     * out empty.
     */
    public static String dealDatas(List<String> datas) {
        String text = "";
        List<BaseEntity> entityList = new ArrayList<BaseEntity>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            String data = datas.get(i);
            // Image lines become image entities holding the parsed path. The fallback gets "<br>"
            // followed by a label, taken from the application's resources when the application is
            // known and "[image]" otherwise.
            if (RichTextUtils.isImageMode(data)) {
                BaseEntity entity = new BaseEntity(RichTextForm.RICH_TEXT_IMAGE);
                entity.setContent(RichTextUtils.analyseImagePath(data));
                entityList.add(entity);
                buffer.append("<br>");
                if (ActivityLifecycle.get().getApplication() != null) {
                    buffer.append(ActivityLifecycle.get().getApplication().getResources().getString(R.string.note_list_show_title_image));
                } else {
                    buffer.append("[image]");
                }
            } else if (RichTextUtils.hasDivilLine(data)) {
                // Divider lines add an entity but write nothing to the fallback text.
                entityList.add(new BaseEntity(RichTextForm.RICH_TEXT_DIVIDE));
            } else {
                if (!TextUtils.isEmpty(data)) {
                    // Highlight tags are rewritten as a span with a fixed background colour before
                    // any further parsing, so list text keeps the markup.
                    data = data.replaceAll("<bg>", "<span style=background-color:#0BCE8D;>");
                    data = data.replaceAll("</bg>", "</span>");
                }
                if (RichTextUtils.isListMode(data)) {
                    BaseEntity entity = null;
                    // Bullet is checked before number, and anything else in list mode is treated
                    // as a checkbox with its checked state parsed from the line.
                    if (RichTextUtils.HasPoint(data)) {
                        entity = new BaseEntity(RichTextForm.RICH_TEXT_POINT);
                    } else if (RichTextUtils.isNumText(data)) {
                        entity = new BaseEntity(RichTextForm.RICH_TEXT_NUM);
                        entity.numEntity.serialNumber = RichTextUtils.getNum(data);
                    } else {
                        entity = new BaseEntity(RichTextForm.RICH_TEXT_CHECK);
                        entity.checkEntity.isChecked = RichTextUtils.analyseListChecked(data);
                    }
                    entity.setContent(RichTextUtils.analyseListText(data));
                    entityList.add(entity);
                    buffer.append(entity.getContent());
                    buffer.append("<br>");
                } else {
                    BaseEntity entity = new BaseEntity();
                    entity.setContent(data);
                    buffer.append(data);
                    buffer.append("<br>");
                    entityList.add(entity);
                }
            }
        }
        // RichUtils.transformToJson produces the JSON from the entity list.
        text = RichUtils.transformToJson(entityList);
        if (TextUtils.isEmpty(text)) {
            text = buffer.toString();
        }
        return text;
    }

    /**
     * 会转义图片的处理
     */
    public static String dealStartWithImageDatas(String destStr) {
        String needStr = destStr;
        // Content already in JSON form is returned unchanged, so calling this twice does no harm.
        if (!RichUtils.isJsonForm(needStr)) {
            if (needStr.startsWith("<img src=")) { // 文本标签
                // Content that starts with an image tag but embeds JSON is cut to begin at the
                // first "[{". If the cut string is JSON, it is used as is; otherwise it goes
                // through the line parser.
                if (needStr.indexOf("[{") != -1) {
                    needStr = needStr.substring(needStr.indexOf("[{"));
                }

                if (!RichUtils.isJsonForm(needStr)) {
                    needStr = dealDatas(RichTextUtils.analyseRichText(needStr));
                }

            } else {
                needStr = dealDatas(RichTextUtils.analyseRichText(needStr));
            }
        }
        return needStr;
    }

    /**
     * Drops one leading newline and returns the text up to the next newline. For example,
     * "\nTitle\nBody" gives "Title". Text that is empty after that step gives the no_content
     * string. Text such as "\n\nX" gives "", because a newline then sits at index 0.
     */
    public static String getNoteTitle(Context context, String title) {
        String showTitle = "";
        if (title.startsWith("\n")) {
            showTitle = title.substring(1);
        } else {
            showTitle = title;
        }

        if (showTitle.contains("\n")) { // 查找换行符
            return showTitle.substring(0, showTitle.indexOf("\n"));
        } else {
            if (TextUtils.isEmpty(showTitle)) {
                return context.getString(R.string.no_content);
            } else {
                return showTitle;
            }
        }
    }

    /**
     * Checks the widget id against two "&"-joined id strings kept in preferences. It returns 2 for
     * the all-notes list, 1 for the reminder list, and 0 for neither. The all-notes list is
     * checked first, so an id present in both gives 2.
     */
    public static int getListWidgetType(Context context, int widgetID) {
        String allNoteIDs = PreferenceUtil.getAllNoteWidgetId(context);
        String reminderIDs = PreferenceUtil.getReminderNoteWidgetId(context);
        // Stored "5&12" with widgetID 12 splits to ["5", "12"] and matches. A single stored id
        // must equal the number exactly, so "12" does not match 1.
        if (allNoteIDs.contains("&")) { // 说明有多个WidgetId
            String[] allNoteIDArray = allNoteIDs.split("&");
            if (allNoteIDArray != null && allNoteIDArray.length > 0) {
                for (String allNoteId : allNoteIDArray) {
                    if (allNoteId.equals(widgetID + "")) {
                        return 2;
                    }
                }
            }
        } else {
            // An empty stored string never equals a numeric id, so no list recorded yields a miss
            // here.
            if (allNoteIDs.equals(widgetID + "")) {
                return 2;
            }
        }

        if (reminderIDs.contains("&")) { // 说明有多个WidgetId
            String[] reminderIDArray = reminderIDs.split("&");
            if (reminderIDArray != null && reminderIDArray.length > 0) {
                for (String allNoteId : reminderIDArray) {
                    if (allNoteId.equals(widgetID + "")) {
                        return 1;
                    }
                }
            }
        } else {
            if (reminderIDs.equals(widgetID + "")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The notes are snapshotted before the background work, so later changes to the caller's list
     * do not affect the loop. When removeList is false, a fresh copy with new created and modified
     * times is inserted in the target folder. When it is true, the existing note is moved and its
     * widgets are refreshed. A folder lock date is carried over only when the folder is locked
     * (greater than 0). The toast, list event and finishing the screen run on the UI thread only after
     * every note has been written.
     */
    public static void setNoteListFolder(final NoteFolder folder, final List<Note> noteList,
                                         final Activity activity, final boolean removeList) {
        final CopyOnWriteArrayList<Note> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(noteList);
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (final Note note : copyOnWriteArrayList) {
                    if (!removeList) { // 在原来基础上加
                        // The caller's note object is changed as well, and the copy made next
                        // takes this target folder id through copyNote.
                        note.setFolderId(folder.getId());
                        Note saveNote = Note.createEmptyNote();
                        copyNote(saveNote, note);
                        // Copies made within one millisecond would share created/modified dates,
                        // which the notes table keeps unique.
                        saveNote.setModifiedDate(saveNote.getModifiedDate() + copyOnWriteArrayList.indexOf(note));
                        // An unlocked target folder leaves the lock date that copyNote took from
                        // the source note, so a locked note stays locked in its copy.
                        if (folder.getLockDate() > 0) {
                            saveNote.setLockDate(folder.getLockDate());
                        }
                        DBManager.getInstance().insertNote(saveNote);
                    } else {
                        note.setFolderId(folder.getId());
                        // Moving into an unlocked folder does not clear an existing lock date.
                        if (folder.getLockDate() > 0) {
                            note.setLockDate(folder.getLockDate());
                        }
                        DBManager.getInstance().updateNote(note);
                        // Runs after the update, so the widgets redraw from the stored state.
                        updateEntityWidget(activity, note);
                    }
                }

                // Toast, bus post and finish() touch the UI and must run on the main thread. They
                // are queued only after the loop above has finished.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(activity, R.string.move_success);
                        AppBus.get().post(new NoteListChangedEvent());
                        activity.finish();
                    }
                });
            }
        });
    }

    public static void setNoteListLockDate(final boolean isLock, final List<Note> noteList, final Activity activity) {
        final CopyOnWriteArrayList<Note> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(noteList);
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (final Note note : copyOnWriteArrayList) {
                    // Each note reads the clock separately, so notes in one batch can get slightly
                    // different lock dates.
                    note.setLockDate(isLock ? System.currentTimeMillis() : 0); // 0表示解锁
                    DBManager.getInstance().updateNote(note);
                    // Uses the id overload, which queries widget ids for the note and broadcasts
                    // to their providers and the list widget.
                    updateEntityWidget(activity, note.getId());
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLock) {
                            T.showShort(activity, R.string.toast_locked_successfully);
                        } else {
                            T.showShort(activity, R.string.toast_unlocked_successfully);
                        }
                        AppBus.get().post(new NoteListChangedEvent());
                        // Only these two screens react beyond the toast and the event: the lock
                        // screen closes and the folder screen reloads its notes.
                        if (activity instanceof LockActivity) {
                            activity.finish();
                        }

                        if (activity instanceof FolderActivity) {
                            ((FolderActivity) activity).refreshNoteList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Works on the passed note directly: its lock date is set on the executor thread and then
     * stored. It posts RefreshNoteEvent rather than the list event that the batch version sends.
     */
    public static void setNoteLockDate(final boolean isLock, final Note note, final Activity activity) {
        DBExecutor.execute(new Runnable() {
            @Override
            public void run() {
                note.setLockDate(isLock ? System.currentTimeMillis() : 0); // 0表示解锁
                DBManager.getInstance().updateNote(note);
                updateEntityWidget(activity, note);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLock) {
                            T.showShort(activity, R.string.toast_locked_successfully);
                        } else {
                            T.showShort(activity, R.string.toast_unlocked_successfully);
                        }
                        AppBus.get().post(new RefreshNoteEvent());
                        if (activity instanceof LockActivity) {
                            activity.finish();
                        }

                        if (activity instanceof FolderActivity) {
                            ((FolderActivity) activity).refreshNoteList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Matches by id, not by equals(), so two different Note objects with the same id count as a
     * match.
     */
    public static boolean isContains(List<Note> list, Note note) {
        for (Note note1 : list) {
            if (note1.getId() == note.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否未设置密码
     *
     * @return true 未设置密码，false 已设置密码
     */
    public static boolean questionAndAnswerIsNull(Context context) {

        PswSpUtil.getInstance().getSecurityQuestionValue();
        PswSpUtil.getInstance().getSecurityAnswerValue();
        // The result is the negated answer of OperationUtils.hasSetPassword; the context argument
        // is not used.
        return !OperationUtils.hasSetPassword();
    }

    /**
     * The folder must exist, since its lock date is read straight away; a date above 0 means
     * locked.
     */
    public static boolean getFolderLockedById(final Context context, long id) {
        NoteFolder folder = DBManager.getInstance().queryNoteFoldersById(id);
        return folder.getLockDate() > 0;
    }

    /**
     * Locks or unlocks depending on isLock. The folder row is written on the calling thread, and
     * its notes are then handed to setNoteListLockDate, which writes them on the executor. The
     * list-widget refresh at the end is sent straight away, while those note writes may still be
     * pending.
     */
    public static void setFolderUnlocked(final Activity activity, long id, boolean isLock) {
        NoteFolder folder = DBManager.getInstance().queryNoteFoldersById(id);
        folder.setLockDate(isLock ? System.currentTimeMillis() : 0);
        DBManager.getInstance().updateNoteFolder(folder);
        List<Note> noteList = DBManager.getInstance().queryFolderNotes(id);
        setNoteListLockDate(isLock, noteList, activity);
        refreshListWidget(activity);
    }

    /**
     * True as soon as one note has an archive date above 0. An empty list gives false.
     */
    public static boolean hasArchiveNote(List<Note> noteList) {
        for (Note note : noteList) {
            if (note.getArchiveDate() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps trashed notes whose folder is not in the trash itself, so notes inside a trashed
     * folder are left out of the result. Notes whose folder lookup returns null are left out too.
     */
    public static List<Note> getRealTrashNotes() {
        List<Note> realDeleteNotes = new ArrayList<>();
        List<Note> trashNotes = DBManager.getInstance().queryTrashNotes();
        for (Note trashNote : trashNotes) { // 一定要判断文件夹是否在回收站，去除意外情况
            NoteFolder folder = DBManager.getInstance().queryNoteFoldersById(trashNote.getFolderId());
            if (folder != null && folder.getTrashDate() == 0) {
                realDeleteNotes.add(trashNote);
            }
        }
        return realDeleteNotes;
    }

    /**
     * Trashing first sends each note's widgets a final update and unbinds them, and only then
     * stamps the note. Trashed notes get widget type -1 and widget id 0.
     */
    public static void updateTrashDate(Activity activity, NoteFolder folder, boolean isDelete) {
        if (isDelete) { // 移入到回收站
            List<Note> notes = DBManager.getInstance().queryFolderNotes(folder.getId());
            for (Note note : notes) {
                updateEntityWidget(activity, note, true);
                note.setTrashDate(System.currentTimeMillis());
                note.setWidgetType(-1);
                note.setWidgetId(0);
                DBManager.getInstance().updateNote(note);
            }
            // Must run before the folder's widget id is cleared below, because it reads that id to
            // move it to the default folder and to refresh those list widgets.
            refreshListWidgetTitle(activity, folder, true);
            folder.setTrashDate(System.currentTimeMillis());
            folder.setWidgetId("");
            DBManager.getInstance().updateNoteFolder(folder);
        } else {
            // Restoring clears the trash date on the folder's trashed notes and on the folder, but
            // does not rebind the widgets that were cleared on the way into the trash.
            List<Note> deleteNotes = DBManager.getInstance().queryTrashFolderNotes(folder.getId());
            for (Note deleteNote : deleteNotes) {
                deleteNote.setTrashDate(0);
                DBManager.getInstance().updateNote(deleteNote);
            }
            folder.setTrashDate(0);
            DBManager.getInstance().updateNoteFolder(folder);
        }
    }

    public static void deleteFolderFromDataBase(NoteFolder folder) {
        // deleteNote is given the folder's id, and the folder row is deleted afterwards.
        DBManager.getInstance().deleteNote(folder.getId());
        DBManager.getInstance().deleteNoteFolder(folder);
    }

    /**
     * True as soon as one note has a lock date above 0. An empty list gives false.
     */
    public static boolean hasLockedNote(List<Note> noteList) {
        for (Note note : noteList) {
            if (note.getLockDate() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the "&"-joined id string: "" plus 7 becomes "7", and "7" plus 9 becomes "7&9".
     * Ids are not checked for duplicates.
     */
    public static void appendAllNoteWidgetID(Context context, long appWidgetId) {
        String allNoteIDs = PreferenceUtil.getAllNoteWidgetId(context);
        if (allNoteIDs.equals("")) {
            PreferenceUtil.setAllNoteWidgetId(context, appWidgetId + "");
        } else {
            PreferenceUtil.setAllNoteWidgetId(context, allNoteIDs + "&" + appWidgetId);
        }
    }

    /**
     * Same "&" append as for the all-notes list, applied to the reminder list's id string.
     */
    public static void appendReminderNoteWidgetID(Context context, final long appWidgetId) {
        String reminderIDs = PreferenceUtil.getReminderNoteWidgetId(context);
        if (reminderIDs.equals("")) {
            PreferenceUtil.setReminderNoteWidgetId(context, appWidgetId + "");
        } else {
            PreferenceUtil.setReminderNoteWidgetId(context, reminderIDs + "&" + appWidgetId);
        }
    }

    /**
     * Returns the first folder in query order whose widget id string holds appWidgetId, either as
     * the whole string or as one "&" part. Trashed folders and folders with no widget id are
     * skipped. If no folder matches, the result is null.
     */
    public static NoteFolder queryFolderByWidgetId(final long appWidgetId) {
        List<NoteFolder> folders = DBManager.getInstance().queryNoteFolders();
        for (NoteFolder folder : folders) {
            String widgetId = folder.getWidgetId();
            if (folder.getTrashDate() == 0 && widgetId != null && !widgetId.equals("")) {
                if (widgetId.equals(appWidgetId + "")) { // 单个widgetId
                    return folder;
                }
                if (Arrays.asList(widgetId.split("&")).contains(appWidgetId + "")) { // 说明有多个WidgetId
                    return folder;
                }
            }
        }
        return null;
    }

    public static void refreshListWidget(Context context) {
        ListWidget.sendRefreshBroadcast(context);
    }

    public static void refreshListWidgetTitle(Context context, NoteFolder destFolder, boolean isUpdateDefault) {
        // A null widget id means no list widget is shown for this folder, so nothing is sent.
        if (destFolder.getWidgetId() != null) {
            if (isUpdateDefault) { // 将ListWidgetId记录到默认文件夹
                // When asked, the folder's ids are appended to the default folder's id string
                // before the refresh, so those widgets then resolve to the default folder.
                updateDefaultFolderWidgetId(context, destFolder.getWidgetId());
            }

            String[] widgetId = destFolder.getWidgetId().split("&");
            int widgetLength = widgetId.length;
            int[] widgetIds = new int[widgetLength];
            // Any part that is not a number throws a NumberFormatException. The empty exception
            // handler swallows it, and no broadcast is sent. An empty widget id string splits to
            // [""] and ends here.
            try {
                for (int i = 0; i < widgetLength; i++) {
                    widgetIds[i] = Integer.parseInt(widgetId[i]);
                }
                Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // The intent is addressed to ListWidget by class, so only that provider receives
                // the ids.
                updateIntent.setClass(context, ListWidget.class);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                context.sendBroadcast(updateIntent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Refreshes every widget kind for this note without unbinding anything.
     */
    public static void updateEntityWidget(Context context, final Note destNote) {
        updateEntityWidget(context, destNote.getId());
    }

    /**
     * Passes isTrash through with the note widget check on, so widget rows can be unbound before
     * the update broadcasts.
     */
    public static void updateEntityWidget(Context context, final Note destNote, boolean isTrash) {
        updateEntityWidget(context, destNote.getId(), isTrash, true);
    }

    /**
     * The default folder id comes from preferences, and that folder must exist. The ids are
     * appended with "&" when it already has some and stored as the whole value when it has none.
     */
    public static void updateDefaultFolderWidgetId(Context context, String widgetId) {
        long folderId = PreferenceUtil.getDefaultFolderId(context);
        NoteFolder destFolder = DBManager.getInstance().queryNoteFoldersById(folderId);
        String destWidgetId = destFolder.getWidgetId();
        if (destWidgetId != null && !destWidgetId.equals("")) {
            destFolder.setWidgetId(destWidgetId + "&" + widgetId);
        } else {
            destFolder.setWidgetId(widgetId);
        }
        DBManager.getInstance().updateNoteFolder(destFolder);
    }

    /**
     * Same as the Note overload: no trash unbinding, and the type 1 widgets are checked as well.
     */
    public static void updateEntityWidget(Context context, final long noteId) {
        updateEntityWidget(context, noteId, false, true);
    }

    /**
     * Widget type codes map to providers as follows: 0 to NoteWidgetProvider_2x, 1 to
     * NoteWidgetProvider_4x, and 2 to NoteWidgetProvider_1x. The ids are queried before the trash
     * unbinding, so widgets that held the note still get a final update.
     */
    public static void updateEntityWidget(Context context, final long noteId, boolean isTrash, boolean checkNoteWidget) {
        int[] newWidgetIds = DBManager.getInstance().queryWidgetIdsByNoteId(noteId, 0);
        int[] listWidgetIds = DBManager.getInstance().queryWidgetIdsByNoteId(noteId, 2);

        if (isTrash) {
            // When isTrash is set, updateWidgetByNoteId is called with 0 for the note, after the
            // type 0 and type 2 ids have already been read.
            DBManager.getInstance().updateWidgetByNoteId(noteId, 0);
        }

        if (newWidgetIds != null && newWidgetIds.length > 0) {
            final Intent newIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            newIntent.setComponent(new ComponentName(context, NoteWidgetProvider_2x.class));
            newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, newWidgetIds);
            // The explicit component and package keep the broadcast inside this app. The flag
            // skips packages in the stopped state.
            newIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            newIntent.setPackage(context.getPackageName());
            context.sendBroadcast(newIntent);
        }

        if (checkNoteWidget) { // 说明存在NoteWidget
            // Queried only when checkNoteWidget is true, and after any trash unbinding above. It
            // therefore sees the rows as updateWidgetByNoteId left them.
            final int[] folderWidgetIds = DBManager.getInstance().queryWidgetIdsByNoteId(noteId, 1);
            if (folderWidgetIds != null && folderWidgetIds.length > 0) {
                final Intent newIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                newIntent.setComponent(new ComponentName(context, NoteWidgetProvider_4x.class));
                newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, folderWidgetIds);
                newIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
                newIntent.setPackage(context.getPackageName());
                context.sendBroadcast(newIntent);
            }
        }

        if (listWidgetIds != null && listWidgetIds.length > 0) {
            final Intent newIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            newIntent.setComponent(new ComponentName(context, NoteWidgetProvider_1x.class));
            newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, listWidgetIds);
            newIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            newIntent.setPackage(context.getPackageName());
            context.sendBroadcast(newIntent);
        }

        // The list widget refresh is sent whether or not any note widget ids were found.
        NoteUtils.refreshListWidget(context);
    }
}
