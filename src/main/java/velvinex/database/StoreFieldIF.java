package velvinex.database;

import java.util.Properties;

/**
 * An interface declaring field of a structured repository
 */
public interface StoreFieldIF
{
    /**
     * @return The field name
     */
    public String getName();
    
    /**
     * @return The name of original data source type 
     */
    public String getSourceTypeName();
    
    /**
     * @return The field type
     */
    public StoreDataType getType();
    
    /**
     * @return CHECK condition of the field
     */
    public String getCheckCondition();
    
    /**
     * @return The number of digits after decimal point
     */
    public int getDecimalCount();
    
    /**
     * @return The length of the field
     */
    public int getLength();
    
    /**
     * Sets name of the field
     * 
     * @param name a new name
     */
    public void setName(String name);
    
    /**
     * Sets type of the field
     * 
     * @param type a new type
     */
    public void setType(StoreDataType type);
    
    /**
     * Method for getting of set of properties of the field.
     * 
     * @return properties of the field
     */
    public Properties getFieldProperties();
}
