/*
 * Runs the web app from src/main/webapp in an embedded Jetty server and checks its pages over
 * HTTP. The two nested classes each start their own server: AsShipped uses web.xml's Spring
 * context, where the licence check redirects application pages, and WithoutLicenceCheck uses a
 * test context, where the demo pages must render. start records the server's base URL in a system
 * property that get and page read, so a server must be running before any request. The outer class
 * saves static state of ThemeHelper, FrameworkHelper and JspFilter before the tests and puts it
 * back after them.
 */
package com.ralnoro.framework.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.servlet.JspFilter;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.TreeSet;

import org.eclipse.jetty.ee10.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The web app (src/main/webapp with its own web.xml) in an embedded Jetty: as shipped, and with a
 * Spring context that has no licence check.
 */
class WebAppTest {

    /**
     * start leaves the running server's base URL in this system property for get and page, and
     * restoreSharedState clears it.
     */
    private static final String BASE_URL_PROPERTY = "webapp.test.baseUrl";

    /**
     * Redirects are not followed, so the licence check's 302 and its Location header can be
     * asserted.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NEVER).build();

    /**
     * These hold the static values from before the tests, which restoreSharedState writes back.
     */
    private static Object savedThemeService;
    private static Object savedConfigService;
    private static Object savedCompName;
    private static Set<Object> savedTrustedUrls;

    @BeforeAll
    static void saveSharedState() throws Exception {
        savedThemeService = field(ThemeHelper.class, "themeService").get(null);
        savedConfigService = field(FrameworkHelper.class, "configService").get(null);
        savedCompName = field(FrameworkHelper.class, "compName").get(null);
        // A copy is needed, since the live set is the one object the web app adds to.
        savedTrustedUrls = new TreeSet<>(trustedUrls());
    }

    @AfterAll
    static void restoreSharedState() throws Exception {
        field(ThemeHelper.class, "themeService").set(null, savedThemeService);
        field(FrameworkHelper.class, "configService").set(null, savedConfigService);
        field(FrameworkHelper.class, "compName").set(null, savedCompName);
        // The set object itself is kept, and retainAll against the saved copy drops only the
        // entries added since saveSharedState.
        trustedUrls().retainAll(savedTrustedUrls);
        // This keeps a later run from picking up the base URL of a stopped server.
        System.clearProperty(BASE_URL_PROPERTY);
    }

    /** JspFilter's shared set of trusted pages, which the web app's JspFilter adds to. */
    @SuppressWarnings("unchecked")
    private static Set<Object> trustedUrls() throws Exception {
        return (Set<Object>) field(JspFilter.class, "trustedURLs").get(null);
    }

