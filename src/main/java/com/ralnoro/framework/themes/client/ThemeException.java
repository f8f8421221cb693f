package com.ralnoro.framework.themes.client;

/**
 * Thrown when a theme, or an element of a theme, cannot be had. Unchecked, so
 * that code which only draws with a theme need not declare it.
 */
public class ThemeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param message what went wrong
     */
    public ThemeException(final String message) {
        super(message);
    }

    /**
     * Constructor.
     * @param message what went wrong
     * @param cause the underlying failure
     */
    public ThemeException(final String message, final Throwable cause) {
        // The cause is kept, so the underlying failure shows in the stack trace.
        super(message, cause);
    }
}
