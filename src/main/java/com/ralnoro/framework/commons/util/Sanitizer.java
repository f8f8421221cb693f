package com.ralnoro.framework.commons.util;

/**
 * Detects and neutralizes unsafe input, such as markup in request parameters.
 */
public interface Sanitizer {

    /**
     * @param value the value to check; may be <code>null</code>
     * @return <code>true</code> when the value holds something this sanitizer rejects
     */
    boolean matches(String value);

    /**
     * Returns a safe form of a value.
     * @param name the name the value was given under, such as a parameter name
     * @param value the value; may be <code>null</code>
     * @return the sanitized value, the value itself when it is safe
     */
    String sanitize(String name, String value);
}
