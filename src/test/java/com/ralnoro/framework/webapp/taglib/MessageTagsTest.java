/*
 * Checks the HTML that MessageTag and SystemQuiescedTag write into a rendered page. Each test
 * fills the request first and then renders the tag. Messages come from the Messages object that
 * VisualsHelper keeps on the request, and form errors come from ActionErrors stored under
 * ActionErrors.ATTRIBUTE. The page is then searched with substring checks. One message of a kind
 * is written bare in its box, several are written as a list, and form errors join the error list.
 * A portlet id parameter switches both tags to their compact portlet output.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.VisualsHelper;
import com.ralnoro.framework.webapp.util.ActionErrors;
import com.ralnoro.framework.webapp.util.ActionMessage;
import com.ralnoro.framework.webapp.util.Messages;

import org.junit.jupiter.api.Test;

/**
 * The error, warning and info boxes of the message tag and the system quiesced notice.
 */
class MessageTagsTest extends TagTestSupport {

    /**
     * Image base the theme writes into icon URLs, built from the inherited port so the expected
     * src attributes match exactly.
     */
    private String images() {
        return "http://127.0.0.1:" + port + "/themes/default/images/";
    }

    @Test
    void oneMessageOfEachKindIsWrittenBareUnderItsTitle() throws Exception {
        // getMessages is called before adding, so the tag later finds this same Messages object on
        // the request.
        Messages messages = VisualsHelper.getMessages(request);
        messages.addError("The request could not be completed.");
        messages.addWarning("Your changes have not been saved.");
        // Only the warning title is overridden, so the error and info boxes keep their default
        // titles Error and Information.
        messages.setWarningTitle("Unsaved Changes");
        messages.addInfo("Your changes have been saved.");
        String html = render(new MessageTag());

        // With one message per kind the text sits directly in messageText, which is why no ul and
        // no correction heading may appear below.
        assertTrue(html.contains("<div id=\"errorMessage\" class=\"errorMessageBox\">"), html);
        assertTrue(html.contains("<img src=\"" + images() + "MessageError16.gif\""), html);
        assertTrue(html.contains("<div class=\"messageTitle\">Error</div>\n"
            + "        <div class=\"messageText\">The request could not be completed.</div>"), html);
        // The Clear link hides the box by passing its div id to toggleDiv.
        assertTrue(html.contains("<a href=\"javascript:toggleDiv('errorMessage', true);\">Clear</a>"), html);
        assertTrue(html.contains("<div id=\"warningMessage\" class=\"warningMessageBox\">"), html);
        assertTrue(html.contains("<div class=\"messageTitle\">Unsaved Changes</div>\n"
            + "        <div class=\"messageText\">Your changes have not been saved.</div>"), html);
        assertTrue(html.contains("<div class=\"messageTitle\">Information</div>\n"
            + "        <div class=\"messageText\">Your changes have been saved.</div>"), html);
        assertFalse(html.contains("<ul>"), html);
        assertFalse(html.contains("Please correct"), html);
    }

