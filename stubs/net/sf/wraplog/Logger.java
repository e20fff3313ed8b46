/*
 * Stand-in for the outside logging package net.sf.wraplog: only the members this project calls,
 * handed on to java.util.logging.
 */
package net.sf.wraplog;

import java.util.logging.Level;

/**
 * Logger that hands each message on to a java.util.logging logger of the same name.
 */
public class Logger {
    private java.util.logging.Logger delegate;

    private Logger(java.util.logging.Logger newDelegate) {
        this.delegate = newDelegate;
    }

    public static Logger getLogger(Class clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }

    public boolean isDebugEnabled() {
        return this.delegate.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return this.delegate.isLoggable(Level.INFO);
    }

    public void debug(String message) {
        this.delegate.fine(message);
    }

    public void info(String message) {
        this.delegate.info(message);
    }

    public void warn(String message) {
        this.delegate.warning(message);
    }
}
