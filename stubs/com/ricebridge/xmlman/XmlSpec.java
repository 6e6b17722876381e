/* Stand-in for the xmlman library (not served by any registry): the XML settings of XmlManager,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

import java.util.LinkedHashMap;
import java.util.Map;

/** XML settings used by an {@link XmlManager} for loading and saving. */
public class XmlSpec {

    /** Charset name, or null: parser detection on load, UTF-8 on save. */
    String encoding;

    /** XML declaration line written first on save, or null for none. */
    String header;

    /** Whether names are matched by namespace URI and local name on load. */
    boolean namespaceAware;

    /** SAX features applied to the parser factory on load. */
    final Map<String, Boolean> saxFeatures = new LinkedHashMap<>();

    /** Namespace URIs by prefix ("" for the default namespace). */
    final Map<String, String> namespaces = new LinkedHashMap<>();

    /** Sets the charset used to read and write files, such as "ISO-8859-1". */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** Sets the full XML declaration line written first on save. */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Sets whether loading is namespace aware: path prefixes are then resolved through
     * {@link #addNamespace(String, String)}; otherwise qualified names are compared as written.
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    /** Sets a SAX feature (by URI) on the parser factory used on load. */
    public void setSAXFeature(String name, boolean value) {
        saxFeatures.put(name, value);
    }

    /** Binds a path prefix ("" for the default) to a namespace URI, also declared on the root on save. */
    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }
}
