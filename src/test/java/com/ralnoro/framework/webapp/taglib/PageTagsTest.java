/*
 * Renders the page-frame tags on a fresh page and compares their output, or the request attributes
 * they set, with fixed strings. Two helpers build a TextTag for a key and bundle, and a
 * MetaRefreshTag whose session timeout is fixed at 1800 seconds. The expected texts come from the
 * demo resource bundles, so changing a bundle entry changes these assertions. A portlet id
 * parameter marks a page as included, which changes what BaseURLTag writes.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.jsp.JspException;

import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

/**
 * Tests of the tags of the page frame and its text: document type, base URL, application name,
 * page key, headings, localized text and the automatic refresh.
 */
class PageTagsTest extends TagTestSupport {

    private TextTag text(final String key, final String bundle) {
        TextTag tag = new TextTag();
        tag.setKey(key);
        tag.setRes(bundle);
        return tag;
    }

    /**
     * The session timeout is set first because the tag takes its default interval from it, as the
     * 1800 in the first refresh test shows.
     */
    private MetaRefreshTag refresh(final String url) {
        request.getSession().setMaxInactiveInterval(1800);
        MetaRefreshTag tag = new MetaRefreshTag();
        tag.setUrl(url);
        return tag;
    }

    @Test
    void docTypeWritesTheXhtmlTransitionalDeclaration() throws Exception {
        assertEquals("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
                + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">", render(new DocTypeTag()).trim());
    }

    @Test
    void applicationNameFallsBackToTheConfiguredDescription() throws Exception {
        // No name is set on the request, so the tag falls back to the description configured for
        // the application.
        assertEquals("Framework Demo", render(new ApplicationNameTag()));
    }

    @Test
    void baseUrlIsWrittenOnlyForIncludedPages() throws Exception {
        // A context path alone gives nothing, because without the portlet parameter the page is
        // not included.
        request.setContextPath("/demo");
        assertEquals("", render(new BaseURLTag()));

        newPage();
        request.setContextPath("/demo");
        request.addParameter("sasportal_portletid", "p1");
        // An included page gets scheme, host, port, context path and a trailing slash.
        assertEquals("http://127.0.0.1:" + port + "/demo/", render(new BaseURLTag()));

        newPage();
        request.addParameter("sasportal_portletid", "p1");
        BaseURLTag tag = new BaseURLTag();
        // Without the context the URL ends at the port, with no slash.
        tag.setIncludeContext(false);
        assertEquals("http://127.0.0.1:" + port, render(tag));
    }

    @Test
    void pageKeyNamesTheHeadingOfThePage() throws Exception {
        PageTag page = new PageTag();
        page.setKey("index");
        // PageTag stores its key in the page key attribute, which HeadingTag later combines with
        // its own short key.
        render(page);
        assertEquals("index", request.getAttribute("sas.framework.PageKey"));
        // a page tag without a key keeps the key already set
        render(new PageTag());
        assertEquals("index", request.getAttribute("sas.framework.PageKey"));

        HeadingTag heading = new HeadingTag();
        // Spaces around the key are trimmed, and the short key welcome is resolved under the page
        // key index set above.
        heading.setKey(" welcome ");
        assertEquals("<h2 class=\"heading\">Welcome to the Demo Application</h2>", render(heading).trim());
    }

    @Test
    void headingTakesTextFirstThenAFullKeyOrTheTagsPageKey() throws Exception {
        HeadingTag tag = new HeadingTag();
        tag.setKey("welcome");
        // Text wins over key, and the style class replaces the default heading class.
        tag.setText("Plain");
        tag.setStyleClass("big");
        assertEquals("<h2 class=\"big\">Plain</h2>", render(tag).trim());

        newPage();
        tag = new HeadingTag();
        // A full resource key is looked up as it stands, with no page key on the request.
        tag.setKey("menus.table.heading.txt");
        assertEquals("<h2 class=\"heading\">Table with Popup Menus</h2>", render(tag).trim());

        newPage();
        request.setAttribute("sas.framework.PageKey", "index");
        tag = new HeadingTag();
        // The tag's own page key forms overrides index on the request, so the short key form
        // resolves to the forms heading.
        tag.setPageKey("forms");
        tag.setKey("form");
        assertEquals("<h2 class=\"heading\">Form Elements</h2>", render(tag).trim());

        // Without key or text the tag throws instead of writing an empty heading.
        JspException e = assertThrows(JspException.class, () -> render(new HeadingTag()));
        assertEquals("You must specify either key or text.", e.getMessage());
    }

