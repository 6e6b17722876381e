package velvinex.jdbc.xml.h2.store;

import java.sql.ResultSet;

import velvinex.database.io.FileManager;

/**
 * Writes the rows of a result set as an XML table's file.
 */
public interface XMLTableSaverIF {

    /**
     * @param rsToSave the rows to write; its columns are matched to the fields by name
     * @param verify true to refuse a result set that lacks a field
     */
    public void setOutputResultSet(ResultSet rsToSave, boolean verify);

    /**
     * Replaces the file's content with the rows.
     *
     * @param fileManager the file to write
     * @throws Exception if the file can't be written
     */
    public void saveTable(FileManager fileManager) throws Exception;

    /**
     * Releases the result set.
     */
    public void clear();
}
