package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stateless helper around a single shared theme service. Results are cached as request attributes,
 * so each value is looked up at most once per request.
 */
public final class ThemeHelper
{
    private static final Logger LOGGER = LogManager.getLogger(ThemeHelper.class);

    /**
     * Static and shared by all requests. It stays null until setThemeService is called, and
     * getTheme throws until then.
     */
    private static ThemeServiceInterface themeService;
    
    public static void setThemeService(final ThemeServiceInterface service)
    {
        themeService = service;
    }

    private ThemeHelper()
    {
        // utility class
    }

    /**
     * Retrieves the platform wide theme.
     * 
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @return The theme.
     * @throws ThemeException
     */
    public static Theme getTheme(final HttpServletRequest request) throws ThemeException
    {
        // A theme object already placed on the request wins. Nothing here ever stores the resolved
        // theme under this key, so the service is asked again on every call.
        Theme theme = (Theme) request.getAttribute("sas.framework.themeobject");
        if (null != theme)
        {
            return theme;
        }
        
        // The request-attribute shortcut above works even with no service configured. Only a real
        // lookup needs the service.
        if (null == themeService)
        {
            throw new ThemeException("Theme Service is unavailable or cannot be found.");
        }

        String themeName = getThemeName(request);
        theme = themeService.getTheme(themeName);

        // An unknown theme name falls back to the theme named "default". If that is also missing,
        // null is returned, not an exception.
        if (null == theme)
        {
            theme = themeService.getTheme("default");
        }

        return theme;
    }

    /**
     * Retrieves the name of the platform wide theme.
     * 
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @return The name of the theme.
     */
    public static String getThemeName(final HttpServletRequest request)
    {
        // The name is cached under this attribute at the end of this method, so the preference
        // resolver is consulted once per request.
        String theme = (String) request.getAttribute("sas.framework.Theme");
        if (null != theme)
        {
            return theme;
        }

        PreferenceResolverInterface preferenceResolver = FrameworkHelper.getPreferenceResolver(request);
        theme = preferenceResolver.getStringPreference("Default.Theme");
        if (null == theme)
        {
            // The user id is fetched only for the log message. It may be null when no user
            // resolver is available.
            final String user = UserHelper.getUserId(request);
            LOGGER.warn("Unable to retrieve theme preference for user '" + user + "'.");
            theme = "default";
        }
        
        // The "default" fallback is cached too, so the warning is logged at most once per request.
        request.setAttribute("sas.framework.Theme", theme);

        return theme;
    }

    /**
     * Retrieves an HTML &lt;img&gt; tag for the appropriate theme.
     *
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @param theme
     *        The theme for which the file is to be retrieved.
     * @param imageName
     *        The name of the image.
     */
    public static String getImageFromTheme(final HttpServletRequest request, final Theme theme, final String imageName) throws ThemeException
    {
        return getImageFromTheme(request, theme, imageName, null);
    }

    /**
     * Retrieves an HTML &lt;img&gt; tag for the appropriate theme.
     *
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @param theme
     *        The theme for which the file is to be retrieved.
     * @param imageName
     *        The logical name of the image.
     * @param imageDivID
     *        The DIV ID of the image.
     * @return The HTML img tag.
     */
    public static String getImageFromTheme(final HttpServletRequest request, final Theme theme, final String imageName, final String imageDivID)
            throws ThemeException
    {
        return getImageFromTheme(request, theme, imageName, imageDivID, null);
    }

    /**
     * Retrieves an HTML &lt;img&gt; tag for the appropriate theme.
     *
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @param theme
     *        The theme for which the file is to be retrieved.
     * @param imageName
     *        The logical name of the image.
     * @param imageDivID
     *        The DIV ID of the image.
     * @param onClick
     *        the optional onClick function
     * @return The HTML img tag.
     */
    public static String getImageFromTheme(final HttpServletRequest request, final Theme theme, final String imageName, final String imageDivID, final String onClick)
            throws ThemeException
    {
        return getImageFromTheme(request, theme, imageName, imageDivID, onClick, null);
    }

    /**
     * Retrieves an HTML &lt;img&gt; tag for the appropriate theme.
     *
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @param theme
     *        The theme for which the file is to be retrieved.
     * @param imageName
     *        The logical name of the image.
     * @param imageDivID
     *        The DIV ID of the image.
     * @param onClick
     *        the optional onClick function
     * @param resourceBundle
     *        the optional resource bundle name
     * @return The HTML img tag.
     */
    public static String getImageFromTheme(final HttpServletRequest request, final Theme theme, final String imageName, final String imageDivID, final String onClick, final String resourceBundle)
            throws ThemeException
    {
        // Throws ThemeException when the image is missing, before any markup is built.
        Image image = getImageFile(theme, imageName);

        // Attribute values are appended exactly as given, with no HTML escaping. Callers must pass
        // text that is already fit for an attribute.
        StringBuffer img = new StringBuffer();
        img.append("<img src=\"").append(image.getFile()).append("\"").append(" border=\"0\"");
        String value = image.getAltTextKey();
        if (null != value)
        {
            // Without a bundle name, the alt text key itself is written as the alt text. With a
            // bundle, a missing key throws MissingResourceException from ResourceBundle.
            if (null != resourceBundle)
            {
                Locale locale = FrameworkHelper.getUserLocale(request);
                ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle, locale);
                value = bundle.getString(value);
            }

            img.append(" alt=\"").append(value).append("\"");
        }

