/*
 * Marks a command as UPDATE and, at construction, records the TABLE_NAME property of the parse
 * tree's TABLE_DESCR child as its base table.
 */
package velvinex.jdbc.common.h2.sql;

import java.util.HashSet;

public class UpdateSQLCommand extends SQLCommand {
	
	private String baseTableName = null;
	
	protected UpdateSQLCommand(String text, HashSet<String> tables, SQLNode tree) {
		super(UPDATE, text, tables, tree);
		baseTableName = tree.getUniqueChildWithName("TABLE_DESCR").getProperty("TABLE_NAME");
	}
	
	@Override
	public String getBaseTable() {
		return baseTableName;
	}
	
}
