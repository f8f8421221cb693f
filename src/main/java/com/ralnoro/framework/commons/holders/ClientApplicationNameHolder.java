package com.ralnoro.framework.commons.holders;

/**
 * Holds the name of the client application the current thread works for, for example
 * during one request.
 */
public final class ClientApplicationNameHolder {

    /**
     * Each thread sees only its own value. A pooled thread keeps it until set(null), so clear it
     * when the work ends.
     */
    private static final ThreadLocal<String> NAME = new ThreadLocal<String>();

    private ClientApplicationNameHolder() {
        // utility class
    }

    /**
     * @return the current thread's application name, or <code>null</code> when none is set
     */
    public static String get() {
        return NAME.get();
    }

    /**
     * Sets the current thread's application name; <code>null</code> clears it.
     * @param name the application name
     */
    public static void set(final String name) {
        if (null == name) {
            // Removing the entry, rather than storing null, frees it for the thread.
            NAME.remove();
        } else {
            NAME.set(name);
        }
    }
}
