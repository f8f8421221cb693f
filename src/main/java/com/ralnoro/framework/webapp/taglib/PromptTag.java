package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.framework.webapp.util.ActionErrors;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;
import java.util.Iterator;

/**
 * TagLib for generating a prompt for associated text field.
 */
public class PromptTag extends BaseTextElement {
  private static final long serialVersionUID = 1L;

  /** Default template name for Prompt TagLib */
  protected String DEFAULT_TEMPLATE = "prompt";

  protected String PROMPT_ERROR_TEMPLATE = "prompt_error";

  /**
   * Whether this text field is a required field
   */
  private boolean required = false;

  /**
   * Return the flag value for this text field
   * 
   * @return the required flag
   */
  public boolean isRequired() {
    return this.required;
  }

  /**
   * Set the required for this text field
   * 
   * @param flag true to make it required
   */
  public void setRequired(final boolean flag) {
    this.required = flag;
  }

  /**
   * Process the start tag. Builds the HTML representation of the text element.
   * 
   * @return Literal saying to skip the body
   */
  @Override
  public int doStartTag() throws JspException {
    // Without a property no prompt text key can be built, so nothing is written.
    if (null == getProperty()) {
      return SKIP_BODY;
    }
    JspWriter writer = this.pageContext.getOut();
    try {
      Dictionary dict = getTemplateDictionary();
      String value = applyTemplate(dict, DEFAULT_TEMPLATE);
      writer.println(value);
    } catch (ThemeException te) {
      throw new JspException("PromptTag. " + te.getMessage(), te);
    } catch (IOException e) {
      throw new JspException("PromptTag. " + e.getMessage());
    }
    return SKIP_BODY;
  }

  /**
   * Check if the property is in error.
   * 
   * @return true if property is in error
   */
  public boolean isPropertyInError() {
    boolean propertyInError = false;
    ActionErrors strutsErrors =
        (ActionErrors) this.pageContext.getAttribute("org.apache.struts.action.ERROR",
            PageContext.REQUEST_SCOPE);
    if (null != strutsErrors && !strutsErrors.isEmpty()) {
      // The property is in error when the Struts error set stored in the request has an entry for
      // exactly this property name.
      for (Iterator props = strutsErrors.properties(); props.hasNext();) {
        String property = (String) props.next();
        if (property.equals(getProperty())) {
          propertyInError = true;
          break;
        }
      }
    }
    return propertyInError;
  }

  /**
   * Build Dictionary object using predefined keys. 1. PROMPT_STYLE: style class name for prompt
   * 2. PROMPT: prompt text value 3. REQUIRED: whether this prompt is required 4. REQUIRED_TEXT: the
   * text for required field if it is 5. ERROR_IMAGE: template for error image field if it is
   * 
   * @return Dictionary object.
   */
  protected Dictionary getTemplateDictionary() throws ThemeException {
    Dictionary dict = new Dictionary();
    dict.set("PROMPT_STYLE", getStyleClass());
    dict.set("PROMPT", getTextFromResource(getResourceKeyName()));
    if (isRequired()) {
      dict.set("REQUIRED", "true");
      // REQUIRED is set only for required fields, so for other fields the template sees no value
      // under that key.
      dict.set("REQUIRED_TEXT", RB.getString("PromptTag.required.txt", getUserLocale()));
    }
    dict.set("ERROR_IMAGE", getErrorImageTemplate());
    dict.set("IMAGE_PATH", getImagesPath(true));
    return dict;
  }

  /**
   * Apply the error image template if the property is in error.
   * 
   * @return the error image template if it is in error; otherwise empty string
   */
  protected String getErrorImageTemplate() throws ThemeException {
    String template = "";
    if (isPropertyInError()) {
      Dictionary dict = new Dictionary();
      dict.set("IMAGE_PATH", getImagesPath(true));
      dict.set("ERROR", RB.getString("PromptTag.error.txt", getUserLocale()));

      template = applyTemplate(dict, PROMPT_ERROR_TEMPLATE);
    }
    return template;
  }

  /**
   * Returns the key name to be used to retrieve the prompt value
   * 
   * @return the key name
   */
  @Override
  protected String getResourceKeyName() {
    String property = getProperty();
    // A property that already ends in .txt is used as the full resource key; otherwise the key is
    // pageKey.property.prompt.txt, or property.prompt.txt when there is no page key.
    if (property.endsWith(".txt")) {
      return property;
    }
    StringBuilder key = new StringBuilder();
    String pageKey = getPageKey();
    if (null != pageKey) {
      key.append(pageKey).append('.');
    }
    key.append(property).append(".prompt.txt");
    return key.toString();
  }

}
