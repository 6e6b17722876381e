package velvinex.jdbc.common.h2.sql;

/**
 * Told by an H2 prepared statement when an update runs through it.
 */
public interface H2PreparedStatementListener {

    /**
     * Called before the update runs.
     */
    public void beginOperation();

    /**
     * Called after the update ran.
     *
     * @param resultCode the number of rows the update changed
     */
    public void endOperation(int resultCode);
}
