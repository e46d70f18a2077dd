/*
 * Unchecked exception that stores a nested throwable in its own field and appends it to its
 * message, string form and stack-trace output.
 */
package de.selnotec.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CustomRuntimeException extends RuntimeException {
    
    private Throwable nestedThrowable = null;
    
    
    public CustomRuntimeException () {
        this(null, null);
    }
    
    public CustomRuntimeException(String message) {
        this(message, null);
    }

    public CustomRuntimeException(String message, Throwable nestedException) {
        super(message);
        this.nestedThrowable = nestedException;
    }
    
    
    /**
     * Unlike the checked variant, the nested part is always appended: message load failed wrapping
     * an IOException with text x gives load failed, a header line, then java.io.IOException: x.
     */
    public String getMessage() {
        String str = super.getMessage();
        if (nestedThrowable != null) {
            str = str + "\nnested throwable:\n";
            str = str + nestedThrowable.toString();
        }
        return str;
    }
    
    /**
     * Each printStackTrace overload prints this trace, then a header and the nested trace on the
     * same output.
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
     * Combines the class name and getMessage, then the nested throwable's toString when present.
     */
    public String toString() {
        if (nestedThrowable != null) {
            return (getClass().getName() + ": " + getMessage() + ";\nnested throwable is:\n" + nestedThrowable.toString());
        }
        return (getClass().getName() + ": " + getMessage());
    }

}
