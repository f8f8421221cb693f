package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.resolvers.LocaleResolverInterface;
import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.commons.resolvers.ResolverLoaderInterface;
import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.webapp.resolvers.BasicLocaleResolver;
import com.ralnoro.framework.webapp.resolvers.BasicPreferenceResolver;
import com.ralnoro.framework.webapp.resolvers.BasicUserResolver;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The framework's main startup servlet.
 *
 * Servlet context loads the following objects. (1) Loads the Preference
 * Resolver.
 *
 * (2) Loads the User Resolver.
 *
 * (3) Loads the Locale Resolver.
 * @deprecated use FrameworkContextListener instead.
 */
@Deprecated
public class StartupServlet extends HttpServlet implements
		ResolverLoaderInterface {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LogManager
			.getLogger(StartupServlet.class);

	/**
	 * Initialize the servlet.
	 *
	 * @param config
	 *            the servlet config.
	 * @exception ServletException
	 *                if an exception has occurred that interferes with the
	 *                servlet's normal operation
	 */
	@Override
	public void init(final ServletConfig config) throws ServletException {
		super.init(config);

		// Logged on every init to point users at FrameworkContextListener.
		LOGGER.warn("Use of StartupServlet is deprecated. Please use FrameworkContextListener instead.");
		ServletContext context = getServletContext();
		// This may be null if the init parameter is missing, in which case the message logs
		// "null".
		String applicationName = context.getInitParameter("application-name");
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Initializing " + applicationName);
		}

		// Resolvers are published only after super.init, because getServletContext needs the
		// stored config.
		loadResolvers();
	}

	/***
	 * Loads the resolvers.
	 *
	 * @see com.ralnoro.framework.commons.resolvers.ResolverLoaderInterface#loadResolvers()
	 */
	public void loadResolvers() {
		ServletContext context = getServletContext();
		// Resolvers are stored under these context attribute names, and code that reads them has
		// to use the same keys.
		context.setAttribute("sas_locale_resolver", getLocaleResolver());
		context.setAttribute("sas_preference_resolver", getPreferenceResolver());
		context.setAttribute("sas_user_resolver", getUserResolver());
	}

	/***
	 * Returns LocaleResolverInterface
	 *
	 * @see com.ralnoro.framework.commons.resolvers.ResolverLoaderInterface#getLocaleResolver()
	 */
	public LocaleResolverInterface getLocaleResolver() {
		// Each call returns a new instance. Subclasses can override these getters to supply other
		// resolvers, which loadResolvers will then store.
		return new BasicLocaleResolver();
	}

	/***
	 * Returns PreferenceResolverInterface
	 *
	 * @see com.ralnoro.framework.commons.resolvers.ResolverLoaderInterface#getPreferenceResolver()
	 */
	public PreferenceResolverInterface getPreferenceResolver() {
		return new BasicPreferenceResolver();
	}

	/***
	 * Returns UserResolverInterface
	 *
	 * @see com.ralnoro.framework.commons.resolvers.ResolverLoaderInterface#getUserResolver()
	 */
	public UserResolverInterface getUserResolver() {
		return new BasicUserResolver();
	}
}
