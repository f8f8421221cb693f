/*
 * Checks how action keys turn into buttons, and how a wizard stored in the session decides which
 * of its buttons are drawn and which are disabled. Each button's id, label and doAction call come
 * from the action list behind the key. The ids drawn are recorded in a request attribute, and by
 * default a hidden field is added to carry the chosen action's name. Wizard tests first put an
 * ActionWizard at a chosen step into the session under the default key, and the heading and
 * buttons then follow that step.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.forms.ActionWizard;

import jakarta.servlet.jsp.JspException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The button bar, single buttons, and the buttons and heading of a wizard.
 */
class WizardTagsTest extends TagTestSupport {

    /**
     * Session key under which the tags look for the wizard when no other key is given.
     */
    private static final String WIZARD = "com.ralnoro.framework.webapp.forms.Wizard";

    /**
     * setup runs before the step is set. The same instance is stored in the session and returned,
     * so later changes made by a test are seen by the tags.
     */
    private ActionWizard wizardAt(final int step) {
        ActionWizard wizard = new ActionWizard("com.ralnoro.framework.webapp.i18n.Actions", "demo");
        wizard.setup();
        wizard.setCurrentPage(step);
        request.getSession().setAttribute(WIZARD, wizard);
        return wizard;
    }

    @Test
    void buttonBarWritesTheButtonsOfItsActionList() throws Exception {
        ButtonBarTag tag = new ButtonBarTag();
        tag.setActionKey("DemoButtons");
        // The bar begins with OK and then Apply. Each calls doAction with form 0, its action name
        // and the default field name command.
        String html = render(tag);
        assertTrue(html.startsWith("<div class=\"buttonBar\">&nbsp;&nbsp;     <input id=\"DemoOK\" type=\"button\" class=\"button\" "
            + "value=\"&nbsp;OK&nbsp;\" onClick=\"doAction(0, 'ok','command');\" "
            + "onmouseover=\"this.className='button buttonhover'\" onmouseout=\"this.className='button'\"/>&nbsp;&nbsp;     "
            + "<input id=\"DemoApply\" type=\"button\" class=\"button\" value=\"Apply\" onClick=\"doAction(0, 'apply','command');\""), html);
        assertTrue(html.contains("<input id=\"DemoCancel\""), html);
        // The hidden command field comes after the bar's closing div.
        assertTrue(html.endsWith("&nbsp;</div>\n\n<input type=\"hidden\" name=\"command\" value=\"\">\n"), html);
        // The id of each drawn button is recorded on the request, in drawing order.
        assertEquals(Arrays.asList("DemoOK", "DemoApply", "DemoCancel"),
            request.getAttribute("sas.framework.webapp.buttons.list"));
    }

    @Test
    void buttonBarRunsTheFunctionFirstAndCanLeaveOutTheField() throws Exception {
        ButtonBarTag tag = new ButtonBarTag();
        tag.setActionKey("DemoButtons");
        // The function runs before doAction and gets its own semicolon. The form number and field
        // name go into the doAction call, and the style prefix goes in front of the bar's class.
        tag.setFunction("check()");
        tag.setFormNumber("2");
        tag.setFieldName("cmd");
        tag.setStylePrefix("my");
        tag.setUseHidden(false);
        String html = render(tag);
        assertTrue(html.startsWith("<div class=\"mybuttonBar\">"), html);
        assertTrue(html.contains("onClick=\"check();doAction(2, 'apply','cmd');\""), html);
        // With the hidden field switched off, no hidden input is written at all.
        assertFalse(html.contains("type=\"hidden\""), html);
    }

    @Test
    void buttonWritesItsActionAndTheHiddenField() throws Exception {
        ButtonTag tag = new ButtonTag();
        tag.setActionKey("DemoSave");
        // A single button closes its hidden field with />, unlike the bar's. The button and the
        // field each end with a newline.
        assertEquals("<input id=\"DemoSave\" type=\"button\" class=\"button\" value=\"Save\" "
            + "onClick=\"doAction(0, 'save','command');\" onmouseover=\"this.className='button buttonhover'\" "
            + "onmouseout=\"this.className='button'\"/>\n<input type=\"hidden\" name=\"command\" value=\"\" />\n",
            render(tag));
        assertEquals(Arrays.asList("DemoSave"), request.getAttribute("sas.framework.webapp.buttons.list"));
    }