    @Test
    void severalMessagesAreListedAndFormErrorsMergedIn() throws Exception {
        Messages messages = VisualsHelper.getMessages(request);
        messages.addError("The request could not be completed.");
        messages.setErrorTitle("Problems");
        messages.addWarning("W1");
        messages.addWarning("W2");
        messages.addInfo("I1");
        messages.addInfo("I2");
        // Form errors are ActionMessage keys resolved against the resource bundles, the first with
        // the argument Name substituted; both are appended after the error held in Messages,
        // giving three list items.
        ActionErrors errors = new ActionErrors();
        errors.add("name", new ActionMessage("Demo.error.required.txt", "Name"));
        // A key from the warning texts filed in ActionErrors still lands in the error list, as the
        // third li shows.
        errors.add("email", new ActionMessage("Demo.warning.unsaved.txt"));
        request.setAttribute(ActionErrors.ATTRIBUTE, errors);
        String html = render(new MessageTag());

        // Only the error box puts the correction heading before its list, and the custom title
        // Problems replaces Error.
        assertTrue(html.contains("<div class=\"messageTitle\">Problems</div>\n"
            + "        <div class=\"messageText\">Please correct the following errors:\n<ul>\n"
            + "   <li>The request could not be completed.</li>\n"
            + "   <li>Name is required.</li>\n"
            + "   <li>Your changes have not been saved.</li>\n</ul>\n</div>"), html);
        // warnings and infos are listed without a heading
        assertTrue(html.contains("<div class=\"messageTitle\">Warning</div>\n"
            + "        <div class=\"messageText\"><ul>\n   <li>W1</li>\n   <li>W2</li>\n</ul>\n</div>"), html);
        // The info box keeps its default title; only its list body is checked here.
        assertTrue(html.contains("<div class=\"messageText\"><ul>\n   <li>I1</li>\n   <li>I2</li>\n</ul>\n</div>"), html);
    }

    @Test
    void formErrorsAloneUseTheLabelAndThePortletTemplate() throws Exception {
        // No Messages object is created, so the single form error is the only source of output.
        ActionErrors errors = new ActionErrors();
        errors.add("name", new ActionMessage("Demo.error.invalid.txt", "E-mail address"));
        request.setAttribute(ActionErrors.ATTRIBUTE, errors);
        // The portlet id parameter selects the portlet template, with span elements instead of
        // divs and the errorMessagePortlet class.
        request.addParameter("sasportal_portletid", "p1");
        MessageTag tag = new MessageTag();
        // In portlet output the label replaces the title and is followed by a colon.
        tag.setLabel("Check the form");
        String html = render(tag);
        assertTrue(html.contains("<div id=\"errorMessage\" class=\"errorMessagePortlet\">"), html);
        assertTrue(html.contains("<span class=\"messageTitle\">Check the form:</span>"), html);
        assertTrue(html.contains("<span class=\"messageText\">E-mail address is not valid.</span>"), html);
        assertFalse(html.contains("warningMessage"), html);
        assertFalse(html.contains("infoMessage"), html);
    }

    @Test
    void noMessagesWriteNothing() throws Exception {
        // Both sources exist but are empty, which must give an empty string rather than empty
        // boxes.
        VisualsHelper.getMessages(request);
        request.setAttribute(ActionErrors.ATTRIBUTE, new ActionErrors());
        assertEquals("", render(new MessageTag()));
    }

    @Test
    void quiescedSystemShowsTheWarning() throws Exception {
        request.setAttribute("sas_solutions_sessions_quiesced", "true");
        String html = render(new SystemQuiescedTag());
        // The notice opens with its own div id, so nothing is written before it.
        assertTrue(html.startsWith("<div id=\"sas_system_quiesced\">"), html);
        assertTrue(html.contains("class=\"dataEntryBG\""), html);
        assertTrue(html.contains("class=\"warningMessageBox\""), html);
        assertTrue(html.contains("MessageWarning16.gif\""), html);
        assertTrue(html.contains("<b>The system is about to be shut down for maintenance. "
            + "Please save your work and log off.</b>"), html);
    }

    @Test
    void quiescedNoticeIsCompactInPortletsAndAbsentOtherwise() throws Exception {
        // The portlet parameter keeps the bold text but drops the boxed layout.
        request.setAttribute("sas_solutions_sessions_quiesced", "true");
        request.addParameter("sasportal_portletid", "p1");
        String html = render(new SystemQuiescedTag());
        assertTrue(html.contains("<b>The system is about to be shut down"), html);
        assertFalse(html.contains("warningMessageBox"), html);

        // A fresh page drops the earlier attribute and parameter, and a value other than true
        // writes nothing.
        newPage();
        request.setAttribute("sas_solutions_sessions_quiesced", "yes");
        assertEquals("", render(new SystemQuiescedTag()));
    }
}
