/*
 * Builds the web app once per JVM and gives each test a fresh mock page around it. The first
 * newPage call starts a Jetty server on a free loopback port that serves src/main/webapp. It then
 * runs the bootstrap servlet and context listener on a mock servlet context and points the theme
 * service and URL generator at that server. Later calls find the context already set and skip all
 * of this. Each test gets a new request, response and page context, with the request published
 * through RequestHolder until endPage clears it.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.holders.RequestHolder;
import com.ralnoro.framework.webapp.servlet.BootstrapServlet;
import com.ralnoro.framework.webapp.servlet.FrameworkContextListener;
import com.ralnoro.svcs.config.stub.ConfiguredUrlGenerator;
import com.ralnoro.svcs.themes.stub.LocalThemeService;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.jsp.tagext.Tag;

import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Shared fixture of the tag tests. The web app's theme is served from a loopback server, as the
 * tags fetch their templates over HTTP; the settings are loaded by BootstrapServlet and the
 * resolvers by FrameworkContextListener, as the container does at start-up.
 */
public abstract class TagTestSupport {

    /**
     * Set only as the last step of startWebApp, so a non-null value means every setup step has
     * finished. It is shared by all subclasses in the JVM.
     */
    protected static MockServletContext context;

    /**
     * The port the system picked for the server. Tests build their expected image and style URLs
     * from it.
     */
    protected static int port;

    protected MockHttpServletRequest request;

    protected MockHttpServletResponse response;

    protected MockPageContext pageContext;

    /**
     * Synchronized and guarded by context, so repeated calls from many tests start the server and
     * run the bootstrap only once.
     */
    private static synchronized void startWebApp() throws Exception {
        if (null != context) {
            return;
        }
        // Port 0 lets the system choose a free port, which is read back from the first connector
        // once the server has started.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ResourceHandler files = new ResourceHandler();
        files.setBaseResource(ResourceFactory.of(server).newResource(Path.of("src/main/webapp")));
        server.setHandler(files);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        String baseUrl = "http://127.0.0.1:" + port + "/";

        // The mock context uses the same web root as the server, so the bootstrap and theme code
        // read the files the server serves.
        MockServletContext ctx = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        ctx.addInitParameter("application-name", "Demo");
        MockServletConfig config = new MockServletConfig(ctx, "bootstrap");
        config.addInitParameter("application.dao", "file:src/main/webapp/WEB-INF/application.properties");
        // Settings are loaded before the listener runs, in the same order a container follows at
        // start-up.
        new BootstrapServlet().init(config);
        new FrameworkContextListener().contextInitialized(new ServletContextEvent(ctx));

        LocalThemeService themes = new LocalThemeService();
        themes.setServletContext(ctx);
        themes.setBaseUrl(baseUrl);
        ThemeHelper.setThemeService(themes);
        ConfiguredUrlGenerator urls = new ConfiguredUrlGenerator();
        urls.setDefaultBaseUrl(baseUrl);
        ctx.setAttribute("sas_url_generator", urls);
        context = ctx;
    }

    @BeforeEach
    void newPage() throws Exception {
        startWebApp();
        // The server name and port match the loopback server, so URLs built from the request agree
        // with the configured base.
        request = new MockHttpServletRequest(context);
        request.setServerName("127.0.0.1");
        request.setServerPort(port);
        response = new MockHttpServletResponse();
        pageContext = new MockPageContext(context, request, response);
        // Tags that read the current request through RequestHolder see this one. endPage clears it
        // so the request does not carry into the next test.
        RequestHolder.setRequest(request);
    }

    @AfterEach
    void endPage() {
        RequestHolder.clear();
    }

    /** Returns what the page has written so far. */
    protected String output() throws Exception {
        // The page writer buffers its output, so it is flushed before the response content is
        // read.
        pageContext.getOut().flush();
        return response.getContentAsString();
    }

    /** Runs a tag without a body on the page and returns what the page holds after it. */
    protected String render(final Tag tag) throws Exception {
        // Only start and end are called, so any body is never evaluated. Output builds up across
        // render calls on the same page until newPage replaces it.
        tag.setPageContext(pageContext);
        tag.doStartTag();
        tag.doEndTag();
        return output();
    }
}
