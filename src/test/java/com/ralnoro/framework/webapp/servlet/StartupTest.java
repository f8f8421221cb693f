/*
 * Checks the web app's start-up paths. FrameworkContextListener and StartupServlet each place the
 * basic locale, preference and user resolvers on the ServletContext, and a listener subclass can
 * replace one resolver by overriding its getter. BootstrapServlet reads the properties at the URL
 * in its application.dao init parameter and stores them on the context. It also makes them, and an
 * ApplicationConfiguration, reachable through FrameworkHelper. A URL that cannot be read makes
 * init throw ServletException and stores no settings.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.resolvers.BasicLocaleResolver;
import com.ralnoro.framework.webapp.resolvers.BasicPreferenceResolver;
import com.ralnoro.framework.webapp.resolvers.BasicUserResolver;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletException;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Start-up of the web app: the resolvers placed on the context, and the settings loaded by
 * BootstrapServlet.
 */
class StartupTest {

    /**
     * The locale and preference resolvers are read by attribute name; the user resolver is read
     * through FrameworkHelper, which covers the "sas_user_resolver" attribute used below.
     */
    private static void assertBasicResolvers(final ServletContext context) {
        assertInstanceOf(BasicLocaleResolver.class, context.getAttribute("sas_locale_resolver"));
        assertInstanceOf(BasicPreferenceResolver.class, context.getAttribute("sas_preference_resolver"));
        assertInstanceOf(BasicUserResolver.class, FrameworkHelper.getUserResolver(context));
    }

    @Test
    void contextListenerPutsTheResolversOnTheContext() {
        MockServletContext context = new MockServletContext();
        new FrameworkContextListener().contextInitialized(new ServletContextEvent(context));
        assertBasicResolvers(context);
    }

    @Test
    void contextListenerPlacesWhatAnOverriddenGetterReturns() {
        // A separate instance lets assertSame tell the overriding getter's result apart from a
        // default one.
        UserResolverInterface own = new BasicUserResolver();
        MockServletContext context = new MockServletContext();
        // Only getUserResolver is overridden; the listener places whatever it returns.
        new FrameworkContextListener() {
            @Override
            public UserResolverInterface getUserResolver(final ServletContext c) {
                return own;
            }
        }.contextInitialized(new ServletContextEvent(context));
        assertSame(own, context.getAttribute("sas_user_resolver"));
        // The resolvers that were not overridden still get their basic defaults.
        assertInstanceOf(BasicLocaleResolver.class, context.getAttribute("sas_locale_resolver"));
    }

    @Test
    @SuppressWarnings("deprecation")
    void startupServletPutsTheResolversOnTheContext() throws Exception {
        MockServletContext context = new MockServletContext();
        new StartupServlet().init(new MockServletConfig(context, "startup"));
        assertBasicResolvers(context);
    }

    @Test
    void bootstrapLoadsTheApplicationSettings() throws Exception {
        MockServletContext context = new MockServletContext();
        context.addInitParameter("application-name", "Demo");
        MockServletConfig config = new MockServletConfig(context, "bootstrap");
        // A file: URL with a relative path is resolved against the JVM's working directory.
        config.addInitParameter("application.dao", "file:src/main/webapp/WEB-INF/application.properties");
        new BootstrapServlet().init(config);

        Properties settings = FrameworkHelper.getApplicationSettings(context);
        // These values come from the properties file named above.
        assertEquals("com.ralnoro.framework.webapp.i18n.Actions", settings.getProperty("WebApp.Actions"));
        assertEquals("default", settings.getProperty("Default.Theme"));
        // FrameworkHelper returns the same Properties object that is stored under
        // "_sas_ApplicationSettings".
        assertSame(settings, context.getAttribute("_sas_ApplicationSettings"));
        // The configuration service is handed to FrameworkHelper as well.
        ApplicationConfiguration app = FrameworkHelper.getApplicationConfiguration(context);
        assertEquals("Framework Demo", app.getDescription());
        assertEquals("1.0", app.getSoftwareVersion());
    }

    @Test
    void bootstrapFailsOnASettingsUrlThatCannotBeRead() {
        MockServletContext context = new MockServletContext();
        context.addInitParameter("application-name", "Demo");
        MockServletConfig config = new MockServletConfig(context, "bootstrap");
        // This path names a file that does not exist, so the settings cannot be read.
        config.addInitParameter("application.dao", "file:src/main/webapp/WEB-INF/no-such.properties");
        assertThrows(ServletException.class, () -> new BootstrapServlet().init(config));
        // A failed init stores no settings on the context.
        assertNull(context.getAttribute("_sas_ApplicationSettings"));
    }
}
