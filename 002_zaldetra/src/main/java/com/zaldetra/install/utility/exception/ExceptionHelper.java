package com.zaldetra.install.utility.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A utility class for rendering exceptions as text.
 * 
 */
public final class ExceptionHelper {

    /**
     * Returns the full stack trace of <b>throwable</b>, with its causes, as
     * {@link Throwable#printStackTrace()} prints it.
     * 
     * @param throwable The exception.
     * @return The stack trace text, or null if <b>throwable</b> is null.
     */
    public static String throwableToString(Throwable throwable) {
        String result = null;
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // This prints the cause chain and any suppressed exceptions as well.
            throwable.printStackTrace(printWriter);
            // Flushing before reading makes sure all printed text has reached the StringWriter.
            printWriter.flush();
            result = stringWriter.toString();
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private ExceptionHelper() {
    }
}
