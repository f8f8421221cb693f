/*
 * Checks the HTML that PromptTag and SectionViewTag write when each is run without a body on a
 * fresh mock page. Prompt text is looked up under a page key set as a request attribute. Errors
 * are put on the request as an ActionErrors under its ATTRIBUTE name before the tag runs, so the
 * tag finds them at render time. Tests that check several cases call newPage between them, because
 * output and request attributes would otherwise carry over from one render to the next.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.util.ActionErrors;
import com.ralnoro.framework.webapp.util.ActionMessage;

import org.junit.jupiter.api.Test;

/**
 * Prompts of form fields and collapsible sections.
 */
class PromptSectionTagsTest extends TagTestSupport {

    /**
     * Sets the page key before building the tag, so every prompt built here reads its text from
     * the "forms" page. A null property is passed through as it is, so a test can cover the empty
     * case.
     */
    private PromptTag prompt(final String property) {
        request.setAttribute("sas.framework.PageKey", "forms");
        PromptTag tag = new PromptTag();
        tag.setProperty(property);
        return tag;
    }

    /**
     * Records one error against the given property and replaces any ActionErrors already on the
     * request. Only a prompt for that same property is then drawn as in error.
     */
    private void errorOn(final String property) {
        ActionErrors errors = new ActionErrors();
        errors.add(property, new ActionMessage("Demo.error.required.txt", "Name"));
        request.setAttribute(ActionErrors.ATTRIBUTE, errors);
    }

    @Test
    void promptWritesThePropertyText() throws Exception {
        // The result is trimmed because the template may add whitespace around the span. With no
        // error and no required flag, the default "prompt" class is used and only the text and its
        // colon are written.
        assertEquals("<span class=\"prompt\">Name:</span>", render(prompt("name")).trim());
    }

    @Test
    void promptMarksRequiredFieldsAndFieldsInError() throws Exception {
        errorOn("name");
        PromptTag tag = prompt("name");
        tag.setRequired(true);
        tag.setStyleClass("formPrompt");
        // The error image comes first inside the span and points at the theme's image folder on
        // the loopback server's port. The required marker follows the text.
        String html = render(tag);
        assertTrue(html.startsWith("<span class=\"formPrompt\"><img src=\"http://127.0.0.1:" + port
            + "/themes/default/images/MessageError16.gif\" alt=\"This field is in error\""), html);
        assertTrue(html.contains("Name:<span class=\"requiredField\">*</span></span>"), html);

        // A fresh page drops the earlier error. An error on another property must leave the name
        // prompt in its plain form.
        newPage();
        errorOn("email");
        assertEquals("<span class=\"prompt\">Name:</span>", render(prompt("name")).trim());

        // With no property the tag writes nothing, not even whitespace, so the result is compared
        // untrimmed.
        newPage();
        assertEquals("", render(prompt(null)));
    }

    @Test
    void sectionViewWritesAClosedSectionAroundItsBody() throws Exception {
        // The help page key supplies the heading text. The name "details" becomes part of every
        // element id, after the prefix sas_ui_section_.
        request.setAttribute("sas.framework.PageKey", "help");
        SectionViewTag tag = new SectionViewTag();
        tag.setName("details");
        // Nothing posted or set on the request names this section open. The hidden field therefore
        // holds false, the show image is offered and the body div is hidden.
        String html = render(tag);
        String images = "http://127.0.0.1:" + port + "/themes/default/images/";
        assertTrue(html.startsWith("<!-- Details Section View -->"), html);
        assertTrue(html.contains("function setImagesFor_sas_ui_section_details(){"), html);
        assertTrue(html.contains("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"95%\" class=\"sectionView\">"), html);
        assertTrue(html.contains("<input type=\"hidden\" id=\"sas_ui_section_details_hidden\" "
            + "name=\"sas_ui_section_details_hidden\" value=\"false\" />"), html);
        assertTrue(html.contains("onmouseover=\"window.status='Show or hide the Details section';return true;\""), html);
        assertTrue(html.contains("<img id=\"sas_ui_section_details_btn\" src=\"" + images + "section_show.gif\" alt=\"Show Details\""), html);
        assertTrue(html.contains("<span class=\"sectionViewHeadingText\">Details</span>"), html);
        // The body is empty because render never calls the body methods, so the div closes
        // straight after it opens.
        assertTrue(html.contains("<div id=\"sas_ui_section_details\" class=\"sectionViewDefaultBackground\" style=\"display:none\">\n"
            + "</div><!-- sas_ui_section_details -->\n</td></tr>\n</table>"), html);
    }

    @Test
    void sectionViewOpensFromItsPostedFieldAndTakesADisplayName() throws Exception {
        // The posted field name is built from the section name with dots turned into underscores:
        // more.options gives sas_ui_section_more_options_hidden. Its value true opens the section.
        request.addParameter("sas_ui_section_more_options_hidden", "true");
        SectionViewTag tag = new SectionViewTag();
        tag.setName("more.options");
        // The display name replaces the looked-up heading in the HTML comment and in the alt text.
        tag.setDisplayName("Options");
        String html = render(tag);
        assertTrue(html.contains("<!-- Options Section View -->"), html);
        assertTrue(html.contains("value=\"true\" />"), html);
        assertTrue(html.contains("section_hide.gif\" alt=\"Hide Options\""), html);
        assertTrue(html.contains("<div id=\"sas_ui_section_more_options\" class=\"sectionViewDefaultBackground\" style=\"display:block\">"), html);

        newPage();
        // A request attribute named like the section id also opens the section, without any posted
        // field.
        request.setAttribute("sas_ui_section_forms_details_section_txt", "true");
        tag = new SectionViewTag();
        // No display name is set here, and the heading comes out as Details, so the dotted name is
        // resolved to text rather than shown as typed.
        tag.setName("forms.details.section.txt");
        html = render(tag);
        assertTrue(html.contains("<span class=\"sectionViewHeadingText\">Details</span>"), html);
        assertTrue(html.contains("<div id=\"sas_ui_section_forms_details_section_txt\" "
            + "class=\"sectionViewDefaultBackground\" style=\"display:block\">"), html);
    }
}
