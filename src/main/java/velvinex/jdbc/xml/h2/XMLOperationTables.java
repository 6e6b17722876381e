/*
 * Makes OperationTables build XMLOperationTable instances, so each table it creates loads and
 * saves through XML loaders and savers.
 */
package velvinex.jdbc.xml.h2;

import velvinex.jdbc.common.h2.CommonConnection2;
import velvinex.jdbc.common.h2.OperationTable;
import velvinex.jdbc.common.h2.OperationTables;

public class XMLOperationTables extends OperationTables {

	XMLOperationTables(CommonConnection2 con) {
		super(con);
	}

	@Override
	protected OperationTable createTable(String tableName) {
		return new XMLOperationTable(this, tableName);
	}
	
}
