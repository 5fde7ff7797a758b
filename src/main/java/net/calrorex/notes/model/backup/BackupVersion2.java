/*
 * Writes and reads a backup stream of two length-prefixed UTF-8 JSON strings, the folders and then
 * the notes, followed by one entry per note picture: a length-prefixed id, an eight-byte size and
 * the raw bytes. backupToStream and backUpBeforeDataBaseUpgrade produce this layout.
 * restoreFromStream consumes it in the same order, saves the pictures to the image directory, then
 * merges folders and notes into the database in one transaction. Folders are matched to existing
 * ones by title, and each note moves with its backed-up folder to that folder's id in the current
 * database.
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
import com.lb.library.IOUtil;
import com.lb.library.L;
import com.lb.library.TimeUtil;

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
import com.lb.library.executor.ExecutorFactory;
import net.calrorex.notes.tool.GsonUtils;
import net.calrorex.notes.tool.NoteUtils;

/**
 * 版本2 <br>
 * folders json文本 pairs json文本 图片id长度(4) 图片id数据 图片数据长度(8) 图片数据
 */
public class BackupVersion2 implements IBackupHelper {
  /**
   * Static and shared with subclasses, so any assignment, such as the one in BackupVersion3's
   * constructor, changes the log tag for every instance.
   */
  public static String TAG = "BackupVersion1";

  public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

