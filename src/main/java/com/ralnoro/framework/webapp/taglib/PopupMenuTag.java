package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.util.ToggledPopMenuTO;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Template;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This tag will display a Popup menu in an HTML page.
 * <p>
 * This tag uses Popup Menu API's.
 * <p>
 * For example
 * 
 * <pre>
 * &lt;sas:popupMenu actionList=&quot;&lt;action list name&gt;&quot; uniqueId=&quot;xx&quot;/&gt;
 * </pre>
 *
 */
public class PopupMenuTag extends BaseTextSupport {
  private static final long serialVersionUID = 1L;

  /** Log4j Logger */
  private static final Logger LOGGER = LogManager.getLogger(PopupMenuTag.class);

  public static final String ACTION_TARGET = "target";

  public static final String DEFAULT_TARGET = "_self";

  public static final String MENU_LIST = "com.ralnoro.solutions.menus.list";

  public static final String TOGGLED_MENU_LIST = "sas.solutions.toggled.menus";

  /** The name of list of Actions */
  protected String actionListName = "";

  protected String actionParms = "";

  protected String form = "";

  protected String imageStyle = "";

  protected boolean imageAlley = true;

  protected String otherId;

  protected boolean writeClose = false;

  protected String source;

  protected String uniqueId;

  /** The component id where the popupmenu is to be rendered */
  protected String relativeComponentId;

  /**
   * The component id to compute the screen position. This value may not be set in which case the
   * relative component id value is used for the position
   */
  protected String positionRelativeToId;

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
   * Get the positionRelativeToId. If this value is null, the relativeComponentId is used instead
   * 
   * @return the positionRelativeToId
   */
  public String getPositionRelativeToId() {
    return null != this.positionRelativeToId ? this.positionRelativeToId : this.relativeComponentId;
  }

  /**
   * Sets the positionRelativeToId The component id to compute the screen position. This value may
   * not be set in which case the relative component id value is used for the position
   * 
   * @param positionRelativeToId the positionRelativeToId to set
   */
  public void setPositionRelativeToId(final String positionRelativeToId) {
    this.positionRelativeToId = positionRelativeToId;
  }

  /**
   * Sets the name of the HTML form in the page.
   * 
   * @param form the form to set
   */
  public void setForm(final String form) {
    this.form = form;
  }

  /**
   * Gets the name of the HTML form.
   * 
   * @return the form name
   * @see #setForm(String)
   */
  public String getForm() {
    return this.form;
  }

  /**
   * Sets The HTTP Parameter string to be appended to the action url.
   * 
   * @param actionParms the actionParms to set
   */
  public void setActionParms(final String actionParms) {
    this.actionParms = actionParms;
  }

  /**
   * Gets The HTTP Parameter string to be appended to the action url.
   * 
   * @return the action parameters
   * @see #setActionParms
   */
  public String getActionParms() {
    return this.actionParms;
  }

  /**
   * Sets the name of the action list for this tag.
   * 
   * @param actionList the actionList to set
   */
  public void setActionList(final String actionList) {
    this.actionListName = actionList;
  }

  /**
   * Gets the name of the action list for this tag.
   * 
   * @return the actionList
   * @see #setActionList(String)
   */
  public String getActionList() {
    return this.actionListName;
  }

  /**
   * Get the list of actions.
   * <p>
   * Builds the HTML for a set of actions
   * 
   * @return the popup menu HTML, or an empty string when there are no actions
   * @throws ThemeException if there is a problem applying a template
   */
  protected String getPopupMenuHTML() throws ThemeException {
    // The list is either the session attribute named by the action list or the actions loaded from
    // the bundle named by the WebApp.Actions setting, in the user's locale.
    List list;
    if ("session".equals(getScope())) {
      list = (List) this.pageContext.getSession().getAttribute(getActionList());
    } else {
      final HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
      final Properties properties = FrameworkHelper.getApplicationSettings(request);
      final ResourceBundle rb =
          ResourceBundle.getBundle(properties.getProperty("WebApp.Actions"), getUserLocale());
      final ActionResourceLoader actionLoader = new ActionResourceLoader(rb, this);
      final ActionList actionList = actionLoader.getActionList(getActionList());
      list = actionList.getActions();
    }
    // Only the session lookup can give null here, meaning no attribute under that name; the page
    // then gets an empty line and no menu.
    if (null == list) {
      return "";
    }
    return getPopupMenuHTML(list);
  }

