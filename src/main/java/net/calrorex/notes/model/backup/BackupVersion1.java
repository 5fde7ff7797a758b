/*
 * Writes and reads the version-1 backup stream of folders, notes and image files, and restores its
 * contents into the notes database. backupToStream writes a length-prefixed folders JSON, then a
 * notes JSON, then one record per existing picture file. restoreFromStream must read the parts
 * back in that same order before it inserts anything. The shared helpers frame every string as a
 * 4-byte length followed by that many charset bytes, and every image as a name string, an 8-byte
 * size and the raw bytes.
 */
package net.calrorex.notes.model.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lb.library.DBUtil;
import com.lb.library.FileUtil;
import com.lb.library.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.ByteConversion;
import net.calrorex.notes.tool.GsonUtils;
import net.calrorex.notes.tool.NoteUtils;

/**
 * Version1的备份数据为：
 * 文件夹的json数据：foldersJson
 * 便签数据的json数据：notesJson
 * 具体的图片数据，格式如下：
 * -----------------------------
 * |                           |
 * ------图片字符串长度（int）-----
 * |                           |
 * ----------图片字符串-----------
 * |                           |
 * -------图片文件大小（long）-----
 * |                           |
 * ------------图片数据----------
 * |                           |
 * -----------------------------
 * 循环往复，直到所有数据读取完
 * Version1的备份文件格式为：
 * foldersJson长度（int）+ foldersJson + noteJson长度（int）+ noteJson + ImageData1 + ImageData2 + ...
 */

public class BackupVersion1 implements IBackupHelper {

    // 备份文件字符集编码格式
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * 从输入流中读取自己版本的数据
     */
    @Override
    public void restoreFromStream(InputStream inputStream, BackupListener output) throws IOException {
        // 读取文件夹数据
        String foldersJson = readStringFromStream(inputStream);
        if (L.isDebug) {
            Log.i("BackupVersion1", "restoreFromStream-->foldersJson:" + foldersJson);
        }
        // 读取便签数据
        String pairsJson = readStringFromStream(inputStream);
        if (L.isDebug) {
            Log.i("BackupVersion1", "restoreFromStream-->pairsJson:" + pairsJson);
        }
        // 通知状态，40%
        output.onProgress(40);
        // Folders are parsed only after both JSON strings have been read, so the stream is already
        // positioned at the first image record when readImageFromStream starts.
        List<NoteFolder> folders = GsonUtils.parseJsonArray(foldersJson, NoteFolder.class);
        if (L.isDebug) {
            Log.i("BackupVersion1", "restoreFromStream-->folders:" + folders.size());
        }
        List<Note> pairs = GsonUtils.parseJsonArray(pairsJson, Note.class);
        if (L.isDebug) {
            Log.i("BackupVersion1", "restoreFromStream-->notes:" + pairs.size());
        }
        // 通知状态，60%
        output.onProgress(60);
        // 读取图片数据
        readImageFromStream(inputStream);
        // 通知状态，80%
        output.onProgress(80);
        // 插入到数据库
        insertDataToDatabase(folders, pairs);
        // 通知状态，100%
        output.onProgress(100);
    }

