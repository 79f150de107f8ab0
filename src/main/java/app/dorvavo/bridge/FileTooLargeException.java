package app.dorvavo.bridge;

import java.io.IOException;

/** Thrown when a file is larger than 25 MB. */
public final class FileTooLargeException extends IOException {
    /**
     * Fixed message only; the 25 MB limit is not checked here.
     */
    public FileTooLargeException() {
        super("The file is larger than 25 MB");
    }
}