  protected String getPopupMenuHTML(final List actions) throws ThemeException {
    // The menu id is the tag id followed by the uniqueId attribute, so several menus built from
    // one tag id can be told apart, for example id "actions" and uniqueId "2" give "actions2".
    String unique = this.getId();
    if (null != getUniqueId()) {
      unique += getUniqueId();
    }
    List menuList = (List) pageContext.getRequest().getAttribute(MENU_LIST);
    if (null == menuList) {
      menuList = new ArrayList();
      pageContext.getRequest().setAttribute(MENU_LIST, menuList);
    }
    menuList.add(unique);
    PopupMenu popMenu = new PopupMenu(unique);
    popMenu.setRequest((HttpServletRequest) pageContext.getRequest());
    popMenu.setResponse((HttpServletResponse) pageContext.getResponse());
    // An empty position id is treated like an unset one, and the menu then keeps its default
    // positioning.
    if (null != this.positionRelativeToId && !("").equals(this.positionRelativeToId)) {
      popMenu.setPositionRelativeTo(this.positionRelativeToId);
    }
    popMenu.attachTo(this.relativeComponentId);
    List menuModel = new ArrayList();
    // A String entry in the action list stands for a separator, and a nested ActionList is
    // skipped, so sub-menus are never rendered.
    for (Iterator it = actions.iterator(); it.hasNext();) {
      Object actionObject = it.next();
      if (actionObject instanceof String) {
        PopupMenuItem item = new PopupMenuItem();
        item.setSeparator(true);
        menuModel.add(item);
        continue;
      } else if (actionObject instanceof ActionList) {
        continue;
      }
      Action action = (Action) actionObject;
      String url = buildCommand(action);
      String name = (String) action.getValue("Name");
      String imageName = (String) action.getValue("SmallIconName");
      String target = (String) action.getValue(ACTION_TARGET);
      // The target is worked out but never handed to the menu item, so it has no effect on the
      // rendered menu.
      target = null != target ? target : DEFAULT_TARGET;
      if (StringUtils.isNotEmpty(getForm())) {
        target = DEFAULT_TARGET;
      }
      PopupMenuItem item = new PopupMenuItem();
      item.setText(name);
      item.setImage(imageName);
      item.setUrl(url);
      menuModel.add(item);
    }
    popMenu.setModel(menuModel);
    return popMenu.toString();
  }

