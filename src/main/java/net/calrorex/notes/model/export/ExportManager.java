/*
 * Writes notes to plain-text files under a base directory. Each public entry point builds a
 * timestamped file name, refuses to overwrite an existing file, creates the file and writes the
 * text from createSingleNoteString or createNotesString. It returns the full path on success and
 * null on any failure. Each note is rendered as its modified date, an optional title line and its
 * content converted by the rich-text utilities, followed by a blank line.
 */
package net.calrorex.notes.model.export;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.prisario.richeditorlibrary.util.RichUtils;
import com.prisario.richeditorlibrary.util.Utils;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;

import java.io.File;
import java.util.List;

import net.calrorex.notes.database.DBManager;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteFolder;
import net.calrorex.notes.tool.ConstantPath;

import tool.notepad.notes.notebooks.R;

/**
 * 笔记数据导出管理:导出文件名：Notes_yyyy_MM_dd_HH_mm_ss.txt
 */

public class ExportManager {

    /**
     * 导出全部笔记 到系统文件夹下
     */
    public static String exportAllNotesToDefaultPath(Context context) {
        return exportAllNotesToSdcard(context, ConstantPath.getBaseExportPath());
    }

    /**
     * 导出单条笔记 到系统文件夹下
     */
    public static String exportSingleNoteToDefaultPath(Context context, Note note) {
        return exportSingleNoteToSdcard(context, ConstantPath.getBaseExportPath(), note);
    }

    /**
     * 导出单条笔记
     */
    private static String exportSingleNoteToSdcard(Context context, String basePath, Note note) {
        // 导出文件名为Note_yyyy_MM_dd_HH_mm_ss.txt
        String fileName = "Note_" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", System.currentTimeMillis()) + ".txt";

        // basePath is joined without a separator, so it must already end with one. Names resolve
        // only to the second, so a second export within the same second finds the file and returns
        // null.
        String filePath = basePath + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            if (L.isDebug)
                Log.e("ExportManager", "导出失败->文件已存在:" + filePath);
            return null;
        }

        // The result of createFile is not checked; a failed write shows up in writeString's return
        // value below.
        FileUtil.createFile(filePath, false);

        // 写文件,并返回结果
        if (IOUtil.writeString(createSingleNoteString(context, note), file)) {
            return filePath;
        }
        if (L.isDebug)
            Log.e("ExportManager", "导出失败->读写异常:" + filePath);
        return null;
    }

    /**
     * 创建单条笔记的导出文本
     */
    private static String createSingleNoteString(Context context, Note note) {
        // The date pattern comes from a string resource, so the layout of the date line follows
        // the current locale's resources.
        String temp = context.getString(R.string.format_datetime_mdhm);
        StringBuilder builder = new StringBuilder();
        builder.append(DateFormat.format(temp, note.getModifiedDate())).append("\n");
        if (!TextUtils.isEmpty(note.getTitle())) builder.append(note.getTitle()).append("\n");

        String content = note.getContent();
        // 解析本地内容
        content = Utils.dealStartWithImageDatas(content);
        CharSequence spanned = RichUtils.analyseRichTextToString(context, content);

        builder.append(spanned).append("\n\n");
        return builder.toString();
    }

    /**
     * 导出所有笔记
     */
    public static String exportAllNotesToSdcard(Context context, String basePath) {
        // 导出文件名为Notes_yyyy_MM_dd_HH_mm_ss.txt
        String fileName = "Notes_" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", System.currentTimeMillis()) + ".txt";

        // Same existence check as the single-note export, with the same one-second name
        // resolution.
        String filePath = basePath + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            if (L.isDebug)
                Log.e("ExportManager", "导出失败->文件已存在:" + filePath);
            return null;
        }

        FileUtil.createFile(filePath, false);

        // 写文件,并返回结果
        if (IOUtil.writeString(createNotesString(context), file)) {
            return filePath;
        }
        if (L.isDebug)
            Log.e("ExportManager", "导出失败->读写异常:" + filePath);
        return null;
    }

    private static String createNotesString(Context context) {
        String temp = context.getString(R.string.format_datetime_mdhm);
        StringBuilder builder = new StringBuilder();
        // The returned list must accept add, because an extra default-constructed folder is
        // appended so that its notes are written too. Folders with a positive id get a "-title
        // (date)" header; any other id gets a dashed separator line.
        List<NoteFolder> temNoteFolders = DBManager.getInstance().queryNoteFolders();
        temNoteFolders.add(new NoteFolder());
        for (NoteFolder noteFolder : temNoteFolders) {
            if (noteFolder.getId() > 0) {
                builder.append("-").append(noteFolder.getTitle()).append(" (")
                        .append(DateFormat.format(temp, noteFolder.getModifiedDate()))
                        .append(")").append("\n\n");
            } else {
                builder.append("--------------------").append("\n\n");
            }

            // 笔记列表
            for (Note note : DBManager.getInstance().queryFolderNotes(noteFolder.getId())) {
                builder.append(DateFormat.format(temp, note.getModifiedDate())).append("\n");
                if (!TextUtils.isEmpty(note.getTitle())) builder.append(note.getTitle()).append("\n");
                builder.append(RichUtils.analyseRichTextToString(context, Utils.dealStartWithImageDatas(note.getContent()))).append("\n\n");
            }
        }
        return builder.toString();
    }
}
