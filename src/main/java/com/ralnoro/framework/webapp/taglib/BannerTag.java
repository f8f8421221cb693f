package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.commons.util.Breadcrumbs;
import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.UserHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.servlet.tbeans.html.Banner;
import com.ralnoro.swing.util.Action;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Body tag class for the portal banner.
 */
public class BannerTag extends BaseTemplateSupport {
  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  /** Banner Object */
  private final Banner banner = new Banner(true);
  
  /** Help menu item id */
  public static final String HELP_MENU_ID = "sasHELP_MENU_ID";

  /** Default Template File. */
  protected static final String DEFAULT_TEMPLATE = "genericBanner";

  /** Default Action File. */
  protected static final String DEFAULT_ACTIONS = "com.ralnoro.framework.webapp.i18n.Actions";

  /** Title */
  protected static final String BANNER_TITLE = "BANNER_TITLE";

  /** Secondary Title */
  protected static final String BANNER_TITLE2 = "BANNER_TITLE2";

  /** Background */
  protected static final String BANNER_BACKGROUND = "BANNER_BACKGROUND";

  /** Image Path */
  protected static final String IMAGE_PATH = "IMAGE_PATH";

  /** Logo */
  protected static final String LOGO = "LOGO";

  /** Global Menu */
  protected static final String GLOBAL_MENU = "GLOBAL_MENU";

  /** Welcome Text */
  protected static final String WELCOME_TEXT = "WELCOME_TEXT";

  /** Breadcrumb One */
  protected static final String BREADCRUMB1 = "BREADCRUMB1";

  /** Breadcrumb Two */
  protected static final String BREADCRUMB2 = "BREADCRUMB2";

  /** Breadcrumb Three */
  protected static final String BREADCRUMB3 = "BREADCRUMB3";

  /** Bullet */
  protected static final String BULLET = "BULLET";

  /** Background Image */
  protected static final String BANNER_BACKGROUND_IMAGE = "banner_background";

  /** Down Arrow Image */
  protected static final String BANNER_DOWN_ARROW_IMAGE = "Banner_downArrow";

  /** The base return to action. */
  private String returnToAction = "ReturnToPortal";

  /** The return to application action. */
  private String returnToAppAction = "ReturnToApp";

  /** The base preferences Action. */
  private String preferencesAction = "Preferences";

  /** The base logoff Action. */
  private String logoffAction = "Logoff";

  /** Image */
  private String image = "logo";

  /** The separator used in creating menu items */
  private String separator = "util_menu_separator";

  /** Logger */
  private static final Logger LOGGER = LogManager.getLogger(BannerTag.class);

  /** The action resource */
  private String actionResource;

  /**
   * Gets preferences action.
   * 
   * @return String preferences action
   */
  public String getPreferencesAction() {
    return preferencesAction;
  }

  /**
   * Sets the preferences action.
   * 
   * @param pa
   *          Preferences Action
   */
  public void setPreferencesAction(final String pa) {
    this.preferencesAction = pa;
  }

  /**
   * Gets the logoff action.
   * 
   * @return Logoff Action
   */
  public String getLogoffAction() {
    return logoffAction;
  }

  /**
   * Sets the logoff action.
   * 
   * @param loa
   *          Logoff Action
   */
  public void setLogoffAction(final String loa) {
    this.logoffAction = loa;
  }

  /**
   * Gets the help action.
   * 
   * @return the help action.
   */
  public String getHelpAction() {
    // An empty return means no help menu item; doStartTag then skips setting the help URL and menu
    // id.
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // helpAction will be set to an empty string if we should NOT set the
    // Help menu item in the Banner. If the helpAction is an empty string, the
    // calling method will not set the menu item, therefore the menu item will
    // not be displayed.
    String helpAction = "";

    // the menu may have been disabled through a request attribute.
    if ("DISABLED".equals(request.getAttribute("sas_solutions_help_menu"))) {
      return helpAction;
    }

    // Get the required help setting and set the correct action
    // an unset help setting (null) is handled as help Off.
    
    HelpSetting help = getPreferenceResolver().getHelpSetting();
    // A null help setting counts as Off, so users with no stored preference still get the plain
    // Help action.
    if ((null == help) || help.getKey().equals(HelpSetting.OFF.getKey())) {
      helpAction = "Help";
      // Each branch also stores which popup menu to render as a request attribute, so calling this
      // method has a side effect beyond its return value.
      request.setAttribute("sas.framework.help.popup.menu", "HelpMenu");
    } else if (help.getKey().equals(HelpSetting.ON.getKey())) {
      helpAction = "HelpUIOn";
      request.setAttribute("sas.framework.help.popup.menu", "HelpMenuQuickHelp");
    } else {
      // Any setting other than Off or On falls through here, including keys added later.
      helpAction = "HelpUIAlways";
      request.setAttribute("sas.framework.help.popup.menu", "HelpMenuQuickHelpAlwaysOn");
    }

    return helpAction;
  }

