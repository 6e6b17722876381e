/*
 * Checked exception whose toString and getMessage both return the stored message with "[SQL Engine
 * API] " in front of it.
 */
package com.syroZo;

/**
 * This class provides SQL Engine exception.
 */
public class SQLEngineException extends Exception {
    
    private String msg; 
    
    public SQLEngineException() {
        msg = "SQL Engine API error";
    }
    
    public SQLEngineException(String msg) {
        this.msg = msg;
    }
    
    public String toString() {
        return "[SQL Engine API] " + msg;
    }

    public String getMessage() {
        return "[SQL Engine API] " + msg;
    }
}
