/*
 * Catches the crash file in memory. The shadow content resolver hands out a byte stream for the
 * first MediaStore file row, and the installed default handler is called directly with an
 * exception. The test then reads the written text and the inserted row's values.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * The app starts the crash handler (App.onCreate); an uncaught exception ends up as a text file in
 * Documents/<package>/error/ through the MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToACrashFile() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the public folders lie inside the shared storage.
        Path sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // The shadow resolver records insert statements, which are read at the end.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The crash file's row is the first insert of the test: content://media/external/file/1.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Writes to that content URI land in this in-memory stream.
        resolver.registerOutputStream(MediaStore.Files.getContentUri("external").buildUpon().appendPath("1").build(), file);

        // No handler is set here, so this checks that app start installed it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // The message is not ASCII, so its UTF-8 bytes outnumber its characters, which the size
        // check at the end relies on.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("笔记保存失败"));

        String text = new String(file.toByteArray(), StandardCharsets.UTF_8);
        // The file begins with the exception's toString: class name, then message.
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: 笔记保存失败"));
        // The stack trace is written too, since this test's frame appears only there.
        assertTrue(text.contains("CrashHandlerTest"));
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // Name pattern: Crash_, four digits, five underscore-separated two-digit groups, then
        // .txt.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("Crash_\\d{4}(_\\d\\d){5}\\.txt"));
        assertEquals("Documents/" + app.getPackageName() + "/error", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The size is the number of bytes written, not of characters.
        assertEquals(file.size(), (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
    }
}
