/*
 * Stand-in for the outside UI library's ActionList: an action that holds an
 * ordered list of actions, nested lists and "-" separators.
 */
package com.ralnoro.swing.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An Action that also holds other actions: Action and ActionList objects, and
 * the String "-" for a separator.
 */
public class ActionList extends Action {

    private static final long serialVersionUID = 1L;

    private final List<Object> actions = new ArrayList<Object>();

    public List getActions() {
        return actions;
    }
}
