package com.syroZo;

import java.util.ArrayList;

/**
 * The ordered columns of an SQL engine table; no two of them share a name.
 */
public class Columns implements Cloneable {

    private ArrayList<Column> columns = new ArrayList<Column>();

    /**
     * Appends a column.
     *
     * @param column the column to append
     * @throws SQLEngineException if a column of the same name is already there
     */
    public void add(Column column) throws SQLEngineException {
        for(Column col : columns) {
            if(col.getName().equals(column.getName())) {
                throw new SQLEngineException("Column " + column.getName() + " already exists");
            }
        }
        columns.add(column);
    }

    /**
     * @param index the column position, from 0
     * @return the column at that position
     */
    public Column get(int index) {
        return columns.get(index);
    }

    public int size() {
        return columns.size();
    }

    /**
     * Copies the list and each column, so adding to the copy leaves this one unchanged.
     */
    public Object clone() {
        Columns copy = new Columns();
        for(Column col : columns) {
            copy.columns.add((Column)col.clone());
        }
        return copy;
    }
}
