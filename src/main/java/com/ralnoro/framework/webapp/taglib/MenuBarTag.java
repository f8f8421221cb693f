package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.MenuHelper;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.servlet.tbeans.html.TabButton;
import com.ralnoro.servlet.tbeans.html.TabMenu;
import com.ralnoro.servlet.tbeans.menus.menubar.html.SimpleMenuBar;
import com.ralnoro.servlet.tbeans.menus.model.MenuBarItem;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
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
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * This tag renders the menu bars based on the request attributes
 * <code>com.ralnoro.web.primary.menubar</code> and <code>com.ralnoro.web.secondary.menubar</code>.
 * Each attribute holds the key of an action list. Separators can also be included
 * in the secondary menu bar.<p>
 *
 * The primary menu is built as a TabMenu; the selected tab is taken from the
 * selected menu list of the MenuHelper. The secondary menu is built as a
 * SimpleMenuBar, with popup sub menus for nested action lists.<p>
 *
 *  Also note, that any menu items or tabs that need to be removed from the
 *  user interface, should be listed in the MenuHelper(request) object.<p>
 *
 * @see com.ralnoro.servlet.tbeans.html.TabButton
 * @see com.ralnoro.servlet.tbeans.html.TabMenu
 * @see com.ralnoro.servlet.tbeans.menus.menubar.html.SimpleMenuBar
 * @see com.ralnoro.framework.webapp.helpers.MenuHelper
 */
public class MenuBarTag extends BaseTemplateSupport {

	private static final long serialVersionUID = 1L;

	private String  defaultMenuHeight;
	private String  primaryRowClass, secondaryRowClass;
	private String  menuId;
	/**
	 * useContext defaults to true, so getURL prefixes the request context path onto plain URLs
	 * unless the page sets this to false.
	 */
	private boolean useContext = true;
	private final static String MENU_PREFIX = "menuPrefix";
	private final static String THEME_IMAGE = "theme.image";
    protected String DEFAULT_TEMPLATE = "menubar";

	/**
	 * Constructor
	 */
	public MenuBarTag() {
		super();
		// The template starts as "menubar"; doStartTag renders whatever getTemplate returns at
		// that point.
		setTemplate(DEFAULT_TEMPLATE);
	}

	/**
	 * Set the default menu height
	 */
	public void setDefaultMenuHeight(final String height) {
		this.defaultMenuHeight = height;
	}

	/**
	 * Get the default menu height
	 */
	public String getDefaultMenuHeight() {
		// A null height becomes "0", so the SECONDARY_MENU_HEIGHT entry is never null.
		return null == this.defaultMenuHeight ? "0" : this.defaultMenuHeight;
	}

	/**
	 * Set the primary row class
	 */
	public void setPrimaryRowClass(final String newclass) {
		this.primaryRowClass = newclass;
	}

	/**
	 * Get the primary row class
	 */
	public String getPrimaryRowClass() {
		return null == this.primaryRowClass ? "primaryMenuRow" : this.primaryRowClass;
	}

	/**
	 * Set the secondary row class
	 */
	public void setSecondaryRowClass(final String newclass) {
		this.secondaryRowClass = newclass;
	}

	/**
	 * Get the secondary row class
	 */
	public String getSecondaryRowClass() {
		return null == this.secondaryRowClass ? "secondaryMenuRow" : this.secondaryRowClass;
	}

	/**
	 * Set the menu id
	 */
	public void setMenuId(final String menuId) {
		this.menuId = menuId;
	}

	/**
	 * Get the menu id
	 */
	public String getMenuId() {
		return this.menuId;
	}

	/**
	 * @return Value of property useContext.
	 */
	public boolean isUseContext() {
		return this.useContext;
	}

	/**
	 * @param ctxt New value of property useContext.
	 */
	public void setUseContext(boolean ctxt) {
		this.useContext = ctxt;
	}

