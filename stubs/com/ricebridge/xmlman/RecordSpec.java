/* Stand-in for the xmlman library (not served by any registry): the record layout,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

/** Describes where records and their fields are in an XML file. */
public class RecordSpec {

    /** Absolute element path of a record. */
    final String recordPath;

    /** Field paths relative to the record element, in record order. */
    final String[] fieldPaths;

    /**
     * Creates a record layout.
     *
     * @param recordPath absolute element path of a record, such as "/products/product"; steps may
     *                   carry a namespace prefix ("/p:items/p:item").
     * @param fieldPaths paths relative to the record element: "name" (child element text), "@id"
     *                   (record attribute), "a/b" (nested element text), "a/@b" (attribute of a
     *                   nested element) or "." (the record element's own text).
     */
    public RecordSpec(String recordPath, String[] fieldPaths) {
        this.recordPath = recordPath;
        this.fieldPaths = fieldPaths;
    }
}
