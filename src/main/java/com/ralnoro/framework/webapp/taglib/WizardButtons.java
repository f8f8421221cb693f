/*
 * Renders the parent button bar under the action key "WizardButtons", then writes a script that
 * calls disable for each of the Cancel, Finish, Back and Next buttons the session wizard reports
 * as not enabled. A wizard must be stored in the session under wizardKey; if none is found,
 * JspException is thrown before anything is written.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.forms.WizardInterface;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * <p>
 * The <code>WizardButtons</code> class implements a custom tag that renders the wizard button bar and
 * disables the buttons that the wizard does not allow.
 * </p>
 * 
 * 
 */

public class WizardButtons extends ButtonBarTag {

    private static final long serialVersionUID = 1L;

    /**
     * Session attribute name for the wizard; setWizardKey can point the tag at a different wizard.
     */
    private String wizardKey = "com.ralnoro.framework.webapp.forms.Wizard";

    public WizardButtons() {
        super();
    }

    /**
     * <p>
     * Perform the tag start processing.
     * </p>
     */
    @Override
    public int doStartTag() throws JspException {
        // access the wizard object to determine button state
        WizardInterface wizard = (WizardInterface) this.pageContext.getSession().getAttribute(getWizardKey());
        if (null == wizard) {
            throw new JspException("WizardButtons: no wizard in the session under " + getWizardKey());
        }

        // The action key and any function override must be set before super.doStartTag, which
        // renders the bar from them.
        this.setActionKey("WizardButtons");

        // check for override
        String formSubmissionMethod = (String) (this.pageContext.getRequest())
                .getAttribute("sas.framework.formSubmissionMethod");
        // A non-empty sas.framework.formSubmissionMethod request attribute replaces the submission
        // function used by the bar; null or empty leaves it unchanged.
        if ((null != formSubmissionMethod) && !"".equals(formSubmissionMethod)) {
            setFunction(formSubmissionMethod);
        }
        // The disabling script is written after the bar's output, and the parent's return value is
        // passed back unchanged.
        int value = super.doStartTag();
        JspWriter out = this.pageContext.getOut();

        try {
            // The names WizardCancel, WizardFinish, WizardBack and WizardNext are the ids passed
            // to disable, so they must match the buttons the bar renders.
            out.println("<script type=\"text/javascript\">");
            if (!wizard.isCancelEnabled()) {
                out.println("disable('WizardCancel');");
            }
            if (!wizard.isFinishEnabled()) {
                out.println("disable('WizardFinish');");
            }
            if (!wizard.isPreviousEnabled()) {
                out.println("disable('WizardBack');");
            }
            if (!wizard.isNextEnabled()) {
                out.println("disable('WizardNext');");
            }
            out.println("</script>");
        } catch (IOException e) {
            throw new JspException(e);
        }
        return value;
    }

    public String getWizardKey() {
        return this.wizardKey;
    }

    public void setWizardKey(final String key) {
        this.wizardKey = key;
    }

    @Override
    public void setActionKey(final String key) {
        super.setActionKey(key);
    }
}
