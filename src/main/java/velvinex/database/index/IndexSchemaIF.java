package velvinex.database.index;

import java.util.Properties;

import velvinex.database.StoreException;

/**************************************************************************
 * The interface incorporates store indexing object. It is responsible for
 * holding the indexes created for the given store and for
 * creating and destroying indexes for the stores.
 * 
 *************************************************************************/
public interface IndexSchemaIF
{
	// property that defines index type
	
	public final static String INDEX_TYPE_PROPERTY = "index_type";

	// the property defines if the index is unique
	
	public final static String UNIQUE_PROPERTY = "unique";
	
	
	
	/**************************************************************************
	 * Adds a new index.
	 *  
	 * @param indexName is the name of the index to add
	 * @param indexType the type of index to add
	 * @param fields a list of fields that represent the index.
	 * @param props is a list of properties that further define the index
	 *     i.e.    unique index  (yes/no) 
	 *************************************************************************/
	public void addIndex ( String indexName, String indexType, 
		IndexFieldIF[] fields, Properties props );
	
	
	
	/**************************************************************************
	 * Drops the given index.
	 * @param indexName is the name of the index to drop.
	 *************************************************************************/
	void dropIndex ( String indexName );
	
	
	
	/**************************************************************************
	 * Drops the given index and rebuilds it.
	 * @param indexName is the name of index.
	 *************************************************************************/
	void reIndex ( String indexName );
	
	
	
	/**************************************************************************
	 * Gets live index table with given name owned by this schema
	 * 
	 * @param indexName the name of the index to find.
	 * 
	 * @return the IndexTableIF instance representing attached
	 * index (if null no index with the given name is attached).
	 *************************************************************************/
	IndexTableIF getStoreIndex (String indexName );
	
	
	
	/**************************************************************************
	 * The method determines and returns the indexes that belong to the give
	 * store table.
	 * 
	 * @param indexName the store name for which indexes should be determined.
	 * 
	 * @return array of indexes owned by the store. If there is no indexes found 
	 * (or there is no store with the given name), an empty array will be returned.
	 * @throws StoreException in case of any error during schema checking.
	 *************************************************************************/
	IndexTableIF[] getStoreIndexes( String indexName ) 
		throws StoreException;
	
	
	
	/**************************************************************************
	 * Gets array of relationships created for stores owned by this schema
	 * 
	 * @return array of relationships created. If there is no relationships 
	 * created, an empty array will be returned.
	 * @throws StoreException in case of any error during schema checking.
	 *************************************************************************/
	TablesRelationship[] getRelationships() throws StoreException;
	
	
	
	/**************************************************************************
	 * Gets the schema properties
	 * 
	 * @return the schema properties. If there is no properties attached to
	 * the schema, the method returns null.
	 *************************************************************************/
	Properties getSchemaProperties();
}
