/* Stand-in for the xmlman library (not served by any registry): the record source of XmlManager.save,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

/** Supplies the records written by {@link XmlManager#save(java.io.OutputStream, RecordProvider)}. */
public interface RecordProvider {

    /** Called first, with the XML settings the file is written with. */
    void setXmlSpec(XmlSpec spec);

    /** Called before the first record, with the field paths of the record spec. */
    void setFieldNames(String[] fieldNames);

    /** Called once before the first record. */
    void startProcess();

    /** Tells whether another record follows; called once before each {@link #nextRecord()}. */
    boolean hasNextRecord();

    /** Gives the next record: field values in field order, null values are not written. */
    String[] nextRecord();

    /** Called once after the last record. */
    void endProcess();
}
