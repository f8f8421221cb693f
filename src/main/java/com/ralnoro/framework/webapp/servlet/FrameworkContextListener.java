package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.resolvers.LocaleResolverInterface;
import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.webapp.resolvers.BasicLocaleResolver;
import com.ralnoro.framework.webapp.resolvers.BasicPreferenceResolver;
import com.ralnoro.framework.webapp.resolvers.BasicUserResolver;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listens for startup to initialize the resolvers map in the servlet context.
 * Override {@link #loadResolvers(ServletContext)} in order to change which resolver
 * classes are used.
 * 
 */
public class FrameworkContextListener implements ServletContextListener {

    /*
     * Composed a Logger.
     */
    private final Logger logger = LogManager.getLogger(this.getClass());

    public FrameworkContextListener() {
        super();
    }

    /**
     * Only logs. The resolvers placed on the context are not removed here.
     */
    public void contextDestroyed(final ServletContextEvent event) {
        final ServletContext context = event.getServletContext();

        final String applicationName =
                context.getInitParameter("application-name");

        if (logger.isInfoEnabled()) {
            logger.info("Destroying " + applicationName);
        }
    }

    /**
     * Resolvers are registered during context startup, so they are on the context before any
     * request is served.
     */
    public void contextInitialized(final ServletContextEvent event) {
        // Pick up the servlet context.
        final ServletContext context = event.getServletContext();

        final String applicationName =
                context.getInitParameter("application-name");

        if (logger.isInfoEnabled()) {
            logger.info("Initializing " + applicationName);
        }        

        // Subclasses change the resolvers by overriding the get*Resolver methods or loadResolvers
        // itself.
        this.loadResolvers(context);

    }

    /**
     * Loads the resolver objects and places them onto the servlet context
     *
     * @param context
     *            the <code>ServletContext</code> to place the resolver objects
     */
    protected void loadResolvers(final ServletContext context) {
        // Put them on the servlet context and let the resolvers be called to
        // determine
        // who places them where.
        context.setAttribute("sas_locale_resolver", this.getLocaleResolver(context));
        // Other code looks the resolvers up under these exact attribute names. Renaming a key
        // detaches that lookup.
        context.setAttribute("sas_preference_resolver", this.getPreferenceResolver(context));
        context.setAttribute("sas_user_resolver", this.getUserResolver(context));
    }

    /**
     * Gets the locale resolver.
     *
     * @param context
     *            the context
     *
     * @return the locale resolver
     */
    public LocaleResolverInterface getLocaleResolver(final ServletContext context) {
        // A new instance is returned on every call. The context parameter is unused here but lets
        // overrides choose per context.
        return new BasicLocaleResolver();
    }

    /**
     * Gets the preference resolver.
     *
     * @param context
     *            the context
     *
     * @return the preference resolver
     */
    public PreferenceResolverInterface getPreferenceResolver(final ServletContext context) {
        return new BasicPreferenceResolver();
    }

    /**
     * Gets the user resolver.
     *
     * @param context
     *            the context
     *
     * @return the user resolver
     */
    public UserResolverInterface getUserResolver(final ServletContext context) {
        return new BasicUserResolver();
    }

}
