package com.ralnoro.framework.commons;

import java.io.Serializable;

/**
 * Base of the framework's keyed enumerations. Each value is identified by its
 * key, which is what settings and preferences store.
 */
public abstract class AbstractEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    protected AbstractEnum(final String key) {
        this.key = key;
    }

    /**
     * Returns the key that identifies this value.
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the option whose key equals <code>key</code>.
     * @param key the key to look for
     * @param options the values to choose from
     * @return the matching value, or <code>null</code> when no option has that key
     */
    public static AbstractEnum getInstance(final String key, final AbstractEnum[] options) {
        if (null == key || null == options) {
            return null;
        }
        // The first option whose key matches wins, so a later option with a duplicate key is never
        // returned. Elements of options must not be null.
        for (AbstractEnum option : options) {
            // Matching is exact and case-sensitive. An option whose key is null never matches.
            if (key.equals(option.getKey())) {
                return option;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return key;
    }
}
