/* Stand-in for the xmlman library (not served by any registry): the bad-record result type,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

/**
 * Result a {@link RecordListener} may return from
 * {@link RecordListener#handleRecord(String[], long)} to report a
 * record it could not handle. This stand-in ignores it; the callers
 * always return null.
 */
public class BadRecord {
}
