/*
 * Converts an older note in place: its colour index is remapped, every non-empty picture becomes
 * an img tag at the front, and the old text is appended after the pictures.
 */
package net.calrorex.notes.model.backup;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.util.RichUtils;

import net.calrorex.notes.database.DBVersion2;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.NoteUtils;

/**
 * 版本2备份中的便签为旧格式（纯文本、"&"分隔的图片、旧的颜色序号），恢复时按数据库升级
 * （DBVersion2）同样的规则转换为带标签的文本，之后再由 NoteUtils.dealStartWithImageDatas 转为 JSON。
 */
public class BackupDataUpdate {

    public static void modifyBackupVersion(Note note) {
        // Null content becomes "", so isJsonForm and replace never see null.
        String content = note.getContent() == null ? "" : note.getContent();
        // Notes already in this version's JSON form need no repair.
        if (RichUtils.isJsonForm(content)) {
            return;
        }
        note.setBgColorId(DBVersion2.updateColorIndex(note.getBgColorId()));
        StringBuilder builder = new StringBuilder();
        String[] pictures = NoteUtils.parsePictures(note.getPictures());
        if (pictures != null) {
            for (String picture : pictures) {
                if (!TextUtils.isEmpty(picture)) {
                    // Pictures keep their stored order and all come before the text.
                    builder.append("<img src=\"").append(NoteUtils.getImagePath(picture)).append("\"/>");
                }
            }
        }
        if (note.isListMode()) {
            // List-mode text goes through DBVersion2.modifyData, the same conversion used when
            // upgrading the database.
            builder.append(DBVersion2.modifyData(content));
        } else {
            // Plain text keeps its line breaks as br tags, for example "a\nb" becomes "a<br>b".
            builder.append(content.replace("\n", "<br>"));
        }
        note.setContent(builder.toString());
    }
}
