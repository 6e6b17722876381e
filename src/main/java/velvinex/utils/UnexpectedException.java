package velvinex.utils;

/**
 * Unchecked exception for errors that the caller is not expected to handle.
 */
public class UnexpectedException extends RuntimeException
{
    /**
     * @param message the exception message
     */
    public UnexpectedException(String message)
    {
        super(message);
    }
}
