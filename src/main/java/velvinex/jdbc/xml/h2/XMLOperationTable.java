/*
 * Links H2 operation tables to XML-backed store tables. On load, the table's XML loader is given
 * the cache table's insert statement and fills it. On rewrite, the table's XML saver writes a
 * result set out through a file manager.
 */
package velvinex.jdbc.xml.h2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import velvinex.database.StoreFieldIF;
import velvinex.database.StoreTableIF;
import velvinex.database.StoreTableReaderIF;
import velvinex.database.io.FileManager;
import velvinex.jdbc.common.h2.OperationTable;
import velvinex.jdbc.common.h2.OperationTables;
import velvinex.jdbc.xml.h2.store.XMLTable2;
import velvinex.jdbc.xml.h2.store.XMLTableLoaderIF;
import velvinex.jdbc.xml.h2.store.XMLTableReader2;
import velvinex.jdbc.xml.h2.store.XMLTableSaverIF;

public class XMLOperationTable extends OperationTable {

	XMLOperationTable(OperationTables operationTables, String name) {
		super(operationTables, name);
	}

	@Override
	protected void InsertDataToCacheTable(StoreTableReaderIF storeTableReader, PreparedStatement insert) throws Exception {
	    // The casts expect an XMLTableReader2 over an XMLTable2; any other type throws
	    // ClassCastException.
	    XMLTable2 storeTable			= (XMLTable2)((XMLTableReader2)storeTableReader).getStoreTable();
		XMLTableLoaderIF storeTableLoader	= storeTable.getLoader();

		storeTableLoader.setInsertPreparedStatement(insert);
		storeTableLoader.loadTable();
		// clear() runs only when loadTable() returns normally; an exception skips it.
		storeTableLoader.clear();
	}
	
	@Override
	protected void fullyRewriteStoreTable(ResultSet rs, StoreTableIF storeTable, StoreFieldIF[] flds) throws Exception {
		// The flds argument is ignored, and passing null makes the save use the table's own file
		// manager.
		static_fullyRewriteStoreTable(rs, storeTable, null);
	}
	
	static void static_fullyRewriteStoreTable(ResultSet rs, StoreTableIF storeTable, FileManager fileManager) throws Exception {
		XMLTable2 xmlTable = (XMLTable2)storeTable;
		
		XMLTableSaverIF xmlSaver = xmlTable.getSaver();
		xmlSaver.setOutputResultSet(rs, false);
		
		if (fileManager == null) {
			xmlSaver.saveTable(xmlTable.getFileManager());			
		}
		else {
			xmlSaver.saveTable(fileManager);
		}
		
		xmlSaver.clear();
		// Closes the caller's result set, so rs is unusable afterwards; if saving throws, neither
		// clear() nor close() runs.
		rs.close();
	}
	
}