  /**
   * Gets the return to action.
   * 
   * @return The return To Action
   */
  public String getReturnToAction() {
    return returnToAction;
  }

  /**
   * Sets the return to action.
   * 
   * @param rta
   *          The return To Action
   */
  public void setReturnToAction(final String rta) {
    this.returnToAction = rta;
  }

  /**
   * Gets the return to application action.
   * 
   * @return The Return To Application Action
   */
  public String getReturnToAppAction() {
    return returnToAppAction;
  }

  /**
   * Sets the return to application action.
   * 
   * @param rtapp
   *          The Return To Application Action
   */
  public void setReturnToAppAction(final String rtapp) {
    this.returnToAppAction = rtapp;
  }

  /**
   * Gets the action resource.
   * 
   * @return ActionResource String
   */
  public String getActionResource() {
    return actionResource;
  }

  /**
   * Sets the action resource.
   * 
   * @param ar
   *          ActionResource String
   */
  public void setActionResource(final String ar) {
    this.actionResource = ar;
  }

  /**
   * Gets the image.
   * 
   * @return The Image File Name
   */
  public String getImage() {
    return image;
  }

  /**
   * Sets the image.
   * 
   * @param img
   *          The Image File Name
   */
  public void setImage(final String img) {
    this.image = img;
  }

  /**
   * Returns the value used to separate menu items.
   * 
   * @return The separator
   */
  public String getSeparator() {
    return separator;
  }

  /**
   * Sets the string used to separate menu items.
   * 
   * @param sep
   *          The new separator
   */
  public void setSeparator(final String sep) {
    this.separator = sep;
  }

