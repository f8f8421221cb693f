package com.ralnoro.framework.webapp.util;

import java.io.Serializable;

/**
 * One message held in {@link ActionErrors}: a resource key and the values that fill the
 * key's <code>{0}</code>, <code>{1}</code>... placeholders.
 */
public class ActionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] values;

    /**
     * Creates a message.
     * @param key the resource key of the message text
     * @param values the placeholder values, none for a plain text
     */
    public ActionMessage(final String key, final Object... values) {
        this.key = key;
        // A null array, as from an explicit (Object[]) null, becomes empty. Any other array is
        // copied, so later changes to the caller's array do not reach the message.
        this.values = null == values ? new Object[0] : values.clone();
    }

    public String getKey() {
        return key;
    }

    /**
     * @return the placeholder values; an empty array when there are none
     */
    public Object[] getValues() {
        // This is a copy, so callers cannot change the stored values.
        return values.clone();
    }
}
