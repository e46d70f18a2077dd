/*
 * Checked exception that keeps a wrapped throwable in its own field rather than as the standard
 * cause, and folds that throwable into its message, its string form and each stack-trace printout.
 * The nested part always follows this exception's own part.
 */
package de.selnotec.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CustomException extends java.lang.Exception {
    
    private static final long serialVersionUID = 1000L;

    private Throwable nestedThrowable = null;
    
    
    public CustomException () {
        this(null, null);
    }
    
    public CustomException(String message) {
        this(message, null);
    }

    public CustomException(Throwable nestedException) {
        this(null, nestedException);
    }
    
    public CustomException(String message, Throwable nestedException) {
        super(message);
        this.nestedThrowable = nestedException;
    }
    
    
    /**
     * Null counts as empty, and only an empty message falls back to the nested one: wrapping an
     * exception whose message is disk gives the header line plus disk, while an own message such
     * as load failed is returned alone.
     */
    public String getMessage() {
        String str = super.getMessage();
        if (str == null) {
            str = "";
        }
        if ((str.length() == 0) && (nestedThrowable != null) && (nestedThrowable.getMessage() != null)) {
            str = "\nnested throwable:\n" + nestedThrowable.getMessage();
        }
        return str;
    }
    
    /**
     * Prints this trace first, then a header and the nested trace to standard error; the nested
     * throwable isn't a registered cause, so the inherited printout alone would not show it.
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (nestedThrowable != null) {
            System.err.println("\nnested throwable:\n");
            nestedThrowable.printStackTrace();
        }
    }
    
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if (nestedThrowable != null) {
            s.println("\nnested throwable:\n");
            nestedThrowable.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (nestedThrowable != null) {
            s.println("\nnested throwable:\n");
            nestedThrowable.printStackTrace(s);
        }
    }

    public Throwable getNestedThrowable() {
        return nestedThrowable;
    }
    
    
    /**
     * Appends the nested throwable's own toString after the message when one is present.
     */
    public String toString() {
        if (nestedThrowable != null) {
            return (getClass().getName() + ": " + getMessage() + ";\nnested throwable is:\n" + nestedThrowable.toString());
        }
        return (getClass().getName() + ": " + getMessage());
    }

}
