package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

/**
 * Looks up actions and action lists by key.
 */
public interface ActionMap {

    /**
     * Returns the action with the given key.
     * @param key the action's key
     * @return the action (an {@link ActionList} when the key names a list), or
     * <code>null</code> when nothing is defined for the key
     */
    Action getAction(String key);

    /**
     * Returns the action list with the given key.
     * @param key the list's key
     * @return the list, or <code>null</code> when nothing is defined for the key
     */
    ActionList getActionList(String key);
}
