/*
 * Checks that ActionResourceLoader builds actions and action lists from a properties bundle. Each
 * key's entries become the action's values, and an actions entry makes a list. Lookups of unknown
 * keys give null. Each test parses the same BUNDLE text into a fresh loader.
 */
package com.ralnoro.framework.commons.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import java.io.StringReader;
import java.util.List;
import java.util.PropertyResourceBundle;

import org.junit.jupiter.api.Test;

class ActionResourceLoaderTest {

    private static ActionMap loader(final String text) throws Exception {
        // Reads the text through a StringReader into a PropertyResourceBundle, so the tests need
        // no resource file; the second constructor argument is null.
        return new ActionResourceLoader(new PropertyResourceBundle(new StringReader(text)), null);
    }

    /**
     * Save carries three values, and Recent holds one action. File's list names an action, a
     * separator, a nested list, an undefined key and File itself, so every kind of entry is
     * covered.
     */
    private static final String BUNDLE = String.join("\n",
        "Save.Name=Save",
        "Save.command.notrans=save.do",
        "Save.theme.image=menu_table",
        "Open.Name=Open",
        "File.Name=File",
        "File.actions=Save, -, Recent, Missing, File",
        "Recent.actions=Open");

    @Test
    void anActionHoldsItsValuesAndItsKey() throws Exception {
        Action save = loader(BUNDLE).getAction("Save");
        assertEquals("Save", save.getValue("Name"));
        assertEquals("save.do", save.getValue("command.notrans"));
        assertEquals("menu_table", save.getValue("theme.image"));
        // Besides the bundle's values, the action holds its own key under ActionCommandKey.
        assertEquals("Save", save.getValue("ActionCommandKey"));
    }

    @Test
    void aListHoldsActionsSeparatorsAndNestedListsAndSkipsUndefinedOrSelfReferences() throws Exception {
        ActionMap map = loader(BUNDLE);
        ActionList file = map.getActionList("File");
        assertEquals("File", file.getValue("Name"));
        List<?> actions = file.getActions();
        // Five entries give three items, because Missing has no definitions and File refers to
        // itself, so both are left out.
        assertEquals(3, actions.size());
        assertEquals("Save", ((Action) actions.get(0)).getValue("ActionCommandKey"));
        assertEquals("-", actions.get(1));
        ActionList recent = assertInstanceOf(ActionList.class, actions.get(2));
        assertEquals("Open", ((Action) recent.getActions().get(0)).getValue("Name"));
        // A list is also found through getAction and comes back as an ActionList.
        assertInstanceOf(ActionList.class, map.getAction("File"));
    }

    @Test
    void anUnknownKeyGivesNull() throws Exception {
        ActionMap map = loader(BUNDLE);
        assertNull(map.getAction("Nope"));
        assertNull(map.getActionList("Nope"));
    }
}