  /**
   * Reads in the order backupToStream wrote: folders JSON, notes JSON, then picture entries until
   * no further id can be read. Pictures reach disk before any row is inserted, and every restored
   * note is passed to BackupDataUpdate.modifyBackupVersion.
   */
  @Override
  public void restoreFromStream(InputStream is, BackupListener listener) throws IOException {
    String foldersJson = readStringFromStream(is);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->foldersJson:" + foldersJson);
    }
    String pairsJson = readStringFromStream(is);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->pairsJson:" + pairsJson);
    }
    listener.onProgress(40);
    List<NoteFolder> folders = GsonUtils.parseJsonArray(foldersJson, NoteFolder.class);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->folders:" + folders.size());
    }
    List<Note> notes = GsonUtils.parseJsonArray(pairsJson, Note.class);
    if (L.isDebug) {
      Log.i(TAG, "restoreFromStream-->notes:" + notes.size());
    }
    listener.onProgress(60);
    readImageFromStream(is);
    listener.onProgress(80);
    insertDataToDatabaseUpdate(folders, notes);
    listener.onProgress(100);
  }

  /**
   * Lets a subclass choose whether notes go through BackupDataUpdate.modifyBackupVersion;
   * BackupVersion3 passes false.
   */
  public void insertDataToDatabaseUpdate(List<NoteFolder> folders, List<Note> notes, boolean bool) {
    insertDataToDatabase(folders, notes, bool);
  }

  /**
   * All inserts share one transaction; any exception leaves the transaction unmarked, so nothing
   * is committed, and reaches the caller, so the restore reports a failure.
   */
  private void insertDataToDatabase(List<NoteFolder> folders, List<Note> notes,
      boolean bool/* 是否调用 BackupDataUpdate.modifyBackupVersion 更新便签 */) {
    // This return comes before the try, so the database is never opened and the finally block does
    // not run.
    if (folders.isEmpty() && notes.isEmpty()) {
      return;
    }
    SQLiteDatabase db = null;
    try {
      db = DBManager.getInstance().openDatabase();
      db.beginTransaction();
      // One ContentValues is reused; clear() before each row keeps the previous row's columns out
      // of the next insert.
      ContentValues values = new ContentValues();
      // Seed for replacing non-positive dates, incremented after each use: with a start of 1000, a
      // folder missing both dates gets created 1000 and modified 1001, and the next missing date
      // gets 1002.
      long increasedNumber = System.currentTimeMillis();
      if (L.isDebug) {
        Log.i(TAG, "restoreFromStream-->insertDataToDatabase folders:" + folders.size());
      }
      // Taken once before any insert, so folders added by this restore are not in it; two
      // backed-up folders sharing a new title are both inserted.
      List<NoteFolder> existNoteFolders = DBManager.getInstance().queryNoteFolders();//当前数据库文件夹
      for (NoteFolder folder : folders) {
        long id = folder.getId();
        if (folder.getCreatedDate() <= 0) { //创建日期小于等于0的置为一个当前毫秒级基础上自增1的数据
          folder.setCreatedDate(increasedNumber);
          increasedNumber++;
        }
        if (folder.getModifiedDate() <= 0) {//修改日期小于等于0的置为一个当前毫秒级基础上自增1的数据
          folder.setModifiedDate(increasedNumber);
          increasedNumber++;
        }
        long realFolderId = 0;
        // A null or empty title never matches, so untitled folders are always inserted as new
        // rows.
        NoteFolder existTitleNote = getExistTitleNote(existNoteFolders, folder.getTitle());
        if (existTitleNote == null) {  //数据库中不存在相同标题的文件夹，插入新的文件夹数据
          values.clear();
          values.put("title", folder.getTitle());
          values.put("created_date", folder.getCreatedDate());
          values.put("modified_date", folder.getModifiedDate());
          values.put("lock_date", folder.getLockDate());
          values.put("cover_path", folder.getCoverPath());
          values.put("cover_id", folder.getCoverId());
          values.put("sorting_time", folder.getSortingTime());
          values.put("widget_id", folder.getWidgetId());
          values.put("trash_date", folder.getTrashDate());
          db.insert("notes_folder", null, values);
          realFolderId = queryFolderId(db, folder);
        } else {       //数据库中存在相同标题的文件夹
          realFolderId = existTitleNote.getId();
        }
        // Full pass over the notes for each folder; a note whose folder id matches no backed-up
        // folder is never inserted.
        for (Note note : notes) {
          if (note.getFolderId() == id) { //便签关联的文件夹id与文件夹id相等，则插入便签数据
            values.clear();
            if (note.getCreatedDate() <= 0) { //创建日期小于等于0的置为一个当前毫秒级基础上自增1的数据
              note.setCreatedDate(increasedNumber);
              increasedNumber++;
            }
            if (note.getModifiedDate() <= 0) {//修改日期小于等于0的置为一个当前毫秒级基础上自增1的数据
              note.setModifiedDate(increasedNumber);
              increasedNumber++;
            }
            if (bool) {
              BackupDataUpdate.modifyBackupVersion(note);
            }
            // Replaces the backed-up folder id: notes of backed-up folder 7 land in existing
            // folder 3 when that folder has the same title.
            values.put("folder_id", realFolderId);
            values.put("title", note.getTitle());
            note.setContent(NoteUtils.dealStartWithImageDatas(note.getContent()));//转换旧的图片为新的图片数据格式
            values.put("content", note.getContent());
            values.put("created_date", note.getCreatedDate());
            values.put("modified_date", note.getModifiedDate());
            values.put("alert_date", note.getAlertDate());
            values.put("bg_color_id", note.getBgColorId());
            values.put("list_mode", note.isListMode() ? 1 : 0);
            values.put("trash_date", note.getTrashDate());
            values.put("archive_date", note.getArchiveDate());
            values.put("pin_date", note.getPinDate());
            values.put("favorite_note", note.isFavorite() ? 1 : 0);
            values.put("lock_date", note.getLockDate());
            values.put("widget_id", note.getWidgetId());
            values.put("widget_type", note.getWidgetType());
            values.put("pictures", note.getPictures());
            values.put("repeat_type", note.getRepeatType());
            db.insert("notes", null, values);
          }
        }
      }
      if (L.isDebug) {
        Log.i(TAG, "restoreFromStream-->insertDataToDatabase notes:" + notes.size());
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      if (L.isDebug) {
        e.printStackTrace();
      }
      throw new RuntimeException(e);
    } finally {
      DBUtil.endTransaction(db);
      DBManager.getInstance().closeDatabase();
    }
  }

  public void insertDataToDatabaseUpdate(List<NoteFolder> folders, List<Note> notes) {
    insertDataToDatabase(folders, notes, true);
  }

  /**
   * Finds the row just inserted by its created and modified dates and takes the highest matching
   * _id when several rows share them. Returns 0 when nothing matches or the query throws; that
   * folder's notes are then stored with folder_id 0.
   */
  private long queryFolderId(SQLiteDatabase db, NoteFolder folder) {
    Cursor cursor = null;
    try {
      cursor =
          db.rawQuery("select max(_id) from notes_folder"
              + " where created_date = ? and modified_date = ?", new String[] {
              String.valueOf(folder.getCreatedDate()), String.valueOf(folder.getModifiedDate()) });
      if (cursor != null && cursor.moveToFirst()) {
        return Math.max(0, cursor.getLong(0));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DBUtil.closeCursor(cursor);
    }
    return 0;
  }

  /**
   * Produces the layout restoreFromStream reads. HTML escaping is off, so characters such as < and
   * & are stored literally instead of as unicode escapes.
   */
  @Override
  public void backupToStream(OutputStream os, BackupListener listener) throws IOException {
    List<NoteFolder> folders = DBManager.getInstance().queryValidNoteFolders();
    if (L.isDebug) {
      Log.i(TAG, "backupToStream-->folders:" + folders.size());
    }
    List<Note> notes = DBManager.getInstance().queryValidNotes();
    if (L.isDebug) {
      Log.i(TAG, "backupToStream-->notes:" + notes.size());
    }
    listener.onProgress(10);
    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    String foldersJson = gson.toJson(folders);
    String pairsJson = gson.toJson(notes);
    if (L.isDebug) {
      Log.i(TAG, "backupToStream-->getJson succeed");
    }
    listener.onProgress(20);
    writeStringToStream(os, foldersJson);
    if (L.isDebug) {
      Log.i(TAG, "backupToStream-->write foldersJson succeed");
    }
    listener.onProgress(30);
    listener.onProgress(40);
    writeStringToStream(os, pairsJson);
    if (L.isDebug) {
      Log.i(TAG, "backupToStream-->write notesJson succeed");
    }
    // A picture listed on two notes is written twice; the restore writes only the first copy,
    // because the file exists by the time the second arrives.
    for (Note note : notes) {
      String[] pictures = NoteUtils.parsePictures(note.getPictures());
      if (pictures != null) {
        for (String uri : pictures) {
          if (L.isDebug) {
            Log.i(TAG, "backupToStream-->write note image:" + uri);
          }
          writeImageFileToStream(os, uri);
        }
      }
    }
    listener.onProgress(100);
  }

  /**
   * A missing or empty file writes nothing, so the reader sees no entry for it. An entry is the id
   * as a length-prefixed string, the file size as eight bytes, then the file bytes.
   */
  public void writeImageFileToStream(OutputStream os, String id) throws IOException {
    File f = new File(NoteUtils.getImagePath(id));
    if (!f.exists() || f.length() == 0L) {
      return;
    }
    writeStringToStream(os, id);//此处写id
    os.write(ByteConversion.longToBytes(f.length()));//此处写长度
    writeStreamToStream(os, new FileInputStream(f));//此处写内容
  }

  /**
   * Copies until end of input in 1024-byte chunks, then closes the input stream but not the
   * output.
   */
  public void writeStreamToStream(OutputStream os, InputStream is) throws IOException {
    byte[] buffer = new byte[1024];
    int len;
    while ((len = is.read(buffer)) != -1) {
      os.write(buffer, 0, len);
    }
    is.close();
  }

  /**
   * Writes a four-byte length followed by the UTF-8 bytes; null is written as length 0 with no
   * body.
   */
  public void writeStringToStream(OutputStream os, String content) throws IOException {
    byte[] bs;
    if (content == null) {
      bs = new byte[0];
    } else {
      bs = content.getBytes(DEFAULT_CHARSET);
    }
    int length = bs.length;
    os.write(ByteConversion.intToBytes(length));
    if (length > 0) {
      os.write(bs);
    }
  }

  /**
   * Returns null when fewer than four length bytes arrive, as at end of stream, or when a single
   * read returns fewer body bytes than the length. readImageFromStream relies on that null to
   * stop.
   */
  public String readStringFromStream(InputStream is) throws IOException {
    byte[] inputBuffer = new byte[4];
    int len = is.read(inputBuffer);
    if (len == 4) {
      int dataLength = ByteConversion.bytesToInt(inputBuffer);
      inputBuffer = new byte[dataLength];
      len = is.read(inputBuffer);
      if (len == dataLength) {
        return new String(inputBuffer, DEFAULT_CHARSET);
      }
    }
    return null;
  }

  public void readImageFromStream(InputStream is) throws IOException {
    while (true) {
      String fileName = readStringFromStream(is);
      if (null == fileName) {
        break;
      }
      byte[] inputBuffer = new byte[8];
      is.read(inputBuffer);
      long fileLength = ByteConversion.bytesToLong(inputBuffer);
      File file = new File(NoteUtils.getImagePath(fileName));
      // Names with a '..' segment, split on either slash, and pictures already on disk are not
      // written, but their bytes are still consumed so the next read starts at the following
      // entry.
      if (hasParentSegment(fileName) || file.exists()) {
        readStreamToStream(is, null, fileLength);
      } else {
        // Bytes go to a .tmp file that is renamed only after the copy, so the final name appears
        // only with the complete content.
        File tempFile = new File(NoteUtils.getImagePath(fileName) + ".tmp");
        FileUtil.createFile(tempFile.getAbsolutePath(), true);
        OutputStream os = new FileOutputStream(tempFile);
        readStreamToStream(is, os, fileLength);
        tempFile.renameTo(file);
      }
    }
  }

  /**
   * True only when a segment between / or \ is exactly '..'; names such as 'a..b' do not count.
   */
  private static boolean hasParentSegment(String name) {
    for (String part : name.split("[/\\\\]")) {
      if ("..".equals(part)) {
        return true;
      }
    }
    return false;
  }

  /**
   * With os null the bytes are read and discarded. Stops early if the input ends, and closes os
   * when one was given.
   */
  public void readStreamToStream(InputStream is, OutputStream os, long streamLength)
      throws IOException {
    long hadReadLength = 0;
    byte[] buffer = new byte[1024];
    // Exactly streamLength bytes are consumed, in chunks of at most 1024; for 2500 that is 1024,
    // 1024, then 452. The count advances by what read returned.
    while (streamLength > hadReadLength) {
      int needReadLength = (int) Math.min(streamLength - hadReadLength, 1024);
      int readDataLength = is.read(buffer, 0, needReadLength);
      if (readDataLength < 0) {
        break;
      }
      if (os != null) {
        os.write(buffer, 0, readDataLength);
      }
      hadReadLength = hadReadLength + readDataLength;
    }
    if (os != null) {
      os.flush();
      os.close();
    }
  }

  @Override
  public int getVersion() {
    return 2;
  }

  /**
   * Returns at once; the backup runs on the single-thread executor under a name built from
   * notebook_, the current time down to seconds and .nbkf.
   */
  public void backupUpGrade(final List<Note> notes) {
    ExecutorFactory.single().execute(new Runnable() {
      @Override
      public void run() {
        String fileName =
            "notebook_"
                + TimeUtil.timeFormat(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss")
                + ".nbkf";
        backUpBeforeDataBaseUpgrade(notes, fileName);
      }
    });
  }

  /**
   * Writes a four-byte version header, then the backupToStream layout, all through
   * FileEncryptedOutputStream. Folders come from the database, but the notes are the given list.
   * An exception is only printed in debug builds, and the bytes written so far stay in the file;
   * the stream is closed in every case.
   */
  public void backUpBeforeDataBaseUpgrade(List<Note> notes, String backupName) {
    String backupFilePath = BackupManager.getBackupFilePath(backupName);
    FileUtil.createFile(backupFilePath, true);
    FileEncryptedOutputStream os = null;
    try {
      IBackupHelper backupVersion =
          BackupManager.createVersion(/* 写入版本号 */3);
      os = new FileEncryptedOutputStream(backupFilePath);
      // Without a helper for version 3 the header is left out, and the file starts directly with
      // the folders JSON.
      if (backupVersion != null) {
        os.write(ByteConversion.intToBytes(backupVersion.getVersion()));
      }
      List<NoteFolder> folders = DBManager.getInstance().queryValidNoteFolders();
      if (L.isDebug) {
        Log.i(TAG, "backupToStream-->folders:" + folders.size());
      }
      if (L.isDebug) {
        Log.i(TAG, "backupToStream-->notes:" + notes.size());
      }
      Gson gson = new GsonBuilder().disableHtmlEscaping().create();
      String foldersJson = gson.toJson(folders);
      String pairsJson = gson.toJson(notes);
      if (L.isDebug) {
        Log.i(TAG, "backupToStream-->getJson succeed");
      }
      writeStringToStream(os, foldersJson);
      if (L.isDebug) {
        Log.i(TAG, "backupToStream-->write foldersJson succeed");
      }
      writeStringToStream(os, pairsJson);
      if (L.isDebug) {
        Log.i(TAG, "backupToStream-->write notesJson succeed");
      }
      for (Note note : notes) {
        String[] pictures = NoteUtils.parsePictures(note.getPictures());
        if (pictures != null) {
          for (String uri : pictures) {
            if (L.isDebug) {
              Log.i(TAG, "backupToStream-->write note image:" + uri);
            }
            writeImageFileToStream(os, uri);
          }
        }
      }
      os.flush();
    } catch (Exception e) {
      if (L.isDebug) {
        e.printStackTrace();
      }
    } finally {
      IOUtil.close(os);
    }
  }

  /**
   * 查询集合中标题相同的对象
   *
   * @return 返回titile相同的对象，如果都不同，则为null
   */
  private NoteFolder getExistTitleNote(List<NoteFolder> existList, String title) {
    // The first folder with an equal title wins; a null or empty list never matches.
    if (existList != null && !existList.isEmpty() && title != null && !"".equals(title)) {
      for (NoteFolder folder : existList) {
        if (title.equals(folder.getTitle())) {
          return folder;
        }
      }
    }
    return null;
  }
}
