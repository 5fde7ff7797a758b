/*
 * Stream helpers that read a file, an asset or a stream into a String line by line, write a String
 * to a file, and copy between streams in 1024-byte chunks with optional cancellation and progress
 * callbacks. The read and write wrappers open their own streams, close them through close, log
 * IOException through L, and report failure as null or false. writeStream throws instead and
 * leaves both streams open for the caller.
 */
package com.lb.library;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IOUtil {

    /***
     * 关闭某个流
     */
    public static void close(Closeable closeable) {
        // Null is ignored and a failing close is only logged, so this can run unconditionally in
        // finally blocks.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                L.e("IOUtil", e);
            }
        }
    }

    /***
     * 读取file为字符串
     */
    public static String readFile(File file) {
        return readFile(file, null);
    }

    /**
     * 读取assets中的内容
     */
    public static String readStringFromAssets(Context context, String filename) {
        if (filename == null)
            return null;
        String content = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            content = readStream(is);
        } catch (IOException e) {
            L.e("IOUtil", e);
        } finally {
            IOUtil.close(is);
        }
        return content;
    }

    /***
     * 读取file为字符串
     *
     * @param charset 编码格式
     */
    public static String readFile(File file, String charset) {
        try {
            // The FileInputStream is closed inside readStream when it closes the reader that wraps
            // it.
            return readStream(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            L.e("IOUtil", e);
        }
        return null;
    }

    /***
     * 读取流中数据为字符串
     */
    public static String readStream(InputStream is) {
        return readStream(is, null);
    }

    /***
     * 读取流中数据为字符串
     *
     * @param charset 编码格式
     */
    public static String readStream(InputStream is, String charset) {
        String result = null;
        BufferedReader br = null;
        try {
            // A null charset means the platform default; an unknown name makes Charset.forName
            // throw an unchecked exception, which the IOException handler does not catch.
            Charset charEncode = charset == null ? Charset.defaultCharset() : Charset.forName(charset);
            br = new BufferedReader(new InputStreamReader(is, charEncode));
            StringBuffer stringBuffer = new StringBuffer();
            // readLine drops line terminators and each line gets "\n" back, so "a\r\nb" becomes
            // "a\nb\n": endings are normalised, a final newline is added to non-empty input, and
            // an empty stream yields "".
            while (true) {
                String line = br.readLine();
                if (line == null)
                    break;
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            result = stringBuffer.toString();
        } catch (IOException e) {
            L.e("IOUtil", e);
        } finally {
            IOUtil.close(br);
        }
        return result;
    }

    public static boolean writeString(String source, File file) {
        return writeString(source, file, false);
    }

    public static boolean writeString(String source, File file, boolean append) {
        // getBytes uses the platform default charset, whereas the read side can take an explicit
        // one.
        byte[] bytes = source.getBytes();
        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            fos = new FileOutputStream(file, append);
            writeStream(bais, fos, null, null);
            return true;
        } catch (IOException e) {
            L.e("IOUtil", e);
        } finally {
            IOUtil.close(bais);
            IOUtil.close(fos);
        }
        return false;
    }

    public static void writeStream(InputStream is, OutputStream os, CancelController cancelController, OnWriteListener listener) throws IOException {
        if (is != null && os != null) {
            byte[] buf = new byte[1024];
            boolean handleListener = (listener != null);
            boolean cancelable = (cancelController != null);

            while (true) {
                int len = is.read(buf);
                // Cancellation is checked after each read, so the chunk just read is dropped when
                // canceled; output is flushed both at end of input and on cancellation.
                if (len == -1 || (cancelable && cancelController.isCanceled())) {
                    os.flush();
                    return;
                }

                os.write(buf, 0, len);
                if (handleListener) {
                    // The listener gets the size of each written chunk, at most 1024 bytes, not a
                    // running total.
                    listener.onByteWrited(len);
                }
            }
        }
    }


}
