package velvinex.utils.test;

/**
 * An object that keeps the exception its work has thrown.
 */
public interface InternalExceptionKeeper
{
    /**
     * @return true if an exception was kept
     */
    public boolean wasException();

    /**
     * @return the kept exception, or null
     */
    public Exception getException();

    /**
     * @param exception the exception to keep
     */
    public void setException(Exception exception);
}
