package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rejects requests whose query string matches the cross-site scripting
 * sanitizer and wraps the request to sanitize the request attributes and
 * parameter calls that are bound in the request.
 */
public class SanitizingRequestFilter extends OncePerRequestFilter {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LogManager
			.getLogger(SanitizingRequestFilter.class);

	/**
	 * List of post names that are excluded from sanitization
	 */
	private final List<String> _allowedPostNames = new ArrayList<String>();

	/**
	 * Sanitizer
	 */
	private Sanitizer _sanitizer = new DefaultCrossSiteScriptingSanitizer();

	/**
	 * Config parameters for this filter.
	 */
	@Override
	public void init(final FilterConfig config) throws ServletException {
		// Runs the base filter's init first, before this filter reads its own init parameters.
		super.init(config);

		// allowedPostNames is a comma-separated list, for example "a,b" adds "a" and "b". Tokens
		// are not trimmed, so "a, b" adds " b". StringTokenizer skips empty tokens, so "a,,b"
		// still adds only two names.
		String allowedPostNames = config.getInitParameter("allowedPostNames");
		if (allowedPostNames != null) {
			if (allowedPostNames.contains(",")) {
				StringTokenizer st = new StringTokenizer(allowedPostNames, ",");
				while (st.hasMoreTokens()) {
					_allowedPostNames.add(st.nextToken());
				}
			} else {
				// A value without a comma is added whole as one name.
				_allowedPostNames.add(allowedPostNames);
			}
		}
	}

	/**
	 * Sets the sanitizer.
	 *
	 * @param validator
	 *            the sanitizer.
	 */
	public void setRequestSanitizer(final Sanitizer validator) {
		this._sanitizer = validator;
	}

	/**
	 * Applies the filter
	 *
	 * @param req
	 *            the request
	 * @param resp
	 *            the response
	 * @param chain
	 *            the filter chain
	 */
	@Override
	protected void onDoFilter(final ServletRequest req,
			final ServletResponse resp, final FilterChain chain)
			throws ServletException, IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		// A new wrapper is built for each request, so each wrapper takes the sanitizer that is set
		// when that request arrives.
		ValidatingRequestWrapper requestWrapper = new ValidatingRequestWrapper(
				request);
		requestWrapper.setRequestSanitizer(_sanitizer);

		// Handle the query string
		String queryString = request.getQueryString();
		// If decoding throws, the raw query string is what gets matched below.
		try {
			queryString = requestWrapper.decode(queryString);
		} catch (Exception e) {
			// NOP
		}

		// Only the query string is checked here. Parameters and attributes are sanitized later,
		// when they are read or set through the wrapper.
		if (!_sanitizer.matches(queryString)) {
			chain.doFilter(requestWrapper, resp);
		} else {
			LOGGER.error("Requested rejected due to input sanitization requirements: '"
					+ queryString + "'.");
			HttpServletResponse response = (HttpServletResponse) resp;
			// A match rejects the whole request with 403, and the chain is not called.
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}

	/**
	 *
	 * HttpServletRequestWrapper that overrides methods relating to querystrings
	 * and parameter values.
	 *
	 */
	class ValidatingRequestWrapper extends HttpServletRequestWrapper {
		/**
		 * Sanitizer
		 */
		private Sanitizer wrapperSanitizer;

		/**
		 * Default Constructor
		 *
		 * @param request
		 *            the request to wrap
		 */
		public ValidatingRequestWrapper(final HttpServletRequest request) {
			super(request);
		}

		/**
		 * Sets the sanitizer to be used by in this wrapper.
		 *
		 * @param validator
		 *            the sanitizer to use in this wrapper.
		 */
		public void setRequestSanitizer(final Sanitizer validator) {
			this.wrapperSanitizer = validator;
		}

		/**
		 * @inherits
		 */
		@Override
		public void setAttribute(final String name, final Object object) {
			// Only String values are sanitized, and only on POST requests. Other types, or any
			// other method, are stored unchanged.
			Object obj = object;
			if (obj instanceof String
					&& this.getMethod().equalsIgnoreCase("POST")) {
				obj = doSanitize(name, (String) obj);
			}
			super.setAttribute(name, obj);
		}

		/**
		 * @inherits
		 */
		@Override
		public String getQueryString() {
			// The key "QueryString" is what gets checked against allowedPostNames, so listing that
			// name turns off query string sanitizing.
			return doSanitize("QueryString", super.getQueryString());
		}

		/**
		 * @inherits
		 */
		@Override
		public String getParameter(final String name) {
			String retval = super.getParameter(name);

			// the logoutRequest parameter is never sanitized
			if (!"logoutRequest".equals(name)) {
				retval = doSanitize(name, retval);
			} else {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("Sanitization is disabled for parameter '"
							+ name + "'");
				}
			}
			return retval;
		}

		/**
		 * @inherits
		 */
		@Override
		public String[] getParameterValues(final String name) {
			String[] retval = super.getParameterValues(name);
			// A null array, meaning the parameter is absent, is returned as null.
			if (retval != null) {
				for (int i = 0; i < retval.length; i++) {
					retval[i] = doSanitize(name, retval[i]);
				}
			}
			return retval;
		}

		/**
		 * Performs a XSS sanitization.
		 *
		 * @param name
		 *            the name of the parameter to sanitize
		 * @param value
		 *            the value to sanitize
		 * @return the sanitized version of the value
		 */
		private String doSanitize(final String name, final String value) {
			String retval = value;

			// Listed names bypass both decoding and matching, and the raw value is returned.
			if (_allowedPostNames.contains(name)) {
				return retval;
			}

			String decodedValue = value;
			try {
				// On a decode failure the raw value is matched and sanitized instead.
				decodedValue = decode(value);
			} catch (Exception e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Could not decode the value for POST name: ["
							+ name
							+ "].  Consider adding "
							+ name
							+ " to web.xml allowedPostNames init-param for the SanitizingRequestFilter");
				}
			}
			// The match uses the filter's current sanitizer, while the replacement uses the
			// wrapper's. A value that does not match comes back in its original, still-encoded
			// form, for example "a%20b" stays "a%20b".
			if (_sanitizer.matches(decodedValue)) {
				retval = this.wrapperSanitizer.sanitize(name, decodedValue);

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(value + " was sanitized to " + retval
							+ " based on the configured regular expression");
				}
			}

			return retval;
		}

		/**
		 * Helper method to decode a parameter value or query string then unescape it.
		 *
		 * @param value
		 *            the value to escape.
		 * @return
		 * 		  the decoded and unescaped value.
		 * @throws Exception
		 *             if an error occurs decoding the value.
		 */
		private String decode(final String value) throws Exception {
			String retval = value;
			if (value != null) {
				// URL-decoding runs before HTML unescaping, so doubly encoded input is exposed.
				// For example "%26lt%3B" becomes "&lt;" and then "<". Note that "+" becomes a
				// space.
				retval = URLDecoder.decode(value, "UTF-8");
				retval = StringEscapeUtils.unescapeHtml4(retval);
			}
			return retval;
		}
	}
}
