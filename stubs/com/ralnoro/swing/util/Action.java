/*
 * Stand-in for the outside UI library's Action: a named set of values that
 * describe one menu or button action.
 */
package com.ralnoro.swing.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An action's values by name ("Name", "ShortDescription", "ActionCommandKey",
 * "command.notrans" and so on).
 */
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object getValue(final String key) {
        return values.get(key);
    }

    public void putValue(final String key, final Object value) {
        values.put(key, value);
    }
}
