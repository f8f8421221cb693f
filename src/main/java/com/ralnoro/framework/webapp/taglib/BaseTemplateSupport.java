package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.Template;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.util.TemplateFile;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Abstract Body Tag Support Class. Supplies the ability to process template
 * files.
 */
public abstract class BaseTemplateSupport extends BaseTextSupport {

  /** Serial Version UID */
  private static final long serialVersionUID = 6874304200594868738L;

  /** The template file. */
  private String template;

  /**
   * Applies the template file with the specified dictionary.
   * 
   * @param dictionary
   *          the dictionary of values to apply to the template
   * @param templateName
   *          the name of the template file.
   * @return the template post application.
   * @throws ThemeException if the template is not available in the theme
   */
  protected String applyTemplate(final Dictionary dictionary, final String templateName) throws ThemeException {

    Theme theme = null;

    theme = getTheme();

    Template tmpl = theme.getTemplate(templateName);
    // A missing template is reported as a ThemeException naming both template and theme.
    if (null == tmpl) { throw new ThemeException("The \"" + templateName + "\" template is not available in the \"" + theme.getName() + "\" theme."); }
    StringBuilder file = new StringBuilder();
    String pathFileName = tmpl.getInternalFile();
    // relative template paths are resolved against the base URL
    if (!"http".equalsIgnoreCase(pathFileName.substring(0, 4))) {
      file.append(FrameworkHelper.getBaseUrl((HttpServletRequest) pageContext.getRequest()));
    }
    file.append(pathFileName);

    // Template file parsing
    TemplateFile tf = new TemplateFile(dictionary);
    // The dictionary values are substituted into the fetched template text.
    tf.setTemplate(file.toString());

    return tf.getText();

  }

  /**
   * Getter for the template.
   * 
   * @return the template
   */
  public String getTemplate() {
    return template;
  }

  /**
   * Setter for the template.
   * 
   * @param templateName
   *          the name of the template.
   */
  public void setTemplate(final String templateName) {
    this.template = templateName;
  }

}
