/*
 * Appends a crash record to a file in the crash directory, named after the current time. The
 * record is a header line with the time, an E/tag marker and the summary, followed by the
 * throwable's stack trace. IOExceptions are swallowed, so a failed write leaves no file and
 * reports nothing.
 */
package com.brabefen.zhiancloud.crash;

import com.brabefen.zhiancloud.config.Urls;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogWriter {
    /**
     * SimpleDateFormat is not thread-safe. The synchronized writeLog keeps its use serial. The
     * pattern gives month, day and time to the millisecond but no year, so files from different
     * years can share a name.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static synchronized void writeLog(String tag, String summary, Throwable throwable) {
        String time = timeFormat.format(Calendar.getInstance().getTime());
        File file = new File(Urls.crashPath, time + "_crash.log");
        synchronized (file) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            PrintWriter printWriter = null;
            try {
                // Opened in append mode, so two crashes formatted to the same millisecond go into
                // one file instead of overwriting it.
                fileWriter = new FileWriter(file, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                // This PrintWriter wraps the FileWriter directly and bypasses the BufferedWriter.
                printWriter = new PrintWriter(fileWriter);
                bufferedWriter.append(time).append(" ")
                        .append("E").append('/').append(tag).append(" ")
                        .append(summary).append('\n');
                // The header must be flushed before the trace is printed. Without this, the trace
                // would go straight to the FileWriter while the header still sat in the buffer, so
                // the header would come out after it.
                bufferedWriter.flush();
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                fileWriter.flush();
            } catch (IOException ignored) {
            } finally {
                // Each close is guarded separately, so a failure or null on one does not skip the
                // others.
                closeQuietly(fileWriter);
                closeQuietly(bufferedWriter);
                closeQuietly(printWriter);
            }
        }
    }

    /**
     * A null stream is ignored, and an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
