package velvinex.database.index;

/**
 * A relationship between the tables of an index schema.
 */
public class TablesRelationship
{
}
