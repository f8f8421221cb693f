/*
 * For each HTTP request, looks up the current theme through ThemeHelper and copies its image,
 * style and template paths into the request's ComponentPropertyManager so UI components can find
 * them, then continues the chain. Being a OncePerRequestFilter, it skips ignored types and runs at
 * most once per request. A ThemeException is only logged as a warning and the request goes on
 * unchanged.
 */
package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Relies on the Component Property Manager.
 */
public class ComponentFilter extends OncePerRequestFilter {

    private static final Logger LOGGER = LogManager.getLogger(ComponentFilter.class);

    /**
     * Constructor.
     */
    public ComponentFilter() {
        super();
    }

    /* (non-Javadoc)
     * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
     */
    public void init(final FilterConfig config) throws ServletException {
        super.init(config);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Initializing... ");
        }
    }

    /**
     * @see jakarta.servlet.Filter#doFilter(jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse, jakarta.servlet.FilterChain)
     */
    public void onDoFilter(final ServletRequest request,
            final ServletResponse response,
            final FilterChain chain) throws IOException, ServletException {
        // Requests that are not HTTP skip the theme lookup but still go down the chain.
        if (request instanceof HttpServletRequest) {
            HttpServletRequest req = (HttpServletRequest) request;
            ComponentPropertyManager mgr = ComponentPropertyManager.getInstance(req);
            try {
                // We'll try and track the theme for use in the UI components.
                Theme theme = ThemeHelper.getTheme(req);
                // With no theme, the manager's locations are left as they were.
                if (null != theme) {
                    // Each location is the theme's full path for the given key: "IMAGE", "STYLE"
                    // or "TEMPLATE".
                    mgr.setImageLocation(theme.getFullPath("IMAGE"));
                    mgr.setStyleLocation(theme.getFullPath("STYLE"));
                    mgr.setTemplateURLLocation(theme.getFullPath("TEMPLATE"));
                }
            } catch(ThemeException te) {
                // If it's just not there, that's ok too... 
                // at least the user might not be logged in.
                LOGGER.warn("Unable to retrieve the theme. This is "
                        + "likely because noone is logged in.");
            }
        }
        // Reached whether or not a theme was found, so a theme failure never blocks the request.
        chain.doFilter(request, response);
    }

    /* (non-Javadoc)
     * @see jakarta.servlet.Filter#destroy()
     */
    public void destroy() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Destroying... ");
        }
    }

}
