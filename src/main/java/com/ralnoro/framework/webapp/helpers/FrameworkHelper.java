package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.commons.resolvers.LocaleResolverInterface;
import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.framework.webapp.util.URLEncodeUtils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Convenience methods used by the Framework components.
 */
public final class FrameworkHelper {

    private static final String EQUALS = "=";
    private static final String AMPERSAND = "&";
    private static final Logger LOGGER = LogManager.getLogger(FrameworkHelper.class);

    /**
     * Static and shared by every caller; must be set before any settings or configuration lookup
     * needs it, or those calls fail with a NullPointerException.
     */
    private static ConfigurationServiceInterface configService;

    /**
     * Remembers the application name from the last context lookup, so later calls with no context
     * can still reach the same settings.
     */
    private static String compName;

    /**
     * Sets the configuration service used to look up application settings
     * and configurations.
     * @param c
     */
    public static void setConfigurationService (ConfigurationServiceInterface c)
    {
        configService = c;
    }

    /**
     * Default constructor.
     */
    private FrameworkHelper() {
    }

    /**
     * Returns <code>true</code> if the specified <code>request</code> represents
     * a portlet request; otherwise returns <code>false</code>.
     * @param request
     */
    public static boolean isPortlet (final HttpServletRequest request)
    {
        // Only the presence of this parameter counts; its value is ignored.
        return (null != request.getParameter("sasportal_portletid"));
    }

    /**
     * Returns <code>true</code> if the specified <code>request</code> is an
     * included servlet or portlet; otherwise returns <code>false</code>.
     * @param request
     */
    public static boolean isIncluded (final HttpServletRequest request)
    {
        // Currently the same test as isPortlet.
        return  isPortlet(request);
    }

    /**
     * Returns <code>true</code> if specified <code>request</code> result
     * from a mobile device; otherwise returns <code>false</code>.
     * @param request
     * @return true or false
     */
    public static boolean isMobile (final HttpServletRequest request) {
        // True when anything has been stored under this request attribute, whatever its value.
        return (null != request.getAttribute("mobile.device.request"));
    }

    /**
     * Returns <code>true</code> if specified <code>request</code> represents
     * an absolute situation; that is, if its either a portlet or an included
     * servlet.
     *
     * @param request the request in question
     * @return <code>true</code> if specified <code>request</code> represents
     * an absolute situation; that is, if its either a portlet or an included
     * servlet; <code>false</code> otherwise
     */
    public static boolean isAbsolute (final HttpServletRequest request)
    {
        if (isPortlet (request) || isIncluded (request))
            return true;
        return false;
    }

    /**
     * Sets the application topic for on-demand help system.
     * @param topic The topic key or URL
     * @param request The servlet request
     */
    public static void setHelpTopic (final String topic, final HttpServletRequest request) {
        // A null topic leaves any earlier topic in place; other topics are stored trimmed.
        if (null != topic)
            request.setAttribute(
                "sas.framework.helpTopic", topic.trim());
    }

    /**
     * Disables the automatic logoff for the specified request.
     * @param request
     */
    public static void disableAutoLogoff (final HttpServletRequest request)
    {
        request.setAttribute(
            "sas.framework.meta_refresh",
            Boolean.FALSE );
    }

    /**
     * Sets the browser refresh metadata. The value is intended to be passed
     * directly into as a value in a content string, for example, "100" is
     * expanded to the following: <code>content="100"</code>. The value does
     * <b>not</b> contain any formatting prefixes or suffixes.
     * @param request The servlet request
     * @param intval The value to set
     */
    public static void setMetaRefreshInterval (
        final HttpServletRequest request,
        final int intval ) {

        // The int is autoboxed and stored as an Integer.
        request.setAttribute(
            "sas.framework.meta_refresh_int",
            intval );
    }

    /**
     * Sets the browser refresh metadata. The value is intended to be passed
     * directly into as a value in a content string, for example, "0;URL=/prod1/logon"
     * would result in the following: <code>content="0;URL=/prod1/logon"</code>.
     * The value does <b>not</b> contain any formatting prefixes or suffixes.
     * @param request The servlet request
     * @param url The value to set
     */
    public static void setMetaRefreshUrl (
        final HttpServletRequest request,
        final String url) {

        request.setAttribute(
            "sas.framework.meta_refresh_url",
            url );
    }

