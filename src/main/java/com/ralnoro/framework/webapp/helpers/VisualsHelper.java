/*
 * Stores page-level view data as request attributes so later rendering code on the same request
 * can read it: the page title, a title add-on, the content file path and a Messages object.
 * getMessages and saveMessages share one attribute key, so a later saveMessages replaces or
 * removes whatever getMessages created.
 */
package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.webapp.util.Messages;

import jakarta.servlet.http.HttpServletRequest;

public final class VisualsHelper
{
    private VisualsHelper()
    {
        // utility class
    }

    public static void setPageTitle(final String title, final HttpServletRequest request)
    {
        // A null title leaves any earlier title in place rather than clearing it.
        if (null != title)
        {
            request.setAttribute("com.ralnoro.web.title", title);
        }
    }

    public static void setTitleAddOn(final String addon, final HttpServletRequest request)
    {
        if (null != addon)
        {
            request.setAttribute("sas.framework.AppTitle", addon);
        }
    }

    public static Messages getMessages(final HttpServletRequest request)
    {
        Messages messages = (Messages) request.getAttribute("com.ralnoro.framework.webapp.util.MESSAGES");
        // The first call creates and stores an empty Messages, so every later call on this request
        // returns that same instance.
        if (null == messages)
        {
            messages = new Messages();

            request.setAttribute("com.ralnoro.framework.webapp.util.MESSAGES", messages);
        }
        
        return messages;
    }

    /** Stores the messages on the request, or removes them when there are none. */
    @Deprecated
    public static void saveMessages(final HttpServletRequest request, final Messages messages)
    {
        // The OR of the three counts is nonzero when any count is nonzero, e.g. 0 | 2 | 0 = 2
        // stores the messages, while 0 | 0 | 0 removes the attribute.
        if (null != messages && 0 != (messages.getErrorCount() | messages.getWarningCount() | messages.getInfoCount()))
        {
            request.setAttribute("com.ralnoro.framework.webapp.util.MESSAGES", messages);
        }
        else
        {
            request.removeAttribute("com.ralnoro.framework.webapp.util.MESSAGES");
        }
    }

    /**
     * Sets the content file of the request unless one is already set.
     */
    public static void setContent(final String content, final HttpServletRequest request)
    {
        // The first content set on a request wins and later calls are ignored.
        if (null == request.getAttribute("com.ralnoro.web.content_file"))
        {
            request.setAttribute("com.ralnoro.web.content_file", addSeparator(content));
        }
    }

    public static String getContent(final HttpServletRequest request)
    {
        return (String) request.getAttribute("com.ralnoro.web.content_file");
    }

    private static String addSeparator(final String theFileName)
    {
        String fileName = theFileName;
        // Makes the path root-relative, so "page.jsp" becomes "/page.jsp"; content must be
        // non-null because startsWith is called on it.
        if (!fileName.startsWith("/"))
        {
            fileName = "/" + fileName;
        }

        return fileName;
    }

}
