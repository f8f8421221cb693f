package com.ralnoro.framework.commons.actions;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An {@link ActionMap} that builds actions and action lists from a resource bundle.
 * <p>
 * Every entry <code>KEY.valueName=value</code> becomes the value <code>valueName</code> of
 * the action <code>KEY</code>, for example <code>Save.Name=Save</code>,
 * <code>Save.ShortDescription=Save the file</code>,
 * <code>Save.command.notrans=save.do</code> or <code>Save.SmallIconName=save.gif</code>.
 * The value "ActionCommandKey" is always the action's key.
 * </p>
 * <p>
 * <code>LIST.actions=KEY1,KEY2,-,SUBLIST</code> makes <code>LIST</code> an action list
 * holding, in order, the action <code>KEY1</code>, the action <code>KEY2</code>, the String
 * "-" (a separator) and the list <code>SUBLIST</code> (any key with its own
 * <code>.actions</code> entry is a nested list). A list may have values of its own, such as
 * <code>LIST.Name</code>.
 * </p>
 * Each call builds new objects, so a caller may change what it gets.
 */
public class ActionResourceLoader implements ActionMap {

    private static final Logger LOGGER = LogManager.getLogger(ActionResourceLoader.class);

    /** The value name of a list's members. */
    private static final String ACTIONS = "actions";

    /** The entry in a list for a separator. */
    private static final String SEPARATOR = "-";

    private final ResourceBundle bundle;

    /**
     * Creates a loader over <code>bundle</code>.
     * @param bundle the resource bundle that defines the actions
     * @param owner the object the actions are loaded for; the actions do not refer to it
     */
    public ActionResourceLoader(final ResourceBundle bundle, final Object owner) {
        this.bundle = bundle;
    }

    @Override
    public Action getAction(final String key) {
        // A fresh set per call, so the check for lists that contain themselves covers only this
        // one build.
        return build(key, new HashSet<String>());
    }

    @Override
    public ActionList getActionList(final String key) {
        // Unlike getAction, this returns a list for any defined key, even one without an
        // ".actions" entry. Such a list has the key's values and no members.
        if (!isDefined(key)) {
            return null;
        }
        return buildList(key, new HashSet<String>());
    }

    /**
     * Builds the action or, when the key has a ".actions" entry, the list for
     * <code>key</code>.
     * @param key the key
     * @param building the lists being built, to stop a list that contains itself
     * @return the action, or <code>null</code> when nothing is defined for the key
     */
    private Action build(final String key, final Set<String> building) {
        if (!isDefined(key)) {
            return null;
        }
        // The ".actions" entry decides the kind, so getAction returns an ActionList for a list
        // key.
        if (bundle.containsKey(key + "." + ACTIONS)) {
            return buildList(key, building);
        }
        Action action = new Action();
        putValues(action, key);
        return action;
    }

    @SuppressWarnings("unchecked")
    private ActionList buildList(final String key, final Set<String> building) {
        ActionList list = new ActionList();
        putValues(list, key);
        // Without a members entry, splitting "" gives one empty part, which the loop skips.
        String members = bundle.containsKey(key + "." + ACTIONS) ? bundle.getString(key + "." + ACTIONS) : "";
        // Added before the members are built, so a member naming this list or any list above it is
        // caught. For example, A.actions=B with B.actions=A builds B without A.
        building.add(key);
        List<Object> actions = list.getActions();
        for (String member : members.split(",")) {
            String memberKey = member.trim();
            // Skips doubled, leading or trailing commas, as in "KEY1,,KEY2,".
            if (memberKey.isEmpty()) {
                continue;
            }
            if (SEPARATOR.equals(memberKey)) {
                actions.add(SEPARATOR);
            } else if (building.contains(memberKey)) {
                LOGGER.warn("Action list " + key + " contains " + memberKey + ", which contains it; skipped.");
            } else {
                Action action = build(memberKey, building);
                if (null == action) {
                    LOGGER.warn("Action list " + key + " names " + memberKey + ", which is not defined; skipped.");
                } else {
                    actions.add(action);
                }
            }
        }
        // Removed again, so the same sublist may appear in several sibling places, such as
        // A.actions=B,C with C.actions=B, and is built anew each time.
        building.remove(key);
        return list;
    }

    /**
     * Puts every <code>key.valueName</code> entry of the bundle into <code>action</code>,
     * except the list members, and sets "ActionCommandKey" to the key.
     */
    private void putValues(final Action action, final String key) {
        String prefix = key + ".";
        for (String name : entryNames()) {
            // The length check leaves out an entry named exactly "KEY." with an empty value name.
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                String valueName = name.substring(prefix.length());
                if (!ACTIONS.equals(valueName)) {
                    action.putValue(valueName, bundle.getString(name));
                }
            }
        }
        // Set after the loop, so it replaces any KEY.ActionCommandKey entry in the bundle.
        action.putValue("ActionCommandKey", key);
    }

    /**
     * @return <code>true</code> when the bundle has an entry <code>key.something</code>
     */
    private boolean isDefined(final String key) {
        if (null == key || null == bundle) {
            return false;
        }
        String prefix = key + ".";
        // Every call enumerates the whole bundle, so building a list costs a full scan per member.
        for (String name : entryNames()) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                return true;
            }
        }
        return false;
    }

    private List<String> entryNames() {
        List<String> names = new ArrayList<String>();
        // ResourceBundle.getKeys also returns the keys of parent bundles, so entries inherited
        // from a parent count too.
        for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
            names.add(e.nextElement());
        }
        return names;
    }
}
