/*
 * Turns a throwable's full printed stack trace, including its cause chain, into a String.
 */
package com.lb.library;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flushing ensures everything printStackTrace wrote has reached the StringWriter before it
        // is read.
        printWriter.flush();
        return writer.toString();
    }
}
