package velvinex.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Parses numbers with an input pattern and formats them with an output pattern, or with the input
 * pattern when there is no output one.
 */
public class DecimalFormatter
{
    private final DecimalFormat input;
    private final DecimalFormat output;

    /**
     * @param inputPattern the DecimalFormat pattern numbers are read with
     * @param outputPattern the DecimalFormat pattern numbers are written with, or null
     * @param locale the locale of the decimal symbols
     */
    public DecimalFormatter(String inputPattern, String outputPattern, Locale locale)
    {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        input = new DecimalFormat(inputPattern, symbols);
        output = outputPattern == null ? input : new DecimalFormat(outputPattern, symbols);
    }

    /**
     * @param parseBigDecimal true to parse to BigDecimal
     */
    public synchronized void setParseBigDecimal(boolean parseBigDecimal)
    {
        input.setParseBigDecimal(parseBigDecimal);
    }

    /**
     * Parses the text with the input pattern.
     *
     * @param text the number text
     * @return the number, a BigDecimal when setParseBigDecimal(true) was called
     * @throws ParseException if the text is not a number of the pattern
     */
    public synchronized Number parseNumber(String text) throws ParseException
    {
        return input.parse(text);
    }

    /**
     * Formats the number with the output pattern.
     *
     * @param number the number
     * @return the number text
     */
    public synchronized String formatNumber(Number number)
    {
        return output.format(number);
    }
}
