package com.syroZo;

import java.util.ArrayList;

/**
 * One row of an SQL engine table: its values in column order.
 */
public class Record {

    private ArrayList row;

    public Record(ArrayList row) {
        this.row = row;
    }

    public ArrayList getArrayListRow() {
        return row;
    }
}
