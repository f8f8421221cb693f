/*
 * Stand-in for the outside collection library's Dictionary: the named values a
 * template is filled from.
 */
package com.ralnoro.collection;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values for template substitution. A null value is kept as an empty
 * string, so the name counts as set but empty.
 */
public class Dictionary implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void set(final String name, final Object value) {
        values.put(name, null == value ? "" : String.valueOf(value));
    }

    public String get(final String name) {
        return values.get(name);
    }

    public boolean containsKey(final String name) {
        return values.containsKey(name);
    }
}
