package velvinex.database;

/**
 * Exception used for store errors
 */
public class StoreException extends Exception
{

    /**
     * Constructs an exception using the human readable message as the source.
     *
     * @param message the exception message
     */
    public StoreException(String message)
    {
        super(message);
    }

    /**
     * Constructs an exception using a source exception as the source.
     *
     * @param ex source exception
     */
    public StoreException(Exception ex)
    {
        super(ex);
    }

    /**
     * Constructs an exception passing the human readable message and wrapping
     * an original source exception.
     *
     * @param message the exception message
     * @param ex4wrap exception to wrap
     */
    public StoreException(String message, Exception ex4wrap)
    {
        // Both messages are joined, e.g. "Cannot open" and "not found" give "Cannot open: not
        // found". ex4wrap must not be null, since getMessage is called on it.
        super(message + ": " + ex4wrap.getMessage(), ex4wrap);
    }
}
