/*
 * Checked exception that wraps a lower-level cause from database access.
 */
package ch.emf.grp6.etatmajor.exception;

public class MyDBException extends Exception {
    public MyDBException(Throwable cause) {
        super(cause);
    }
}
