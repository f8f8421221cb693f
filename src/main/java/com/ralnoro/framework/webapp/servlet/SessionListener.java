package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.webapp.util.WebKey;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An optional listener that can be configured in web.xml to log when a
 * session is created and when a session is destroyed.
 *
 *
 */
public class SessionListener implements HttpSessionListener {

	/**
	 * the logger for this event. finite with respect to a session.
	 */
	private Logger logger;

	/**
	 * Date pattern
	 */
	private static final String PATTERN = "ddMMMyyyy:HH:mm:ssz\t";
	/**
	 * DateFormatter Helper, one per thread: a SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT =
			ThreadLocal.withInitial(() -> new SimpleDateFormat(PATTERN));

	/**
	 * Detect sessions created for this web application and log them.
	 *
	 * @param event
	 *            the httpsessionevent that defines the event to listen for.
	 */
	public void sessionCreated(final HttpSessionEvent event) {
		HttpSession session = event.getSession();
		String id = session.getId();
		Date now = new Date();
		String msg = " created session " + id + " at " + FORMAT.get().format(now);

		log(event, msg);
	}

	/**
	 * Detect sessions destroyed for this web application and log them.
	 *
	 * @param event
	 *            the httpsessionevent that defines the event to listen for.
	 */
	public void sessionDestroyed(final HttpSessionEvent event) {
		HttpSession session = event.getSession();
		String id = session.getId();
		long created = session.getCreationTime();
		Date now = new Date();
		// "then" starts as the current time and is then reset to the session's creation time.
		Date then = new Date();
		then.setTime(created);
		String msg = " destroying session " + id + " at " + FORMAT.get().format(now)
				+ " that was created at " + FORMAT.get().format(then);
		log(event, msg);
	}

	private void log(final HttpSessionEvent event, final String value) {
		// The logger is created once, on first use, and named after the first event's context. A
		// blank-free context name keeps the logger name to a single token.
		if (null == logger) {
			logger = LogManager.getLogger(this.getClass().getName() + "."
					+ getWebappContext(event));
		}
		// Logged at info without a level check, so the message string is always built.
		logger.info(value);
	}

	private String getWebappContext(final HttpSessionEvent event) {
		ServletContext context = event.getSession().getServletContext();
		String contextName = null;
		if (null != context) {
			contextName = context.getServletContextName();
		}

		// A context without a display name falls back to "UNKNOWN" before deblanking.
		if (null == contextName) {
			contextName = "UNKNOWN";
		}
		return WebKey.deblank(contextName);
	}
}