  /**
   * Gets the HTML for an action.
   * 
   * @param actionId to append to the table and image cells (derives from the caller id)
   * @param action the action to render
   * @return the HTML table row for the action
   * @throws ThemeException if there is a problem applying a template
   */
  protected String getActionHTML(final String actionId, final Action action) throws ThemeException {
    // Builds one table row per action; unlike getPopupMenuHTML this is plain HTML and does not use
    // the PopupMenu component.
    String url = buildCommand(action);
    String name = (String) action.getValue("Name");
    String imageName = (String) action.getValue("SmallIconName");
    String imagePath = this.getImagesPath(true);
    String target = (String) action.getValue(ACTION_TARGET);
    target = null != target ? target : DEFAULT_TARGET;
    if (StringUtils.isNotEmpty(getForm())) {
      target = DEFAULT_TARGET;
    }
    StringBuffer image = new StringBuffer();
    if (StringUtils.isNotEmpty(imageName)) {
      imageName = imagePath + imageName;
      image.append("<img src=\"").append(imageName).append("\" border=\"0\" id=\"")
          .append(actionId).append("Img").append("\" alt=\"").append(name).append("\"").append("/>");
    }
    String type = (String) action.getValue("Type");
    // Only boolean actions whose command is JavaScript can toggle, since the toggle call is
    // appended to that script; a semicolon is added first so the two statements stay separate.
    if (null != type && type.equals("boolean") && url.startsWith("javascript:")) {
      if (!url.endsWith(";")) {
        url += ";";
      }
      url += "toggleActionState('" + actionId + "');";
      // Each toggled action is also recorded in the request so that its enabled and disabled
      // images can be switched later.
      setToggledStateMenu(actionId, action, imagePath);
    }
    // The shade and unshade calls are left without their closing parenthesis, which each use below
    // adds along with any trailing semicolon.
    StringBuilder shade = new StringBuilder(25);
    shade.append("shadeAction('").append(actionId).append("', ").append(this.imageAlley);
    StringBuilder unshade = new StringBuilder(25);
    unshade.append("unshadeAction('").append(actionId).append("', ").append(this.imageAlley);
    StringBuilder retValue = new StringBuilder(300);
    retValue.append("<tr><td width=\"100%\">");
    retValue.append("<table id=\"").append(actionId).append("\" ")
        .append("width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"");
    retValue.append("onMouseOver=\"").append(shade.toString()).append(");")
        .append("this.style.cursor='hand';\"");
    retValue.append(" onMouseOut=\"").append(unshade.toString()).append(")\">");
    if (null == target || "".equals(target)) {
      target = DEFAULT_TARGET;
    }
    retValue.append("<a onFocus=\"").append(shade.toString()).append(")\"");
    retValue.append(" onBlur=\"").append(unshade.toString()).append(")\"");
    retValue.append(" target=\"").append(target).append("\"");
    retValue.append(" href=\"").append(url).append("\">");
    retValue.append("<tr>").append("<td id=\"").append(actionId).append("Image").append("\" ")
        .append("class=\"").append(this.imageStyle).append("\">");
    retValue.append("<a tabindex=\"-1\" target=\"").append(target).append("\" href=\"")
        .append(url).append("\">");
    retValue.append(image);
    retValue.append("</a>");
    retValue.append("</td>");

    retValue.append("<td class=\"popupMenuActionText\">").append(name).append("</td>");
    retValue.append("</tr>");
    retValue.append("</a>");
    retValue.append("</table></td>");
    retValue.append("</tr>\n");
    return retValue.toString();
  }

  /**
   * Gets the HTML for a separator
   * 
   * @param actionId lead 'caller' id to append to the table and image cells
   * @return the HTML table row for the separator
   */
  protected String getSeparatorHTML(final String actionId) {
    StringBuilder retValue = new StringBuilder(300);
    retValue.append("<tr><td width=\"100%\">");
    retValue.append("<table id=\"").append(actionId).append("\" cellpadding=\"0\" cellspacing=\"0\">");
    retValue.append("<tr style=\"height: 6\">");
    retValue.append("<td class=\"").append(this.imageStyle).append("\"/>");
    retValue.append("<td class=\"popupMenuActionText\"/>");
    retValue.append("</tr>");
    retValue.append("<tr style=\"height: 1\">");
    retValue.append("<td class=\"").append(this.imageStyle).append("\"/>");
    retValue.append("<td class=\"popupMenuSeparator\"/>");
    retValue.append("</tr>");
    retValue.append("<tr style=\"height: 6\">");
    retValue.append("<td class=\"").append(this.imageStyle).append("\"/>");
    retValue.append("<td class=\"popupMenuActionText\"/>");
    retValue.append("</tr>");
    retValue.append("</table>");
    retValue.append("</td>");
    retValue.append("</tr>");
    return retValue.toString();
  }

  /**
   * Builds the command needed by the element.
   * <p>
   * Handles the case where a form has been specified: the action is then submitted through that
   * form. A confirmation key, when present, wraps the command in a confirmation dialog.
   * 
   * @param action the action to build the command for
   * @return the command string
   */
  protected String buildCommand(final Action action) {
    StringBuffer command = new StringBuffer();
    String destination = getActionURL(action, getBaseParameters());
    String target = (String) action.getValue(ACTION_TARGET);
    target = null != target ? target : DEFAULT_TARGET;
    String confirmKey = (String) action.getValue("confirm.key");
    // The javascript: prefix is needed whenever the command is a script, either a form submit or a
    // confirmation, and a plain URL is left without it.
    if (StringUtils.isNotEmpty(this.getForm()) || StringUtils.isNotEmpty(confirmKey)) {
      command.append("javascript:");
    }
    // With a confirmation key, the command that follows runs only when confirmAction returns true;
    // the message is escaped for use inside the single-quoted JavaScript string.
    if (StringUtils.isNotEmpty(confirmKey)) {
      String confirmMessage = getTextFromResource(confirmKey);
      command.append("if (confirmAction('").append(Strings.escapeForJavaScript(confirmMessage))
          .append("')) ");
    }
    // A form takes precedence: the destination is submitted through it, and otherwise a
    // confirmation navigates by setting document.location.
    if (StringUtils.isNotEmpty(this.getForm())) {
      command.append("submitFormAction('").append(this.getForm()).append("','").append(destination)
          .append("','").append(target).append("');");
    } else if (StringUtils.isNotEmpty(confirmKey)) {
      command.append("document.location='").append(destination).append("';");
    } else {
      command.append(destination);
    }
    return command.toString();
  }

  /**
   * Gets the baseline parameters for an action urls.
   * 
   * @return a StringBuffer with extra parameters, or an empty buffer when no parameters are
   *         present.
   */
  protected StringBuffer getBaseParameters() {
    StringBuffer parms = new StringBuffer();
    // see if there are action parameters
    if (null != getActionParms() && !getActionParms().equals("")) {
      addParameter(parms, new StringBuffer(getActionParms()));
    }
    return parms;
  }

  /**
   * Gets the URL of the command based on the action and parameters
   * 
   * @param action The action with the url command string
   * @param parameters The base parameters
   * @return the action url
   */
  protected String getActionURL(final Action action, StringBuffer parameters) {
    StringBuilder actionURL = new StringBuilder();
    Object baseAction = action.getValue("command.notrans");
    actionURL.append(baseAction);
    // When both the command and the parameters already hold a "?", the leading "?" of the
    // parameters becomes "&", for example "page.do?a=1" with "?b=2" gives "page.do?a=1&b=2".
    if (actionURL.indexOf("?") >= 0 && parameters.indexOf("?") >= 0) {
      parameters = new StringBuffer("&" + parameters.substring(1));
    }
    if (!actionURL.toString().startsWith("javascript:")) {
      // plain url: the parameters are appended
      actionURL.append(parameters);
    } else {
      // javascript command: the parameters replace the ACTION_PARMS placeholder
      if (actionURL.indexOf("%") > 0) {
        Dictionary dict = new Dictionary();
        String parms = parameters.length() > 0 ? parameters.substring(1) : "";
        dict.set("ACTION_PARMS", parms);
        Template template = new Template(dict);
        String actionString = actionURL.toString();
        template.setTemplate(actionString);
        actionString = template.getText();
        actionURL = new StringBuilder(actionString);
      }
    }
    return actionURL.toString();
  }

  /**
   * Adds a parameter expression to the input "baseURL".
   * <p>
   * Notice we handle the "?" URL parameter insertion: first time its a "?", subsequent times its a
   * "&amp;".
   * 
   * @param baseURL and base url string that may or may not have URL argument dilimeters
   *        ("?"/"&amp;")
   * @param parameter the new URL parameter to be added
   */
  protected void addParameter(final StringBuffer baseURL, final StringBuffer parameter) {
    // A buffer without a "?" gets one, so the first parameter begins the query string and any
    // later ones are joined with "&".
    if (baseURL.indexOf("?") == -1) {
      baseURL.append("?").append(parameter);
    } else {
      baseURL.append("&").append(parameter);
    }
  }

  /**
   * True if we need to allocate a image space for the popup menu items.
   * 
   * @param actions to be added to the menu
   * @return true if we need to left in image space for the menu
   */
  protected boolean imagesPresent(final List actions) {
    // determine if we need a image allocation
    for (Iterator it = actions.iterator(); it.hasNext();) {
      Object action = it.next();
      if (action instanceof Action) {
        Action ac = (Action) action;
        String name = (String) ac.getValue("SmallIconName");
        if (StringUtils.isNotEmpty(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Add menu to the list of toggled Menus.
   * 
   * @param actionId
   * @param action
   * @param imagePath
   * @see ToggledPopMenuTO
   */
  protected void setToggledStateMenu(final String actionId, final Action action,
      final String imagePath) {
    HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
    // All tags handling one request share this list in the request, and the first tag to need it
    // creates it.
    List toggledPopMenus = (List) request.getAttribute(TOGGLED_MENU_LIST);
    if (toggledPopMenus == null) {
      toggledPopMenus = new ArrayList();
      request.setAttribute(TOGGLED_MENU_LIST, toggledPopMenus);
    }
    ToggledPopMenuTO to = new ToggledPopMenuTO();
    to.setId(actionId);
    to.setEnabledImage(imagePath + (String) action.getValue("SmallIconName"));
    to.setDisabledImage(imagePath + (String) action.getValue("SmallDisabledIconName"));
    String state = (String) action.getValue("GroupName");
    // The GroupName value carries the initial toggle state, and only "on", ignoring case, means
    // on.
    to.setState("on".equalsIgnoreCase(state));
    toggledPopMenus.add(to);
  }

  /**
   * Writes the popup menu HTML.
   * 
   * @return 0
   * @throws JspException if an error occurs
   */
  public int doEndTag() throws JspException {
    JspWriter out = this.pageContext.getOut();
    try {
      out.println(getPopupMenuHTML());
    } catch (ThemeException te) {
      LOGGER.error(te.getMessage(), te);
      // Theme and write failures are logged here, because the JspException that is thrown carries
      // neither the message nor the cause.
      throw new JspException();
    } catch (IOException ioe) {
      LOGGER.error(ioe.getMessage(), ioe);
      throw new JspException();
    }
    return EVAL_PAGE;
  }

  public String getOtherId() {
    return otherId;
  }

  public void setOtherId(final String i) {
    this.otherId = i;
  }

  public boolean getWriteClose() {
    return writeClose;
  }

  public void setWriteClose(final boolean w) {
    this.writeClose = w;
  }

  public String getSource() {
    return source;
  }

  public void setSource(final String s) {
    this.source = s;
  }

  public String getUniqueId() {
    // Never returns null, so the id is always joined with a string, and it comes out unchanged
    // when no uniqueId is set.
    return null == uniqueId ? "" : uniqueId;
  }

  public void setUniqueId(final String u) {
    this.uniqueId = u;
  }
}
