package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.collection.Dictionary;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Provides methods and various attribute name constants for menu rule
 * operations.
 *
 */
public final class MenuHelper {

    /**
     * Request attribute name that contains the list of removed menus.
     */
    public static final String REMOVED_MENU_LIST = "removedmenulist";
    /**
     * Request attribute name that contains the list of disabled menus.
     */
    public static final String DISABLED_MENU_LIST = "disabledmenulist";
    /**
     * Request attribute name that contains a list of menus to select as a
     * String.
     */
    public static final String SELECTED_MENU_LIST = "selectedmenulist";

    /**
     * Constructor.
     */
    private MenuHelper() {
    }

    /**
     * Sets the primary and secondary menu bars for the request.
     * @param primary Main menu label.
     * @param secondary Sub menu label.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void setMenus(
        final String primary, final String secondary,
        final HttpServletRequest request) {

        // Null values are stored as given; the container treats setting null as removing the
        // attribute.
        request.setAttribute(
            "com.ralnoro.web.primary.menubar",
            primary);

        request.setAttribute(
            "com.ralnoro.web.secondary.menubar",
            secondary);

    }

    /**
     * Use this method sparingly. It is usually not needed.
     * @param primary see {@link #setMenus(String, String, HttpServletRequest)}
     * @param secondary see {@link #setMenus(String, String, HttpServletRequest)}
     * @param request see {@link #setMenus(String, String, HttpServletRequest)}
     */
    public static void setSelectedMenus(
        final String primary, final String secondary,
        final HttpServletRequest request) {
        // these will no-op if null is passed in or menu already exists
        addSelectedMenu(primary, request);
        // The primary menu is added first, so it precedes the secondary in the selected list.
        addSelectedMenu(secondary, request);
    }

    /**
     * Adds the specified <code>element</code> to the list of selected menus
     * held in the request, unless it is null or already present.
     * @param element Name of the element to add to the list.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void addSelectedMenu(final String element, final HttpServletRequest request) {

        List selectedMenuList = getSelectedMenuList(request);
        // Duplicates are refused here, unlike the disabled and removed lists.
        if (null != element && !selectedMenuList.contains(element)) {
            selectedMenuList.add(element);
        }
    }

    /**
     * Retrieves the list of selected menus from the request. Note that this
     * method automatically inserts the list in the <code>request</code> (empty)
     * if it previously did not exist.
     * @param request The current <code>HttpServletRequest</code>.
     * @return The list of selected menus
     */
    public static List getSelectedMenuList(final HttpServletRequest request) {
        return getRequestBasedList(SELECTED_MENU_LIST, request);
    }

    /**
     * Convenience method that sets the "Return To ..." Menu's return URL
     * to the specified URL.
     * @param returnAction The return URL, or null to do nothing.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void setReturnToMenu (
        final String returnAction,
        final HttpServletRequest request) {

        if (null != returnAction) {
            // The label is left null so the localized default "Back To" text is used, and the link
            // joins the existing top trail.
            NavigationHelper.addBackToLink(request, returnAction, null, true);
        }
    }

    /**
     * Disables the menu divider for the request.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void clearMenuDivider (final HttpServletRequest request) {
        request.setAttribute(
            "USE_MENU_DIVIDER",
            "false");
    }

    /**
     * Returns the <code>Dictionary</code> of menu parameters held in the
     * request, creating and storing an empty one if none exists.
     * @param request The current <code>HttpServletRequest</code>.
     * @return The <code>Dictionary</code> that will contain any name values pairs
     * associated with the currently selected menu item.
     */
    public static Dictionary getParameterDictionary (final HttpServletRequest request) {

        Dictionary dict = (Dictionary)request.getAttribute(
            "com.ralnoro.web.menu.dictionary");
        if (null == dict) {
            dict = new Dictionary();
            request.setAttribute(
                "com.ralnoro.web.menu.dictionary",
                dict );
        }

        return dict;
    }

    /**
     * Adds a new parameter to the current menu link unless the name is
     * already present.
     * @param name Name of the parameter to add.
     * @param value Value of the parameter to add.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void addMenuParameter (
        final String name,
        final String value,
        final HttpServletRequest request) {

        Dictionary dict = getParameterDictionary(request);
        // The first value set for a name wins; later values for the same name are ignored.
        if (null != name && null != value && !dict.containsKey(name)) {
            dict.set(name, value);
        }
    }

    /**
     * Retrieves the list of disabled menus from the request, creating it if
     * it does not exist.
     * @param request The current <code>HttpServletRequest</code>.
     * @return The list of menu elements.
     */
    public static List getDisabledMenuList (final HttpServletRequest request) {
        return getRequestBasedList(DISABLED_MENU_LIST, request);
    }

    /**
     * Adds a menu element to the list of disabled menu items.
     * @param menuName The disabled menu item.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void addDisabledMenu (final String menuName, final HttpServletRequest request) {

        List list = getDisabledMenuList(request);
        if (null != menuName) {
            // No duplicate check, so a name can appear more than once.
            list.add(menuName);
        }
    }

    /**
     * Retrieves the <code>List</code> of menus removed via a call
     * to <code>MenuHelper.removeMenu()</code>.
     * @param request The current <code>HttpServletRequest</code>.
     * @return The <code>List</code> of menus
     */
    public static List getRemovedMenuList(final HttpServletRequest request) {
        return getRequestBasedList(REMOVED_MENU_LIST, request);
    }

    /**
     * Marks the named menu item to be removed by adding it to the
     * <code>List</code> of menus to be explicitly removed.
     * @param id The ID to remove.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void removeMenu (final String id, final HttpServletRequest request)
    {
        List list = getRemovedMenuList(request);
        if (null != id) {
            // No duplicate check, so an id can appear more than once.
            list.add(id);
        }
    }

    /**
     * Explicitly disables the preferences, return, logoff and return to
     * application menu elements.
     * @param request The current <code>HttpServletRequest</code>.
     */
    public static void disableMenus (final HttpServletRequest request) {
        // Disable Preferences
        request.setAttribute("sas_solutions_preferences_menu", "DISABLED");

        // Disable Return To
        request.setAttribute("sas_solutions_return_to_menu", "DISABLED");

        // Disable Logoff
        request.setAttribute("sas_solutions_logoff_menu", "DISABLED");

        // Disable Return To Application
        request.setAttribute("sas_solutions_return_to_app_menu", "DISABLED");
    }

    /**
     * Retrieves the named list from the request. Note that this method
     * automatically inserts the list in the <code>request</code> (empty) if it
     * previously did not exist.
     * @param name The request attribute name
     * @param request The current <code>HttpServletRequest</code>.
     * @return The list
     */
    private static List getRequestBasedList (final String name, final HttpServletRequest request) {

        // Assumes whatever is stored under the name is a List; anything else fails with a
        // ClassCastException.
        List l = (List)request.getAttribute(name);
        if (null == l) {
            l = new ArrayList();
            // Stored before returning, so changes made by callers to the returned list are seen by
            // later lookups in the same request.
            request.setAttribute(name, l);
        }

        return l;

    }

}