  /**
   * Writes the banner with its breadcrumbs, logoff, preferences and help
   * links.
   */
  @Override
  public int doStartTag() throws JspException {
    JspWriter writer = pageContext.getOut();
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // Initialize the Banner object
    banner.setRequest(request);
    banner.setResponse((HttpServletResponse) pageContext.getResponse());

    if (LOGGER.isDebugEnabled()) LOGGER.debug("Setting up Framework BannerTag for: " + getBannerTitle());

    // The title comes from the request attribute "com.ralnoro.web.title" when present, else the
    // application display name.
    banner.setTitle(getBannerTitle());
    banner.setSecondaryTitle(getBannerAddOn(request));
   
    // Breadcrumbs are blanked first because the Banner is a field reused across calls; without
    // this a previous request's links could linger.
    banner.setBreadCrumb1("");
    banner.setBreadCrumb2("");

    // Clear the default URLs
    banner.setPreferencesURL(null);
    banner.setLogOffURL(null);
    banner.setHelpDocURL(null);
    banner.setHelpMenuItemId(null);

    // only add breadcrumbs if the return to menus aren't disabled
    String returnTo = (String) request.getAttribute("sas_solutions_return_to_menu");
    String returnToApp = (String) request.getAttribute("sas_solutions_return_to_app_menu");
    // Disabling either return-to menu suppresses all breadcrumbs.
    if ("DISABLED".equals(returnTo) || "DISABLED".equals(returnToApp)) {
      // don't set breadcrumbs if return to's are disabled.
    } else {

      // Add the 'back links'
      Stack<Breadcrumbs> backStack = (Stack<Breadcrumbs>) pageContext.findAttribute("sas.framework.BackURLStack");
      if (null != backStack && !backStack.isEmpty()) {
        // Only the top of the back stack supplies breadcrumbs; older entries are ignored.
        Breadcrumbs bcrumb = backStack.peek();
        if (null != bcrumb && bcrumb.hasBreadcrumbs()) {
          int i = 0;
          List<BackToLink> links = bcrumb.getLinks();
          for (Iterator<BackToLink> it = links.iterator(); it.hasNext();) {
            BackToLink link = it.next();
            // The link index goes into the URL as "Return?link=i", so the first link is link=0,
            // the second link=1.
            String menu = getMenuItem(link.getLabel(), link.getLabel(), "Return" + "?link=" + i, "BannerBackArrowYellow.gif", false, "breadcrumb" + i);
            if (i == 0) {
              banner.setBreadCrumb1(menu);
            } else {
              // only two levels of breadcrumbs are supported
              banner.setBreadCrumb2(menu);
            }
            i++;
          }
        }
      }
    }

    // Add the logoff action, if specified.
    if (null != getLogoffAction()) {
      String logoffURL = getURL("sas_solutions_logoff_menu", getLogoffAction());
      if (!"".equals(logoffURL.trim())) {
        // Any URL already mentioning "_locale" is left alone, even if it appears outside the query
        // string.
        if (!logoffURL.contains("_locale"))  {
          // add locale argument if none is present
          if (!logoffURL.contains("?")) {
            logoffURL += "?";
          } else {
            logoffURL += "&";
          }
          
          // encode the locale String
          try {
            // For an en_US request this appends "_locale=en_US"; the encoding protects locale
            // strings with special characters.
            logoffURL += "_locale=" + URLEncoder.encode(request.getLocale().toString(), "UTF-8");
          } catch (UnsupportedEncodingException uee) {
            // this should never happen, but just in case, recover by not adding the encoded locale string to the query string
            LOGGER.warn("Received UnsupportedEncodingException for 'UTF-8'. Locale parameter will not be added.");
            // Drops the "?" or "&" just appended so the URL does not end with a dangling
            // separator.
            logoffURL = logoffURL.substring(0,logoffURL.length()-1);
          } 
        }
        banner.setLogOffURL(logoffURL);
      }

      // The user name is set whenever a logoff action is configured, even if the logoff URL came
      // back empty.
      String userid = UserHelper.getUserName(request);

      if (LOGGER.isDebugEnabled()) LOGGER.debug("Userid for logoff is: " + userid);

      banner.setUserName(userid);
    }

    String prefsURL = getURL("sas_solutions_preferences_menu", getPreferencesAction());

    if (LOGGER.isDebugEnabled()) LOGGER.debug("Prefs URL is: " + prefsURL);

    if (!"".equals(prefsURL.trim())) {
      banner.setPreferencesURL(prefsURL);
    }

    String helpURL = getURL("sas_solutions_help_menu", getHelpAction());

    if (LOGGER.isDebugEnabled()) LOGGER.debug("Help URL is: " + helpURL);
    
    // Unlike the other URLs this is not trimmed, so a whitespace-only URL still enables the help
    // item.
    if (!"".equals(helpURL)) {
      banner.setHelpMenuItemId(HELP_MENU_ID);
      banner.setHelpDocURL(helpURL);
    }

    try {
      banner.write(writer);
    } catch (IOException e) {
      throw new JspException(e);
    }

    // The body is included after the banner markup; doEndTag closes the banner div afterwards.
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * Closes the banner and writes the content divider when the body is empty.
   */
  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();

    try {
      // Written unconditionally, pairing with the div opened by banner.write in doStartTag.
      out.print("</div>"); // Close the banner tag.
    } catch (IOException e) {
      throw new JspException(e);
    }

    if (null != bodyContent) {
      if (null != bodyContent.getString()) {
        // The content divider is only written for an empty body, not when bodyContent is null.
        if (bodyContent.getString().length() == 0) {
          // No body content to close out the Banner with, write
          // an empty div
          banner.writeContentDivider(new PrintWriter(out));
        }
      }
    }

    return Tag.EVAL_PAGE;
  }

  /**
   * Gets the banner title.
   * 
   * @return the title of the banner
   */
  protected String getBannerTitle() {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    String title = (String) request.getAttribute("com.ralnoro.web.title");

    // If the name hasn't been determined yet, get the
    // generic web application name.
    if (null == title) {
      title = getApplicationDisplayName();
    }

    return title;
  }

  /**
   * Gets the bullet.
   * 
   * @param request
   *          http servlet request
   * @return the bullet character.
   */
  protected String getBullet(final HttpServletRequest request) {
    // A bullet separator is only needed when there is a secondary title to separate.
    if (!"".equals(getBannerAddOn(request))) {
      return "&bull;";
    }
    return "";
  }

  /**
   * Gets the application-specific banner add-on that is set by the
   * application. If this method returns the empty string (""), no banner add-on
   * has been provided by the application.
   * 
   * @param request
   *          http servlet request
   * @return the application-specific banner add-on
   */
  protected String getBannerAddOn(final HttpServletRequest request) {
    // Put in label info
    String addon = (String) request.getAttribute("sas.framework.AppTitle");
    if (null == addon) {
      addon = "";
    } 
    
    return addon;
  }

