/*
 * Checks the help tags: an about box built from the application settings, a help script with its
 * popup menu, quick help read from the help server or a context-wide cache, and inline help text.
 * The tags pass state through request attributes. HelpTag records the page key, the topic docset
 * and a quick-help-off flag, and HelpScriptTag's output changes with the same attributes. Help ids
 * handed out by FrameworkHelper.getHelpId decide which help boxes the script toggles and whether
 * Quick Help is offered. withSettings edits the shared application settings for a single render
 * and puts them back afterwards.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.util.CachedQuickHelpTopic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.map.LRUMap;
import org.junit.jupiter.api.Test;

/**
 * The about box, the help menu scripts, the quick help read from the served help topics and the
 * inline help.
 */
class HelpTagsTest extends TagTestSupport {

    /**
     * This is the opening paragraph the served help topic is expected to contain, and also the
     * bundle's quick help text without its tag.
     */
    private static final String TOPIC_TEXT = "<p>Quick help explains the page you are looking at.";

    /**
     * Unlike Supplier, this lets the render lambda throw checked exceptions.
     */
    private interface Page {
        String run() throws Exception;
    }

    /** Renders with some Demo settings changed (null removes one), restoring them afterwards. */
    private String withSettings(final Map<String, String> changes, final Page page) throws Exception {
        // The application settings object is changed in place, so a clone is kept to restore it.
        Properties settings = FrameworkHelper.getApplicationSettings(request);
        Properties saved = (Properties) settings.clone();
        changes.forEach((k, v) -> {
            if (null == v) {
                settings.remove(k);
            } else {
                settings.setProperty(k, v);
            }
        });
        // Restoring in finally keeps other tests on the original settings even when a render
        // throws. Clearing before putAll brings back removed keys and drops any added ones.
        try {
            return page.run();
        } finally {
            settings.clear();
            settings.putAll(saved);
        }
    }

    private HelpTag helpTag(final boolean cached) {
        // The page key "help" selects the topic, and the property prefix for inline help.
        request.setAttribute("sas.framework.PageKey", "help");
        HelpTag tag = new HelpTag();
        // cached decides whether the topic goes through the context cache.
        tag.setCached(cached);
        return tag;
    }

    @Test
    void aboutWritesProductCopyrightAndAcknowledgements() throws Exception {
        String html = render(new AboutTag());
        assertTrue(html.contains("<span class=\"commonHeading\">Framework Demo</span>"), html);
        // pom.xml's version, which the build writes into the manifest of the classes
        String version = System.getProperty("project.version");
        assertTrue(html.contains("<br/>Version: " + version + " ( " + version + " )"), html);
        // Any setting that failed to resolve would show up as "null" in the output.
        assertFalse(html.contains("null"), html);
        assertTrue(html.contains("<br/>Build date: "), html);
        assertTrue(html.contains("Copyright &copy; 2011-2026. All rights reserved.</span>"), html);
        assertTrue(html.contains("Apache License, Version 2.0.</span>&nbsp;<a href=\"http://www.apache.org/licenses\">&raquo;LICENSE</a>"), html);
        assertTrue(html.contains("Apache Log4j, developed by The Apache Software Foundation.</span>"
            + "&nbsp;<a href=\"http://www.apache.org/licenses/LICENSE-2.0\">&raquo;LICENSE</a></p>"), html);
        // the licence "none" gives no link
        assertTrue(html.contains("shows the tags of the web tier.</span></p>"), html);
        // The tag also sets the page title attribute.
        assertEquals("About", request.getAttribute("com.ralnoro.web.title"));
    }

