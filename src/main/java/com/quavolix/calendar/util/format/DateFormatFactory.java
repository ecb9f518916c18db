package com.quavolix.calendar.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Hands out date formats by pattern, one per pattern and thread (SimpleDateFormat is not
 * thread-safe). getInstance() is the instance; parse(pattern, text) parses text with the pattern.
 */
public class DateFormatFactory {
    private static final DateFormatFactory INSTANCE = new DateFormatFactory();

    private final ThreadLocal<HashMap<String, SimpleDateFormat>> formats = new ThreadLocal<HashMap<String, SimpleDateFormat>>() {
        @Override
        protected HashMap<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    private DateFormatFactory() {
    }

    public static DateFormatFactory getInstance() {
        return INSTANCE;
    }

    private SimpleDateFormat format(String pattern) {
        HashMap<String, SimpleDateFormat> map = formats.get();
        SimpleDateFormat format = map.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            map.put(pattern, format);
        }
        return format;
    }

    /** Parses text with pattern; throws ParseException when they do not match. */
    public Date parse(String pattern, String text) throws ParseException {
        return format(pattern).parse(text);
    }
}
