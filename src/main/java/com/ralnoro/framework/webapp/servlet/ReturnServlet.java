package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.util.Breadcrumbs;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.NavigationHelper;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Follows a breadcrumb of the banner. <code>Return?link=i</code> takes link <code>i</code> of
 * the top trail of the "Back To ..." stack that NavigationHelper keeps in the session, takes
 * that trail off the stack and redirects to the link's URL. A relative link is relative to the
 * context path. No trail, or an index the top trail does not hold, answers 404.
 */
public class ReturnServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LogManager.getLogger(ReturnServlet.class);

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException
    {
        // Null when the session holds no stack yet; that case answers 404 below.
        Stack backToStack = NavigationHelper.getStack(request);
        Breadcrumbs crumbs = (null == backToStack || backToStack.isEmpty()) ? null : (Breadcrumbs) backToStack.peek();

        int index;
        try {
            // A missing "link" parameter gives null, and parseInt(null) also throws
            // NumberFormatException, so both a missing and a non-numeric link become -1.
            index = Integer.parseInt(request.getParameter("link"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (null == crumbs || index < 0 || index >= crumbs.size()) {
            if (LOGGER.isDebugEnabled()) LOGGER.debug("No breadcrumb for link " + request.getParameter("link"));
            // The method returns right after the error, so no redirect is attempted on the
            // committed response.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // The link is read before the trail is taken off the stack; once the trail is removed it
        // can no longer be reached.
        String link = crumbs.getLinks().get(index).getLink();
        // The user has left the trail.
        NavigationHelper.removeLastBreadcrumb(request);

        // A link without a scheme is relative to the context path, as the banner's links are.
        if (!link.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            // For example, context path "/app" and link "/home" give "/app/home"; a link with a
            // scheme is left as it is.
            link = FrameworkHelper.getContextPath(request) + link;
        }
        // encodeRedirectURL may add the session ID when the client does not take cookies.
        response.sendRedirect(response.encodeRedirectURL(link));
    }
}
