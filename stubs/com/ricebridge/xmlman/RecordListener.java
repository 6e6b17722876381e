/* Stand-in for the xmlman library (not served by any registry): the callback of XmlManager.load,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

/** Receives the records read by {@link XmlManager#load}. */
public interface RecordListener {

    /** Called first, with the XML settings the file is read with. */
    void setXmlSpec(XmlSpec spec);

    /** Called before the first record, with the field paths of the record spec. */
    void setFieldNames(String[] fieldNames);

    /** Called once before the first record. */
    void startProcess();

    /**
     * Called once per record element read.
     *
     * @param fields the field values in field order; null where a field had no match.
     * @param line the line where the record element starts.
     * @return a bad record description, or null when the record was handled.
     */
    BadRecord handleRecord(String[] fields, long line);

    /** Called once after the last record. */
    void endProcess();
}
