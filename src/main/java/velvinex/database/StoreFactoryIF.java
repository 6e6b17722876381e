package velvinex.database;

import java.util.Properties;

/**
 * An object of this interface is used to create another structured repositories
 * descriptors using properties. 
 */
public interface StoreFactoryIF
{
    /**
     * Creates schema object of a structured repository according to obtained properties
     * 
     * @param properties properties describing repository to be created 
     * @return new schema object
     * @throws StoreException in a case when object can't be created
     */
    public StoreSchemaIF createSchemaIF(Properties properties) throws StoreException;
}
