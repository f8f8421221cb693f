package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.util.Strings;

import jakarta.servlet.http.HttpServletRequest;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is the support class for simple tags that output text.
 * <p>
 * It fetches the output text from resource bundles for multiple language
 * support.
 * </p>
 * <p>
 * It will take into account the user's locale.
 * </p>
 *
 */
public abstract class BaseTextSupport extends UIBodyTagSupport {
	
	private static final long serialVersionUID = -8467368227909894069L;
	/**
     * The default value of text when a missing resource is found.
     */
    protected static final String MISSING_RESOURCE = "! MISSING-RESOURCE !";

    /**
     * This is the key used to get the name of the application.
     */
    protected static final String APPLICATION_NAME_KEY = "application.name.txt";

    /**
     * The default resource bundle.
     */
    protected static final String DEFAULT_RESOURCE = "com.ralnoro.framework.webapp.i18n.AppResources";
    
    /**
     * This holds the resource bundle name.  To set this in a taglib you use the method setRes()
     * which is part of this class.  To fetch it you call getRes().
     */
    private String res = null;

    /**
     * This fetches the set resource name.  This may return null if that was never set or set to 'default' to get the default resource bundle.
     * @return The resource bundle name.
     */
    public String getRes() {
        return this.res;
    }
    
    /**
     * This sets the resource bundle.  To get the value use getRes().
     * @param resource The resource bundle name.
     */
    public void setRes(final String resource) {
        this.res = resource;
    }
    
    /**
     * This gets the text from a resource bundle.
     * @param thisKey The resource bundle key.
     * @return The value of that resource.
     */
    protected String getTextFromResource(final String thisKey) {
        // Every lookup reloads the bundle, so a change to the tag's res attribute applies to the
        // next call without any reset.
        ResourceBundle rb = getResourceFromContext();
        String text = "";
        
        // A missing key never throws to the page; it renders as the MISSING_RESOURCE marker, which
        // callers can compare against.
        try {
            text = rb.getString(thisKey);
        } catch (MissingResourceException mre) {
            text = BaseTextSupport.MISSING_RESOURCE;
        }
        
        // Encoding runs after the fallback, so the marker is quoted too when encodeText is on.
        if (this.isEncodeText()) {
            text = Strings.quoteForXML(text);
        }
        
        return text; 
    }
    
    /**
     * This gets the text from a resource bundle.
     * @param key The resource bundle key.
     * @param args The arguements.
     * @return The value of that resource.
     */
    protected String getFormattedTextFromResource(final String key, final Object[] args) {
        ResourceBundle rb = getResourceFromContext();
        String text = "";
        
        // MessageFormat treats single quotes and braces in the bundle text as syntax, so literal
        // quotes must be doubled in the resource.
        try {
            String format = rb.getString(key);
            // A malformed pattern throws IllegalArgumentException, which is not caught here and
            // reaches the page.
            text = MessageFormat.format(format, args);
        } catch (MissingResourceException mre) {
            text = BaseTextSupport.MISSING_RESOURCE;
        }
        
        // Encoding runs after formatting, so text passed in args is quoted as well as the bundle
        // text.
        if (this.isEncodeText()) {
            text = Strings.quoteForXML(text);
        }
        
        return text; 
    }
    
    /**
     * This fetches the resource, checking the tag and then the application
     * settings for the bundle name.
     * 
     * @return The resource bundle as defined.
     */
    private ResourceBundle getResourceFromContext() {
        final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String resToUse = this.getRes();
        
        // An unset res falls back to the application's WebApp.Resources setting; the value
        // "default", in any case, skips that setting and uses DEFAULT_RESOURCE.
        if (null == resToUse) {
            resToUse = FrameworkHelper.getApplicationSettings(request).getProperty("WebApp.Resources");
        } else if (resToUse.equalsIgnoreCase("default")
                || null == resToUse) {
            resToUse = BaseTextSupport.DEFAULT_RESOURCE;
        }
        
        // This catches an application that has no WebApp.Resources setting, so a bundle name is
        // always passed to getBundle.
        if (null == resToUse) {
            resToUse = BaseTextSupport.DEFAULT_RESOURCE;
        }
        
        // A bundle that cannot be found makes getBundle throw MissingResourceException here,
        // outside the key lookup's catch.
        ResourceBundle rb = ResourceBundle.getBundle(resToUse, getUserLocale());
        
        return rb;
    }

    /**
     * This holds the encodeText.
     * <p>
     * When flag is set to true, the output is encoded in XML, text gets
     * quoted.  So, HTML tags like &gt; and &lt; will be converted instead of
     * being left in their original form.
     * </p>
     */
    private boolean encodeText = true;

    /**
     * Find out if the text will be encoded in XML or not. When you fetch this flag,
     * if it is set to true then the output text is encoded.
     * @return The current state of the encodeText flag.
     */
    public boolean isEncodeText() {
        return this.encodeText;
    }

    /**
     * Set the encoding flag.
     * @param encode The encodeText flag.
     * <p><b>Note:</b>
     * Text gets encoded!  HTML tags like &gt; and &lt; gets converted into
     * &amp;gt; and &amp;lt;
     * </p>
     */
    public void setEncodeText(final boolean encode) {
        this.encodeText = encode;
    }
    
    /**
     * This gets the application name.
     * @return The name of the application.
     */
    protected String getApplicationDisplayName() {
        final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        // The name key is read from the application bundle only, ignoring the tag's res, so every
        // tag shows the same name.
        String appname = this.getTextFromApplicationSettings(BaseTextSupport.APPLICATION_NAME_KEY);
        // The marker comparison works only because quoteForXML leaves the marker text unchanged
        // when encoding is on.
        if (appname.equals(BaseTextSupport.MISSING_RESOURCE)) {
            ApplicationConfiguration config = FrameworkHelper.getApplicationConfiguration(request);
            // The configured description is returned unencoded, unlike text from the bundle.
            appname = config.getDescription();
        }
        
        return appname;
    }
    
    /**
     * This gets a message from the application settings.
     * @param thisKey The key to the message.
     * @return The actual message.
     */
    private String getTextFromApplicationSettings(final String thisKey) {
        ResourceBundle rb = this.getResourceFromApplicationSettings();
        String text = "";
        
        try {
            text = rb.getString(thisKey);
        } catch (MissingResourceException mre) {
            text = BaseTextSupport.MISSING_RESOURCE;
        }
        
        if (this.isEncodeText()) {
            text = Strings.quoteForXML(text);
        }
        
        return text; 
    }
    
    /**
     * This fetches the resource, checking the application settings file for the bundle name.
     * 
     * @return The resource bundle as defined.
     */
    private ResourceBundle getResourceFromApplicationSettings() {
        final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // This path never reads the tag's res attribute.
        String resToUse = FrameworkHelper.getApplicationSettings(request).getProperty("WebApp.Resources");
        
        if (null == resToUse) {
            resToUse = BaseTextSupport.DEFAULT_RESOURCE;
        }
        
        ResourceBundle rb = ResourceBundle.getBundle(resToUse, getUserLocale());
        
        return rb;
    }
}
