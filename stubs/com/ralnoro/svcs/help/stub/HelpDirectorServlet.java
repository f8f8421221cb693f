/*
 * Stand-in for the documentation system's help viewer, which the web app hosts at /Director:
 * instead of the viewer with its contents pane, it shows the selected topic's file, shipped
 * with the web app under help/<selectedProduct>/<macroVersion>/<selectedLocale>/<selectedTopic>.
 */
package com.ralnoro.svcs.help.stub;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Shows the selected topic for every directive. A locale with a country whose topic is not
 * there falls back to the locale's language; a topic the web app does not hold answers 404.
 */
public class HelpDirectorServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        String locale = String.valueOf(request.getParameter("selectedLocale"));
        String folder = "/help/" + request.getParameter("selectedProduct") + "/"
                + request.getParameter("macroVersion") + "/";
        String topic = "/" + request.getParameter("selectedTopic");
        for (String language : new String[] {locale, locale.split("_")[0]}) {
            String path = folder + language + topic;
            if (!path.contains("..") && null != getServletContext().getResource(path)) {
                getServletContext().getRequestDispatcher(path).forward(request, response);
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
}