  /**
   * Gets the utility menu item HTML based on the generic action of the utility
   * menu item.
   * 
   * @param menuType
   *          the menu type attribute
   * @param theActionKey
   *          the default action key
   * @param hasSeparator
   *          true if there needs to be a separator added to the menu item.
   * @return the HTML for the menu item
   * @throws ThemeException if the separator template cannot be applied
   */
  protected String getUtilityMenuItem(final String menuType, final String theActionKey, final boolean hasSeparator) throws ThemeException {
    String actionKey = theActionKey;
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    String menuSetting = (String) request.getAttribute(menuType);
    if (null != menuSetting) {
      // The attribute may also name a replacement action key instead of disabling the item.
      if (menuSetting.equalsIgnoreCase("DISABLED")) return "";

      actionKey = menuSetting;
    }
    Action action = getActionFromResource(actionKey);
    String label = (String) action.getValue("Name");
    String desc = (String) action.getValue("ShortDescription");
    Object actionCommand = action.getValue("command.notrans");
    // String.valueOf turns a missing command into the text "null", not an empty string.
    String url = String.valueOf(actionCommand);
    String img = (String) action.getValue("SmallIconName");

    // Format the return arrow label
    if ("sas_solutions_return_to_app_menu".equals(menuType)) {
      // The return-to-app label is a MessageFormat pattern whose {0} is the label of the top back
      // link.
      label = MessageFormat.format(label, (Object[]) getLabelArgs());
      desc = MessageFormat.format(desc, (Object[]) getLabelArgs());
    }

    // Format the logoff label with the user name.
    if ("sas_solutions_logoff_menu".equals(menuType)) {
      String userid = UserHelper.getUserName(request);
      // The logoff label pattern's {0} is replaced with the current user name.
      label = MessageFormat.format(label, (Object[]) new String[] { userid });
    } 

    return getMenuItem(label, desc, url, img, hasSeparator, actionKey);
  }

  /**
   * Gets the menu item HTML based on a passed in URL.
   * 
   * @param label
   *          the label for the menu item
   * @param desc
   *          the description for the menu item
   * @param theURL
   *          the URL for the menu item
   * @param img
   *          the image name for the menu item
   * @param hasSeparator
   *          true if the menu item should have a separator added.
   * @param actionKey
   *          the action key, used as the id of the menu item link
   * @return the HTML for the menu item.
   * @throws ThemeException if the separator template cannot be applied
   */
  protected String getMenuItem(final String label, final String desc, final String theURL, final String img, final boolean hasSeparator, final String actionKey) throws ThemeException {
    // The label is HTML-escaped once and reused for both the alt text and the link text.
    String escapedLabel = StringEscapeUtils.escapeHtml4(label);
    String url = theURL;
    StringBuilder menu = new StringBuilder("");

    if ((null != img) && !"".equals(img)) {
      menu.append("<img src=\"").append(getImagesPath(true)).append(img);
      menu.append("\" alt=\"").append(escapedLabel).append("\" />");
    }

    if ((null != url) && (!"".equals(url))) {
      // URLs not starting with "javascript" are treated as relative and prefixed with the context
      // path.
      if (!url.startsWith("javascript")) {
        // append the context path to the URL, it's a relative
        // URL
        url = getContextPath(true) + url;
      } 

      // Append the Title
      menu.append("<a id=\"").append(actionKey).append("\" target=\"_top\" href=\"");

      // Append the URL
      menu.append(url).append("\"");

      // Append the description as a tip
      if (null != desc) {
        menu.append(" onmouseover=\"window.status='");
        // The description is ECMAScript-escaped for the JavaScript string, then HTML-escaped for
        // the attribute value.
        menu.append(StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(desc))).append("';return true\"");
      }

      // Style class, if specified
      if (null != getStyleClass()) {
        menu.append(" class=\"").append(getStyleClass()).append("\"");
      }

      menu.append(">").append(escapedLabel);

      // append the help menu image
      if(actionKey.equals("Help")) {
        menu.append(getHelpMenuImage());
      }

      menu.append("</a>");

    } else {
      // Without a URL the label renders as plain text in a span.
      menu.append("<span class=\"").append(getStyleClass()).append("\">");
      menu.append(escapedLabel).append("</span>");
    }

    // add a separator
    if (hasSeparator) {
      // The separator template receives the image path under the IMAGE_PATH key.
      Dictionary d = new Dictionary();
      try {
        d.set(IMAGE_PATH, getImagesPath(true));
        menu.append(applyTemplate(d, getSeparator()));
      } catch (ThemeException te) {
        throw te;
      }
    }

