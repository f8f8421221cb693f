/*
 * Logs every addition, removal and replacement of a servlet-context attribute at info level. Each
 * callback builds a message from the attribute name, the class name of its value and the
 * application's display name, then hands it to log. The logger is created on the first event and
 * named after this class plus the application name passed through WebKey.deblank, so each
 * application logs under its own category.
 */
package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.webapp.util.WebKey;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextAttributeEvent;
import jakarta.servlet.ServletContextAttributeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The <code>ApplicationAttributeListener</code> tracks attribute changes that
 * occur in any application-wide {@link jakarta.servlet.ServletContext} scope object
 * (also referred to as attributes of the <code>ServletContext</code>).
 */
public class ApplicationAttributeListener implements ServletContextAttributeListener {

    /**
     * Left null until the first event, because its name needs the application name, which only an
     * event's context supplies; once set it is reused for all later events.
     */
    private Logger logger = null;

    /**
     * Constructor.
     */
    public ApplicationAttributeListener() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jakarta.servlet.ServletContextAttributeListener#attributeAdded(jakarta.servlet.ServletContextAttributeEvent
     * )
     */
    public void attributeAdded(final ServletContextAttributeEvent event) {
        final String name = getEventName(event);
        final String value = getEventValue(event);

        final String context = getWebappContext(event);

        // The message starts with a space, e.g. " added java.lang.String to context under foo in
        // application MyApp".
        final String msg = " added " + value + " to context under " + name + " in application "
                + context;

        log(event, msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jakarta.servlet.ServletContextAttributeListener#attributeRemoved(jakarta.servlet.ServletContextAttributeEvent
     * )
     */
    public void attributeRemoved(final ServletContextAttributeEvent event) {
        final String name = getEventName(event);
        final String value = getEventValue(event);
        final String context = getWebappContext(event);

        final String msg = " removed " + value + " from context under " + name + " in application "
                + context;

        log(event, msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jakarta.servlet.ServletContextAttributeListener#attributeReplaced(jakarta.servlet.ServletContextAttributeEvent
     * )
     */
    public void attributeReplaced(final ServletContextAttributeEvent event) {
        final String name = getEventName(event);
        // For a replacement the servlet spec gives the old value here, so the logged class is that
        // of the value being replaced.
        final String value = getEventValue(event);
        final String context = getWebappContext(event);

        final String msg = " replaced " + value + " on context under " + name + " in application "
                + context;

        log(event, msg);
    }

    /**
     * Gets the name.
     * 
     * @param event
     *            the event
     * 
     * @return the name
     */
    private String getEventName(final ServletContextAttributeEvent event) {
        return event.getName();
    }

    private String getEventValue(final ServletContextAttributeEvent event) {
        // Only the value's class name is logged, never its content; a String value logs as
        // "java.lang.String".
        return event.getValue().getClass().getName();
    }

    private void log(final ServletContextAttributeEvent event, final String value) {
        if (null == logger) {
            // The application name is read from the first event only and fixes the logger name for
            // the life of this listener.
            logger = LogManager.getLogger(this.getClass().getName() + "."
                    + getWebappContext(event));
        }

        logger.info(value);
    }

    /**
     * Gets the webapp context.
     * 
     * @param event
     *            the event
     * 
     * @return the webapp context
     */
    private String getWebappContext(final ServletContextAttributeEvent event) {
        final ServletContext context = event.getServletContext();
        // Stays null when the event has no context, so the fallback below also covers that case.
        String contextName = null;

        if (null != context) {
            contextName = context.getServletContextName();
        }

        if (null == contextName) {
            // Keeps both the logger name and the message carrying an application part when the
            // context sets no display name.
            contextName = "UNKNOWN";
        }

        return WebKey.deblank(contextName);
    }

}
