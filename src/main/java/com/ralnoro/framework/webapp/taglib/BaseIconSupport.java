package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tag Support Class that loads the localized icon properties of the theme.
 */
public class BaseIconSupport extends BaseTemplateSupport {
  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  /** Logger */
  private static final Logger LOGGER = LogManager.getLogger(BaseIconSupport.class);

  /** Image Key */
  protected static final String IMAGE = ".image";
  
  /** Label Key */
  protected static final String LABEL = ".label.txt";

  /**
   * Returns a properties object that has already had its properties loaded.
   * 
   * @param request
   *          the HTTP servlet request object
   * @return the properties object, may be empty.
   * @throws ThemeException if the theme image path cannot be obtained
   */
  protected Properties getLocalProperties(final HttpServletRequest request) throws ThemeException {
    // Locale parts build the candidate file names, e.g. for fr_CA: icons_fr_CA.properties,
    // icons_fr.properties, icons.properties.
    Locale locale = getUserLocale();
    String country = locale.getCountry();
    String language = locale.getLanguage();

    String imagePath = ThemeHelper.getThemePath("IMAGE", true, request);

    String properties = "icons.properties";
    String propertiesLanguage = "icons_" + language + ".properties";
    String propertiesExplicit = "icons_" + language + "_" + country + ".properties";

    // These should be in the order of priority: most specialized -> less
    // specialized; the first one that loads is used
    String[] propertiesArray = { propertiesExplicit, propertiesLanguage, properties };
    Properties props = new Properties();
    for (int i = 0; i < propertiesArray.length; i++) {
      String urlPath = imagePath + propertiesArray[i];
      InputStream stream = null;
      try {
        URL url = new URL(urlPath);
        stream = url.openStream();
        // Returns on the first file that opens and loads; the most specific locale wins and files
        // are never merged.
        props.load(stream);
        return props;
      } catch (MalformedURLException e) {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Unable to find icon properties " + propertiesArray[i] + " resorting to more generic properties.");
        continue;
      } catch (IOException e) {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Unable to find icon properties " + propertiesArray[i] + " resorting to more generic properties.");
        continue;
      } finally {
        if (null != stream) {
          try {
            // Close failures are ignored so they cannot hide a successful load or stop the
            // fallback loop.
            stream.close();
          } catch (IOException e) {}
        }
      }
    }

    // If no file loads, the result is an empty Properties object, never null.
    return props;
  }
}
