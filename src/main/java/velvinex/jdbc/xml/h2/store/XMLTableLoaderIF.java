package velvinex.jdbc.xml.h2.store;

import java.sql.PreparedStatement;

/**
 * Loads an XML table's records through an INSERT prepared statement, one execution a record.
 */
public interface XMLTableLoaderIF {

    /**
     * @param pstInsert the statement whose parameters take a record's values in field order
     */
    public void setInsertPreparedStatement(PreparedStatement pstInsert);

    /**
     * Reads the file and executes the statement for each record.
     *
     * @throws Exception if the file or a record can't be read or inserted
     */
    public void loadTable() throws Exception;

    /**
     * Releases the file and the statement.
     */
    public void clear();
}
