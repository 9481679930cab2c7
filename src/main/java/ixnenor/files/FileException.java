/*
 * Unchecked exception thrown by the file helpers, carrying the offending path and whether the
 * failure came from a name that already exists.
 */
package ixnenor.files;

public class FileException extends RuntimeException {

    private static final long serialVersionUID = -1568569998086590538L;

    /**
     * Holds "NaN" when the thrower had no path to report.
     */
    public final String errorFilePath;
    public final boolean isCloneError;

    /**
     * Package-private, so only classes in ixnenor.files can throw it with these fields set.
     */
    FileException(String message, String filepath, boolean isCloneError) {
        super(message);
        this.errorFilePath = filepath;
        this.isCloneError = isCloneError;
    }

    FileException(String message, String filepath) {
        super(message);
        this.errorFilePath = filepath;
        this.isCloneError = false;
    }

    FileException(String message) {
        super(message);
        this.errorFilePath = "NaN";
        this.isCloneError = false;
    }

    FileException() {
        this.errorFilePath = "NaN";
        this.isCloneError = false;
    }
}
