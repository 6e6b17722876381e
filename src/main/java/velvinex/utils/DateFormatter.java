package velvinex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses and formats dates with one pattern and locale, or, when no pattern is given, with the
 * JDBC forms yyyy-MM-dd HH:mm:ss and yyyy-MM-dd.
 */
public class DateFormatter
{
    /** The formats tried in order when parsing; the first one formats. */
    private final SimpleDateFormat[] formats;

    /**
     * Creates a formatter for the JDBC forms yyyy-MM-dd HH:mm:ss and yyyy-MM-dd.
     */
    public DateFormatter()
    {
        formats = new SimpleDateFormat[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
                                         new SimpleDateFormat("yyyy-MM-dd")};
    }

    /**
     * Creates a formatter for the given pattern and locale.
     *
     * @param pattern a SimpleDateFormat pattern
     * @param locale the locale of month and day names
     */
    public DateFormatter(String pattern, Locale locale)
    {
        formats = new SimpleDateFormat[]{new SimpleDateFormat(pattern, locale)};
    }

    /**
     * Parses the text with the first format that reads it.
     *
     * @param text the date text
     * @return the date
     * @throws ParseException if no format reads the text
     */
    public synchronized Date parseDate(String text) throws ParseException
    {
        ParseException error = null;
        for (SimpleDateFormat format : formats)
        {
            try
            {
                return format.parse(text);
            }
            catch (ParseException e)
            {
                error = e;
            }
        }
        throw error;
    }

    /**
     * Formats the date with the first format.
     *
     * @param date the date
     * @return the date text
     */
    public synchronized String formatDate(Date date)
    {
        return formats[0].format(date);
    }
}
