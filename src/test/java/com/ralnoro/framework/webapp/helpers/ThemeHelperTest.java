package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.framework.webapp.holders.RequestHolder;
import com.ralnoro.framework.webapp.resolvers.BasicPreferenceResolver;
import com.ralnoro.svcs.themes.stub.LocalThemeService;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class ThemeHelperTest {

    /**
     * Base URL plus "themes/default/images/", the image folder of the default theme.
     */
    private static final String IMAGES = "http://localhost:8080/themes/default/images/";

    /**
     * The themeService field, opened by reflection so that its prior value can be read and written
     * back exactly.
     */
    private static Field serviceField;

    /**
     * The service in place before this class ran; it may be null and is restored in
     * restoreTheSharedService.
     */
    private static ThemeServiceInterface saved;

    private static LocalThemeService service;

    private static MockServletContext context;

    private MockHttpServletRequest request;

    @BeforeAll
    static void useTheWebAppsThemes() throws Exception {
        serviceField = ThemeHelper.class.getDeclaredField("themeService");
        serviceField.setAccessible(true);
        saved = (ThemeServiceInterface) serviceField.get(null);
        // Resources are resolved from src/main/webapp on the file system, so the service reads the
        // theme files the web app ships.
        context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        // Gives ThemeHelper a resolver for the session preference "Default.Theme".
        context.setAttribute("sas_preference_resolver", new BasicPreferenceResolver());
        service = new LocalThemeService();
        service.setServletContext(context);
        service.setBaseUrl("http://localhost:8080/");
        ThemeHelper.setThemeService(service);
    }

    @AfterAll
    static void restoreTheSharedService() throws Exception {
        // Writes the field directly, so a null that was there before is restored as null.
        serviceField.set(null, saved);
    }

    @BeforeEach
    void newRequest() {
        // Every request shares the static context, and with it the theme files and the preference
        // resolver.
        request = new MockHttpServletRequest(context);
        request.setContextPath("/demo");
        RequestHolder.setRequest(request);
    }

    @AfterEach
    void clear() {
        RequestHolder.clear();
    }

    @Test
    void getThemeAsksTheServiceForThePreferredThemeAndFallsBackToDefault() {
        // The preferred theme does not exist: getTheme falls back to "default", yet the requested
        // name "nosuch" is still recorded on the request under "sas.framework.Theme".
        request.getSession().setAttribute("Default.Theme", "nosuch");
        assertEquals("default", ThemeHelper.getTheme(request).getName());
        assertEquals("nosuch", request.getAttribute("sas.framework.Theme"));

        // With no session preference the name is also "default"; the new request must be bound to
        // RequestHolder as well.
        MockHttpServletRequest noPreference = new MockHttpServletRequest(context);
        RequestHolder.setRequest(noPreference);
        assertEquals("default", ThemeHelper.getThemeName(noPreference));
    }

    @Test
    void aThemeOnTheRequestWinsAndWithoutOneOrAServiceGetThemeFails() {
        Theme theme = service.getTheme("default");
        // With no service, only a theme object on the request can supply a theme; the finally
        // block reinstalls the service for later tests.
        ThemeHelper.setThemeService(null);
        try {
            // A theme stored under "sas.framework.themeobject" is returned as the same instance,
            // without asking the service.
            request.setAttribute("sas.framework.themeobject", theme);
            assertSame(theme, ThemeHelper.getTheme(request));
            // A fresh request has neither a theme object nor a service to ask, so getTheme throws.
            assertThrows(ThemeException.class, () -> ThemeHelper.getTheme(new MockHttpServletRequest(context)));
        } finally {
            ThemeHelper.setThemeService(service);
        }
    }

    @Test
    void getThemePathGivesTheThemesPathWithOrWithoutTheTrailingSlash() {
        // By default the path has no trailing slash, and it is cached on the request under
        // "com.ralnoro.framework.themes." plus the type, here IMAGE.
        assertEquals("http://localhost:8080/themes/default/images", ThemeHelper.getThemePath("IMAGE", request));
        assertEquals("http://localhost:8080/themes/default/images",
            request.getAttribute("com.ralnoro.framework.themes.IMAGE"));
        // Passing true keeps the trailing slash, giving ".../templates/".
        assertEquals("http://localhost:8080/themes/default/templates/",
            ThemeHelper.getThemePath("TEMPLATE", true, request));
    }

    @Test
    void getImageFromThemeWritesTheImgMarkup() {
        Theme theme = ThemeHelper.getTheme(request);
        // The sort image is written with a 16 by 16 size and the given id and onClick handler.
        assertEquals("<img src=\"" + IMAGES + "sort_ascending.gif\" border=\"0\" height=\"16\" width=\"16\""
            + " id=\"s1\" onClick=\"sort()\">",
            ThemeHelper.getImageFromTheme(request, theme, "sort_ascending", "s1", "sort()"));
        // Without a bundle, the logo's alt text is the raw key "Theme.logo.txt"; naming the
        // AppResources bundle resolves that key to "Logo".
        assertEquals("<img src=\"" + IMAGES + "logo.gif\" border=\"0\" alt=\"Theme.logo.txt\">",
            ThemeHelper.getImageFromTheme(request, theme, "logo"));
        assertEquals("<img src=\"" + IMAGES + "logo.gif\" border=\"0\" alt=\"Logo\">",
            ThemeHelper.getImageFromTheme(request, theme, "logo", null, null,
                "com.ralnoro.framework.webapp.i18n.AppResources"));
    }

    @Test
    void aMissingImageIsAThemeException() {
        Theme theme = ThemeHelper.getTheme(request);
        // An unknown image name raises a ThemeException whose message contains the name.
        ThemeException e = assertThrows(ThemeException.class,
            () -> ThemeHelper.getImageFromTheme(request, theme, "nosuch"));
        assertTrue(e.getMessage().contains("nosuch"));
        // getImagePath rejects a null name with IllegalArgumentException rather than
        // ThemeException.
        assertThrows(IllegalArgumentException.class, () -> ThemeHelper.getImagePath(theme, null));

        // getThemeImageFile gives the bare image URL for a known name and throws ThemeException
        // for an unknown or null name.
        assertEquals(IMAGES + "logo.gif", ThemeHelper.getThemeImageFile(request, "logo"));
        assertThrows(ThemeException.class, () -> ThemeHelper.getThemeImageFile(request, "nosuch"));
        assertThrows(ThemeException.class, () -> ThemeHelper.getThemeImageFile(request, null));
    }
}
