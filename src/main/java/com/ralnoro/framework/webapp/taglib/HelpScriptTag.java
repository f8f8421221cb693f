/*
 * Emits the inline JavaScript that drives help for a page, and supplies the help popup menu.
 * doStartTag always writes showAbout. Only when both the product and system docsets are configured
 * in the application settings does it also write showHelpContents and showHelp, plus toggleHelp
 * when the request carries help element ids. Help URLs combine the context path, both docsets, the
 * software version and a language code from the user's locale. Request attributes choose the page
 * topic, an optional docset override and the menu, and getPopupMenuHTML drops the quick-help
 * action when the page has no help ids.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.PreferenceHelper;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HelpScriptTag extends PopupMenuTag {

  private static final long serialVersionUID = 1L;

  /** Common Logging instance. */
  private static final Logger LOGGER = LogManager.getLogger(HelpScriptTag.class);

  private static final String QUICKHELP = "HelpQuick";
  private static final String ABOUT_ACTION = "shell/about.jsp";

  public static final String SASDOC_SOFTWARE_COMPONENT = "SASDoc";

  /**
   * Request attribute naming the popup menu to use when no action list attribute is set.
   */
  public static final String HELP_POPUP_MENU = "sas.framework.help.popup.menu";

  public static final String HELPMENU = "HelpMenu";
  
  public static final String HELPMENU_QUICKHELP_ENABLED = "HelpMenuQuickHelp";
  
  public static final String HELPMENU_QUICKHELP_ON = "HelpMenuQuickHelpAlwaysOn";
  
  public static final String HELPMENU_QUICKHELP_DISABLED = "HelpMenuQuickHelpDisabled";
  
  public static final String HELPMENU_LOGGED_OFF = "HelpLoggedOffMenu";

  private String docset = null;

  /**
   * Fixed id that the constructor hands to the base class.
   */
  private final String componentId = "sasHELP_MENU_ID";
  
  public HelpScriptTag() {
    super();
    super.setComponentId(componentId);
  }
    
  public void setComponentId(final String componentId) {
    super.setComponentId(componentId);
  }
  
  public void setDocset(final String ds) {
    docset = ds;
  }

  public String getDocset() {
    return docset;
  }

  public int doStartTag() throws JspException {
    
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    JspWriter writer = pageContext.getOut();
    Properties settings = FrameworkHelper.getApplicationSettings(request);

    // Javascript function for showing the about box.
    StringBuffer about = new StringBuffer();

    // About URL: context path "/app" gives "/app/shell/about.jsp", and a path already ending in a
    // slash is not doubled.
    about.append(getContextPath());
    if (!getContextPath().endsWith("/")) {
      about.append("/");
    }
    about.append(ABOUT_ACTION);

    try {
      writer.println("<!-- About page -->");
      writer.println("<script type=\"text/javascript\">");
      writer.println("   function showAbout() {");
      writer.println("       openHelpDialog(\"" + about.toString() + "\");");
      writer.println("   }");
      writer.println("</script>");
    } catch (IOException e) {
      throw new JspException(e);
    }

    // product is the WebApp.DocSet setting and systemnav is the WebApp.SystemDocSet setting;
    // either may be null.
    String product = getDefinedDocSet(settings);
    String systemnav = getSystemDocSet(settings);

    // Without a product and a system docset, no help scripts are written.
    if (null == product || null == systemnav) {
      return SKIP_BODY;
    }
    
    String contextPath = FrameworkHelper.getContextPath(request, true);
    String softwareVersion = FrameworkHelper.getApplicationConfiguration(request).getSoftwareVersion();
    String docLanguage = getDocLanguage(getUserLocale()); 
    
    // Javascript function for showing the help contents.
    try {
      StringBuffer contents = new StringBuffer(); 
      contents.append(contextPath); 
      contents.append("Director?_directive=webdocmd_Contents"); 
      contents.append("&selectedProduct=").append(systemnav);
      contents.append("&macroVersion=").append(softwareVersion);
      contents.append("&selectedLocale=").append(docLanguage);
      // The topic is the product's about page, for product "abc" the value "abc.hlp%2Fabout.htm",
      // with the slash URL-encoded as %2F.
      contents.append("&selectedTopic=").append(product).append(".hlp%2Fabout.htm");

      writer.println("<!-- Help Contents -->");
      writer.println("<script type=\"text/javascript\">");
      writer.println("   function showHelpContents() {");
      writer.println("       openSASDocWindow(\"" + contents.toString() + "\");");
      writer.println("   }");
      writer.println("</script>");
    } catch (IOException e) {
      throw new JspException(e);
    }

    // A null list means the page has no help elements, which leaves out toggleHelp here and the
    // quick-help menu item in getPopupMenuHTML.
    List helpids = FrameworkHelper.getHelpIds(request);

    // Javascript function for launching topical help and use of 'toggle' help was selected
    StringBuilder helppage = new StringBuilder();

    String help = null;
    String topic = (String) pageContext.getAttribute("sas.framework.taglib.HelpScriptTag.page", PageContext.REQUEST_SCOPE);
    // A missing, empty or "NONE" (any case) topic leaves help empty, so the topic URL ends in
    // ".hlp%2F.htm".
    if (null != topic && !"".equals(topic) && !"NONE".equalsIgnoreCase(topic)) {
      help = topic;
    } else {
      help = "";
    }

    // Get possible runtime docset override value.
    String requestProduct = getTopicDocSet();
    // The override is applied only after the Contents URL is written, so it changes the topic URL
    // alone.
    if (null != requestProduct) {
      product = requestProduct;
    }

    // Show topic in Contents tab of SAS Help pane.
    helppage.append(contextPath);
    helppage.append("Director?_directive=webdocmd_Show in Contents");
    helppage.append("&selectedProduct=").append(systemnav);
    helppage.append("&macroVersion=").append(softwareVersion);
    helppage.append("&selectedLocale=").append(docLanguage);
    helppage.append("&selectedTopic=").append(product).append(".hlp%2F").append(help).append(".htm");
    // Initial value written into isHelpOn, taken from the user's quick-help preference.
    boolean toggle = PreferenceHelper.isQuickHelpOn(request);	
    try {
      writer.println("");

      writer.println("<!-- Topic Help Scripts -->");
      writer.println("<script type=\"text/javascript\">");
      if (null != helpids) {
        writer.println("   var isHelpOn=" + toggle + ";");
        writer.println("   function toggleHelp() {");
        // Unless help is always on, toggleHelp hides every help element when isHelpOn is true,
        // shows them all otherwise, and flips the flag. With always-on help it opens the topic
        // instead.
        if (!isAlwaysOn()) {
          writer.println("      if (isHelpOn) {");
          for (int i = 0; i < helpids.size(); i++) {
            writer.println("         document.getElementById('" + ((String) helpids.get(i)) + "').style.display=\"none\";");
          }
          writer.println("         isHelpOn = false;");
          writer.println("      }");
          writer.println("      else {");
          for (int i = 0; i < helpids.size(); i++) {
            writer.println("         document.getElementById('" + ((String) helpids.get(i)) + "').style.display=\"block\";");
          }
          writer.println("         isHelpOn = true;");
          writer.println("      }");
        } else {
          writer.println("      showHelp();");
        }
        writer.println("   }");
        writer.println("");
      }
      // showHelp is written whenever both docsets exist, with or without help ids.
      writer.println("   function showHelp() {");
      writer.println("       openSASDocWindow(\"" + helppage.toString() + "\");");
      writer.println("   }");
      writer.println("</script>");
    } catch (IOException ioe) {
      throw new JspException("HelpScriptTag. " + ioe.getMessage(), ioe);
    }
    
    return SKIP_BODY;
  }
  
  /**
   * Compares by key with the always-on setting; a missing help preference counts as not always on.
   */
  protected boolean isAlwaysOn() {
    boolean alwaysOn = false;
    HelpSetting helpSetting = getPreferenceResolver().getHelpSetting();
    if (null != helpSetting) {
      alwaysOn = helpSetting.getKey().equals(HelpSetting.ALWAYS_ON.getKey());
    }
    return alwaysOn;
  }
  
  /**
   * Precedence: a non-blank action list attribute, then the disabled quick-help menu when the
   * request's quick-help-off flag is true, then the request's popup menu attribute, then HELPMENU.
   * The flag is checked before the popup menu, so it overrides a menu named in the request, and a
   * missing flag counts as false.
   */
  public String getActionList() {
    String menu = super.getActionList();
    if (null != menu && !"".equals(menu.trim())) {
      return menu;
    }

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    String popmenu = (String) request.getAttribute(HELP_POPUP_MENU);
    
    Boolean quickHelpObj = (Boolean) request.getAttribute("sas.framework.webapp.quick.help.off");
    boolean quickHelpOff = null == quickHelpObj ? false : quickHelpObj.booleanValue();
    
    if (quickHelpOff) {
      return HELPMENU_QUICKHELP_DISABLED;
    } else if (null == popmenu) {
      return HELPMENU;
    }

    return popmenu;
  }

  protected String getPopupMenuHTML() throws ThemeException {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    // The bundle name comes from the WebApp.Actions setting, and the bundle is resolved for the
    // user's locale.
    ResourceBundle rb = java.util.ResourceBundle.getBundle(FrameworkHelper.getApplicationSettings(request).getProperty(
        "WebApp.Actions"), this.getUserLocale());
    ActionResourceLoader actionLoader = new ActionResourceLoader(rb, this);

    ActionList actionList = actionLoader.getActionList(this.getActionList());
    List list = actionList.getActions();
    // No actions yields empty markup.
    if (null == list) {
      return "";
    }

    List helpids = FrameworkHelper.getHelpIds(request);

    // If there is no help on this page, then do not display the Quick Help menu item
    if (null == helpids) {
      // Removes, through the iterator, each action whose command key is the quick-help key;
      // entries that are not Action objects stay.
      for (Iterator it = list.iterator(); it.hasNext();) {
        Object o = it.next();
        if (o instanceof Action) {
          Action next = (Action) o;
          String key = (String) next.getValue("ActionCommandKey");
          if (QUICKHELP.equals(key)) {
            it.remove();
          }
        }
      }
    }
    return getPopupMenuHTML(list);

  }

  /**
   * Base URL of the SASDoc software component.
   * 
   * @return URL for retrieving HTML Help.
   */
  private String getSASDocURL() {
    // Asks the URL generator for the component's base with an empty path and ensures exactly one
    // trailing slash.
    StringBuilder url = new StringBuilder();

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    UrlGeneratorInterface ugi = FrameworkHelper.getUrlGenerator(request);
    String context = ugi.generateUrl(SASDOC_SOFTWARE_COMPONENT, null, "");

    url.append(context);
    if (!context.endsWith("/")) {
      url.append("/");
    }

    return url.toString();
  }

  /**
   * Returns the WebApp.DocSet setting or null. A missing value is logged as an error for every
   * application key but one, and doStartTag then writes only showAbout.
   */
  private String getDefinedDocSet(final Properties settings) {
    String doc = settings.getProperty("WebApp.DocSet");
    if (null == doc) {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      String applicationKey = FrameworkHelper.getApplicationKey(request);
      if (!"Logon Manager 9.4".equals(applicationKey)) {
        LOGGER.error("ERROR: There is no docset defined for the " + applicationKey
            + " application." + " Check the Application Configuration metadata.");
      }
    }

    return doc;
  }

  private String getTopicDocSet() {
    // Request-scope override for the docset used in topic URLs; null when not set.
    String doc = (String) pageContext.getAttribute("sas.framework.topic.docset", PageContext.REQUEST_SCOPE);
    return doc;
  }

  /**
   * Same lookup and logging as getDefinedDocSet, applied to the WebApp.SystemDocSet setting.
   */
  private String getSystemDocSet(final Properties settings) {
    String doc = settings.getProperty("WebApp.SystemDocSet");
    if (null == doc) {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      String applicationKey = FrameworkHelper.getApplicationKey(request);
      if (!"Logon Manager 9.4".equals(applicationKey)) {
        LOGGER.error("ERROR: There is no system docset defined for the " + applicationKey
            + " application." + " Check the Application Configuration metadata.");
      }
    }

    return doc;
  }

  /**
   * Example: a French Canadian locale gives "fr_CA", and a locale with only a language, or a blank
   * country, gives just "fr".
   */
  protected String getDocLanguage(final Locale locale) {
    //language
    String language = locale.getLanguage();
    if (null == language) {
        return "en";
    }
    
    //country
    String country = locale.getCountry();
    if (country == null || country.trim().length() == 0) {
        return language;
    }
    
    return language + '_'+ country;
  }
  
}
