package velvinex.database;

import java.sql.Types;

/**
 * The types of store fields, named as the SQL engine's column types; the same names are the types
 * of the H2 cache table columns.
 */
public enum StoreDataType
{
    VARCHAR(Types.VARCHAR), INTEGER(Types.INTEGER), BIGINT(Types.BIGINT), FLOAT(Types.FLOAT),
    DOUBLE(Types.DOUBLE), NUMERIC(Types.NUMERIC), TIMESTAMP(Types.TIMESTAMP), BOOLEAN(Types.BOOLEAN),
    LONGVARCHAR(Types.LONGVARCHAR);

    private final int sqlType;

    private StoreDataType(int sqlType)
    {
        this.sqlType = sqlType;
    }

    /**
     * @return the java.sql.Types code of the type
     */
    public int getSQLType()
    {
        return sqlType;
    }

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
