/*
 * Attaches an in-memory Log4j appender to the root logger before each test and removes it
 * afterwards. Each test then drives SessionListener, SessionAttributeListener or
 * ApplicationAttributeListener with mock events and compares the captured lines. The display name
 * "My App" gives the logger suffix "MyApp" and the text "application MyApp". The session attribute
 * test also runs FrameworkContextListener and binds the request, so the user "alice" from the
 * session is at the start of each line.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.ServletContextAttributeEvent;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * The listeners that only log: each writes one line per event, under a logger named after the
 * context's display name without blanks.
 */
class LoggingListenersTest {

    /** Keeps "loggerName: message" of every event logged while a test runs. */
    private static final class Capture extends AbstractAppender {
        /**
         * A thread-safe list, so events logged from other threads can be added while a test
         * streams over it.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();

        Capture() {
            // Name, no filter, no layout, exceptions ignored, no properties.
            super("servlet-listener-capture", null, null, true, Property.EMPTY_ARRAY);
        }

        @Override
        public void append(final LogEvent event) {
            // Keeps the logger name so that linesOf can pick out one listener's lines.
            lines.add(event.getLoggerName() + ": " + event.getMessage().getFormattedMessage());
        }
    }

    private final Capture capture = new Capture();

    private final MockServletContext context = new MockServletContext();

    @BeforeEach
    void attach() {
        // The blank in this name is gone from the logger suffix and from the logged application
        // name.
        context.setServletContextName("My App");
        // Started before it is attached, so it is ready to take events.
        capture.start();
        LoggerContext lc = (LoggerContext) LogManager.getContext(false);
        lc.getConfiguration().getRootLogger().addAppender(capture, null, null);
        // Makes the existing loggers pick up the changed root configuration.
        lc.updateLoggers();
    }

    @AfterEach
    void detach() {
        LoggerContext lc = (LoggerContext) LogManager.getContext(false);
        // Removed by name and the loggers refreshed, so captures from one test don't continue into
        // the next.
        lc.getConfiguration().getRootLogger().removeAppender(capture.getName());
        lc.updateLoggers();
        RequestHolder.clear();
    }

    private List<String> linesOf(final Class<?> listener) {
        // For example, "...SessionListener.MyApp:  created session s-1 at ..." becomes " created
        // session s-1 at ...".
        String prefix = listener.getName() + ".MyApp: ";
        return capture.lines.stream().filter(l -> l.startsWith(prefix))
            .map(l -> l.substring(prefix.length())).toList();
    }

    @Test
    void sessionListenerLogsCreationAndDestruction() {
        // The session id "s-1" appears in both logged lines.
        MockHttpSession session = new MockHttpSession(context, "s-1");
        SessionListener listener = new SessionListener();
        listener.sessionCreated(new HttpSessionEvent(session));
        listener.sessionDestroyed(new HttpSessionEvent(session));

        List<String> lines = linesOf(SessionListener.class);
        assertEquals(2, lines.size(), lines.toString());
        // Only the start of each line is fixed, since the rest holds times.
        assertTrue(lines.get(0).startsWith(" created session s-1 at "), lines.get(0));
        assertTrue(lines.get(1).matches(" destroying session s-1 at .+ that was created at .+"), lines.get(1));
    }

    @Test
    void sessionAttributeListenerLogsTheUserTheTypeAndTheName() {
        // The context is initialized before the events, and the user name is put in the session
        // and the request bound so that the listener can prefix "alice".
        new FrameworkContextListener().contextInitialized(new ServletContextEvent(context));
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        MockHttpSession session = (MockHttpSession) request.getSession();
        session.setAttribute("sas.framework.user.name", "alice");
        RequestHolder.setRequest(request);

        SessionAttributeListener listener = new SessionAttributeListener();
        // Each event carries an Integer, so the logged type is java.lang.Integer; the verb and its
        // preposition change with the event.
        listener.attributeAdded(new HttpSessionBindingEvent(session, "count", 1));
        listener.attributeReplaced(new HttpSessionBindingEvent(session, "count", 2));
        listener.attributeRemoved(new HttpSessionBindingEvent(session, "count", 2));

        assertEquals(List.of(
            "alice :  added java.lang.Integer to session under count in application MyApp",
            "alice :  replaced java.lang.Integer on session under count in application MyApp",
            "alice :  removed java.lang.Integer from session under count in application MyApp"),
            linesOf(SessionAttributeListener.class));
    }

    @Test
    void applicationAttributeListenerLogsTheTypeAndTheName() {
        // Context events have no user, so their lines start directly with the message.
        ApplicationAttributeListener listener = new ApplicationAttributeListener();
        listener.attributeAdded(new ServletContextAttributeEvent(context, "k", "v"));
        listener.attributeReplaced(new ServletContextAttributeEvent(context, "k", "v"));
        listener.attributeRemoved(new ServletContextAttributeEvent(context, "k", "v"));

        assertEquals(List.of(
            " added java.lang.String to context under k in application MyApp",
            " replaced java.lang.String on context under k in application MyApp",
            " removed java.lang.String from context under k in application MyApp"),
            linesOf(ApplicationAttributeListener.class));
    }
}
