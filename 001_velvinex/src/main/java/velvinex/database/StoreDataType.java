package velvinex.database;

/**
 * The types of store fields, named as the SQL engine's column types; the same names are the types
 * of the H2 cache table columns.
 */
public enum StoreDataType
{
    VARCHAR, INTEGER, BIGINT, FLOAT, DOUBLE, NUMERIC, TIMESTAMP, BOOLEAN, LONGVARCHAR;

    /**
     * @return true for a date and time type
     */
    public boolean isDateType()
    {
        return this == TIMESTAMP;
    }

    /**
     * @return true for a number type
     */
    public boolean isNumberType()
    {
        return this == INTEGER || this == BIGINT || this == FLOAT || this == DOUBLE || this == NUMERIC;
    }
}