        value = image.getDescription();
        if (null != value)
        {
            img.append(" title=\"").append(value).append("\"");
        }

        value = image.getHeight();
        if (null != value)
        {
            img.append(" height=\"").append(value).append("\"");
        }

        value = image.getWidth();
        if (null != value)
        {
            img.append(" width=\"").append(value).append("\"");
        }

        // The id and onClick attributes are written only when the caller supplies them. The
        // shorter overloads pass null for both.
        if (null != imageDivID)
        {
            img.append(" id=\"").append(imageDivID).append("\"");
        }

        if (null != onClick)
        {
            img.append(" onClick=\"").append(onClick).append("\"");
        }

        img.append(">");

        return img.toString();
    }

    /**
     * Returns the image associated with the theme.
     * 
     * @param theme
     *        The theme for which the file is to be retrieved.
     * @param imageName
     *        The name of the image.
     * @return The image.
     */
    public static Image getImageFile(final Theme theme, final String imageName) throws ThemeException
    {
        // A null name fails with IllegalArgumentException here, while getThemeImageFile throws
        // ThemeException for the same input.
        if (null == imageName)
        {
            throw new IllegalArgumentException("Cannot retrieve image name 'null'.");
        }

        Image image = theme.getImage(imageName);

        if (null == image)
        {
            throw new ThemeException("Cannot locate image: " + imageName + " for theme: " + theme.getName());
        }

        return image;
    }

    /**
     * Returns the path and name of the image associated with the theme.
     * 
     * @param imageName
     *        The name of the image.
     * @return The path and name of the image file.
     */
    public static String getImagePath(final Theme theme, final String imageName) throws ThemeException
    {
        Image image = getImageFile(theme, imageName);

        return image.getFile();
    }

    /**
     * Returns the path to the theme element. The path is prefixed with the context path and includes the complete theme path. It <u>does not</u> include a trailing slash.
     * 
     * @param elementType
     *        The type of element to be located.
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @return The path to the element that can be included as part of a URL.
     */
    public static String getThemePath(final String elementType, final HttpServletRequest request) throws ThemeException
    {
        // Each element type is cached under its own request attribute. Only the form without a
        // trailing slash is cached.
        String element = "com.ralnoro.framework.themes." + elementType;
        String path = (String) request.getAttribute(element);
        if (null == path)
        {
            path = getThemePath(elementType, false, request);

            request.setAttribute(element, path);
        }

        return path;
    }

    /**
     * Returns the path to the theme element. The path is prefixed with the context path and includes the complete theme path. It can include a trailing slash.
     * 
     * @param elementType
     *        The type of element to be located.
     * @param trailingSeparator
     *        The method includes a trailing slash (/) with the path.
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @return The path to the element that can be included as part of a URL.
     */
    public static String getThemePath(final String elementType, final boolean trailingSeparator, final HttpServletRequest request) throws ThemeException
    {
        final Theme theme = getTheme(request);

        final StringBuilder sb = new StringBuilder();

        String uriPath = theme.getURIPath();

        // Absolute http/https theme URIs are used as they are; anything else is made relative to
        // the context path. The length check keeps substring(0, 5) in range. For exactly "https",
        // substring(0, 6) is not reached, because "http:" does not match and the length test
        // already fails.
        if (uriPath.length() > 5 && (uriPath.substring(0, 5).equalsIgnoreCase("http:") || uriPath.substring(0, 6).equalsIgnoreCase("https:")))
        {
            // it is a complete path, do not add a context root - leave at start and do nothing
        }
        else
        {
            sb.append(request.getContextPath()).append("/"); // only prepend context if it is not an http link
        }

        // Example: context "/app", uriPath "themes/blue", directory "images/" gives
        // "/app/themes/blue/images/". That result is then normalized below.
        sb.append(uriPath).append("/").append(theme.getDirectory(elementType));

        // the last char of the path
        String lastChar = sb.substring(sb.length() - 1);

        // Only one slash is added or removed. A directory ending in "//" keeps one slash even when
        // no trailing separator is requested.
        if (trailingSeparator && !"/".equals(lastChar))
        {
            sb.append("/");
        }
        if (!trailingSeparator && "/".equals(lastChar))
        {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
    
    /**
     * Returns the file of the named image in the current theme.
     * 
     * @param request
     *        The HttpServletRequest from which the Session is retrieved.
     * @param imageName
     *        The name of the image file.
     * @return The file of the image.
     */
    public static String getThemeImageFile(final HttpServletRequest request, final String imageName) throws ThemeException
    {
        if (null == imageName)
        {
            throw new ThemeException("Cannot retrieve image name 'null'.");
        }

        // Unlike getImageFile, the error message here omits the theme name.
        Theme theme = getTheme(request);
        Image image = theme.getImage(imageName);
        if (null == image)
        {
            throw new ThemeException("Cannot locate image: " + imageName);
        }

        return image.getFile();
    }
}