	/**
	 * The dictionary of values for the menubar template.
	 */
    public Dictionary getTemplateDictionary(final TabMenu primary, final SimpleMenuBar secondary, final HttpServletRequest request) throws ThemeException {
		// Missing menus become empty strings, so the template always receives both PRIMARY_MENUBAR
		// and SECONDARY_MENUBAR.
		String primaryString   = "";
		String secondaryString = "";
		if (null != primary)
			primaryString = primary.toString();
		if (null != secondary)
			secondaryString = secondary.toString();
		Dictionary dict = new Dictionary();
        dict.set("PRIMARY_MENUBAR", primaryString);
        dict.set("SECONDARY_MENUBAR", secondaryString);
        // The height is forced to "0" only when a primary menu exists without a secondary menu;
        // with no menus at all, the default height is still used.
        if (null == secondary && null != primary)
          dict.set("SECONDARY_MENU_HEIGHT", "0");
        else
          dict.set("SECONDARY_MENU_HEIGHT", getDefaultMenuHeight());
        dict.set("PRIMARY_ROW_CLASS", getPrimaryRowClass());
        dict.set("SECONDARY_ROW_CLASS", getSecondaryRowClass());
        try {
			// The divider is rendered only under a primary-only bar, and it is skipped only when
			// USE_MENU_DIVIDER equals the String "false"; a Boolean false does not match equals
			// here, so the divider still shows.
			if (null != primary && null == secondary) {
				Object showRequest = request.getAttribute("USE_MENU_DIVIDER");
				boolean notShow = "false".equals(showRequest);
				// The divider template is filled from the dictionary as it stands, before
				// MENU_DIVIDER itself is set.
				if (!notShow)
	                dict.set("MENU_DIVIDER", applyTemplate(dict, "menu_divider"));
			}
		} catch (ThemeException te) {
			throw te;
		}
        return dict;
	}

