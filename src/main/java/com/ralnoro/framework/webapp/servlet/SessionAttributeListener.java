package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.util.WebKey;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionAttributeListener;
import jakarta.servlet.http.HttpSessionBindingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An optional listener that can be configured in web.xml to log when an
 * attribute is added to, removed from or replaced in a session.
 *
 *
 */
public class SessionAttributeListener implements HttpSessionAttributeListener {
	/**
	 * the logger for this event. finite with respect to a session.
	 */
	private Logger logger;

	/**
	 * Detect attributes added to session. Handle these events with logging. If
	 * logs are enabled, this will reveal what attributes are being added to a
	 * session.
	 */
	public void attributeAdded(final HttpSessionBindingEvent event) {
		String value = " added " + getEventValue(event) + " to session under "
				+ getEventName(event) + " in application "
				+ getWebappContext(event);
		log(event, value);
	}

	/**
	 * Detect attributes removed from the session. Handle these events with
	 * logging. If logs are enabled, this will reveal what attributes are being
	 * removed from a session.
	 */
	public void attributeRemoved(final HttpSessionBindingEvent event) {
		String value = " removed " + getEventValue(event) + " from session under "
				+ getEventName(event) + " in application "
				+ getWebappContext(event);
		log(event, value);
	}

	/**
	 * Detect attributes modified in the session. Handle these events with
	 * logging. If logs are enabled, this will reveal what attributes are being
	 * modified in a session.
	 */
	public void attributeReplaced(final HttpSessionBindingEvent event) {
		String value = " replaced " + getEventValue(event) + " on session under "
				+ getEventName(event) + " in application "
				+ getWebappContext(event);
		log(event, value);
	}

	private String getEventName(final HttpSessionBindingEvent event) {
		return event.getName();
	}

	private String getEventValue(final HttpSessionBindingEvent event) {
		// Only the class name of the attribute value is logged, never the value itself.
		return event.getValue().getClass().getName();
	}

	private void log(final HttpSessionBindingEvent event, final String theValue) {
		// The logger is created on the first event and named after that event's context. Later
		// events reuse it, whatever their context.
		if (null == logger) {
			logger = LogManager.getLogger(this.getClass().getName() + "."
					+ getWebappContext(event));
		}

		if (logger.isInfoEnabled()) {
			logger.info(getUserName(event) + " : " + theValue);
		}
	}

	private String getWebappContext(final HttpSessionBindingEvent event) {
		HttpSession session = event.getSession();
		ServletContext context = session.getServletContext();
		String contextName = null;
		if (null != context) {
			contextName = context.getServletContextName();
		}

		// A context without a display name is logged as "UNKNOWN", which keeps the logger name
		// from containing "null".
		if (null == contextName) {
			contextName = "UNKNOWN";
		}
		return WebKey.deblank(contextName);
	}

	private String getUserName(final HttpSessionBindingEvent event) {
		HttpSession session = event.getSession();
		ServletContext context = session.getServletContext();
		// The user name comes from the user resolver stored in the servlet context, so a missing
		// name is logged as "UNKNOWN".
		UserResolverInterface userResolver = FrameworkHelper.getUserResolver(context);
		String name = userResolver.getUserName();
		if (null == name) {
			name = "UNKNOWN";
		}
		return name;
	}
}
