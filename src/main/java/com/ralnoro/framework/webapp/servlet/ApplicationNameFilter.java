package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

/**
 * Filter which extracts the client application name from the
 * servlet context init param 'application-name' and places it in
 * the {@link com.ralnoro.framework.commons.holders.ClientApplicationNameHolder}
 *
 */
public class ApplicationNameFilter extends OncePerRequestFilter {
    /**
     * The application name.
     */
    String applicationName;

    /*
     * (non-Javadoc)
     * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
     */
    public void init(final FilterConfig c) throws ServletException {
        super.init(c);
        // Read once at init from the context-wide init param. A change to the param needs a filter
        // restart to take effect.
        applicationName = c.getServletContext().getInitParameter("application-name");
    }

    /*
     * (non-Javadoc)
     * @see 
     * com.ralnoro.framework.webapp.servlet.OncePerRequestFilter#onDoFilter(
     * jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse,
     * jakarta.servlet.FilterChain)
     */
    protected void onDoFilter(final ServletRequest req, final ServletResponse resp,
            final FilterChain chain) throws ServletException, IOException {
        try {
            // When the param is absent the holder is not set here, so code downstream sees
            // whatever the holder already returns for this thread.
            if (null != applicationName) {
                ClientApplicationNameHolder.set(applicationName);
            }
            chain.doFilter(req, resp);
        } finally {
            // Cleared in finally, even on exceptions, so a container thread reused for a later
            // request does not carry this name over.
            ClientApplicationNameHolder.set(null);
        }
    }
}
