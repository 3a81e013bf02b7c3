/*
 * Builds a new SimpleDateFormat for log timestamps on each call, so each caller gets its own
 * instance of this non-thread-safe class.
 */
package app.format;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志中使用的时间格式。
 */
public class DateFormats {

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }
}
