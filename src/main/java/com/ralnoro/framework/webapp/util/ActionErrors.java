package com.ralnoro.framework.webapp.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form errors of a request, grouped by the property (form field) they concern.
 * Stored as the request attribute {@link #ATTRIBUTE}, where MessageTag lists them and
 * PromptTag marks the fields in error.
 */
public class ActionErrors implements Serializable {

    /**
     * The class is Serializable, so its map and messages must be Serializable too.
     */
    private static final long serialVersionUID = 1L;

    /** The request attribute that holds a request's errors. */
    public static final String ATTRIBUTE = "org.apache.struts.action.ERROR";

    /** Messages by property, in the order the properties were first added. */
    private final Map<String, List<ActionMessage>> messages = new LinkedHashMap<String, List<ActionMessage>>();

    /**
     * Adds a message for a property.
     * @param property the name of the property in error
     * @param message the message
     */
    public void add(final String property, final ActionMessage message) {
        List<ActionMessage> list = messages.get(property);
        // A property gets its list with its first message, so the map never holds an empty list
        // and a property added again keeps its first position. A null property is a key of its
        // own.
        if (null == list) {
            list = new ArrayList<ActionMessage>();
            messages.put(property, list);
        }
        list.add(message);
    }

    /**
     * @return <code>true</code> when no message has been added
     */
    public boolean isEmpty() {
        // This holds because a key is only ever put together with a message.
        return messages.isEmpty();
    }

    /**
     * Returns every message: the messages of the first property added, then those of the
     * next, each property's in the order they were added.
     * @return an iterator of {@link ActionMessage}
     */
    public Iterator<ActionMessage> get() {
        // The messages are copied into a new list, so removing through the iterator leaves the
        // errors unchanged.
        List<ActionMessage> all = new ArrayList<ActionMessage>();
        for (List<ActionMessage> list : messages.values()) {
            all.addAll(list);
        }
        return all.iterator();
    }

    /**
     * @return an iterator of the names of the properties that have messages
     */
    public Iterator<String> properties() {
        // The keys are copied, so a later add does not disturb the iteration and remove leaves the
        // map as it is.
        return new ArrayList<String>(messages.keySet()).iterator();
    }
}
