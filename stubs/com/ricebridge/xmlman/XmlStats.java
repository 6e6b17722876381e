/* Stand-in for the xmlman library (not served by any registry): the counters of XmlManager,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

/** Counters of the last load or save of an {@link XmlManager}. */
public class XmlStats {

    /** Number of records of the last load or save. */
    long totalRecords;

    /** Gives the number of records read by the last load or written by the last save. */
    public long getTotalRecords() {
        return totalRecords;
    }
}