    @Test
    void aboutFallsBackOnMissingLicencesBadYearsAndNoVersionClass() throws Exception {
        Map<String, String> changes = new HashMap<>();
        // One licence for more than one acknowledgement is too few, so none of the application
        // acknowledgements gets a link.
        changes.put("application-acknowledgement-licenses", "http://example.com/one");
        changes.put("application-copyright-from", "20x1");
        changes.put("application-copyright-to", "later");
        // A null value removes Version.Class, which drops both the version line and the build date
        // line.
        changes.put("Version.Class", null);
        String html = withSettings(changes, () -> render(new AboutTag()));
        // fewer licences than acknowledgements: no application acknowledgement gets a link
        assertFalse(html.contains("example.com"), html);
        assertTrue(html.contains("Apache Log4j, developed by The Apache Software Foundation.</span></p>"), html);
        assertTrue(html.contains("Copyright &copy; 2011. All rights reserved."), html);
        assertFalse(html.contains("Version:"), html);
        assertFalse(html.contains("Build date:"), html);
    }

    @Test
    void helpScriptWritesAboutContentsAndTopicScriptsAndMenu() throws Exception {
        // HelpTag normally sets this page attribute. Setting it here supplies the topic for the
        // page help link.
        request.setAttribute("sas.framework.taglib.HelpScriptTag.page", "help");
        HelpScriptTag tag = new HelpScriptTag();
        tag.setId("helpMenu");
        String html = render(tag);
        // Help links go through the Director URL on the test server's port. The topic path is
        // URL-encoded, so '/' becomes %2F.
        String base = "http://127.0.0.1:" + port + "/Director?_directive=";
        assertTrue(html.contains("openHelpDialog(\"/shell/about.jsp\");"), html);
        assertTrue(html.contains("openSASDocWindow(\"" + base + "webdocmd_Contents&selectedProduct=webdoc"
            + "&macroVersion=1.0&selectedLocale=en&selectedTopic=demo.hlp%2Fabout.htm\");"), html);
        // The page topic uses the "Show in Contents" directive, while the about topic uses the
        // contents directive.
        assertTrue(html.contains("openSASDocWindow(\"" + base + "webdocmd_Show in Contents&selectedProduct=webdoc"
            + "&macroVersion=1.0&selectedLocale=en&selectedTopic=demo.hlp%2Fhelp.htm\");"), html);
        // no quick help on the page: no toggle script
        assertFalse(html.contains("toggleHelp()"), html);
        assertTrue(html.contains("<div id=\"helpMenu\" class=\"popupMenu\""), html);
        assertTrue(html.contains("data-attach-to=\"sasHELP_MENU_ID\""), html);
        assertTrue(html.contains("<a href=\"javascript:showHelp();\"><span class=\"popupMenuText\">Help on This Page</span>"), html);
        assertTrue(html.contains(">About</span>"), html);
    }

    @Test
    void helpScriptTogglesHelpIdsOrShowsHelpWhenAlwaysOn() throws Exception {
        // Two calls register help0 and help1, so the script hides both and shows help1.
        FrameworkHelper.getHelpId(request);
        FrameworkHelper.getHelpId(request);
        String html = render(new HelpScriptTag());
        assertTrue(html.contains("var isHelpOn=true;"), html);
        assertTrue(html.contains("document.getElementById('help0').style.display=\"none\";\n"
            + "         document.getElementById('help1').style.display=\"none\";"), html);
        assertTrue(html.contains("document.getElementById('help1').style.display=\"block\";"), html);

        newPage();
        // When quick help is always on, toggleHelp only calls showHelp and changes no box display.
        request.getSession().setAttribute("Help.DisplayQuickHelp", "always_on");
        FrameworkHelper.getHelpId(request);
        html = render(new HelpScriptTag());
        assertTrue(html.contains("function toggleHelp() {\n      showHelp();\n   }"), html);
        assertFalse(html.contains("getElementById"), html);
    }

