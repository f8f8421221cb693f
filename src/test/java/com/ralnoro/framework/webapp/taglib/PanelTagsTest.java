/*
 * Drives the three panel tags through start, body and end, and checks the markup they write.
 * renderAround acts as the JSP container: it sets the page context, expects the body to be
 * included, prints the body between the two calls and expects the rest of the page to be
 * evaluated. PanelContainerTag writes its toggle bar and script at doEndTag, after its panels.
 * SlidePanelTag reads the alignment of its parent container, so each slide test sets a parent
 * first.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;

/**
 * Tests of the panel tags: the container that writes the toggle script after its panels, the
 * sliding left panel and the right panel.
 */
class PanelTagsTest extends TagTestSupport {

    /** Runs a tag around a body and returns the page. */
    private String renderAround(final Tag tag, final String body) throws Exception {
        tag.setPageContext(pageContext);
        // Printing between doStartTag and doEndTag takes the place of the JSP body, so what a tag
        // writes at start lands before it and what it writes at end lands after it.
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        pageContext.getOut().print(body);
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        return output();
    }

    @Test
    void panelContainerWritesTheLeftToggleScriptAfterItsBody() throws Exception {
        // Image base of the default theme, built from the inherited port so the expected image
        // URLs match exactly.
        String images = "http://127.0.0.1:" + port + "/themes/default/images/";
        PanelContainerTag tag = new PanelContainerTag();
        // setAllLeft takes a string, which lands unchanged in the width field of the script.
        tag.setAllLeft("250");
        String html = renderAround(tag, "<p>panels</p>");
        // The body comes first, which shows that the bar is written at doEndTag.
        assertTrue(html.startsWith("<p>panels</p><div id=\"panelToggleBar\" class=\"panelToggleBar\">"));
        assertTrue(html.contains("<a class=\"panelToggleLeft\" href=\"javascript:togglePanel();\"><img id=\"panelToggleImage\" src=\""
                + images + "panel_toggle_hide.gif\" alt=\"Hide the left panel\""));
        assertTrue(html.contains("src=\"" + images + "panel_toggle_fit.gif\" alt=\"Fit the panel to its contents\""));
        assertTrue(html.contains("showImage: '" + images + "panel_toggle_show.gif'"));
        assertTrue(html.contains("showAlt: 'Show the left panel'"));
        // The alignment is written as a JavaScript comparison with 'yes', so 'no' == 'yes'
        // evaluates to false in the browser.
        assertTrue(html.contains("alignRight: 'no' == 'yes'"));
        assertTrue(html.contains("width: '250'"));
        // A left-aligned container writes no style block; the right-aligned one writes a
        // text-align rule.
        assertFalse(html.contains("<style"));
    }

    @Test
    void panelContainerAlignedRightUsesTheRightToggleAndAlignment() throws Exception {
        PanelContainerTag tag = new PanelContainerTag();
        // toggleRight picks the right toggle link and its texts, while alignRight adds the
        // text-align rule and sets the script flag to 'yes'.
        tag.setToggleRight(true);
        tag.setAlignRight(true);
        String html = renderAround(tag, "");
        assertTrue(html.contains("<a class=\"panelToggleRight\""));
        assertTrue(html.contains("alt=\"Hide the right panel\""));
        assertFalse(html.contains("panelToggleLeft"));
        assertTrue(html.contains(".panelToggleBar { text-align: right; }"));
        assertTrue(html.contains("showAlt: 'Show the right panel'"));
        assertTrue(html.contains("hideAlt: 'Hide the right panel'"));
        assertTrue(html.contains("alignRight: 'yes' == 'yes'"));
        // With no width set, the width field is empty.
        assertTrue(html.contains("width: ''"));
    }

    @Test
    void panelContainerFailsOnAnImageMissingFromTheTheme() {
        PanelContainerTag tag = new PanelContainerTag();
        // Image names are resolved against the current theme at doEndTag, so a bad name fails
        // there with the tag name, image and theme in the message.
        tag.setImgFit("no_such_image");
        tag.setPageContext(pageContext);
        JspException e = assertThrows(JspException.class, tag::doEndTag);
        assertEquals("PanelContainerTag: Cannot locate image: no_such_image for theme: default", e.getMessage());
    }

    @Test
    void slidePanelWritesTheShadowAndThePanelAroundTheBody() throws Exception {
        SlidePanelTag tag = new SlidePanelTag();
        // The parent's alignment decides the overflow style, so the parent must be set before
        // rendering.
        tag.setParent(new PanelContainerTag());
        // The background div is written empty before the panel div, and both carry the same style.
        assertEquals("<div id=\"backgroundLeftPanel\" style=\"overflow: auto;\"></div>"
                + "<div id=\"leftPanel\" style=\"overflow: auto;\">\n<p>left</p></div><!-- leftPanel -->\n",
                renderAround(tag, "<p>left</p>"));

        // a container aligned right turns the overflow off
        newPage();
        PanelContainerTag right = new PanelContainerTag();
        right.setAlignRight(true);
        tag = new SlidePanelTag();
        tag.setParent(right);
        tag.setStyleClass("nav");
        tag.setBgColor("#eee");
        // The right-aligned parent drops overflow: auto, while style class and background color
        // still appear on both divs.
        assertEquals("<div id=\"backgroundLeftPanel\" class=\"nav\" style=\"background-color: #eee;\"></div>"
                + "<div id=\"leftPanel\" class=\"nav\" style=\"background-color: #eee;\">\n</div><!-- leftPanel -->\n",
                renderAround(tag, ""));

        newPage();
        tag = new SlidePanelTag();
        tag.setParent(right);
        // With no class, no color and no overflow, the divs carry only their ids.
        assertTrue(renderAround(tag, "").startsWith("<div id=\"backgroundLeftPanel\"></div><div id=\"leftPanel\">"));
    }

    @Test
    void panelWritesThePaddedRightPanelAroundTheBody() throws Exception {
        // By default all three padding classes follow defaultPanelStyle, and position:absolute
        // starts the style.
        assertEquals("<div id=\"rightPanel\" class=\"defaultPanelStyle toppadding leftpadding rightpadding\""
                + " style=\"position:absolute;\">\n<p>right</p></div><!-- rightPanel -->\n",
                renderAround(new PanelTag(), "<p>right</p>"));

        newPage();
        PanelTag tag = new PanelTag();
        tag.setStyleClass("content");
        // Turning off top and left padding removes only those classes. The custom class replaces
        // defaultPanelStyle, and the background and overflow rules are appended after
        // position:absolute in that order.
        tag.setToppadding(false);
        tag.setLeftpadding(false);
        tag.setBgColor("white");
        tag.setOverflow(true);
        assertTrue(renderAround(tag, "").startsWith("<div id=\"rightPanel\" class=\"content rightpadding\""
                + " style=\"position:absolute;background-color: white;overflow: auto;\">"));
    }
}