    @Test
    void textWritesTheResourceTextInItsStyle() throws Exception {
        // The key is trimmed, and without a style class the text is written with no span around
        // it.
        assertEquals("Click a row or a tree node to open its popup menu.", render(text(" menus.intro ", null)));

        newPage();
        TextTag tag = text("forms.intro.txt", null);
        tag.setStyleClass("note");
        // A style class wraps the text in a span whose class attribute uses single quotes.
        assertEquals("<span class='note'>Fill in the form and choose a button.</span>", render(tag));

        newPage();
        assertEquals("", render(new TextTag()));
    }

    @Test
    void textFromTheRequestIsEscaped() throws Exception {
        request.setAttribute("user.note", "<b>Tom & \"Jerry\"</b>");
        TextTag tag = text("user.note", null);
        // With the request source the key names a request attribute, and its value is
        // HTML-escaped: angle brackets, ampersand and double quote all become entities.
        tag.setSource("request");
        assertEquals("&lt;b&gt;Tom &amp; &quot;Jerry&quot;&lt;/b&gt;", render(tag));

        newPage();
        tag = text("nothing.here", null);
        tag.setSource("request");
        // A missing request attribute writes nothing rather than the missing-resource marker.
        assertEquals("", render(tag));
    }

    @Test
    void textLookupFollowsTheBundleRules() throws Exception {
        // An unknown key writes the missing-resource marker rather than throwing.
        assertEquals("! MISSING-RESOURCE !", render(text("no.such.key", null)));

        newPage();
        // The bundle name DEFAULT still finds this key through the default search.
        assertEquals("Reset the demo settings?", render(text("Demo.confirm.reset", "DEFAULT")));

        // an explicit bundle is the only one searched
        newPage();
        assertEquals("! MISSING-RESOURCE !",
                render(text("Demo.confirm.reset", "com.ralnoro.framework.webapp.i18n.Actions")));

        newPage();
        // A bundle that does not exist throws MissingResourceException out of render, unlike a
        // missing key.
        TextTag tag = text("index.intro", "com.ralnoro.framework.webapp.i18n.NoSuchBundle");
        assertThrows(MissingResourceException.class, () -> render(tag));
    }

    @Test
    void metaRefreshSendsThePageOnWhenTheSessionTimesOut() throws Exception {
        assertEquals("<meta http-equiv=\"refresh\" content=\"1800; url=index.jsp\" />", render(refresh("index.jsp")).trim());

        newPage();
        // An interval set through FrameworkHelper overrides the session timeout.
        FrameworkHelper.setMetaRefreshInterval(request, 60);
        assertEquals("<meta http-equiv=\"refresh\" content=\"60; url=logoff.jsp\" />", render(refresh("logoff.jsp")).trim());

        newPage();
        FrameworkHelper.setMetaRefreshInterval(request, 60);
        MetaRefreshTag tag = refresh("index.jsp");
        // The tag's own interval wins over both the FrameworkHelper value and the session timeout.
        tag.setInterval(30);
        assertEquals("<meta http-equiv=\"refresh\" content=\"30; url=index.jsp\" />", render(tag).trim());
    }

    @Test
    void metaRefreshIsLeftOutWhenAutoLogoffIsOffOrThereIsNoUrl() throws Exception {
        // With auto logoff disabled no meta tag is written, even with a URL.
        FrameworkHelper.disableAutoLogoff(request);
        assertEquals("", render(refresh("index.jsp")));

        newPage();
        // A blank or null URL also writes nothing.
        assertEquals("", render(refresh("  ")));
        assertEquals("", render(refresh(null)));
    }
}