	/**
	 * This method is called when the opening tag is encountered.
	 */
	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) this.pageContext.getResponse();
		try {
			// createMenus replaces the String key attributes with built menu objects, so the casts
			// below depend on it running first; an attribute left as a String would fail the cast.
			createMenus(request, response);
			TabMenu primary = (TabMenu) request.getAttribute("com.ralnoro.web.primary.menubar");
			SimpleMenuBar secondary = (SimpleMenuBar) request.getAttribute("com.ralnoro.web.secondary.menubar");
            JspWriter out = this.pageContext.getOut();
            Dictionary dict = getTemplateDictionary(primary, secondary, request);
            String value = applyTemplate(dict, getTemplate());
            out.println(value);
		} catch (ThemeException te) {
			throw new JspException("MenuBarTag. " + te.getMessage(), te);
		} catch (IOException ioe) {
			throw new JspException("MenuBarTag. " + ioe.getMessage());
		}
		return SKIP_BODY;
	}

	/**
	 * gets the image from the action.
	 */
	private String getImageFromAction(final Action action, final HttpServletRequest request, final boolean disabled) {
		// A theme image name takes priority over icon names; when it is set, the disabled icon is
		// never consulted.
		String image = (String) action.getValue(THEME_IMAGE);
		if (null != image) {
			Theme theme = ThemeHelper.getTheme(request);
			Image imageObj = theme.getImage(image, true);
			image = imageObj.getFile();
		} else { // use icon.
			// The disabled icon is tried first, and the normal small icon is the fallback when it
			// is missing.
			if (disabled)
				image = (String) action.getValue("SmallDisabledIconName");
			if (null == image)
				image = (String) action.getValue("SmallIconName");
		}
		return image;
	}

    /**
     * Create the horizontal and secondary menus.
     */
    private void createMenus(final HttpServletRequest request, final HttpServletResponse response) throws ThemeException {

		//  get actionBundle from settings
		Properties settings	 = FrameworkHelper.getApplicationSettings(request);
		String actionBundle	 = settings.getProperty("WebApp.Actions");

		// get the action object from the resource bundle
		Locale locale 		 = getUserLocale();
		// The bundle name comes from the WebApp.Actions application setting.
		ResourceBundle rb 	 = ResourceBundle.getBundle( actionBundle, locale );	
		ActionMap map 		 = new ActionResourceLoader(rb, this);
		
		/* 
		 * Build the TabMenu based on the attribute
		 * com.ralnoro.web.primary.menubar
		 */
		Object primaryObj = request.getAttribute("com.ralnoro.web.primary.menubar");
		
		// An absent attribute means no primary menu; a blank key clears the attribute so
		// doStartTag sees null.
		if (null != primaryObj) {
			if (!(primaryObj instanceof String))
				throw new IllegalStateException("Menu key is not a string; application flow in error.");

			String menuKey = (String) primaryObj;

			if ("".equals(menuKey.trim()))
				request.setAttribute("com.ralnoro.web.primary.menubar", null);
			else {

				// Only consecutive duplicates are dropped; the same key appearing again after a
				// different key still adds a second tab.
				String mostRecentKey = "";
				ActionList actionList = map.getActionList(menuKey);
				TabMenu tabMenu = new TabMenu();
				tabMenu.setRequest(request);
				tabMenu.setResponse(response);
				tabMenu.setLook("Banner");
				// Without a menuId, the id is derived from the key, for example "main.menu"
				// becomes "main_menu"; otherwise it is "primary_" plus menuId.
				if (null == this.menuId)
					tabMenu.setId(menuKey.replace('.', '_'));
				else
					tabMenu.setId("primary_" + this.getMenuId());

				Iterator actionItor = actionList.getActions().iterator();
				while (actionItor.hasNext()) {
					Object nextObj = actionItor.next();

					/* 
					 * The primary menu is assumed to be a top level menu;
					 * sub menus are not allowed.
					 */
					if (!(nextObj instanceof Action))
						throw new IllegalStateException("Primary menu only contains top level action objects.");

					Action nextAction = (Action) nextObj;
					String  key       = (String) nextAction.getValue("ActionCommandKey");

					// Removed items are skipped before the duplicate check, so they never update
					// mostRecentKey.
					if ( MenuHelper.getRemovedMenuList(request).contains( key ) )
						continue;

					/* 
					 * In advanced multi-doc interfaces like JMF, its possible that
					 * there are multiple instances of the same menubar item and the
					 * menu bar is not consolidated. Do not allow dupes to show up in
					 * the tab bar.
					 */
					if (key.equals(mostRecentKey))
						continue;
					else
						mostRecentKey = key;
						
					String label = (String) nextAction.getValue("Name");
					String url 	 = getURL(nextAction, request);

					TabButton tab = new TabButton(label);
					tab.setId(key.replace('.', '_'));
					tab.setURL(url);
					tab.setButtonType(4);

					tabMenu.add(tab);
					// More than one selected key calls setActiveTab more than once.
					if (isMenuSelected(key, request))
						tabMenu.setActiveTab(tab);
				}
				request.setAttribute("com.ralnoro.web.primary.menubar", tabMenu);
			}
		}

		/* 
		 * Build the SimpleMenuBar based on the attribute
		 * com.ralnoro.web.secondary.menubar
		 */
		Object secondaryObj = request.getAttribute("com.ralnoro.web.secondary.menubar");

		if (null != secondaryObj) {
			if (!(secondaryObj instanceof String))
				throw new IllegalStateException("Menu key [com.ralnoro.web.secondary.menubar] is not a String; application flow in error.");

			String menuKey = (String) secondaryObj;

			if ("".equals(menuKey.trim()))
				request.setAttribute("com.ralnoro.web.secondary.menubar", null);
			else {

				// mostRecentKey is shared by separators and plain actions, which suppresses runs
				// of "-" and repeated identical actions. Nested action lists neither read nor
				// update it.
				String mostRecentKey = "";
				ActionList actionList =	map.getActionList(menuKey);
				SimpleMenuBar simpleMenuBar = new SimpleMenuBar();
				simpleMenuBar.setRequest(request);
				simpleMenuBar.setResponse(response);
				if (null == this.menuId)
					simpleMenuBar.setId(menuKey.replace('.', '_'));
				else
					simpleMenuBar.setId("secondary_" + this.getMenuId());

				MenuBarItem item = null;
				List<MenuBarItem> menuModel = new ArrayList<MenuBarItem>();
				Iterator it = actionList.getActions().iterator();
				while (it.hasNext()) {
					boolean disabled = false;
					Object actionObj = it.next();

					// Any String entry is treated as a separator, whatever its text.
					if (actionObj instanceof String) {
						// ignore repeated "-"
						if ("-".equals(mostRecentKey))
							continue;
						mostRecentKey = "-";
						item = new MenuBarItem();
						item.setSeparator(true);
						menuModel.add(item);
					} else if (actionObj instanceof ActionList) {

						ActionList actions = (ActionList) actionObj;
						String key = (String) actions.getValue("ActionCommandKey");
						
						// skip removed menu items
						if ( MenuHelper.getRemovedMenuList(request).contains( key ) )
							continue;
				
						item = new MenuBarItem();
						String label = (String) actions.getValue("Name");
						// disabled is always false on this path because only plain actions consult
						// the disabled list, so sub menus never use disabled icons.
						String image = getImageFromAction(actions, request, disabled);
				
						item.setText(label);
						if (null != image)
							item.setImage(image);
						
						// create a list to hold the subMenu entries
						List subItems = new ArrayList();
						// Separators are added only after at least one item and never twice in a
						// row; any trailing separator is removed below.
						boolean lastWasSeparator = false;
						Iterator itr = actions.getActions().iterator();
						
						// for each item in the sub-menu build a popup menu item.
						while (itr.hasNext()) {
				
							Object o = itr.next();
				
							if (o instanceof Action) {

								Action action = (Action) o;
								 
								key = (String) action.getValue("ActionCommandKey");
				
								// skip removed menu items
								if ( MenuHelper.getRemovedMenuList(request).contains( key ) )
									continue;
								
								String subLabel 		= (String) action.getValue("Name");
								String subImage 		= getImageFromAction(action, request, disabled);
								String url 				= getURL(action, request);
								String confirmKey 		= (String) action.getValue( "confirm.key" ); 
								PopupMenuItem subItem 	= new PopupMenuItem();
								
								// add this menu item to the sub menu
								subItem.setText(subLabel);

								// The check is on the parent's image, not subImage, so sub items
								// get images only when the parent has one.
								if (null != image) {
									subItem.setImage(subImage);	
								}
												
								// check if a confirmation box is attached to the url.
								if (StringUtils.isNotEmpty(confirmKey)) {
									StringBuilder javascript = new StringBuilder("javascript:");
									String confirmMessage = getTextFromResource(confirmKey);
									// The confirm text and URL are escaped for the single-quoted
									// JavaScript strings.
									javascript.append("if (confirmAction('").append(Strings.escapeForJavaScript(confirmMessage)).append("')) ");
									javascript.append("document.location='").append(Strings.escapeForJavaScript(url)).append("';");
									subItem.setJavascript(javascript.toString());
								} else
									subItem.setUrl(url);
				
								subItems.add(subItem);
								lastWasSeparator = false;
							} else if (o instanceof String) {
								// There is a separator, skip if the last was a separator or there are no items yet.
								if (!lastWasSeparator && subItems.size() != 0) {
									lastWasSeparator = true;
									PopupMenuItem subItem = new PopupMenuItem();
									subItem.setSeparator(true);
									subItems.add(subItem);
								}
							}
						}
						
						// Make sure the last sub item is not a separator.
						int lastItemIndex = subItems.size() - 1;
						if (lastItemIndex >= 0) {
							PopupMenuItem lastItem = (PopupMenuItem) subItems.get(lastItemIndex);
							if (lastItem.isSeparator())
								subItems.remove(lastItemIndex);
						}
				
						// set the menu items on the menubar item
						item.setSubMenu(subItems);
				
						// add the menubar item to the secondary menu.
						menuModel.add(item);
					} else {
						// Anything other than a String or an ActionList is cast to Action, and a
						// ClassCastException is thrown for other types.
						Action action = (Action) actionObj;
						String label  = null;
						
						String key = (String) action.getValue("ActionCommandKey");
						if ( MenuHelper.getRemovedMenuList(request).contains( key ) )
							continue;
					
						/* In advanced multi-doc interfaces like JMF, its possible that
						 * there are multiple instances of the same menubar item and the
						 * menu bar is not consolidated.  Allow only one of each through.
						 */
						if (key.equals(mostRecentKey))
							continue;
						else
							mostRecentKey = key;
						
						// Disabled items are still rendered with their URL; setDisabled only marks
						// them.
						if( MenuHelper.getDisabledMenuList(request).contains( key ) )
						{
							disabled = true;
						}

						label = (String) action.getValue("Name");
						String image = getImageFromAction(action, request, disabled);
						String url = getURL(action, request);
						String menuPrefix = (String) action.getValue(MENU_PREFIX);
						
						item = new MenuBarItem();
						/* honor menuPrefix.
						 */
						if (menuPrefix == null && image == null || menuPrefix != null && 
							menuPrefix.contains("text"))
							item.setText(label);
						item.setAlternateText(label);
						item.setTitle(label);
						item.setDisabled(disabled);
						item.setImage(image);
						item.setUrl(url);

						if (isMenuSelected(key, request))
							item.setSelected(true);

						menuModel.add(item);
					}
				}
				
				simpleMenuBar.setModel(menuModel);
				request.setAttribute("com.ralnoro.web.secondary.menubar", simpleMenuBar);
			}
		}
	}

	/**
	 * Get the url of the action.
	 */
	private String getURL(final Action action, final HttpServletRequest request) {
		// get the url from the action
		Object actionCommand = action.getValue("command.notrans");
		// A missing command becomes the text "null" through String.valueOf.
		String actionUrl 	 = String.valueOf(actionCommand);

		// If the action is a simple url and not a javascript
		// command, prepend the context path on the url when useContext is set.
		String url;
		// Any command starting with "javascript" is left unprefixed, including when useContext is
		// true.
		if (actionUrl.startsWith("javascript"))
			url = actionUrl;
		else if(!isUseContext())
			url = actionUrl;
		else
			url = request.getContextPath() + actionUrl;

		// Check if string has parameters
		if (url.indexOf('%') > -1) {
			Dictionary dict = MenuHelper.getParameterDictionary(request);
			Template  template  = new Template(dict);
			template.setTemplate(url);
			url = template.getText();
		}

		return url;
	}
	
	/**
	 * Is the menu selected
	 */
	private boolean isMenuSelected(final String key, final HttpServletRequest request) {
		List list = MenuHelper.getSelectedMenuList(request);
		return list.contains(key);
	}
}
