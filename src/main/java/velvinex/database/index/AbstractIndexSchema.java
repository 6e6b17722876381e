package velvinex.database.index;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import velvinex.database.StoreException;
import velvinex.jdbc.common.h2.OperationTables;

/**
 * Holds indexes only in an in-memory map, keyed by the name derived in getKey, not by the raw
 * index name.
 */
public class AbstractIndexSchema
	implements IndexSchemaIF
{
	/**
	 * Hashtable locks each call and rejects null keys and values, so a null derived key throws
	 * NullPointerException.
	 */
	private Map<String,IndexTableIF> indexMap = new Hashtable<String,IndexTableIF> ( 32 );


	
	/**************************************************************************
	 * Registers a new index under the given name.
	 *************************************************************************/
	public synchronized void addIndex ( String indexName, String indexType,
		IndexFieldIF[] fields, Properties props )
	{
		// see if index with the given name already exists
		final String key = getKey ( indexName );
		
		// The check and the put run under the schema lock, so two concurrent addIndex calls cannot
		// both register one key. Names deriving the same key count as duplicates.
		if ( indexMap.containsKey (key) ) {
			throw new IllegalArgumentException ( "Index '" + indexName +
				"' already exists!");
		}
		
		// create an instance of the proper index table
		final IndexTableIF indexTable = new DefaultIndexTable ( indexName,
			indexType, fields );
		
		indexMap.put ( key, indexTable );
	}
	
	
	
	/**************************************************************************
	 * Removes the index with the given name.
	 *************************************************************************/
	public void dropIndex ( String indexName )
	{
		// Removing a name that is not registered changes nothing.
		indexMap.remove ( getKey(indexName) );
	}
	
	
	
	/**************************************************************************
	 * Does nothing.
	 *************************************************************************/
	public void reIndex ( String indexName )
	{
	}
	
	
	
	/**************************************************************************
	 * Gets index table with given name owned by this schema
	 *************************************************************************/
	public IndexTableIF getStoreIndex ( String indexName )
	{
		// Returns null when no index is registered under the derived key.
		return ( indexMap.get(getKey(indexName)) );
	}
	
	
	
	/**************************************************************************
	 * Always returns an empty array.
	 * 
	 * @param storeName the store name for which indexes should be determined.
	 * 
	 * @return an empty array.
	 * @throws StoreException declared by the interface.
	 *************************************************************************/
	public IndexTableIF[] getStoreIndexes( String storeName ) 
		throws StoreException
	{
		return ( new IndexTableIF[0] );
	}
	
	
	
	/**************************************************************************
	 * Always returns an empty array.
	 *************************************************************************/
	public TablesRelationship[] getRelationships() throws StoreException
	{
		// TODO...
		return ( new TablesRelationship[0] );
	}
	
	
	
	/**************************************************************************
	 * Always returns null.
	 *************************************************************************/
	public Properties getSchemaProperties()
	{
		// TODO...
		return ( null );
	}
	
	
	
	/**************************************************************************
	 * Creates and returns the map key for the given index name
	 *************************************************************************/
	private String getKey ( String indexName )
	{
		// Add, drop and lookup all use this key, so they agree on which entry a name refers to.
		return ( OperationTables.getCacheTableName(indexName) );	
	}
}
