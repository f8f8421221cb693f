/*
 * Tests FrameworkHelper's static helpers on Spring mock requests and contexts: query strings built
 * from parameter maps, context paths, application settings, per-request help ids and the user
 * locale. FrameworkHelper keeps its configuration service and compName in static fields, and one
 * test here sets them. The class therefore saves both before its tests and restores them
 * afterwards, so other test classes see them unchanged.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.framework.config.dao.PropertiesApplicationDAO;
import com.ralnoro.framework.config.impl.ConfigurationService;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class FrameworkHelperTest {

    private static Object savedService;

    private static Object savedName;

    @BeforeAll
    static void saveSharedState() throws Exception {
        savedService = field("configService").get(null);
        savedName = field("compName").get(null);
    }

    @AfterAll
    static void restoreSharedState() throws Exception {
        field("configService").set(null, savedService);
        field("compName").set(null, savedName);
    }

    /**
     * Opens the named private static field of FrameworkHelper for get(null) and set(null, value).
     */
    private static Field field(final String name) throws Exception {
        Field f = FrameworkHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    void appendParmsEncodesValuesAndRepeatsTheKeyOfEachArrayValue() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("ids", new String[] {"1", "2"});
        params.put("n", 5);
        // Values are form-URL-encoded, and an array repeats its key for each element, as
        // ids=1&ids=2. A number is written as its string value, the entries keep the map's order,
        // and a null list excludes nothing.
        assertEquals("q=a+b%26c&ids=1&ids=2&n=5", FrameworkHelper.appendParms(params, null));
    }

    @Test
    void appendParmsSkipsExcludedKeysWithoutAStraySeparator() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("skip", "x");
        params.put("b", "2");
        // Dropping the middle entry must still leave exactly one separator between the remaining
        // pairs.
        assertEquals("a=1&b=2", FrameworkHelper.appendParms(params, List.of("skip")));
    }

    @Test
    void getContextPathEndsInASlashAndGetsTheServerWhenAskedOrForPortlets() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // An empty context path gives "/", and "/app" gains a trailing slash.
        assertEquals("/", FrameworkHelper.getContextPath(request));
        request.setContextPath("/app");
        assertEquals("/app/", FrameworkHelper.getContextPath(request));
        // Passing true adds the scheme and host. The mock's default port 80 is left out of the
        // URL.
        assertEquals("http://localhost/app/", FrameworkHelper.getContextPath(request, true));

        request.setServerPort(8080);
        request.addParameter("sasportal_portletid", "p1");
        // With the portlet parameter present, the server part is added even without true, and the
        // non-default port 8080 now shows in it.
        assertEquals("http://localhost:8080/app/", FrameworkHelper.getContextPath(request));
    }

    @Test
    void applicationSettingsComeFromTheContextAttributeElseFromTheServiceByApplicationName() {
        Properties all = new Properties();
        all.setProperty("Demo.WebApp.DocSet", "demo");
        all.setProperty("Demo.description", "Framework Demo");
        PropertiesApplicationDAO dao = new PropertiesApplicationDAO();
        dao.setProperties(all);
        ConfigurationService service = new ConfigurationService();
        service.setApplicationDAO(dao);
        FrameworkHelper.setConfigurationService(service);

        MockServletContext context = new MockServletContext();
        // With neither an application-name init parameter nor a stored attribute, there are no
        // settings.
        assertNull(FrameworkHelper.getApplicationSettings(context));

        context.addInitParameter("application-name", "Demo");
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        // The context names Demo, so the settings come from the service with the "Demo." prefix
        // removed.
        assertEquals("demo", FrameworkHelper.getApplicationSettings(request).getProperty("WebApp.DocSet"));
        // Without a context, the application name of the last lookup is used.
        assertEquals("demo", FrameworkHelper.getApplicationSettings((HttpServletRequest) null).getProperty("WebApp.DocSet"));
        assertEquals("Framework Demo", FrameworkHelper.getApplicationConfiguration(request).getDescription());

        Properties stored = new Properties();
        context.setAttribute("_sas_ApplicationSettings", stored);
        // A Properties object stored under the context attribute is returned as it is, ahead of
        // the service.
        assertSame(stored, FrameworkHelper.getApplicationSettings(context));
    }

    @Test
    void getHelpIdNumbersTheIdsOfEachRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertNull(FrameworkHelper.getHelpIds(request));
        // Help ids count from 0 for each request. The list starts as null and fills as ids are
        // handed out, and a fresh request starts again at help0.
        assertEquals("help0", FrameworkHelper.getHelpId(request));
        assertEquals("help1", FrameworkHelper.getHelpId(request));
        assertEquals(List.of("help0", "help1"), FrameworkHelper.getHelpIds(request));
        assertEquals("help0", FrameworkHelper.getHelpId(new MockHttpServletRequest()));
    }

    @Test
    void getUserLocaleWithoutAResolverIsTheRequestLocale() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addPreferredLocale(Locale.FRENCH);
        // No locale resolver is set up, so the request's preferred locale is used.
        assertEquals(Locale.FRENCH, FrameworkHelper.getUserLocale(request));
    }
}