    /**
     * Used to aggregate additional parameters passed to the target page.
     * This method loops through the keys of the specified <code>paramMap</code>
     * and appends the name and value of the name/value pairs to the method's
     * return value. Any key names found in <code>exceptionList</code> are
     * ignored.<br/>
     * @param paramMap Map of parameters the caller wishes to add to the return
     * value.
     * @param exceptionList List of keys to ignore from <code>paramMap</code>.
     * @return It is typical to append these parameters to a URL.
     */
    public static String appendParms (final Map paramMap, List exceptionList) {
        StringBuilder sb = new StringBuilder();
        // Pairs come out in the map's iteration order, and no leading "?" or "&" is added.
        Iterator it = paramMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            // Excluded keys are skipped before anything is written, so they leave no stray
            // separator.
            if ((null != exceptionList) && (exceptionList.contains(key)))
                continue;
            // The separator goes before each pair but the first written, so an excluded last key
            // leaves no trailing "&".
            if (sb.length() > 0)
                sb.append(AMPERSAND); // append separator
            sb.append(key);
            sb.append(EQUALS);

            Object value = paramMap.get(key);
            if (value instanceof String) {
                sb.append(URLEncodeUtils.encodeURL((String)value));
            } else if (value instanceof String[]) {
                // An array repeats the key for each value, so {a: ["1","2"]} gives "a=1&a=2"; an
                // empty array leaves just "a=".
                String[] values = (String[])value;
                for (int i=0; i < values.length; i++) {
                    if (0 != i) {
                        sb.append(AMPERSAND).append(key).append(EQUALS);
                    }
                    sb.append(URLEncodeUtils.encodeURL(values[i]));
                }
            } else {
                // Any other value goes through String.valueOf, so null is written as the text
                // "null".
                sb.append(URLEncodeUtils.encodeURL(String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    /**
     * Saves an attribute instance to attribute location preservable
     * across actions within an attribute session.
     * @param key A request attribute
     * @param request The request containing the referenced attribute
     */
    public static void saveAttribute (final String key, final HttpServletRequest request)
    {
        saveAttribute(key, null, request);
    }

    /**
     * Saves an attribute instance to attribute location preservable
     * across actions within an attribute session.
     * @param key A request attribute
     * @param theAttribute The object to save, or null to save the request attribute
     * @param request The request containing the referenced attribute
     */
    public static void saveAttribute (
        final String key,
        final Object theAttribute,
        final HttpServletRequest request )
    {
        Object attribute = theAttribute;
        // Creates a session if there is none.
        HttpSession session = request.getSession();
        // A null attribute means copy the request attribute of the same name, which can itself be
        // null.
        if (null == attribute)
            attribute = request.getAttribute(key);

        // Removing first fires a separate unbind for the old value before the new one is bound.
        session.removeAttribute(key);
        session.setAttribute(key, attribute);
    }

    /**
     * Places the specified Locale in the request object so that it can be
     * used when rendering the outgoing response.
     * @param request
     * @param locale
     */
    public static void setLocale (final HttpServletRequest request, final Locale locale)
    {
        request.setAttribute(
            "sas.framework.Locale",
            locale );
    }

    /**
     * Looks up the Application Key for the current project.
     * @param request The servlet request
     * @return The key
     */
    public static String getApplicationKey(final HttpServletRequest request) {
        // Each lookup below creates a session if needed only to reach the servlet context.
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        // Returns null when the "application-name" init parameter is not configured.
        String key = context.getInitParameter("application-name");
        return key;
    }

    /**
     * Returns the implementation of the PreferenceResolverInterface for the
     * current project.
     * @param request The servlet request
     * @return The implementation of the PreferenceResolverInterface
     */
    public static PreferenceResolverInterface getPreferenceResolver (
        final HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        PreferenceResolverInterface pri =
            (PreferenceResolverInterface)context.getAttribute (
                "sas_preference_resolver" );
        // Null when no resolver is registered under "sas_preference_resolver".
        return pri;

    }

    /**
     * Returns the implementation of the UrlGenerator for the specified
     * request.
     * @param request The servlet request
     * @return The implementation of the resolver
     */
    public static UrlGeneratorInterface getUrlGenerator (
        final HttpServletRequest request )
    {
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        UrlGeneratorInterface gen =
            (UrlGeneratorInterface)context.getAttribute (
                "sas_url_generator" );
        return gen;
    }

    /**
     * Convenience method that eliminates the need to be aware of
     * interaction with the Framework <code>LocaleResolverInterface</code>.
     * The resolver is looked up in the servlet context; if none is found,
     * the locale of the request is returned.
     * @param request
     * @return The Locale
     */
    public static Locale getUserLocale (final HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        LocaleResolverInterface lri =
            (LocaleResolverInterface)context.getAttribute(
                "sas_locale_resolver");
        // Without a resolver in the context, this falls back to the locale from the request
        // headers.
        if (null == lri) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Unable to find locale resolver interface, defaulting to request based locale.");
            }
            return request.getLocale();
        }

        return lri.getUserLocale();
    }

    /**
     * Convenience method that looks up the <code>UserResolverInterface</code>
     * implementation from the current <code>HttpServletRequest</code>.
     * @param request The servlet request
     * @return An implementation of the<code>UserResolverInterface</code>.
     * @see #getUserResolver(ServletContext)
     */
    public static UserResolverInterface getUserResolver (
        final HttpServletRequest request )
    {
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        return getUserResolver (context);
    }

    /**
     * Convenience method that looks up the <code>UserResolverInterface</code> implementation from the <code>ServletContext</code>.
     * @param context The servlet context
     * @return An implementation of the <code>UserResolverInterface</code>.
     * @see #getUserResolver(HttpServletRequest)
     */
    public static UserResolverInterface getUserResolver (
        final ServletContext context )
    {
        UserResolverInterface uri =
            (UserResolverInterface)context.getAttribute(
                "sas_user_resolver");

        // Null when no resolver is registered under "sas_user_resolver".
        return uri;
    }

    /**
     * Convenience method that obtains the application specific properties loaded
     * by the Configuration service. Note that these properties contain the
     * application's entire initialization information.
     * @param request the request
     * @return The application properties that was used to load the application.
     */
    public static Properties getApplicationSettings (final HttpServletRequest request)
    {
        // A null request goes to the no-context path, which reuses the last remembered application
        // name.
        if (null == request)
            return getApplicationSettings ((ServletContext) null);
        return getApplicationSettings (request.getSession().getServletContext());
    }

    /**
     * Convenience method that obtains the application specific properties loaded
     * by the Configuration service. Note that these properties contain the
     * application's entire initialization information. Without a context, the
     * last looked-up application name is used.
     * @param context the context
     * @return The application properties that was used to load the application.
     */
    public static Properties getApplicationSettings (final ServletContext context)
    {
        if (null != context)
        {
            Properties settings =
                (Properties)context.getAttribute("_sas_ApplicationSettings");
            // Settings already stored in the context are returned as is; otherwise the
            // configuration service is asked each call, because the result is not stored back.
            if (null == settings)
            {
                // Writes the shared static name, so when several applications share the class, the
                // last lookup decides what context-free calls return.
                compName = context.getInitParameter("application-name");
                if (null != compName)
                    settings = configService.getSettings(compName);

                if (null == settings)
                    LOGGER.error("Missing configured application settings for "
                        + (null != compName ? compName : "this application") + ".");
            }
            return settings;
        }

        // If no context lookup has happened yet, an empty Properties object is returned instead of
        // null.
        if (null == compName)
            return new Properties();

        return configService.getSettings(compName);
    }

    /**
     * Convenience method that returns the <tt>ApplicationConfiguration</tt>
     * instance the calling application uses to look up supporting configuration
     * information.<p/>
     *
     * @param request the request
     * @return The the <tt>ApplicationConfiguration</tt> instance the calling
     * application uses to look up supporting configuration information.
     */
    public static ApplicationConfiguration getApplicationConfiguration (
        final HttpServletRequest request )
    {
        return getApplicationConfiguration (request.getSession().getServletContext());
    }

    /**
     * Convenience method that returns the <tt>ApplicationConfiguration</tt>
     * instance the calling application uses to look up supporting configuration
     * information.<p/>
     *
     * @param context the context
     * @return The the <tt>ApplicationConfiguration</tt> instance the calling
     * application uses to look up supporting configuration information.
     */
    public static ApplicationConfiguration getApplicationConfiguration (
        final ServletContext context)
    {
        ApplicationConfiguration config =
            (ApplicationConfiguration)context.getAttribute("_sas_ApplicationConfiguration");
        if (null == config)
        {
            // A local name that shadows the static one; this method does not change the remembered
            // name.
            String compName = context.getInitParameter("application-name");
            if (null != compName)
                config = configService.getConfiguration(compName);
            else compName = "this application";

            // The error is only logged; callers get null.
            if (null == config)
                LOGGER.error("Missing ApplicationConfiguration for " + compName + ".");
        }

        return config;
    }

    /**
     * Returns the base URL up to and includes the port number; for example,
     * <code>http://servername:port</code>.
     * @param request the request
     * @return the base URL up to and includes the port number
     */
    public static String getBaseUrl(final HttpServletRequest request)
    {
        String scheme = request.getScheme();
        String server = request.getServerName();
        int port = request.getServerPort();
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append("://");
        sb.append(server);
        if (port != -1 && 80 != port)
        {
            sb.append(":").append(port);
        }
        return sb.toString();
    }

    /**
     * Returns the context path of the request, for example, <code>/export/world</code>.
     * @param request
     * @return The context path of the request.
     */
    public static String getPath(final HttpServletRequest request)
    {
        return request.getContextPath();
    }

    /**
     * Gets the context path with a trailing slash, for example,
     * <code>/search/www/</code>. The base URL is prepended for absolute requests.
     * @param request
     * @return The context path
     */
    public static String getContextPath (
        final HttpServletRequest request )
    {
        return getContextPath(request, false);
    }

    /**
     * Gets the context path with a trailing slash, for example,
     * <code>/search/www/</code>. If <code>withServer</code> is <code>true</code>
     * or the request is absolute, this method prepends the base URL hostname
     * and port number to the returned path.
     * @param request
     * @param withServer
     * @return The context path
     *
     */
    public static String getContextPath (
        final HttpServletRequest request,
        final boolean withServer )
    {
        StringBuilder sb = new StringBuilder();
        // Portlet requests always get the scheme and host prepended, even when withServer is
        // false.
        if (isAbsolute (request) || withServer)
        {
            sb.append(getBaseUrl(request));
        }

        sb.append(getPath(request));

        // Exactly one trailing slash is added; the root context "" becomes "/".
        if (!getPath(request).endsWith("/"))
        {
            sb.append("/");
        }

        return sb.toString();
    }

     /**
      * Gets a help id unique to the <code>request</code>. The help tag uses
      * this method to generate a unique id for each help tag it converts into
      * and HTML div element.
      * @param request
      * @return a new id, unique within the <code>request</code>
      */
    public static String getHelpId(final HttpServletRequest request)
    {
        // Ids are "help0", "help1" and so on, numbered by how many have already been handed out in
        // this request.
        String id;

        // Get existing request to generate new id
        List ids = (List) request.getAttribute("sas.framework.taglib.HelpTag.ids");

        // This is the first call for this request so ...
        // create an ArrayList to place all help id's
        if (null == ids)
        {
            // The new list is stored below, so the next call in the same request continues the
            // count.
            ids = new ArrayList();
        }

        // Get next number in sequence;
        int seq = ids.size();

        // Create a new id
        id = "help"+Integer.toString(seq);

        // place in collection
        ids.add(id);

        // place new list of ids back in request
        request.setAttribute("sas.framework.taglib.HelpTag.ids", ids);

        return id;

    }

    /**
     * Gets the <code>List</code> of all help IDs that have been added to
     * the Servlet request.
     * @param request
     * @return The List.
     */
    public static List getHelpIds(final HttpServletRequest request)
    {
        // Null until getHelpId has been called for this request.
        return (List) request.getAttribute("sas.framework.taglib.HelpTag.ids");
    }
}
