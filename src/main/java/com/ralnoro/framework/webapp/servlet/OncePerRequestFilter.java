package com.ralnoro.framework.webapp.servlet;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.BeanNameAware;

/**
 * Filter base class that processes each request at most once.
 * 
 * The default implementation checks the URL being used against a collection of
 * known extensions (see {@link #setIgnoredTypes(String)} and
 * {@link #shouldNotFilter(ServletRequest)}; if the type is not desired no
 * filter is applied.
 * 
 * 
 * To install the filter, declare the filter with a list of URL headers to allow
 * (i.e. /x/y/z) using the <init-param/> <code>ignored.types</code>. The value
 * should be a semicolon delimited list of pass through file extensions. Example:
 * 
 * <init-param> <param-name>ignored.types</param-name>
 * <param-value>.css;.js;.gif;.jpg;.png;;/x/y/z;/lib
 * </param-value> </init-param>
 * 
 * 
 * If no <init-param/> named <code>ignored.types</code> is declared, filter
 * processing will occur on all content.
 * 
 */
public abstract class OncePerRequestFilter implements Filter, BeanNameAware {
    /**
     * Appended to the filter name to form the request attribute key, e.g.
     * "contextFilter.FILTERED".
     */
    private static final String ALREADY_PROCESSED = ".FILTERED";

    private static final String IGNORED_TYPES = "ignored.types";

    private FilterConfig config;

    private String beanName;

    /**
     * Holds both extension entries such as ".css" and path entries such as "/lib"; both kinds are
     * checked against the same set.
     */
    TreeSet<String> ignoredTypes = new TreeSet<String>();

    private final static Logger LOGGER = LogManager.getLogger(OncePerRequestFilter.class);

    public void init(final FilterConfig c) throws ServletException {
        this.config = c;
        String types = config.getInitParameter(OncePerRequestFilter.IGNORED_TYPES);

        setIgnoredTypes(types);
    }

    private void setIgnoredTypes(final String types) {

        if (null != types) {
            // StringTokenizer drops empty tokens, so ";;" in the param contributes nothing.
            StringTokenizer token = new StringTokenizer(types.trim(), ";");

            while (token.hasMoreTokens()) {
                ignoredTypes.add(token.nextToken());
            }
        }

        // The log is written only when the set is still empty after parsing, which covers a
        // missing param as well as a blank one.
        if (ignoredTypes.isEmpty()) {
            if (OncePerRequestFilter.LOGGER.isInfoEnabled()) {
                OncePerRequestFilter.LOGGER.info("The application's web.xml file does"
                        + " not contain an <init-param> named '"
                        + OncePerRequestFilter.IGNORED_TYPES + "'; filter processing"
                        + " will occur on all content.");
            }
        }
    }

    /**
     * Applies the {@link #shouldNotFilter(ServletRequest)} method and calls
     * {@link #onDoFilter} only once per request.
     */
    public void doFilter(final ServletRequest req, final ServletResponse resp, final FilterChain chain)
            throws IOException, ServletException {
        String attributeName = getAlreadyFilteredAttributeName();
        // Skips onDoFilter when this filter already ran for the request, for example on a forward
        // or include, or when the URI is excluded.
        if (null == req.getAttribute(attributeName) && !shouldNotFilter(req)) {
            // The marker is set before onDoFilter, so nested dispatches within it are passed
            // straight through.
            req.setAttribute(attributeName, Boolean.TRUE);
            onDoFilter(req, resp, chain);
        } else {
            // Excluded or repeated requests still continue down the chain; only this filter's own
            // work is skipped.
            chain.doFilter(req, resp);
        }
    }

    /**
     * Return the name of the request attribute that identifies that a request is
     * already filtered.
     * <p>
     * The default implementation takes the configured name of the filter and
     * appends ".FILTERED". If the filter is not fully initialized, it falls
     * back to the implementation's class name.
     * 
     * @see #getFilterName()
     */
    protected String getAlreadyFilteredAttributeName() {
        // Subclasses that override getFilterName change the marker key; two filters sharing a name
        // would also share one marker.
        String name = getFilterName();
        if (name == null) {
            name = getClass().getName();
        }
        return name + OncePerRequestFilter.ALREADY_PROCESSED;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.BeanNameAware#setBeanName(java.lang.String)
     */
    public void setBeanName(final String beanName) {
        this.beanName = beanName;
    }

    protected abstract void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws ServletException, IOException;

    /**
     * Can be used by subclasses when accessing Filter parameters, when called
     * from onDoFilter().
     * <p>
     * Will return <code>filterConfig.getFilterName()</code> if the Filter
     * configuration got fully initialized, or the Spring bean name else.
     * 
     * @see #setBeanName
     * @see #onDoFilter
     */
    protected String getFilterName() {
        // After init the container's filter name wins; before init, or after destroy, the Spring
        // bean name is used.
        return (null != this.config ? this.config.getFilterName() : this.beanName);
    }

    /**
     * This is a generic check for invariant URIs.
     * <ul>
     * <li><code>shouldNotFilterNeedsPeriod()</code> attempts to access invariant
     * resources (such as static pages by a certain extension)
     * <li><code>shouldNotFilterNeedsSlash()</code> attempts to access invariant
     * resources (such as static pages at a certain path)
     * </ul>
     */
    protected boolean shouldNotFilter(final ServletRequest request) {
        // Assumes an HTTP request; any other request type fails with a ClassCastException here.
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String uri = httpRequest.getRequestURI();

        if (shouldNotFilterNeedsPeriod(uri)) {
            return true;
        }

        // Path entries name paths within the web application, so the context path is left out.
        return shouldNotFilterNeedsSlash(uri.substring(httpRequest.getContextPath().length()));

    }

    /*
     * Check for a split on the period.
     */
    private boolean shouldNotFilterNeedsPeriod(final String uri) {
        int idx = uri.lastIndexOf('.');
        // A URI with no dot, or a dot only at index 0, is never excluded by extension.
        if (idx <= 0) {
            return false;
        }

        // The suffix keeps its dot, e.g. "/app/x.css" gives ".css", so configured extensions must
        // include the leading dot.
        String suffix = uri.substring(idx);

        if (ignoredTypes.contains(suffix)) {
            return true;
        }

        return false;
    }

    /*
     * Check for a split on the slash.
     */
    private boolean shouldNotFilterNeedsSlash(final String path) {
        // Compares the path and each directory above it, e.g. "/x/y/z/a.do" gives "/x/y/z/a.do",
        // "/x/y/z", "/x/y" and "/x", so an entry matches itself and everything under it.
        for (int idx = path.length(); idx > 0; idx = path.lastIndexOf('/', idx - 1)) {
            if (ignoredTypes.contains(path.substring(0, idx))) {
                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see jakarta.servlet.Filter#destroy()
     */
    public void destroy() {
        // After destroy, getFilterName falls back to the bean name.
        this.config = null;
    }

}
