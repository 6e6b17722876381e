package velvinex.utils;

import org.apache.log4j.Logger;

/**
 * Helpers through which the project writes its log lines.
 */
public class OtherUtils
{
    /**
     * Writes a trace line, the lowest level, through the given logger.
     *
     * @param log the logger to write through
     * @param message the line to write
     */
    public static void writeTraceInfo(Logger log, String message)
    {
        log.trace(message);
    }

    /**
     * Writes a trace line through the logger of the given class.
     *
     * @param cls the class whose logger is used
     * @param message the line to write
     */
    public static void writeTraceInfo(Class cls, String message)
    {
        writeTraceInfo(Logger.getLogger(cls), message);
    }

    /**
     * Writes an information line through the given logger.
     *
     * @param log the logger to write through
     * @param message the line to write
     */
    public static void writeLogInfo(Logger log, String message)
    {
        log.info(message);
    }

    /**
     * Writes each of the given lines as an information line.
     *
     * @param log the logger to write through
     * @param messages the lines to write
     */
    public static void writeLogInfo(Logger log, String[] messages)
    {
        for (String message : messages)
            writeLogInfo(log, message);
    }

    /**
     * Writes a warning line through the given logger.
     *
     * @param log the logger to write through
     * @param message the line to write
     * @param toConsole true to print the line on the standard error stream as well
     */
    public static void writeWarnInfo(Logger log, String message, boolean toConsole)
    {
        log.warn(message);
        if (toConsole)
            System.err.println(message);
    }
}
