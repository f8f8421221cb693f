/*
 * Renders a page heading by filling the theme's "heading" template with the style class, image
 * path and heading text, then printing the result. Literal text wins; otherwise the text is loaded
 * from resources under a key built from the key attribute and the page key.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

public class HeadingTag extends BaseTextElement {
  private static final long serialVersionUID = 1L;

  protected String DEFAULT_TEMPLATE = "heading";

  private String key;

  private String text;

  public String getKey() {
    return key;
  }

  public void setKey(final String key) {
    // Whitespace is trimmed before the key is used to build resource names.
    this.key = key.trim();
  }

  public int doStartTag() throws JspException {
    // At least one of key or text is required; when both are set, text is used.
    if (null == getKey() && null == getText()) {
      throw new JspException("You must specify either key or text.");
    }

    JspWriter writer = pageContext.getOut();
    try {
      Dictionary dict = getTemplateDictionary();
      String value = applyTemplate(dict, DEFAULT_TEMPLATE);
      writer.println(value);
      return SKIP_BODY;
    } catch (ThemeException te) {
      throw new JspException("HeadingTag. " + te.getMessage(), te);
    } catch (IOException e) {
      throw new JspException("HeadingTag. " + e.getMessage());
    }
  }

  protected Dictionary getTemplateDictionary() throws ThemeException {
    Dictionary dict = new Dictionary();
    dict.set("STYLE", getStyleClass());
    dict.set("IMAGE_PATH", getImagesPath(false));
    dict.set("HEADING", null == getText() ? getTextFromResource(getResourceKeyName()) : getText());
    return dict;
  }

  /**
   * A key already ending in ".txt" is used unchanged. Otherwise page key "orders" and key
   * "summary" give "orders.summary.heading.txt", or "summary.heading.txt" when there is no page
   * key.
   */
  protected String getResourceKeyName() {
    String thisKey = getKey();
    if (thisKey.endsWith(".txt")) {
      return thisKey;
    }
    StringBuilder strKey = new StringBuilder();
    String pageKey = getPageKey();
    if (null != pageKey) {
      strKey.append(pageKey);
      strKey.append('.');
    }
    strKey.append(thisKey);
    strKey.append(".heading.txt");
    return strKey.toString();
  }

  public String getText() {
    return text;
  }

  public void setText(final String string) {
    text = string;
  }
}
