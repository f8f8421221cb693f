package com.ralnoro.framework.webapp.servlet;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Objects;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * This class is a filter that prevents people from being able to
 * directly access JSPs that are meant to be for inclusion or for
 * more direct processing.  
 * </p>
 * <p>
 * The code will check a list of trusted URI's found in a semicolon separated
 * list of value assigned to an initialization parameter called
 * <tt>trusted.url</tt>.  The entries in that list are added to the internal
 * list of URI's that are inherently trusted. These URI's are trusted because
 * they are inherent parts of the framework.
 * </p>
 * <p>
 * If the code does not find the URI, the user is redirected to the value
 * of the <tt>default.action</tt> value if that value starts with <tt>http:</tt> or
 * <tt>https:</tt> or begins with a <em>/</em>. Otherwise the filter
 * will prepend the context path to the front of the default action value
 * and send the person there.
 * </p>
 * <p>
 * NOTE: The trusted list is a global <em>trusted</em> list for the application
 * and therefore is static.  It is assumed that everyone must use it as is.
 * If the application desires to use the JSPs differently for one reason
 * or another, it should make alternate accessable names for the JSP so that
 * the URI's aren't exactly the same.
 * 
 */
public class JspFilter implements Filter {

    /**
     * Separates entries in the trusted.url init param, e.g. "a.jsp;b.jsp".
     */
    private static final String DELIMITER = ";";

    /**
     * The init property defining a set of initial trust assertions.
     */
    private static final String TRUSTED_URL = "trusted.url";
    /**
     * Name of the default action to be executed if the user attempts to access
     * a JSP directly.
     */
    private static final String DEFAULT_ACTION = "default.action";

    /**
     * Internal variable -- A Log4j logger.
     */
    private static final Logger LOGGER =
            LogManager.getLogger(JspFilter.class);
    /**
     * Internal variable to hold the name of the default action.
     */
    String defaultAction;
    /**
     * The trusted page names that may be accessed directly.
     */
    static TreeSet<String> trustedURLs = new TreeSet<String>();

    static {
        // Built-in page names that are always trusted, matched against the last URI segment only.
        trustedURLs.add("index.jsp");
        trustedURLs.add("welcome.jsp");
        trustedURLs.add("about.jsp");
        trustedURLs.add("pageError.jsp");
        trustedURLs.add("pageNotFound.jsp");
        trustedURLs.add("content.jsp");

        trustedURLs.add("frames.jsp");
    }

    public void init(final FilterConfig filterConfig) throws ServletException {

        // Without a default action a refused page goes to the context root.
        this.defaultAction = Objects.toString(filterConfig.getInitParameter(JspFilter.DEFAULT_ACTION), "");
        // Now add the trusted URLs.
        final String urlString = filterConfig.getInitParameter(JspFilter.TRUSTED_URL);
        // Each entry is kept exactly as written, with no trimming, so "a.jsp; b.jsp" trusts "
        // b.jsp" with a leading space. Without the parameter only the built-in pages are trusted.
        final String[] urls = null == urlString ? new String[0] : urlString.split(JspFilter.DELIMITER);

        for (int i = 0; i < urls.length; i++) {
            // A TreeSet already ignores duplicates, so this check only avoids a redundant add.
            if (!JspFilter.trustedURLs.contains(urls[i])) {
                JspFilter.trustedURLs.add(urls[i]);
            }
        }

    }

    public void destroy() {
    }

    public void doFilter(final ServletRequest request, final ServletResponse response,
            final FilterChain chain) throws IOException, ServletException {

        final HttpServletRequest theRequest = (HttpServletRequest) request;
        final HttpServletResponse theResponse = (HttpServletResponse) response;

        // "." and ".." segments are resolved first, as the container does, so "/tiles/../x.jsp"
        // is checked as "/x.jsp".
        final String uri = StringUtils.cleanPath(theRequest.getRequestURI());
        // Just strip off the trailing part be it directory or file.
        final String action = uri.substring(uri.lastIndexOf("/") + 1);

        // Ignore the tile fragment forwards if they occur... they have thier own
        // security.
        if (!JspFilter.trustedURLs.contains(action) && uri.indexOf("/tiles/") < 0) {
            if (JspFilter.LOGGER.isInfoEnabled()) {
                JspFilter.LOGGER.info("JSPFilter caught: " + action);
            }
            // Absolute URLs and root-relative paths are used unchanged. A bare value such as
            // "home.do" becomes contextPath + "/home.do", e.g. "/app/home.do".
            if (!defaultAction.startsWith("http:") && !defaultAction.startsWith("https:")
                    && !defaultAction.startsWith("/")) {
                defaultAction = theRequest.getContextPath() + "/" + defaultAction;
            }
            theResponse.sendRedirect(defaultAction);
            // After the redirect the chain is not invoked, so the requested resource is never
            // processed.
            return;
        }
        
        chain.doFilter(request, response);
    }
}
