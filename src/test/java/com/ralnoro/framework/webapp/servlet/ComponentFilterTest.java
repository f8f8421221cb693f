/*
 * Runs ContextFilter and then ComponentFilter through a MockFilterChain that ends in a servlet,
 * which captures the request's ComponentPropertyManager. Before each test,
 * FrameworkContextListener initializes the context and the current static theme service is saved;
 * after the test it is put back. With a LocalThemeService installed, the image, style and template
 * locations are the default theme's URLs with a trailing slash. With no service, the chain still
 * reaches the servlet and the locations stay null.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.svcs.themes.stub.LocalThemeService;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * ComponentFilter behind ContextFilter, as web.xml orders them: the theme of the request gives
 * the component library its locations.
 */
class ComponentFilterTest {

    /**
     * Serves files from src/main/webapp and is shared by the listener, both filters and the theme
     * service.
     */
    private final MockServletContext context =
        new MockServletContext("src/main/webapp", new FileSystemResourceLoader());

    /**
     * Kept as the raw Object returned by Field.get and cast back when restoring.
     */
    private Object savedService;

    /** The locations the servlet at the end of the chain sees. */
    private ComponentPropertyManager seen;

    @BeforeEach
    void saveThemeService() throws Exception {
        // The theme service is static; other tests of this JVM keep theirs.
        Field field = ThemeHelper.class.getDeclaredField("themeService");
        field.setAccessible(true);
        savedService = field.get(null);
        // Runs on this test's own context, since each test instance builds a new one.
        new FrameworkContextListener().contextInitialized(new ServletContextEvent(context));
    }

    @AfterEach
    void restoreThemeService() {
        ThemeHelper.setThemeService((ThemeServiceInterface) savedService);
    }

    /**
     * Both filters are created and initialized anew on each run; MockFilterChain calls them in the
     * order they are passed, so ContextFilter runs first.
     */
    private void runChain() throws Exception {
        ContextFilter contextFilter = new ContextFilter();
        contextFilter.init(new MockFilterConfig(context, "contextFilter"));
        ComponentFilter componentFilter = new ComponentFilter();
        componentFilter.init(new MockFilterConfig(context, "componentFilter"));
        HttpServlet end = new HttpServlet() {
            @Override
            protected void service(final HttpServletRequest rq, final HttpServletResponse rs) {
                // Captures the manager exactly as the request arrives after both filters.
                seen = ComponentPropertyManager.getInstance(rq);
            }
        };
        new MockFilterChain(end, contextFilter, componentFilter).doFilter(
            new MockHttpServletRequest(context, "GET", "/app/index.jsp"), new MockHttpServletResponse());
        // Proves that no filter stopped the request, so the null checks in the other test really
        // concern the locations.
        assertNotNull(seen, "the chain reached the servlet");
    }

    @Test
    void givesTheComponentsTheLocationsOfTheTheme() throws Exception {
        LocalThemeService themes = new LocalThemeService();
        themes.setServletContext(context);
        // This base URL is the prefix of every expected location.
        themes.setBaseUrl("http://localhost:8080/");
        ThemeHelper.setThemeService(themes);

        runChain();
        assertEquals("http://localhost:8080/themes/default/images/", seen.getImageLocation());
        assertEquals("http://localhost:8080/themes/default/styles/", seen.getStyleLocation());
        assertEquals("http://localhost:8080/themes/default/templates/", seen.getTemplateURLLocation());
    }

    @Test
    void continuesWithoutLocationsWhenNoThemeServiceIsAvailable() throws Exception {
        // No service at all: ComponentFilter must let the request through without locations rather
        // than fail.
        ThemeHelper.setThemeService(null);
        runChain();
        assertNull(seen.getImageLocation());
        assertNull(seen.getStyleLocation());
    }
}
