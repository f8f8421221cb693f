/*
 * Checks RB lookups in AppResources: a known key gives its text, an unknown key gives back the key
 * itself, and formatString fills in its argument.
 */
package com.ralnoro.framework.webapp.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class RBTest {

    @Test
    void looksKeysUpInAppResourcesAndGivesTheKeyWhenMissing() {
        assertEquals("Back", RB.getString("NavigationUtility.BackLink.txt"));
        // The prefix and key are joined into "NavigationUtility.BackLink.txt"; for French the text
        // is still "Back".
        assertEquals("Back", RB.getStringResource("NavigationUtility.", "BackLink.txt", Locale.FRENCH));
        assertEquals("no.such.key", RB.get("no.such.key", Locale.ENGLISH));
        assertEquals("Show Details", RB.formatString("SectionViewTag.show.section.fmt.txt", Locale.ENGLISH, "Details"));
        assertEquals("Back", RB.getResources().getString("NavigationUtility.BackLink.txt"));
    }
}
