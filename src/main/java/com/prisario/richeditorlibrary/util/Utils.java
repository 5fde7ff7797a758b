/*
 * Static helpers for the notes app that keep no state: screen-size tests, date formats, month and
 * year stepping, copying picked pictures into the app's image folder, building file or content
 * uris, sharing text, pictures and files through intents, pinning a note shortcut and listing
 * backup files. The two stepping methods ask checkNonLenientCalendar first whether a plain step
 * lands on a real date. Note text for sharing and widgets goes through dealStartWithImageDatas and
 * then RichUtils to get plain text. getFileAbsolutePath falls back to copyUriImage when a content
 * uri gives no readable path.
 */
package com.prisario.richeditorlibrary.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.ui.NoteEditActivity;

import tool.notepad.notes.notebooks.R;

public class Utils {

    /**
     * The context must be an Activity, since it is cast to one to read the display metrics; any
     * other context throws ClassCastException.
     */
    public static boolean isPhone(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Width and height in inches, squared, give the diagonal by Pythagoras: 1080x2340 pixels
        // at 400 dpi is 2.7 by 5.85 inches, a diagonal of about 6.44, so it counts as a phone.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        //屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        return screenInches < 6.5;
    }

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout, so both large and xlarge screens count as a
        // pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String formatTime(long time) {
        // A new formatter on each call, in the default locale and time zone, so callers on
        // different threads share nothing; 14:07 on 5 March 2024 gives "03/05/24 14:07".
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
        return sdf.format(new Date(time));
    }

    public static String formatTimeHM(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    public static String formatTimeMdyHm(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        return sdf.format(new Date(time));
    }

    public static String formatTimeMdy(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        return sdf.format(new Date(time));
    }

    /**
     * Keeps the day of month and time of day; when the next month lacks that day it moves two
     * months instead, so 31 January goes to 31 March.
     */
    public static long calendarMonthAdd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (checkNonLenientCalendar(time, true)) {
            // Month 11 plus 1 is 12, which the default lenient calendar rolls into January of the
            // next year.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 2, calendar.get(Calendar.DAY_OF_MONTH));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Moves one year when that date exists, else four, so 29 February 2024 goes to 29 February
     * 2028.
     */
    public static long calendarYearAdd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (checkNonLenientCalendar(time, false)) {
            calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(calendar.get(Calendar.YEAR) + 4, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        return calendar.getTimeInMillis();
    }

    /**
     * True when adding one month (add) or one year (!add) to the date keeps a valid day of month,
     * checked by a calendar that rejects such dates.
     */
    public static boolean checkNonLenientCalendar(long time, boolean add) {
        try {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            int mouth = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (add) {
                // December plus one wraps to January of the next year here, since the non-lenient
                // calendar would not roll it.
                mouth++;
                if (mouth > Calendar.DECEMBER) {
                    mouth = Calendar.JANUARY;
                    year++;
                }
            } else {
                year++;
            }
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, mouth);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // The get forces the strict calendar to recompute its fields, which throws
            // IllegalArgumentException for a day such as 30 February; without it the check would
            // never fail.
            calendar.get(Calendar.YEAR);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String getEditText(EditText editText, String def) {
        Editable text = editText.getText();
        // Falls back to def only when the widget holds no Editable.
        return text != null ? text.toString() : def;
    }

    /**
     * Returns the bare file name (the current millis), not a full path; callers join it to
     * ConstantPath.getBaseImagePath(). Returns null on any failure. Two copies within the same millisecond share
     * one name.
     */
    public static String copyUriImage(Context context, Uri uri) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Opening or copying can throw for a uri that cannot be read; the catch then gives
            // null.
            inputStream = context.getContentResolver().openInputStream(uri);
            String s = String.valueOf(System.currentTimeMillis());
            File image = new File(ConstantPath.getBaseImagePath(), s);
            FileUtil.createFile(image.getAbsolutePath(), true);
            outputStream = new FileOutputStream(image);
            IOUtil.writeStream(inputStream, outputStream, null, null);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on success and on failure.
            IOUtil.close(inputStream);
            IOUtil.close(outputStream);
        }
        return null;
    }

    /**
     * 获取拍照的图片的Uri
     **/
    public static Uri getCameraUri(Context context, String imagePath) {
        // Creates the folder the picture goes in.
        File imgsPath = new File(imagePath).getParentFile();
        // Makes missing parent folders so the camera can write the file there.
        if (!imgsPath.exists()) {
            imgsPath.mkdirs();
        }
        File file = new File(imagePath);
        Uri uri = null;
        // From Android N a FileProvider content uri under the app's authority is used; earlier
        // releases, or a null result, get a plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * No NEW_TASK flag is set, so context should be an Activity. The content is the note's JSON
     * rows; the plain text of them is shared.
     */
    public static void shareTo(Context context, String title, String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getNoteShareText(context, title, content));
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    public static String getNoteShareText(Context context, String title, String content) {
        StringBuilder result = new StringBuilder();
        // An empty content gives empty text without parsing; otherwise the rows are converted and
        // flattened to plain text.
        String text = TextUtils.isEmpty(content) ? "" : RichUtils.analyseRichTextToString(context, dealStartWithImageDatas(content));
        // Title and text are joined by a newline, so "Shop" and "milk" give "Shop\nmilk"; a note
        // with neither gets the image-note title string.
        if (!TextUtils.isEmpty(title)) {
            result.append(title);
            if (!TextUtils.isEmpty(text)) {
                result.append("\n");
                result.append(text);
            }
        } else if (!TextUtils.isEmpty(text)) {
            result.append(text);
        } else {
            result.append(context.getString(R.string.note_title_image));
        }
        return result.toString();
    }

    public static String getNoteInfo(Context context, Note note) {
        return NoteUtils.detailsItemTitles(note, context);
    }

    public static Bitmap getViewBitmap(View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    public static void shareBitmap(Context context, Bitmap bm) {
        // Writes the bitmap into the gallery; a null uri string means the insert failed, and the
        // method then shares nothing.
        String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, null, null);
        if (inserted == null) {
            return;
        }
        Uri uri = Uri.parse(inserted);
        //图片分享
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets a non-Activity context start the share screen.
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri imageUri = null;
        // From Android N the file goes out as a content uri with read and write grants; earlier
        // releases use a file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    context, context.getString(R.string.file_provider_authorities), file);
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (imageUri == null) {
            imageUri = Uri.fromFile(file);
        }
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);//传输图片或者文件 采用流的方式
        share_intent.setType("image/*");
        // A failure to start, such as no app taking the intent, is only printed.
        try {
            context.startActivity(share_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean createShortCut(Context context, Note note) {
        // Pinned shortcuts through ShortcutManager need API 26; older systems get the launcher
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createShortCutAfterAPI26(context, note);
        } else {
            return createShortCutBeforeAPI26(context, note);
        }
    }

    public static boolean createShortCutBeforeAPI26(Context context, Note note) {
        try {
            String str = getNoteInfo(context, note);
            // The label is the note's details title cut to its first 10 characters.
            if (str.length() > 10) {
                str = str.substring(0, 10);
            }
            Intent localIntent = new Intent(context, NoteEditActivity.class);
            localIntent.setAction(Intent.ACTION_VIEW);
            // NoteEditActivity reads the note id from the SHORTCUT extra to open that note.
            localIntent.putExtra("SHORTCUT", note.getId());
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", true);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, localIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, str);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
            // True means only that the broadcast was sent; the launcher may still ignore it. Any
            // exception gives false, printed only in debug builds.
            context.sendBroadcast(shortcut);
            return true;
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.O)
    public static boolean createShortCutAfterAPI26(Context context, Note note) {
        try {
            String str = getNoteInfo(context, note);
            if (str.length() > 10) {
                str = str.substring(0, 10);
            }
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            Intent localIntent = new Intent(context, NoteEditActivity.class);

            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.putExtra("SHORTCUT", note.getId());
            // The shortcut id is the note id, so pinning the same note again reuses the same id.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, String.valueOf(note.getId()))
                    .setShortLabel(str)
                    .setIcon(Icon.createWithResource(context.getPackageName(), R.mipmap.ic_launcher))
                    .setIntent(localIntent)
                    .setLongLabel(str)
                    .build();
            Intent pinnedShortcutCallbackIntent = new Intent();
            // The note id, cast to int, is the request code of the empty callback intent.
            PendingIntent shareCallbackIntent =
                    PendingIntent.getActivity(context, (int) note.getId(), pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // True once this call returns without throwing; any exception along the way, such as a
            // null manager, gives false.
            shortcutManager.requestPinShortcut(pinShortcutInfo, shareCallbackIntent.getIntentSender());
            return true;
        } catch (Exception e) {
            if (L.isDebug) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static List<File> getFileList(String filePath) {
        File baseFile = new File(filePath);
        // A missing folder or a path that is not a folder gives null here, and the method then
        // returns an empty list.
        File[] files = baseFile.listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Only the sign of the time difference is used, so newer files sort first:
                    // 2000 against 1000 gives -1 and puts the first file ahead.
                    long result = o1.lastModified() - o2.lastModified();
                    if (result > 0) {
                        return -1;
                    } else if (result == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                @Override
                public boolean equals(Object obj) {
                    return true;
                }
            });
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Only backup files with the .nbkf ending are kept, still newest first.
                if (files[i].getName().endsWith(".nbkf")) {
                    list.add(files[i]);
                }
            }
        }
        return list;
    }

    public static int getCollectionSize(Collection collections) {
        // A null collection counts as empty.
        return collections != null ? collections.size() : 0;
    }


    /**
     * The note's content as the rich JSON rows (old tagged content is converted).
     */
    public static String dealStartWithImageDatas(String content) {
        return NoteUtils.dealStartWithImageDatas(content);
    }

    /**
     * The plain text of a note's content, as a widget shows it.
     */
    public static String detailsContent(Note note, Context context) {
        // A note with no content gives an empty string without parsing.
        if (TextUtils.isEmpty(note.getContent())) {
            return "";
        }
        return RichUtils.analyseRichTextToString(context, dealStartWithImageDatas(note.getContent()));
    }

    public static void deletePicture(String path) {
        // A null or empty path, or a file already gone, is ignored; the result of delete is not
        // checked.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static Uri getShareUri(Context context, File file) {
        Uri uri = null;
        // Any exception from FileProvider, such as a file outside its configured folders, falls
        // back to a plain file uri.
        try {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri != null ? uri : Uri.fromFile(file);
    }

    /**
     * Shares several files (a note's pictures or recordings) at once.
     */
    public static void shareMultiFile(Context context, List<String> paths, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getShareUri(context, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open the content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser has no title; a failure to start is only printed.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a file given by its uri (a backup file).
     */
    public static void shareFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets any context start it; the read grant and the any-type mime let every
        // receiver open the uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // A failure to start the chooser is only printed.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file path behind a picked uri: file uris give their path; content uris the media
     * store's data column, or else a copy in the app's image folder.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris carry their path directly and need no query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, so index 0 of the first row is that path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The path is returned only when it is non-empty and readable; otherwise the uri
                // is copied below.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String name = copyUriImage(context, uri);
        // The copy's bare name is joined to the image folder by plain concatenation; a failed copy
        // gives null.
        return name == null ? null : ConstantPath.getBaseImagePath() + name;
    }

    public static void writeImageToFile(Bitmap bitmap, File file) {
        FileUtil.writeImageToFile(bitmap, file);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        FileOutputStream out = null;
        // True only when the whole copy ends without an exception; any failure is printed and
        // gives false.
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            IOUtil.writeStream(in, out, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(in);
            IOUtil.close(out);
        }
        return false;
    }

    /**
     * Adds a picture file to the gallery under the given title.
     */
    public static void saveImage(ContentResolver resolver, Context context, String title, String path) {
        try {
            // Inserts the picture at path into the gallery under title; a failure is only printed.
            MediaStore.Images.Media.insertImage(resolver, path, title, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text, int yOffset) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Shown centred at the bottom, raised by yOffset pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    public static int locationInWindowLeft(View view) {
        int[] location = new int[2];
        // Index 0 is the view's x position in its window, not on the screen.
        view.getLocationInWindow(location);
        return location[0];
    }
}
