package velvinex.database.h2;

import velvinex.database.StoreSchemaIF;

/**
 * A store schema whose tables a connection caches in H2 tables.
 */
public interface StoreSchemaIF2 extends StoreSchemaIF
{
}