    /**
     * 将文件夹和记录插入到数据库
     */
    private void insertDataToDatabase(List<NoteFolder> folders, List<Note> notes) {
        // An empty backup returns before the database is opened, so no transaction is started.
        if (folders.isEmpty() && notes.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            // All folders and notes go in one transaction. setTransactionSuccessful is reached
            // only when every insert succeeded.
            db.beginTransaction();
            // One ContentValues object is reused for every row, so each insert clears it first and
            // no column leaks from the previous row.
            ContentValues value = new ContentValues();
            // Missing dates are filled from a counter that grows by one per use, so each filled
            // date is distinct. For example, with time 1000, a folder lacking both dates gets
            // created 1000 and modified 1001, and its first undated note gets 1002 and 1003.
            long time = System.currentTimeMillis();
            if (L.isDebug) {
                Log.i("BackupVersion1", "restoreFromStream-->insertDataToDatabase folders:" + folders.size());
            }
            for (NoteFolder folder : folders) {
                // The folder's id from the backup is kept so notes can be matched to it. The
                // database assigns the folder a new id on insert.
                long rawId = folder.getId();
                if (folder.getCreatedDate() <= 0) {
                    folder.setCreatedDate(time++);
                }
                if (folder.getModifiedDate() <= 0) {
                    folder.setModifiedDate(time++);
                }
                value.clear();
                value.put("title", folder.getTitle());
                value.put("created_date", folder.getCreatedDate());
                value.put("modified_date", folder.getModifiedDate());
                value.put("lock_date", folder.getLockDate());
                value.put("cover_path", folder.getCoverPath());
                value.put("cover_id", folder.getCoverId());
                value.put("sorting_time", folder.getSortingTime());
                value.put("widget_id", folder.getWidgetId());
                value.put("trash_date", folder.getTrashDate());
                db.insert("notes_folder", null, value);
                // 插入便签
                long folderId = queryFolderId(db, folder);
                for (Note note : notes) {
                    // Notes are attached by their original folder id. Only notes whose folder id
                    // equals the original id of a restored folder are inserted, and each such note
                    // is rewritten to point at the new folderId.
                    if (note.getFolderId() == rawId) {

                        value.clear();
                        if (note.getCreatedDate() <= 0) {
                            note.setCreatedDate(time++);
                        }
                        if (note.getModifiedDate() <= 0) {
                            note.setModifiedDate(time++);
                        }
                        // The note is adjusted here before its fields are copied into the row, so
                        // the row gets the adjusted values.
                        BackupDataUpdate.modifyBackupVersion(note);
                        value.put("folder_id", folderId);
                        value.put("title", note.getTitle());
                        note.setContent(NoteUtils.dealStartWithImageDatas(note.getContent()));
                        value.put("content", note.getContent());
                        value.put("created_date", note.getCreatedDate());
                        value.put("modified_date", note.getModifiedDate());
                        value.put("alert_date", note.getAlertDate());
                        value.put("bg_color_id", note.getBgColorId());
                        value.put("list_mode", note.isListMode() ? 1 : 0);
                        value.put("trash_date", note.getTrashDate());
                        value.put("archive_date", note.getArchiveDate());
                        value.put("pin_date", note.getPinDate());
                        value.put("lock_date", note.getLockDate());
                        value.put("widget_id", note.getWidgetId());
                        value.put("widget_type", note.getWidgetType());
                        value.put("pictures", note.getPictures());
                        value.put("repeat_type", note.getRepeatType());
                        db.insert("notes", null, value);
                    }
                }
            }
            if (L.isDebug) {
                Log.i("BackupVersion1", "restoreFromStream-->insertDataToDatabase notes:" + notes.size());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
            // Any failure is rethrown unchecked after the finally block ends the transaction and
            // closes the database, so the caller sees the error and no success is marked.
            throw new RuntimeException(e);
        } finally {
            DBUtil.endTransaction(db);
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * 在数据库中查询文件夹的Id
     */
    private long queryFolderId(SQLiteDatabase db, NoteFolder folder) {
        Cursor cursor = null;
        try {
            // max(_id) picks the most recently inserted folder with this date pair, which is the
            // one just inserted when an older folder shares the same dates.
            cursor = db.rawQuery("select max(_id) from notes_folder where created_date = ? and modified_date = ?",
                    new String[]{String.valueOf(folder.getCreatedDate()),
                            String.valueOf(folder.getModifiedDate())});
            if (cursor != null && cursor.moveToFirst()) {
                long cursorId = cursor.getLong(0);
                long newId = 0;
                // Clamping to at least zero means the method only ever returns 0 or a positive id.
                // It also returns 0 when no row is found or the query throws.
                newId = Math.max(newId, cursorId);
                return newId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 数据转换成流
     */
    @Override
    public void backupToStream(OutputStream output, BackupListener listener) throws IOException {
        // 获得所有有效文件夹
        List<NoteFolder> folders = DBManager.getInstance().queryValidNoteFolders();
        if (L.isDebug) {
            Log.i("BackupVersion1", "backupToStream-->folders:" + folders.size());
        }
        // 获得所有有效便签
        List<Note> notes = DBManager.getInstance().queryValidNotes();
        if (L.isDebug) {
            Log.i("BackupVersion1", "backupToStream-->notes:" + notes.size());
        }
        // 通知状态，10%
        listener.onProgress(10);
        // 将数据转换成Json数据
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String foldersJson = gson.toJson(folders);
        String notesJson = gson.toJson(notes);
        if (L.isDebug) {
            Log.i("BackupVersion1", "backupToStream-->getJson succeed");
        }
        // 通知状态，20%
        listener.onProgress(20);
        // 将文件夹数据写入流中
        writeStringToStream(output, foldersJson);
        if (L.isDebug) {
            Log.i("BackupVersion1", "backupToStream-->write foldersJson succeed");
        }
        // 通知状态，30%
        listener.onProgress(30);

        // 通知状态，40%
        listener.onProgress(40);
        // 将便签数据写入流中
        writeStringToStream(output, notesJson);
        if (L.isDebug) {
            Log.i("BackupVersion1", "backupToStream-->write notesJson succeed");
        }
        // Images are written per note, in note order. A picture name listed by several notes is
        // written once for each of them.
        for (Note note : notes) {
            String[] pictures = NoteUtils.parsePictures(note.getPictures());
            if (pictures != null) {
                for (String picture : pictures) {
                    if (L.isDebug) {
                        Log.i("BackupVersion1", "backupToStream-->write note image:" + picture);
                    }
                    writeImageFileToStream(output, picture);
                }
            }
        }
        // 通知状态，100%
        listener.onProgress(100);
    }

    /**
     * 将指定图片写入流中
     */
    private void writeImageFileToStream(OutputStream output, String name) throws IOException {
        File file = new File(NoteUtils.getImagePath(name));
        // Missing or empty files produce no record at all, so the reader never sees a name without
        // data.
        if (!file.exists() || file.length() == 0) {
            return;
        }
        // 写入图片的名字
        writeStringToStream(output, name);
        // 写入图片文件的大小
        output.write(ByteConversion.longToBytes(file.length()));
        // 写入图片数据
        writeStreamToStream(output, new FileInputStream(file));
    }

    /**
     * 将流写入到流中
     */
    private void writeStreamToStream(OutputStream output, InputStream input) throws IOException {
        // The file is copied in 1024-byte chunks. Only the input file stream is closed here,
        // because the output stream belongs to the caller.
        byte[] buffer = new byte[1024];
        int offset;
        while ((offset = input.read(buffer)) != -1) {
            output.write(buffer, 0, offset);
        }
        input.close();
    }

    /**
     * 将字符串以Bytes写入流中
     */
    private void writeStringToStream(OutputStream output, String str) throws IOException {
        byte[] bytes;
        // A null string is written as a zero length with no bytes following it, so the framing
        // stays intact.
        if (str == null) {
            bytes = new byte[0];
        } else {
            bytes = str.getBytes(DEFAULT_CHARSET);
        }

        // The length is counted in encoded bytes, not characters, so multi-byte UTF-8 text is
        // framed correctly.
        int length = bytes.length;
        output.write(ByteConversion.intToBytes(length));
        if(length > 0) {
            output.write(bytes);
        }
    }

    /**
     * 从输入流读取字符串
     */
    private String readStringFromStream(InputStream input) throws IOException {
        byte[] lengthByte = new byte[4];
        // Fewer than 4 length bytes means the stream has ended. The null result is what ends the
        // image loop in readImageFromStream.
        if (input.read(lengthByte) != 4) {
            return null;
        }
        int length = ByteConversion.bytesToInt(lengthByte);
        byte[] strBuffer = new byte[length];
        // A body shorter than the declared length also gives null.
        if (input.read(strBuffer) != length) {
            return null;
        }
        return new String(strBuffer, DEFAULT_CHARSET);
    }

    /**
     * 从流中读取图片
     */
    private void readImageFromStream(InputStream input) throws IOException {
        while (true) {
            // 读取图片名字
            String imageName = readStringFromStream(input);
            if (imageName == null) {
                break;
            }
            // 读取图片文件大小
            byte[] bytesLength = new byte[8];
            // The 8-byte size is read right after the name, matching the order in
            // writeImageFileToStream.
            input.read(bytesLength);
            long length = ByteConversion.bytesToLong(bytesLength);
            File file = new File(NoteUtils.getImagePath(imageName));
            // Every branch consumes exactly length bytes, so the next record always starts at a
            // name, even when an image is not saved.
            if (!isInImageDir(file)) {
                // 图片路径不在图片目录内，跳过其数据
                readStreamToStream(input, null, length);
            } else if (file.exists()) {
                // 图片已存在，跳过其数据
                readStreamToStream(input, null, length);
            } else {
                // Data is written to a .tmp file and then renamed, so the final name only appears
                // once the whole copy has been written.
                File tempFile = new File(NoteUtils.getImagePath(imageName) + ".tmp");
                FileUtil.createFile(tempFile.getAbsolutePath(), true);
                readStreamToStream(input, new FileOutputStream(tempFile), length);
                // The result of renameTo is not checked.
                tempFile.renameTo(file);
            }
        }
    }

    /**
     * 判断文件是否位于图片目录内
     */
    private boolean isInImageDir(File file) throws IOException {
        // Both paths are canonicalized, so ".." segments and links are resolved before the
        // comparison.
        String base = new File(NoteUtils.getImagePath("")).getCanonicalPath();
        // A trailing separator is added so a sibling directory with a matching prefix is not
        // treated as inside. For example, with base /x/images, the file /x/images2/a does not
        // match the prefix /x/images/.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * 将流中的数据写入到指定流中，output为null时只跳过数据
     */
    private void readStreamToStream(InputStream input, OutputStream output, long bytesLength) throws IOException {
        byte[] buffer = new byte[1024];
        long totalReadLength = 0;
        // Each read asks for at most the remaining count or 1024 bytes. For example, a 3000-byte
        // image takes reads of 1024, 1024 and 952.
        while (bytesLength > totalReadLength) {
            int readSize = input.read(buffer, 0, (int) Math.min(bytesLength - totalReadLength, buffer.length));
            // At end of stream the loop stops early instead of spinning.
            if (readSize == -1) {
                break;
            }
            if (output != null) {
                output.write(buffer, 0, readSize);
            }
            totalReadLength += readSize;
        }
        // When an output is given, this method owns it and closes it after flushing, which
        // releases the temporary file before the rename.
        if (output != null) {
            output.flush();
            output.close();
        }
    }

    /**
     * 获得备份版本信息
     */
    @Override
    public int getVersion() {
        // This number identifies the stream layout that this class writes and reads.
        return 1;
    }

}
