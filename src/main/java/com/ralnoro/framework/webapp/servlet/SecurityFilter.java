package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The security filter checks system validation for the requested
 * application.
 *
 * If a system validation service is available and the application
 * does not pass its check, the user is redirected to the unlicensed page.
 *
 */
public class SecurityFilter extends OncePerRequestFilter {

   private static final Logger LOGGER = LogManager.getLogger(SecurityFilter.class);

   /**
    * Component for constructing urls.
    */
   private UrlGeneratorInterface urlGenerator;

   /**
    * System Validation Service
    */
   private SystemValidationServiceInterface systemValidation;

   /**
    * Spring setter for constructing urls
    *
    * @param u
    *           a url generator
    */
   @Autowired
   public void setUrlGenerator(UrlGeneratorInterface u) {
      urlGenerator = u;
   }

   /**
    * Spring setter for system validation service
    *
    * @param s the sys validation service
    */
   @Autowired(required=false)
   public void setSystemValidation(SystemValidationServiceInterface s) {
      // Optional: when no validation service is wired, every request passes through.
      systemValidation = s;
   }


   /**
    * Filter's init method
    *
    * @param filterConfig
    *           filter configuration
    * @exception ServletException
    *               if an operational problem has occurred
    */
   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
      super.init(filterConfig);
   }

   /**
    * destroy
    */
   @Override
   public void destroy() {
   }

   /**
    * Performs the filtering. Checks whether the requested application passes system validation.
    */
   @Override
   public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
           throws IOException, ServletException {



      HttpServletRequest theRequest = (HttpServletRequest) request;
      HttpServletResponse theResponse = (HttpServletResponse) response;

      // get application key
      String appName = FrameworkHelper.getApplicationKey(theRequest);
      // validate the application
      if (null != systemValidation && null != appName) {
         appName = appName.trim();
         if (appName.length() > 0) {
            boolean appValidated = systemValidation.check(appName);
            if (!appValidated) {
               if ( LOGGER.isDebugEnabled()) {
                  LOGGER.debug("Attempt to access unlicensed application: " + appName);
               }
               // The redirect target is built for the "unlicensed" page of the named application.
               String url = urlGenerator.generateExternalUrl("Logon Manager 9.4", "unlicensed", "");
               // go to the unlicensed page if the application isn't validated
               theResponse.sendRedirect(theResponse.encodeRedirectURL(url));
               // Returning here keeps an unlicensed request from reaching the rest of the chain.
               return;
            }
         } 
      }


      // follow the filter chain
      chain.doFilter(request, response);
   }

}