    @Test
    void buttonWithoutSubmitOnlyRunsItsFunction() throws Exception {
        ButtonTag tag = new ButtonTag();
        tag.setActionKey("DemoSave");
        // Without form submission no doAction is written, so onClick only runs the function. The
        // type, class and hover class replace the defaults, and the hover handler joins both
        // classes.
        tag.setSubmitForm(false);
        tag.setFunction("preview()");
        tag.setType("submit");
        tag.setStyleClass("wide");
        tag.setStyleClassHover("lit");
        tag.setUseHidden(false);
        assertEquals("<input id=\"DemoSave\" type=\"submit\" class=\"wide\" value=\"Save\" onClick=\"preview();\" "
            + "onmouseover=\"this.className='wide lit'\" onmouseout=\"this.className='wide'\"/>\n", render(tag));
    }

    @Test
    void wizardButtonsDisableBackAndFinishOnTheFirstStep() throws Exception {
        // On the first step the wizard's own actions are drawn instead of the tag's action list. A
        // script after the hidden field disables Finish and Back.
        wizardAt(0);
        WizardButtons tag = new WizardButtons();
        tag.setActionKey("DemoButtons");
        String html = render(tag);
        assertTrue(html.startsWith("<div class=\"buttonBar\">&nbsp;&nbsp;     <input id=\"WizardBack\" type=\"button\" "
            + "class=\"button\" value=\"Back\" onClick=\"doAction(0, 'back','command');\""), html);
        assertTrue(html.contains("<input id=\"WizardNext\""), html);
        assertFalse(html.contains("DemoOK"), html);
        assertTrue(html.endsWith("<input type=\"hidden\" name=\"command\" value=\"\">\n<script type=\"text/javascript\">\n"
            + "disable('WizardFinish');\ndisable('WizardBack');\n</script>\n"), html);
    }

    @Test
    void wizardButtonsOnTheLastStepDisableNextAndTakeTheSubmitFunction() throws Exception {
        wizardAt(2);
        // The form submission method set on the request goes ahead of the finish action, as a
        // bar's function would.
        request.setAttribute("sas.framework.formSubmissionMethod", "validate()");
        String html = render(new WizardButtons());
        assertTrue(html.contains("onClick=\"validate();doAction(0, 'finish','command');\""), html);
        // Index 2 is the last of three steps, so only Next is disabled.
        assertTrue(html.endsWith("<script type=\"text/javascript\">\ndisable('WizardNext');\n</script>\n"), html);

        newPage();
        ActionWizard wizard = wizardAt(1);
        // With finish enabled on a middle step nothing is disabled, so the script is empty. An
        // empty submission method adds nothing before doAction.
        wizard.enableFinish();
        request.setAttribute("sas.framework.formSubmissionMethod", "");
        html = render(new WizardButtons());
        assertTrue(html.contains("onClick=\"doAction(0, 'next','command');\""), html);
        assertTrue(html.endsWith("<script type=\"text/javascript\">\n</script>\n"), html);

        // without a wizard in the session no buttons are written
        newPage();
        // The tag throws rather than writing anything, and reading the output afterwards confirms
        // that nothing reached the page before the throw.
        assertThrows(JspException.class, () -> render(new WizardButtons()));
        assertEquals("", output());
    }

    @Test
    void wizardHeadingShowsTheLabelOfTheCurrentStep() throws Exception {
        wizardAt(0);
        // Steps count from 0 in the wizard but are shown from 1, so step 0 of three reads Step 1
        // of 3.
        assertEquals("<div class=\"wizardHeading\">Step 1 of 3: Welcome</div>", render(new WizardHeadingTag()).trim());

        newPage();
        ActionWizard wizard = wizardAt(0);
        // next moves to step index 1, shown as Step 2 of 3. The wizard is then moved to another
        // session key, so the tag can find it only through its key attribute.
        wizard.next();
        request.getSession().removeAttribute(WIZARD);
        request.getSession().setAttribute("other.wizard", wizard);
        WizardHeadingTag tag = new WizardHeadingTag();
        tag.setKey("other.wizard");
        tag.setStyleClass("stepTitle");
        assertEquals("<div class=\"stepTitle\">Step 2 of 3: Details</div>", render(tag).trim());
    }
}
