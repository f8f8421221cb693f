package com.ralnoro.framework.webapp.taglib;

/**
 * Base or Abstract Body Tag Support Class.
 */
public abstract class BaseMessageTag extends BaseTemplateSupport {

  /** Serial Version UID */
  private static final long serialVersionUID = -2301625657428773044L;

  /** Default Icon Image */
  public static final String ICON = "ICON";

  /** Message Parsing */
  public static final String MESSAGE = "MESSAGE";
  /**
   * Dictionary keys that subclasses can fill when applying a message template.
   */
  public static final String IMAGE_PATH = "IMAGE_PATH";
  public static final String TEXT_STYLE = "TEXT_STYLE";
  public static final String TITLE_STYLE = "TITLE_STYLE";
  public static final String BG_STYLE = "BG_STYLE";
  public static final String CLEAR_MESSAGE = "CLEAR_MESSAGE";
  public static final String DIV_ID = "DIV_ID";

  /** Optional attributes */
  private String titleStyleClass;
  private String bgStyleClass;
  private String icon;
  private String label;

  /**
   * Gets the style class attribute for the message title.
   * 
   * @return the title style class name
   */
  public String getTitleStyleClass() {
    return titleStyleClass;
  }

  /**
   * Sets the style class attribute for the message title.
   * 
   * @param styleClass
   *          the title style class name
   */
  public void setTitleStyleClass(final String styleClass) {
    this.titleStyleClass = styleClass;
  }

  /**
   * Gets the style class attribute for the background formatting. Actually
   * defined by the subclasses, there is no generic workflow. The abstract class
   * simply provides an attribute to host this information.
   * 
   * @return The background style class name
   */
  public String getBgStyleClass() {
    return bgStyleClass;
  }

  /**
   * Sets the style class attribute for the background formatting. Actually
   * defined by the subclasses, there is no generic workflow. The abstract class
   * simply provides an attribute to host this information.
   * 
   * @param styleClass
   *          the background style class name
   */
  public void setBgStyleClass(final String styleClass) {
    this.bgStyleClass = styleClass;
  }

  /**
   * Gets the icon name.
   * 
   * @return the icon name
   */
  public String getIcon() {
    return icon;
  }

  /**
   * Sets the icon name.
   * 
   * @param iconName
   *          the icon name
   */
  public void setIcon(final String iconName) {
    this.icon = iconName;
  }
  
  /**
   * Gets the label text for the message tag.
   * 
   * @return the label text to be used for banner messages.
   */
  public String getLabel() {
    return label;
  }
  
  /**
   * Sets the label text for the message tag.
   * 
   * @param labelText
   *          Page Label Text to Set
   */
  public void setLabel(final String labelText) {
    this.label = labelText;
  }
}
