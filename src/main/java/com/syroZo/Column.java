/*
 * Describes one column: its upper-cased name, an optional table alias, a kind code from the
 * constants below, the Java class of its values, and an optional length and decimal count. Static
 * helpers translate between kind codes and java.sql.Types, and getSQLTypeName turns that
 * translation into the type name that toString shows. setKind also resets columnClass, so a caller
 * that needs a specific class, such as Boolean or MemoType for an OBJECT column, must set the
 * class after the kind.
 */
package com.syroZo;

import java.io.Serializable;
import java.sql.Types;

import velvinex.database.types.MemoType;

public class Column implements Serializable {
    
    public static final int STRING = 0;

    public static final int FLOAT = 1;

    public static final int INTEGER = 2;

    public static final int DATETIME = 3;
    
    public static final int LONG = 4;
    
    public static final int DOUBLE = 5;
    
    public static final int BIG_DECIMAL = 7;
    
    public static final int BIG_INTEGER = 8;

    public static final int ERROR = 10;
    
    /**
     * Kind whose SQL type depends on columnClass: Boolean and MemoType classes get their own SQL
     * types under it.
     */
    public static final int OBJECT = 11;

    private String name = null;

    private String tableAlias = null;
    
    private Class columnClass = String.class;

    private int kind = STRING;
    
    /**
     * A value of -1 means not set; clone copies it unchanged.
     */
    private int decimalCount = -1;

    private int length = -1;

    /**
     * Every constructor and setName upper-case the name, so getName returns upper case and the
     * name comparisons below compare upper-cased text. A null name throws NullPointerException.
     */
    public Column(String name) {
        this.name = name.toUpperCase();
    }

    Column(String name, String tableAlias) {
        this.name = name.toUpperCase();
        this.tableAlias = tableAlias;
    }

    /**
     * setKind also replaces the default String class with the class Value.getClassByType gives for
     * the kind.
     */
    public Column(String name, int kind) {
        this.name = name.toUpperCase();
        this.kind = kind;
        setKind(kind);
    }
    
    /**
     * Kinds with no limit listed here, such as STRING, DATETIME and BIG_DECIMAL, give -1.
     */
    public static int getMaxLength(int kind) {
        switch(kind) {
        case FLOAT:
            return 8;
        case INTEGER:
            return 10;
        case LONG:
            return 19;
        case DOUBLE:
            return 17;
        }
        return -1;
    }

    public static int getMaxDecimalCount(int kind) {
        switch(kind) {
        case FLOAT:
            return 8;
        case INTEGER:
            return 0;
        case LONG:
            return 0;
        case DOUBLE:
            return 17;
        }
        return -1;
    }
    
    /**
     * The two-argument constructor derives columnClass from the kind, so the original class is
     * copied back afterwards; this keeps a Boolean OBJECT column Boolean in the copy.
     */
    public Object clone() {
        Column col = new Column(name, kind);
        col.setTableAlias(tableAlias);
        col.setColumnClass(columnClass);
        col.setLength(length);
        col.setDecimalCount(decimalCount);
        return col;
    }

    /**
     * When either column has no alias, only the names are compared, and aliases are compared
     * ignoring case. Example: ID with no alias equals ID in alias t, but ID in t does not equal ID
     * in u.
     */
    public boolean equals(Column column) {
        boolean result = false;
        if(tableAlias == null || column.tableAlias == null) {
            result = this.getName().equals(column.getName());
        } else
            if(tableAlias.equalsIgnoreCase(column.tableAlias)) {
                result = this.getName().equals(column.getName());
            }
        return result;
    }

    /**
     * Only the template "*" can match; any other template gives false. A null alias argument
     * matches every column; otherwise this column's alias must be set and equal the argument,
     * ignoring case.
     */
    public boolean correspondsTemplate(String tableAlias, String template) {
        boolean result = false;
        if(template.equals("*")) {
            if(tableAlias == null) {
                result = true;
            } else
                if(this.tableAlias == null) {
                    result = false;
                } else {
                    result = this.tableAlias.equalsIgnoreCase(tableAlias);
                }
        }
        return result;
    }
    
    /**
     * Unlisted kinds, ERROR among them, fall back to VARCHAR; columnClass matters only for OBJECT.
     */
    public static int getSQLTypeFromKind(int kind, Class columnClass) {
        switch(kind) {
        case Column.STRING:
            return Types.VARCHAR;
        case Column.FLOAT:
            return Types.FLOAT;
        case Column.DOUBLE:
            return Types.DOUBLE;
        case Column.BIG_DECIMAL:
            return Types.NUMERIC; // BigDecimal
        case Column.INTEGER:
            return Types.INTEGER;
        case Column.LONG:
            return Types.BIGINT;
        case Column.DATETIME:
            return Types.TIMESTAMP;
        case Column.OBJECT:
            if(columnClass == Boolean.class) {
                return Types.BOOLEAN;
            } else if(columnClass == MemoType.class) {
                return Types.LONGVARCHAR;
            } else {
                return Types.JAVA_OBJECT;
            }
        }
        return Types.VARCHAR;
    }
    
