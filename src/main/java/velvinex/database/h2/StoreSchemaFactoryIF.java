package velvinex.database.h2;

import java.util.Properties;

import velvinex.database.StoreException;
import velvinex.jdbc.common.h2.CommonConnection2;

/**
 * Implementations return a schema bound to the given connection, with the given properties
 * associated with it; any failure is reported as a StoreException.
 */
public interface StoreSchemaFactoryIF
{
	/***************************************************************************
	 * Creates a schema in the database using the given connection reference
	 * and connection properties.
	 * 
	 * @param con the connection reference for accessing database in which to 
	 * create a schema.
	 * 
	 * @param connProps the connection properties that will be associated with
	 * the created schema.
	 * 
	 * @return The created store schema.
	 * 
	 * @throws StoreException in case of any error during creating the store
	 * schema.
	 **************************************************************************/
	StoreSchemaIF2 createSchema( CommonConnection2 con, Properties connProps )
		throws StoreException;
}
