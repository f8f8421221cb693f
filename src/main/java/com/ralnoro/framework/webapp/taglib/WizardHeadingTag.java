package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.forms.WizardInterface;
import com.ralnoro.framework.webapp.forms.WizardPage;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * The <code>WizardHeadingTag</code> allows the developer to easily insert a wizard heading
 * </p>
 * 
 */
public class WizardHeadingTag extends BaseTemplateSupport {

    private static final long serialVersionUID = 1L;

    private String key = "com.ralnoro.framework.webapp.forms.Wizard";

    protected String DEFAULT_TEMPLATE = "wizardheading";

    public String getKey() {
        return null != this.key ? this.key : "com.ralnoro.framework.webapp.forms.Wizard";
    }

    public void setKey(final String k) {
        this.key = k;
    }

    public WizardHeadingTag() {
        setTemplate(this.DEFAULT_TEMPLATE);
    }

    @Override
    public int doStartTag() throws JspException {
        // The key defaults to the wizard's session name when unset or set to null.
        WizardInterface wizard = (WizardInterface) this.pageContext.getAttribute(getKey(), PageContext.SESSION_SCOPE);
        if (null == wizard) {
            throw new JspException("WizardHeadingTag: no wizard in the session under " + getKey());
        }

        // Get a reference to the page's writer object
        JspWriter out = this.pageContext.getOut();

        // get the current step
        int currentStep = wizard.getCurrentPage();
        List pageList = wizard.getPageList();
        try {
            // The current page index selects the page whose label becomes the heading.
            WizardPage page = (WizardPage) pageList.get(currentStep);
            // build the step heading
            Dictionary dict = getTemplateDictionary(page.getLabel());
            String value = applyTemplate(dict, getTemplate());

            out.println(value);

        } catch (ThemeException te) {
            throw new JspException("WizardHeadingTag: " + te.getMessage(), te);

        } catch (IOException e) {
            throw new JspException("WizardHeadingTag: " + e.getMessage());
        }
        return Tag.SKIP_BODY;
    }

    /**
     * <p>
     * Builds the template dictionary with the step label and the style class.
     * </p>
     * 
     * @param step
     * @return the template dictionary
     */
    public Dictionary getTemplateDictionary(final String step) {
        Dictionary dict = new Dictionary();
        // Template placeholders WIZARD_STEP and STYLE_CLASS are filled from the step label and
        // style class.
        dict.set("WIZARD_STEP", step);

        dict.set("STYLE_CLASS", this.getStyleClass());
        return dict;
    }
}