    @Test
    void helpScriptChoosesTheMenuAndDropsQuickHelpWithoutHelpOnThePage() throws Exception {
        // The Quick Help entry needs this menu and at least one help id on the page.
        request.setAttribute(HelpScriptTag.HELP_POPUP_MENU, "HelpMenuQuickHelp");
        FrameworkHelper.getHelpId(request);
        assertTrue(render(new HelpScriptTag()).contains(">Quick Help</span>"));

        newPage();
        request.setAttribute(HelpScriptTag.HELP_POPUP_MENU, "HelpMenuQuickHelp");
        // Without a help id, the same menu falls back to Help Contents.
        String html = render(new HelpScriptTag());
        assertFalse(html.contains("Quick Help"), html);
        assertTrue(html.contains(">Help Contents</span>"), html);

        newPage();
        request.setAttribute(HelpScriptTag.HELP_POPUP_MENU, "HelpMenuQuickHelp");
        // The quick-help-off flag removes the entry even when a help id exists.
        request.setAttribute("sas.framework.webapp.quick.help.off", Boolean.TRUE);
        FrameworkHelper.getHelpId(request);
        assertFalse(render(new HelpScriptTag()).contains("Quick Help"));

        newPage();
        request.setAttribute(HelpScriptTag.HELP_POPUP_MENU, "HelpMenuQuickHelp");
        HelpScriptTag tag = new HelpScriptTag();
        // The action list overrides the chosen menu and drops Help on This Page.
        tag.setActionList("HelpLoggedOffMenu");
        html = render(tag);
        assertFalse(html.contains("Help on This Page"), html);
        assertTrue(html.contains(">Help Contents</span>"), html);
    }

    @Test
    void helpScriptUsesTheTopicDocsetForTopicHelpOnly() throws Exception {
        // The topic docset changes only the page topic link. The about link keeps the
        // application's docset.
        request.setAttribute("sas.framework.topic.docset", "other");
        String html = render(new HelpScriptTag());
        assertTrue(html.contains("selectedTopic=demo.hlp%2Fabout.htm"), html);
        // no topic on the page gives an empty topic name
        assertTrue(html.contains("selectedTopic=other.hlp%2F.htm"), html);
    }

    @Test
    void helpScriptWithoutDocsetWritesOnlyTheAboutScript() throws Exception {
        Map<String, String> changes = new HashMap<>();
        // Without WebApp.DocSet, only the about script is written.
        changes.put("WebApp.DocSet", null);
        String html = withSettings(changes, () -> render(new HelpScriptTag()));
        assertTrue(html.contains("function showAbout()"), html);
        assertFalse(html.contains("function showHelpContents()"), html);
        assertFalse(html.contains("function showHelp()"), html);
    }

    @Test
    void helpFetchesTheTopicBodyFromTheHelpServer() throws Exception {
        String html = render(helpTag(false));
        // help0 is the first help id handed out in this request.
        assertTrue(html.contains("<div id=\"help0\" class=\"quickHelpBox\" style=\"display:block\">"), html);
        assertTrue(html.contains("<div class=\"quickHelpTitle\">Quick Help</div>"), html);
        assertTrue(html.contains("<div class=\"quickHelpText\">" + TOPIC_TEXT), html);
        // the heading before the first paragraph is dropped
        assertFalse(html.contains("<h1>"), html);
        assertTrue(html.contains("title=\"help\">More Help</a>"), html);
        assertEquals("help", request.getAttribute("sas.framework.taglib.HelpScriptTag.page"));
    }

    @Test
    void helpBuildsTheTopicUrlFromTopicAndLanguage() throws Exception {
        HelpTag tag = helpTag(false);
        tag.setTopic("index");
        assertTrue(render(tag).contains("<p>The home page lists the parts"));

        newPage();
        request.setAttribute("sas.framework.helpTopic", "menus");
        String html = render(helpTag(false));
        assertTrue(html.contains("title=\"menus\""), html);
        assertTrue(html.contains("<p>The menu bars lead to the pages of the demo."), html);

        newPage();
        request.addPreferredLocale(Locale.FRANCE);
        html = render(helpTag(false));
        assertTrue(html.contains("Help topic not available. Check your SASDoc configuration."), html);
    }