    /**
     * Several SQL types map to one kind, so a round trip can change the type: DECIMAL gives
     * DOUBLE, which maps back to Types.DOUBLE. BOOLEAN and LONGVARCHAR both become OBJECT, after
     * which the column's class decides what getSQLType reports.
     */
    public static int getKindFromSQLType(int sqlType) {
        switch(sqlType) {
        case Types.VARCHAR:
        case Types.CHAR:
            return STRING;
        case Types.FLOAT:
        case Types.REAL:
            return FLOAT;
        case Types.NUMERIC:
            return BIG_DECIMAL;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return INTEGER;
        case Types.BIGINT:
            return LONG;
        case Types.DECIMAL:
        case Types.DOUBLE:
            return DOUBLE;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return DATETIME;
        case Types.BOOLEAN:
            return OBJECT;
        case Types.LONGVARCHAR:
        default:
            return OBJECT;
        }
    }
    
    public int getSQLType() {
        return getSQLTypeFromKind(kind, columnClass);
    }
    
    /**
     * For OBJECT columns the class decides the name: Boolean gives "BOOLEAN", MemoType gives
     * "LONGVARCHAR", and any other class gives "JAVA_OBJECT".
     */
    public String getSQLTypeName() {
        switch(getSQLType()) {
            case Types.VARCHAR:
                return "VARCHAR";
            case Types.FLOAT:
                return "FLOAT";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.NUMERIC: // BigDecimal
                return "NUMERIC";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.LONGVARCHAR:
                return "LONGVARCHAR";
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.JAVA_OBJECT:
                if (getColumnClass() == Boolean.class) {
                    return "BOOLEAN";
                } else if (getColumnClass() == MemoType.class) {
                    return "LONGVARCHAR";
                }
                return "JAVA_OBJECT";
        }
        return "UNKNOWN";
    }
    
    /**
     * The alias is upper-cased only here; alias "t" with name "id" gives "T.ID".
     */
    public String getFullName() {
        if(tableAlias == null) {
            return this.getName();
        } else {
            return tableAlias.toUpperCase() + "." + this.getName();
        }
    }

    public String getName() {
        return this.name;
    }

    public int getDecimalCount() {
        return this.decimalCount;
    }

    public int getLength() {
        return this.length;
    }

    public int getKind() {
        return this.kind;
    }

    String getTableAlias() {
        return this.tableAlias;
    }

    public void setName(String name) {
        this.name = name.toUpperCase();
    }

    public void setDecimalCount(int count) {
        this.decimalCount = count;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Keeps the kind and columnClass consistent; a later setColumnClass call can still override
     * the class.
     */
    public void setKind(int kind) {
        this.kind = kind;
        setColumnClass(Value.getClassByType(kind));
    }

    void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }
    
    public boolean isIntegerType() {
        return kind == INTEGER;
    }
    
    public boolean isDateTimeType() {
        return kind == DATETIME;
    }
    
    public boolean isFloatType() {
        return kind == FLOAT;
    }

    public boolean isStringType() {
        return kind == STRING;
    }
    
    public boolean isLongType() {
        return kind == LONG;
    }

    public boolean isDoubleType() {
        return kind == DOUBLE;
    }

    public boolean isBigDecimal() {
        return kind == BIG_DECIMAL;
    }
    
    /**
     * BIG_DECIMAL and BIG_INTEGER kinds do not count as numbers here.
     */
    public boolean isNumber() {
        return this.isIntegerType() | this.isFloatType() | this.isDoubleType() | this.isLongType();
    }
    
    /**
     * True only for an OBJECT column whose class is exactly Boolean.
     */
    public boolean isBoolean() {
        return this.isObjectType() && this.getColumnClass() == Boolean.class;
    }
    
    public boolean isObjectType() {
        return kind == OBJECT;
    }
    
    /**
     * Example: an INTEGER column named id prints as "ID[INTEGER]".
     */
    public String toString() {
        return this.getName() + "[" + getSQLTypeName() + "]";
    }

    /**
     * @return Returns the columnClass.
     */
    public Class getColumnClass() {
        return columnClass;
    }

    /**
     * @param columnClass The columnClass to set.
     */
    public void setColumnClass(Class columnClass) {
        this.columnClass = columnClass;
    }
}
