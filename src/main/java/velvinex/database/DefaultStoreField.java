package velvinex.database;

import java.util.Properties;

/**
 * A store field: its name, type, length and decimal count.
 */
public class DefaultStoreField implements StoreFieldIF
{
    private String name;
    private StoreDataType type;
    private int length;
    private int decimalCount;
    private Properties properties = new Properties();

    /**
     * @param name the field name
     * @param type the field type
     * @param length the field length, -1 where none applies
     * @param decimalCount the digits after the decimal point, -1 where none applies
     */
    public DefaultStoreField(String name, StoreDataType type, int length, int decimalCount)
    {
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalCount = decimalCount;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * The source type is the type's name.
     */
    @Override
    public String getSourceTypeName()
    {
        return type.name();
    }

    @Override
    public StoreDataType getType()
    {
        return type;
    }

    /**
     * A field has no CHECK condition.
     */
    @Override
    public String getCheckCondition()
    {
        return null;
    }

    @Override
    public int getDecimalCount()
    {
        return decimalCount;
    }

    @Override
    public int getLength()
    {
        return length;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void setType(StoreDataType type)
    {
        this.type = type;
    }

    @Override
    public Properties getFieldProperties()
    {
        return properties;
    }
}