    @Test
    void helpCachesTopicsByLanguageDocsetAndTopic() throws Exception {
        // Removing the cache first makes the tag create a new one.
        context.removeAttribute(HelpTag.CACHE);
        render(helpTag(true));
        LRUMap cache = (LRUMap) context.getAttribute(HelpTag.CACHE);
        // Entries are keyed language/docset/topic, and an entry prints as the same key.
        assertEquals("en/demo/help", String.valueOf(cache.get("en/demo/help")));

        // Replacing the entry shows that a cached render reads the cache, while an uncached render
        // still fetches from the server.
        cache.put("en/demo/help", new CachedQuickHelpTopic("en", "demo", "help", "<p>Kept topic</p>"));
        newPage();
        assertTrue(render(helpTag(true)).contains("<div class=\"quickHelpText\"><p>Kept topic</p></div>"));
        newPage();
        assertTrue(render(helpTag(false)).contains(TOPIC_TEXT));

        // a topic that could not be fetched is not kept
        newPage();
        // No French topic is served, so the render falls back to the unavailable message and
        // nothing is stored for fr_FR.
        request.addPreferredLocale(Locale.FRANCE);
        assertTrue(render(helpTag(true)).contains("Help topic not available."));
        assertNull(cache.get("fr_FR/demo/help"));
        // The cache lives in the shared context, so it is removed to keep it away from other
        // tests.
        context.removeAttribute(HelpTag.CACHE);
    }

    @Test
    void helpWritesNothingWhenTurnedOffOrIncluded() throws Exception {
        request.getSession().setAttribute("Help.DisplayQuickHelp", "off");
        // Output is empty, but the off flag, docset and page attributes are still set for the
        // script.
        assertEquals("", render(helpTag(false)));
        assertEquals(Boolean.TRUE, request.getAttribute("sas.framework.webapp.quick.help.off"));
        assertEquals("demo", request.getAttribute("sas.framework.topic.docset"));
        assertEquals("help", request.getAttribute("sas.framework.taglib.HelpScriptTag.page"));

        newPage();
        HelpTag tag = helpTag(false);
        tag.setQuickHelp(false);
        assertEquals("", render(tag));
        assertEquals(Boolean.TRUE, request.getAttribute("sas.framework.webapp.quick.help.off"));

        newPage();
        // With a portlet id parameter, the tag writes nothing and does not even record the page
        // attribute.
        request.addParameter("sasportal_portletid", "p1");
        assertEquals("", render(helpTag(false)));
        assertEquals(null, request.getAttribute("sas.framework.taglib.HelpScriptTag.page"));
    }

    @Test
    void helpReadsTheBundleOrReportsAMissingDocset() throws Exception {
        HelpTag tag = helpTag(false);
        // With helpsrc set, the text comes from the resource bundle rather than the server.
        tag.setHelpsrc("anything");
        assertTrue(render(tag).contains("<div class=\"quickHelpText\">Quick help explains the page you are looking at.</div>"));

        newPage();
        Map<String, String> changes = new HashMap<>();
        changes.put("WebApp.DocSet", null);
        // Without a docset, the tag reports that no quick help is available.
        String html = withSettings(changes, () -> render(helpTag(false)));
        assertTrue(html.contains("No quick help is available for this page."), html);
    }

    @Test
    void inlineHelpWritesTheHelpTextOfThePageProperty() throws Exception {
        request.setAttribute("sas.framework.PageKey", "forms");
        InlineHelpTag tag = new InlineHelpTag();
        // The short property "name" is combined with the page key "forms" to find the help text.
        tag.setProperty("name");
        tag.setStyleClass("inlineHelp");
        assertEquals("<div id=\"help0\" style=\"display:block\" class=\"inlineHelp\">Enter your first and last names.</div>",
            render(tag));
    }

    @Test
    void inlineHelpStartsHiddenWhenOffAndTakesFullKeys() throws Exception {
        request.getSession().setAttribute("Help.DisplayQuickHelp", "off");
        InlineHelpTag tag = new InlineHelpTag();
        // A full key is used as written. Quick help being off makes the div start hidden.
        tag.setProperty("forms.email.help.txt");
        String html = render(tag);
        assertTrue(html.startsWith("<div id=\"help0\" style=\"display:none\""), html);
        assertTrue(html.contains(">Enter an address such as someone@example.com.</div>"), html);
    }
}
