package com.ralnoro.framework.webapp.servlet;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Filter to {@link HttpServletResponse} to apply the values found
 * in the init params as headers in the response.
 * </br>
 * If the filter is configured without an init params then the defaults 
 * will be used for {@link #addHeaders} and {@link #setHeaders}
 * 
 *
 */
public class ResponseHeaderFilter extends OncePerRequestFilter {

    /**
     * A Log4j logger.
     */
    private static final Logger LOGGER =
            LogManager.getLogger(ResponseHeaderFilter.class);

    /**
     * A set of properties to be {@link HttpServletResponse#addHeader(String, String)}
     */
    private Properties addHeaders = new Properties();
    
    /**
     * A set of properties to be {@link HttpServletResponse#setHeader(String, String)}
     */
    private Properties setHeaders = new Properties();
    
    /**
     * A set of properties discovered from the init parameters
     * that can be used a header value pairs if needed.
     */
    private final Properties initParameters = new Properties();
    
    /**
     * If true, will add the "X-UA-Compatible|IE=EmulateIE7" as
     * a header in the {@link HttpServletResponse}
     */
    private boolean ieCompabilityMode = true;
    
    /**
     * If true, will add the init-param values set on the
     * filter to the {@link HttpServletResponse}
     */
    private boolean useInitParamsAsHeaders = true;

    /**
     * Setter for headers to "add" to the response
     * 
     * @param h the properties
     */
    public void setHeadersToAdd(final Properties h) {
        // Replaces the whole set, including any default entries, with the given object. If called
        // before init, the IE compatibility header is then added into this new object.
        this.addHeaders = h;
    }

    /**
     * Setter for headers to just "set" in the response
     * 
     * @param h the properties
     */
    public void setHeadersToSet(final Properties h) {
        this.setHeaders = h;
    }

    /**
     * Setter for ieCompabilityMode flag
     * 
     * @param m the flag
     */
    public void setIeCompatibilityMode(final boolean m) {
        // Only read in init, so it must be called before init to have any effect.
        this.ieCompabilityMode = m;
    }
    
    /**
     * Setter for useInitParamsAsHeaders flag
     * 
     * @param i the flag
     */
    public void setUseInitParametersAsHeaders(final boolean i) {
        // Only read in init, so it must be called before init to have any effect.
        this.useInitParamsAsHeaders = i;
    }
    
    /**
     * Applies the saved init parameters and the configured headers to the response.
     * @see jakarta.servlet.Filter#doFilter(jakarta.servlet.ServletRequest,
     * jakarta.servlet.ServletResponse, jakarta.servlet.FilterChain)
     */
    
    public void onDoFilter(
            final ServletRequest request, 
            final ServletResponse res,
            final FilterChain chain) throws IOException, ServletException {
        HttpServletResponse response = (HttpServletResponse) res;
        
        // First process the init parameters.
        Enumeration e = this.initParameters.propertyNames();
        // Headers are applied in a fixed order: init params, then add headers, then set headers. A
        // set header replaces any same-named value added earlier in the same request.
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            String value = this.initParameters.getProperty(name);
            if(LOGGER.isTraceEnabled())
                LOGGER.trace("Adding header on response; " +
                        "name=" + name + ", value=" +  value);
            // addHeader appends, so a name present both in the init params and in addHeaders is
            // sent twice.
            response.addHeader(name, value);
        }
        
        // Now process the "add" headers if there are any.
        e = this.addHeaders.propertyNames();
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            String value = this.addHeaders.getProperty(name);
            if(LOGGER.isTraceEnabled())
                LOGGER.trace("Adding header on response; " +
                        "name=" + name + ", value=" +  value);
            response.addHeader(name, value);
        }

        // And finally process the "set" headers if there are any.
        e = this.setHeaders.propertyNames();
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            String value = this.setHeaders.getProperty(name);
            if(LOGGER.isTraceEnabled())
                LOGGER.trace("Setting header on response; " +
                        "name=" + name + ", value=" +  value);
            response.setHeader(name, value);
        }
        
        // Keep processing... just now we have new response headers.
        chain.doFilter(request, response);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.framework.webapp.servlet.OncePerRequestFilter#destroy()
     */
    public void destroy() {
        super.destroy();
        if(LOGGER.isInfoEnabled()){
            LOGGER.info("Destroying...");
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.framework.webapp.servlet.OncePerRequestFilter#init(jakarta.servlet.FilterConfig)
     */
    public void init(final FilterConfig c) throws ServletException {
        super.init(c);
        LOGGER.info("Initializing...");
        if(this.useInitParamsAsHeaders) {
            Enumeration<String> e = c.getInitParameterNames();
            // Every init param is copied, including "ignored.types", which is therefore also sent
            // as a response header.
            while(e.hasMoreElements()) {
                String name = e.nextElement();
                String value =  c.getInitParameter(name);
                if(LOGGER.isDebugEnabled())
                    LOGGER.debug("Saving header; " +
                            "name=" + name + ", value=" +  value);
                this.initParameters.setProperty(name, value);
            }
        }
        if(this.ieCompabilityMode) {
            // Goes into the add headers, so it is appended alongside any value for the same name
            // rather than replacing it.
            this.addHeaders.setProperty("X-UA-Compatible","IE=EmulateIE7");
        }
    }
    
}