    /**
     * Opens a private static field through reflection, so that get(null) and set(null, value) read
     * and write its static value.
     */
    private static Field field(final Class<?> type, final String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Starts the web app on a free port of 127.0.0.1; a non-null contextConfigLocation replaces
     * the one of web.xml. Returns the server; its base URL is then in the system property.
     */
    static Server start(final String contextConfigLocation) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // With no port set, the connector binds an ephemeral one. Opening it here, before start,
        // makes getLocalPort return that port for the base URL.
        connector.open();
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + connector.getLocalPort() + "/");

        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/");
        webapp.setWar("src/main/webapp");
        // The web app loads classes from the test's class loader first, so it runs the classes
        // under test and shares their static fields, which the outer class saves and restores.
        webapp.setParentLoaderPriority(true);
        // Sets up Jasper so that the JSP pages compile and run.
        webapp.addServletContainerInitializer(new JettyJasperInitializer());
        if (null != contextConfigLocation) {
            // web.xml's context-param is read before the initializers run; this one wins.
            webapp.addServletContainerInitializer((classes, context) ->
                    webapp.getInitParams().put("contextConfigLocation", contextConfigLocation));
        }
        server.setHandler(webapp);
        server.start();
        return server;
    }

    static HttpResponse<String> get(final String path) throws Exception {
        // A path such as "menus.jsp" resolves under the base URL. One starting with a slash, like
        // the link taken from index, resolves from the server root, which is the same place here
        // because the context path is "/".
        URI uri = URI.create(System.getProperty(BASE_URL_PROPERTY)).resolve(path);
        return CLIENT.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** GETs the page and checks that it answers 200 with the markers and no exception trace. */
    static String page(final String path, final String... markers) throws Exception {
        HttpResponse<String> response = get(path);
        String body = response.body();
        // The body is passed as the failure message, so a wrong status shows the page that came
        // back.
        assertEquals(200, response.statusCode(), body);
        for (String marker : markers) {
            assertTrue(body.contains(marker), () -> path + " lacks " + marker + ":\n" + body);
        }
        // A rendered error trace contains the word Exception, and so would fail here; any page
        // text that contained the word would fail too.
        assertFalse(body.contains("Exception"), body);
        return body;
    }

    @Nested
    @TestInstance(TestInstance.Lifecycle.PER_CLASS)
    class AsShipped {

        private Server server;

        @BeforeAll
        void startServer() throws Exception {
            server = start(null);
        }

        @AfterAll
        void stopServer() throws Exception {
            server.stop();
        }

        @Test
        void applicationPagesAreRedirectedByTheLicenceCheck() throws Exception {
            // Both index.jsp and the empty path, which is the context root, must be redirected.
            for (String path : new String[] {"index.jsp", ""}) {
                HttpResponse<String> response = get(path);
                assertEquals(302, response.statusCode(), path);
                // The shipped URL registry's default base URL.
                assertEquals("http://localhost:8080/unlicensed", response.headers().firstValue("Location").orElse(""));
            }
        }

        @Test
        void unlicensedPageAndThemeFilesAreServed() throws Exception {
            page("unlicensed", "<h1>Not licensed</h1>");
            // Theme files are served even without a licence, and the template is checked for its
            // %HEADING placeholder in the raw text.
            page("themes/default/templates/heading.html", "%HEADING");
            HttpResponse<String> image = get("themes/default/images/logo.gif");
            assertEquals(200, image.statusCode());
            // The body is read as a string, so only the leading GIF signature characters are
            // checked.
            assertTrue(image.body().startsWith("GIF8"));
        }
    }

    @Nested
    @TestInstance(TestInstance.Lifecycle.PER_CLASS)
    class WithoutLicenceCheck {

        private Server server;
        private String base;

        @BeforeAll
        void startServer() throws Exception {
            // The test context replaces the one in web.xml, so application pages render instead of
            // being redirected.
            server = start("classpath:webapp-test-context.xml");
            // The base URL is kept for the absolute URLs the pages build, such as the logo's src.
            base = System.getProperty(BASE_URL_PROPERTY);
        }

        @AfterAll
        void stopServer() throws Exception {
            server.stop();
        }

        @Test
        void indexShowsBannerMenusHeadingAndQuickHelp() throws Exception {
            String body = page("index.jsp", "<div class=\"banner\">", "<table id=\"DemoPrimaryMenu\"",
                    "<td id=\"DemoHome\" class=\"tabBannerActive\">",
                    "<h2 class=\"heading\">Welcome to the Demo Application</h2>",
                    "This is the home page of the demo application.",
                    "src=\"" + base + "themes/default/images/logo.gif\"");
            // The empty path serves the same home page as index.jsp.
            page("", "<h2 class=\"heading\">Welcome to the Demo Application</h2>");
            // A first visit's links lead to their pages, not back to index.jsp (JspFilter).
            Matcher link = Pattern.compile("href=\"(/menus\\.jsp[^\"]*)\"").matcher(body);
            assertTrue(link.find(), body);
            // The match keeps any query string of the link, and get resolves the leading slash
            // from the server root.
            assertEquals(200, get(link.group(1)).statusCode(), link.group(1));
        }

        @Test
        void bannerShowsTitleAddOnUserAndBreadcrumbs() throws Exception {
            // banner.jsp is fetched on its own, and it must still show the secondary title, the
            // user name demo and the breadcrumbs.
            page("banner.jsp", "<span class=\"bannerSecondaryTitle\">Banner</span>",
                    "<span class=\"bannerUserName\">demo</span>", "class=\"bannerBreadcrumb\"");
        }

        @Test
        void menusShowsPopupTableAndTreeMenus() throws Exception {
            page("menus.jsp", "<ul id=\"DemoSecondaryMenu\" class=\"menuBar\">",
                    "<div id=\"demoMenu\" class=\"popupMenu\"", "<div id=\"rowMenu2\" class=\"popupMenu\"",
                    "<div id=\"treeMenuroot\" class=\"popupMenu\"");
        }

        @Test
        void formsShowsPromptsCalendarAndButtons() throws Exception {
            page("forms.jsp", "class=\"requiredField\"", "<table class=\"calendar\"",
                    "class=\"palettePicker", "<div class=\"buttonBar\">",
                    "Required fields are marked with an asterisk.");
        }

        @Test
        void messagesShowsEveryMessageBox() throws Exception {
            page("messages.jsp", "class=\"errorMessageBox\"", "class=\"warningMessageBox\"",
                    "class=\"infoMessageBox\"");
        }

        @Test
        void wizardShowsItsHeadingAndButtons() throws Exception {
            page("wizard.jsp", "<div class=\"wizardHeading\">Step 1 of 3: Welcome</div>",
                    "<input id=\"WizardNext\"");
        }

        @Test
        void helpShowsQuickHelpFromTheHelpViewerAndPanels() throws Exception {
            page("help.jsp", "<div class=\"quickHelpText\"><p>Quick help explains the page",
                    "class=\"sectionView\"", "class=\"panelToggleBar\"");
        }

        @Test
        void aboutShowsTheAboutBox() throws Exception {
            // The stylesheet link is absolute, built from this server's base URL.
            page("shell/about.jsp", "<span class=\"commonHeading\">Framework Demo</span>",
                    "Copyright &copy; 2011-2026", "href=\"" + base + "themes/default/styles/common.css\"");
        }
    }
}