    return menu.toString();
  }

  /**
   * Check to see if the return to app option is available.
   * 
   * @return true if there is an application to return to, false if not.
   */
  protected boolean hasReturnToApp() {
    Stack back = (Stack) pageContext.getSession().getAttribute("sas.framework.BackURLStack");

    // True only when the session holds a non-empty back stack.
    return ((null != back) && (!back.isEmpty()));
  }

  /**
   * Get the label arguments.
   * 
   * @return an array of arguments for the return to application label.
   */
  protected String[] getLabelArgs() {
    Stack backStack = (Stack) pageContext.getSession().getAttribute("sas.framework.BackURLStack");

    // Assumes a non-empty session back stack whose top is a BackToLink; callers should check
    // hasReturnToApp first.
    BackToLink link = (BackToLink) backStack.peek();
    String[] args = new String[] { link.getLabel() };

    return args;
  }

  /**
   * Get the desired Action for a given key from the web app's action file.
   * 
   * @param thisKey
   *          The actionMap key for the desired Action
   * @return the fully defined desired Action object
   */
  protected Action getActionFromResource(final String thisKey) {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    String actionBundle = getActionResource();
    // Resolution order: explicit attribute, then "default" meaning DEFAULT_ACTIONS, else the
    // application's WebApp.Actions setting.
    if (null == actionBundle) {
      actionBundle = FrameworkHelper.getApplicationSettings(request).getProperty("WebApp.Actions");
    } else if (actionBundle.equalsIgnoreCase("default")) {
      actionBundle = BannerTag.DEFAULT_ACTIONS;
    } 
    
    ResourceBundle rb = ResourceBundle.getBundle(actionBundle, FrameworkHelper.getUserLocale(request));
    if (null == rb) return null;

    ActionMap map = new ActionResourceLoader(rb, this);
    return map.getAction(thisKey);
  }
  
  /**
   * Get the help menu image html.
   * 
   * @return The helpMenuImage HTML
   * @throws ThemeException if the theme cannot be obtained
   */
  protected String getHelpMenuImage() throws ThemeException {
    StringBuilder img = new StringBuilder();
    Theme theme = getTheme();
    Image helpImage = theme.getImage(BANNER_DOWN_ARROW_IMAGE);
    img.append("&nbsp;");
    img.append("<img src=\"").append(helpImage.getFile());
    img.append("\" alt=\"").append(RB.getString("BannerTag.down.arrow.txt",
        getUserLocale()));
    img.append("\" border=\"0\" />");
    return img.toString();
  }

  /**
   * Gets the help setting from the preference resolver.
   * 
   * @return The help setting
   */
  protected HelpSetting getHelpSetting() {
    HelpSetting helpSetting = null;
    
    helpSetting = getPreferenceResolver().getHelpSetting();
    return helpSetting;
  }

  /**
   * Checks the alternate text Key.
   * 
   * @param img
   *          The img to be checked
   * @return The alternate text
   */
  protected String checkAltKey(final Image img) {
    String key = img.getAltTextKey();

    String alt;
    if (key != null) {
      alt = getTextFromResource(key);
      // Looks the key up again in AppResources before falling back to the image description.
      if ("! MISSING-RESOURCE !".equals(alt)) {
        ResourceBundle rb = ResourceBundle.getBundle("com.ralnoro.framework.webapp.i18n.AppResources", getUserLocale());
        try {
          alt = rb.getString(key);
        } catch (MissingResourceException mre) {
          alt = img.getDescription();
        }
      }
    } else {
      alt = img.getDescription();
    }

    // Always returns a non-null string, empty when no text is found.
    if ("! MISSING-RESOURCE !".equals(alt) || (null == alt)) {
      alt = "";
    }

    return alt;
  }
  
  /**
   * Retrieves the url associated with an action.
   * 
   * @param menuType
   *          the request attribute that may disable or replace the action
   * @param theActionKey
   *          the default action key
   * 
   * @return The URL, or an empty string if the menu is disabled
   */
  private String getURL(final String menuType, final String theActionKey) {
    String actionKey = theActionKey;
    HttpServletRequest request = (HttpServletRequest) pageContext
        .getRequest();
    // The attribute either disables the menu with "DISABLED", in any case, or names a replacement
    // action key.
    String menuSetting = (String) request.getAttribute(menuType);
    if (null != menuSetting) {
      if (menuSetting.equalsIgnoreCase("DISABLED")) {
        return "";
      }
      actionKey = menuSetting;
    }
    Action action = this.getActionFromResource(actionKey);
    Object actionCommand = action.getValue("command.notrans");
    String url = String.valueOf(actionCommand);
  
    // Unlike getMenuItem, the context path here is fetched with false instead of true.
    if ((null != url) && !"".equals(url) && !(url.startsWith("javascript"))) {
      // Append the context path to the URL, it's a relative URL
      url = getContextPath(false) + url;
    } 

    return url;
  }
}
