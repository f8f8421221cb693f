package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.taglib.BaseTag;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This tag will render the needed JavaScript for showing and hiding a Popup Menu.
 * <p>
 * For example
 * 
 * <pre>
 *  &lt;sas:popupMenuTrigger menuId=&quot;actionsMenu&quot; componentId=&quot;show_actions&quot; /&gt;
 * </pre>
 * 
 */
public class PopupMenuTriggerTag extends BaseTag {
  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LogManager.getLogger(PopupMenuTriggerTag.class);

  public static final String LEFT_ALIGNED = "left";

  public static final String RIGHT_ALIGNED = "right";

  public static final String FOR_PORTLETS = "portlet";

  protected String menuId = null;

  protected String relativeComponentId = null;

  protected boolean onClick = true;

  /** The group of menus this menu belong to */
  protected String menuGroup;

  protected String otherGroup;

  /** The type of alignment for displaying the popup menu */
  protected String alignment;

  /**
   * Sets the onclick flag.
   * 
   * @param onClick the onClick to set
   */
  public void setOnClick(final boolean onClick) {
    this.onClick = onClick;
  }

  /**
   * Gets the onclick flag.
   * 
   * @return the onClick
   * @see #setOnClick(boolean)
   */
  public boolean getOnClick() {
    return this.onClick;
  }

  /**
   * Sets the ID of the menu
   * 
   * @param menuId the menuId to set
   */
  public void setMenuId(final String menuId) {
    this.menuId = menuId;
  }

  /**
   * Gets the ID of the menu.
   * 
   * @return the menuId
   * @see #setMenuId(String)
   */
  public String getMenuId() {
    return this.menuId;
  }

  /**
   * Sets the Component ID where the popupmenu is to be rendered
   * 
   * @param componentId the component id to be set
   */
  public void setComponentId(final String componentId) {
    this.relativeComponentId = componentId;
  }

  /**
   * Gets the Component ID where the popupmenu is to be rendered
   * 
   * @return the relativeComponentId
   */
  public String getComponentId() {
    return this.relativeComponentId;
  }

  /**
   * Builds the JavaScript call that shows the popup menu for the menu id and component id.
   * 
   * @return the JavaScript command
   */
  protected String getPopupMenuCommand() {
    StringBuilder command = new StringBuilder();
    // Produces for example javascript:showPopupMenu('actionsMenu', 'show_actions'); and the ids
    // are put inside the quotes unescaped.
    command.append("javascript:").append(getJavascriptMethodName()).append("('").append(getMenuId())
        .append("', '").append(getComponentId()).append("'").append(");");
    return command.toString();
  }

  /**
   * Render the endTag
   */
  public int doEndTag() throws JspException {
    JspWriter out = this.pageContext.getOut();
    try {
      StringBuilder htmlString = new StringBuilder();
      // With onClick the call is wrapped as an onClick attribute for the surrounding element, and
      // otherwise the bare javascript: command is written, as for an href.
      if (onClick) {
        htmlString.append("onClick=\"").append(getPopupMenuCommand()).append("\"");
      } else {
        htmlString.append(getPopupMenuCommand());
      }
      out.println(htmlString.toString());
    } catch (IOException ioe) {
      LOGGER.error(ioe.getMessage(), ioe);
      throw new JspException();
    }
    return EVAL_PAGE;
  }

  private String getJavascriptMethodName() {
    // Any alignment other than left, right or portlet, null included, falls back to the plain
    // showPopupMenu function.
    String method = "showPopupMenu";
    String align = this.getAlignment();
    if (LEFT_ALIGNED.equals(align)) {
      method = "showPopupMenuLeftAligned";
    } else if (RIGHT_ALIGNED.equals(align)) {
      method = "showPopupMenuRightAligned";
    } else if (FOR_PORTLETS.equals(align)) {
      method = "showPopupMenuForPortlet";
    }
    return method;
  }

  /**
   * Gets the menu group
   * 
   * @return the menuGroup
   */
  public String getMenuGroup() {
    return this.menuGroup;
  }

  /**
   * Sets the menuGroup the menu belong to
   * 
   * @param menuGroup the menuGroup to set
   */
  public void setMenuGroup(final String menuGroup) {
    this.menuGroup = menuGroup;
  }

  /**
   * Gets the Other Group
   * 
   * @return the getOtherGroup
   */
  public String getOtherGroup() {
    return this.otherGroup;
  }

  /**
   * Sets the otherGroup
   * 
   * @param otherGroup the otherGroup to set
   */
  public void setOtherGroup(final String otherGroup) {
    this.otherGroup = otherGroup;
  }

  /**
   * Gets the alignment to display the popup menu
   * 
   * @return the alignment
   */
  public String getAlignment() {
    return this.alignment;
  }

  /**
   * Sets the alignment type to display the popup menu Can be: left, right, portlet or null
   * 
   * @param alignment the alignment to set
   */
  public void setAlignment(final String alignment) {
    this.alignment = alignment;
  }

}
