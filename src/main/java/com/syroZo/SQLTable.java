package com.syroZo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import velvinex.utils.OtherUtils;
import velvinex.utils.UnexpectedException;
import velvinex.utils.swap.SwapManager;

/**
 * An SQL engine table: rows of its columns, kept in memory and, past
 * SwapManager.maxRecsInMemory rows, in a swap file. Rows are read back in insertion order.
 */
public class SQLTable {

    private static final Logger log = Logger.getLogger(SQLTable.class);

    private Columns columns;

    private int swapType;

    private String prefix;

    private String suffix;

    /** Rows not yet written to the swap file, after the file's rows in insertion order. */
    private ArrayList<ArrayList> memoryRows = new ArrayList<ArrayList>();

    private File swapFile = null;

    private ObjectOutputStream swapOut = null;

    private int swapRows = 0;

    private ObjectInputStream swapIn = null;

    private int swapRowsRead = 0;

    private int memoryRowsRead = 0;

    /**
     * @param columns the table's columns
     * @param swapType one of SwapManager's swap types; MEMORY_SWAP_TYPE never swaps
     * @param prefix the first part of the swap file's name
     * @param suffix the second part of the swap file's name
     */
    public SQLTable(Columns columns, int swapType, String prefix, String suffix) {
        this.columns = columns;
        this.swapType = swapType;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Converts each value to its column's kind and stores the row.
     *
     * @param values the row's values in column order
     * @throws SQLEngineException if a value can't be converted to its column's kind
     */
    public void insert(ArrayList values) throws SQLEngineException {
        ArrayList row = new ArrayList(values.size());
        for(int i = 0; i < values.size(); i++) {
            Value value = new Value(values.get(i));
            value.convertType(columns.get(i));
            row.add(value.getObject());
        }
        insertWithoutChecks(row);
    }

    /**
     * Stores the row as given.
     *
     * @param row the row's values in column order
     */
    public void insertWithoutChecks(ArrayList row) {
        memoryRows.add(row);
        if(swapType != SwapManager.MEMORY_SWAP_TYPE && memoryRows.size() > SwapManager.maxRecsInMemory) {
            writePendingRows();
        }
    }

    /**
     * Writes the rows held in memory to the swap file, opening it first if needed.
     */
    private void writePendingRows() {
        try {
            if(swapOut == null) {
                swapFile = new File(SwapManager.getIncrementingTempFile(prefix, suffix));
                swapOut = new ObjectOutputStream(new BufferedOutputStream(
                    new FileOutputStream(swapFile), SwapManager.bufferSize));
                OtherUtils.writeTraceInfo(log, "swapping to " + swapFile);
            }
            for(ArrayList row : memoryRows) {
                swapOut.writeObject(row);
            }
            // Written rows are not kept by the stream, so memory stays bounded.
            swapOut.reset();
            swapOut.flush();
            swapRows += memoryRows.size();
            memoryRows.clear();
            memoryRowsRead = 0;
        } catch(IOException e) {
            throw new UnexpectedException("Can't write the swap file: " + e.getMessage());
        }
    }

    /**
     * Writes what is pending: the rows in memory go to the swap file once there is one.
     */
    public void flushData() {
        if(swapOut != null && !memoryRows.isEmpty()) {
            writePendingRows();
        }
    }

    /**
     * Moves the cursor before the first row.
     */
    public void beforeFirst() {
        closeReader();
        flushData();
        swapRowsRead = 0;
        memoryRowsRead = 0;
    }

    public boolean hasNext() {
        return swapRowsRead < swapRows || memoryRowsRead < memoryRows.size();
    }

    /**
     * @return the next row, from the swap file first and then from memory
     */
    public Record next() {
        if(swapRowsRead < swapRows) {
            try {
                if(swapIn == null) {
                    swapIn = new ObjectInputStream(new BufferedInputStream(
                        new FileInputStream(swapFile), SwapManager.bufferSize));
                }
                swapRowsRead++;
                return new Record((ArrayList)swapIn.readObject());
            } catch(Exception e) {
                throw new UnexpectedException("Can't read the swap file: " + e.getMessage());
            }
        }
        return new Record(memoryRows.get(memoryRowsRead++));
    }

    /**
     * Drops every row and deletes the swap file.
     */
    public void clear() {
        closeReader();
        memoryRows.clear();
        swapRows = 0;
        swapRowsRead = 0;
        memoryRowsRead = 0;
        if(swapFile != null) {
            try {
                swapOut.close();
            } catch(IOException e) {
                OtherUtils.writeWarnInfo(log, "Can't close the swap file: " + e.getMessage(), false);
            }
            swapFile.delete();
            SwapManager.decreaseTempFileCount();
            swapOut = null;
            swapFile = null;
        }
    }

    private void closeReader() {
        if(swapIn != null) {
            try {
                swapIn.close();
            } catch(IOException e) {
                OtherUtils.writeWarnInfo(log, "Can't close the swap file: " + e.getMessage(), false);
            }
            swapIn = null;
        }
    }
}
