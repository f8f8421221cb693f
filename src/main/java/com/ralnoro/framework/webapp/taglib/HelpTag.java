package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.PreferenceHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.framework.webapp.util.CachedQuickHelpTopic;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.collections.map.LRUMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tag code to display context sensitive quick help on any supporting page.
 * The help text is either taken from the web application's resource bundle
 * (key: [page key].help.txt) or retrieved from the SASDoc quick help topic
 * for the current user locale.
 * <p>
 * The tag only displays when quick help is turned on for the user.
 * </p>
 * <p>
 * There is a performance impact. The translation of the SASDoc quickhelp
 * topics involves retrieving a URL, and pulling out the body of the HTML.
 * Hence, the code caches topics already retrieved. It uses
 * the Commons Collections implementation of a least recently used cache. The
 * source of the quickhelp is a tag parameter called helpsrc. This is set to
 * SASdoc, the default, to retrieve the translated text from SASDoc, or to
 * 'res' to retrieve it from the web application's resource bundle. By default,
 * the tag will cache retrieved entries.
 * </p>
 */
public class HelpTag extends BaseMessageTag
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LogManager.getLogger(HelpTag.class);
    public static final String SASDOC_SOFTWARE_COMPONENT = "SASDoc";
    public static final String HELP = "HELP";
    public static final String HELPID = "HELPID";
    public static final String MORE_HELP = "MORE_HELP_LABEL";
    public static final String CLEAR = "CLEAR_HELP_LABEL";
    public static final String TOPIC = "HELP_TOPIC";
    public static final String TOGGLE = "DISPLAY_TOGGLE";
    static final String RES = "res";
    static final String SASDOC = "SASdoc";
    static final String QHELP = "qhelp_";
    static final String SASDOC_TOPIC_EXT = ".htm";
    static final String SASDOC_COMMANDS = "_bodyOnly=true";
    public static final String CACHE = "sas_solutions_help_cache";
    public static final int CACHE_SIZE = 50;
    protected static final String DEFAULT_TEMPLATE = "quick_help";

    // Allowable values are RES and SASDOC
    private String helpsrc = SASDOC; // the default

    private String pageKey = null;
    private String _topic = null;
    private String docset = null;
    private boolean quickHelp = true; // by default
    private boolean cached = true;
    // Set when the last getHelpTextFromSASDoc call read the topic; only such text is cached.
    private boolean topicRead = false;

    /**
     * Create a new help tag
     */
    public HelpTag()
    {
        super();
        setTemplate(DEFAULT_TEMPLATE);
    }

    /**
     * Set the value to RES or SASDoc depending on whether the help
     * text is to be retrieved from the static resource bundle, or
     * from SASDoc. Any other value selects RES.
     *
     * @param src the source for the quick help text
     */
    public void setHelpsrc(final String src)
    {
        // A null src throws NullPointerException here. The case of an accepted value is kept,
        // which is why later checks use equalsIgnoreCase.
        if (src.equalsIgnoreCase(RES) || src.equalsIgnoreCase(SASDOC))
        {
            helpsrc = src;
        }
        else
        {
            // Any unrecognised value falls back to the resource bundle, not to SASDoc.
            helpsrc = RES;
        }
    }

    /**
     * Get the value of the current helpsrc machinery. By default,
     * that is from SASDoc.
     *
     * @return the source
     */
    public String getHelpsrc()
    {
        return helpsrc;
    }

    /**
     * Return the page key (a unique key for the originating code)
     *
     * @return the key
     */
    public String getPageKey()
    {
        // A request-scoped help topic overrides both the tag attribute and the page key stored by
        // the framework.
        String defined = getDefinedTopic();
        if (null != defined)
        {
            return defined;
        }
        if (null != pageKey)
        {
            return pageKey;
        }
        // Last resort; may still be null if the page never set a key.
        return (String)pageContext.getAttribute("sas.framework.PageKey",
                PageContext.REQUEST_SCOPE);
    }

    /**
     * Set the page key (a unique key for the originating code)
     *
     * @param pk the key
     */
    public void setPageKey(final String pk)
    {
        pageKey = pk;
    }

    /**
     * Get the optional topic to be used with help. Not required; defaults
     * to the page key.
     *
     * @return the topic
     */
    public String getTopic()
    {
        // An explicit topic wins; otherwise the whole getPageKey chain applies, so a
        // request-scoped help topic also overrides the page key here.
        if (null != _topic)
        {
            return _topic;
        }
        return getPageKey();
    }

    /**
     * If set, the document set name mapping to the page requesting this topic.
     *
     * @param ds the name
     */
    public void setDocset(final String ds)
    {
        docset = ds;
    }

    /**
     * Return the document set name.
     *
     * @return the name
     */
    public String getDocset()
    {
        return docset;
    }

    /**
     * Set the value of the topic for the help.
     *
     * @param top the topic id
     */
    public void setTopic(final String top)
    {
        _topic = top;
    }

    /**
     * Get the cached flag for the quick help SASDoc dataset.
     *
     * @return true if cached else false
     */
    public boolean isCached()
    {
        return cached;
    }

    /**
     * Set the cache flag for the quick help SASDoc dataset
     *
     * @param flag
     */
    public void setCached(final boolean flag)
    {
        cached = flag;
    }

    /**
     * Begin processing of the HelpTag
     */
    @Override
    public int doStartTag()
            throws JspException
    {
        HttpServletRequest request =
            (HttpServletRequest)pageContext.getRequest();
        // Included pages write nothing and do not touch the page-wide script attribute, leaving it
        // to the including page.
        if (FrameworkHelper.isIncluded(request))
        {
            return SKIP_BODY; // only output *should* be from parent
        }
        // Update page scripting tag so only one for the entire page
        String topic = getTopic();
        if (null != topic)
        {
            // Every help tag on the page overwrites this request attribute, so the last tag
            // processed decides what the script tag sees.
            pageContext.setAttribute("sas.framework.taglib.HelpScriptTag.page",
                    topic, PageContext.REQUEST_SCOPE);
        }
        else
        {
            // A marker string rather than null, so the script tag can tell an evaluated page
            // without a topic from a page without a help tag.
            pageContext.setAttribute("sas.framework.taglib.HelpScriptTag.page",
                    "NONE", PageContext.REQUEST_SCOPE);
        }
        // Short-circuit if the quick help is turned off, either for this tag
        // (quickHelp = false) or for the user session
        boolean helpToggle = PreferenceHelper.isQuickHelpOn(request);
        // Quick help shows only when both the user preference and this tag's quickHelp flag are
        // on.
        if (!helpToggle || !isQuickHelp())
        {
            request.setAttribute("sas.framework.webapp.quick.help.off", Boolean.TRUE);
            // Make sure topic docset is known for  framework navigation pulldown
            Properties settings = FrameworkHelper.getApplicationSettings(request);
            // The docset is still published when help is off, since getSASDocURL, which normally
            // sets it, is skipped.
            String doc = getDefinedDocSet(settings);
            pageContext.setAttribute("sas.framework.topic.docset", doc,
                    PageContext.REQUEST_SCOPE);
            return SKIP_BODY;
        }
        // Turned on, continue
        String helpid = FrameworkHelper.getHelpId(request);
        // Get the prepared topic
        String helpText = getQuickHelpTopic();
        JspWriter out = pageContext.getOut();
        // Text of length 0 or 1 is treated as empty and nothing is written; a missing resource
        // key, for example, gives an empty string.
        if (helpText.length() > 1)
        {
            try
            {
                Dictionary dictionary = new Dictionary();
                dictionary.set(HELPID, helpid);
                Locale userLocale = getUserLocale();
                dictionary.set(HELP, null == getLabel() ? RB.getString(
                  "QuickHelp.txt", userLocale) : getLabel());
                // helpToggle is always true at this point, so this always yields "block".
                dictionary.set(TOGGLE, helpToggle ? "block" : "none");
                dictionary.set("ICON", getImagesPath(false) + getIcon());
                dictionary.set("IMAGE_PATH", getImagesPath(true));
                dictionary.set("TITLE_STYLE", getTitleStyleClass());
                dictionary.set("TEXT_STYLE", getStyleClass());
                dictionary.set("BG_STYLE", getBgStyleClass());
                dictionary.set("MESSAGE", helpText);
                dictionary.set(TOPIC, topic);
                // Advanced help label
                dictionary.set(MORE_HELP, RB.getString("MoreHelp.txt", userLocale));
                dictionary.set(CLEAR, RB.getString("ClearHelp.txt", userLocale));
                out.println(applyTemplate(dictionary, getTemplate()));
            }
            catch (ThemeException te)
            {
                throw new JspException("HelpTag. " + te.getMessage(), te);
            }
            catch (java.io.IOException e)
            {
                throw new JspException("HelpTag. " + e.getMessage(), e);
            }
        }
        return SKIP_BODY;
    }

    /**
     * Return the quick help topic by pulling the text down from the
     * client's static resource bundle if helpsrc is set to RES or pull
     * the translated text from SASDoc. Cache SASDoc retrievals in the
     * servlet context if cached is true
     *
     * @return the help text
     */
    protected String getQuickHelpTopic()
    {
        // RES is tested case-insensitively because setHelpsrc keeps the caller's case.
        if (getHelpsrc().equalsIgnoreCase(RES))
        {
            return getTextFromResource(getResourceKeyName());
        }
        if (isCached())
        {
            // Caching applies only to SASDoc text; resource bundle text is never cached.
            return getCachedHelpText();
        }
        return getHelpTextFromSASDoc();
    }

    /**
     * Check the cache for the topic. If not there, then retrieve it and
     * place it in the cache for future reference.
     *
     * @return the cached help text
     */
    protected String getCachedHelpText()
    {
        // Get the cached collection
        final ServletContext sc = pageContext.getServletContext();
        // One cache is shared by every page and session of the web application through the servlet
        // context, so it is created, read and written under a lock.
        LRUMap cachedTopics;
        synchronized (sc)
        {
            cachedTopics = (LRUMap)sc.getAttribute(CACHE);
            if (null == cachedTopics)
            {
                // At most getCacheSize() entries, 50 by default, are kept; the least recently used
                // entry is evicted first.
                cachedTopics = new LRUMap(getCacheSize());
                sc.setAttribute(CACHE, cachedTopics);
            }
        }
        // Build up the key for the current topic
        final String lang = getDocLanguage(getUserLocale());
        final String pagekey = getTopic();
        // Language, docset and topic together form the key, so one topic cached for en_US is
        // fetched again for fr_FR.
        final String docs = getDefinedDocSet(
        		FrameworkHelper.getApplicationSettings((HttpServletRequest)pageContext.getRequest()));
        final String key = CachedQuickHelpTopic.createKey(lang, docs, pagekey);
        // Check the cache for the key
        CachedQuickHelpTopic topic;
        synchronized (cachedTopics)
        {
            topic = (CachedQuickHelpTopic)cachedTopics.get(key);
        }
        if (null == topic)
        {
            // Not in the cache yet
            final String text = getHelpTextFromSASDoc();
            topic = new CachedQuickHelpTopic(lang, docs, pagekey, text);
            // And cache it for next time, unless it could not be read
            if (topicRead)
            {
                synchronized (cachedTopics)
                {
                    cachedTopics.put(key, topic);
                }
            }
        }
        return topic.getHelpText();
    }

    /**
     * Retrieve the SASDoc quick help topic in the language of the user session
     * and extract its body. If no docset is configured, or the topic cannot be
     * read, a message text is returned instead.
     *
     * @return the portion of the topic inside the BODY tag
     */
    protected String getHelpTextFromSASDoc()
    {
        String transcodedText = null;
        String encoding = null;
        StringBuilder topic = new StringBuilder();
        topicRead = false;
        try
        {
            String sasDocURL = getSASDocURL();
            // When the docset is null, getSASDocURL builds a segment ending "null.hlp/", which
            // marks that no docset is configured. No HTTP request is made in that case.
            if (sasDocURL.contains("null.hlp")) //shortCircuit for no docset
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Quickhelp is not available for this page: " + getTopic());
                }
                Locale userLocale = getUserLocale();
                //Short-circuit for missing quick help.
                return RB.getString("HelpTag.no.quick.help.txt", userLocale);
            }
            URL url = new URL(sasDocURL);
            HttpURLConnection uc = (HttpURLConnection)url.openConnection();
            int statusCode = uc.getResponseCode();
            // Status 400 and above is reported as text rather than thrown, so the page still
            // renders.
            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Received error status code from HTTP request" + statusCode);
                }
                //Short-circuit for bad URL.
                return "Help topic not available. Check your SASDoc configuration.";
            }
            String contentType = uc.getContentType();
            int charsetIndex = -1;
            // Possible that contentType is null if server isn't configured to return content-type.
            if (null != contentType)
            {
                charsetIndex = contentType.indexOf("charset=");
            }
            InputStreamReader isr = null;
            if (charsetIndex >= 0) //If charset is specified, use it.
            {
                // For example, "text/html; charset=ISO-8859-1; x=y" gives "ISO-8859-1; x=y", which
                // is then cut at the semicolon.
                encoding = contentType.substring(charsetIndex + "charset=".length());
                int semiIndex = encoding.indexOf(';');
                // A semicolon at position 0 is left in place.
                if (semiIndex > 0)
                {
                    encoding = encoding.substring(0, semiIndex); //Strip subsequent parameters
                }
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Character encoding: " + encoding);
                }
                // If we can't use the provided charset, InputStreamReader will throw UnsupportedEncodingException.
                // This is ultimately caught below.
                isr = new InputStreamReader(uc.getInputStream(), encoding);
            }
            else //If charset is not specified, assume UTF-8.
            {
                isr = new InputStreamReader(uc.getInputStream(), "UTF-8");
            }
            try (BufferedReader in = new BufferedReader(isr))
            {
                String str;
                while (null != (str = in.readLine()))
                {
                    // Line breaks become spaces, so getTopicBody receives a single line.
                    topic.append(str);
                    topic.append(" ");
                }
            }
            transcodedText = topic.toString();
            topicRead = true;
        }
        catch (java.net.MalformedURLException mue)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error reading URL for SASDoc SoftwareComponent:" +
                  mue.getMessage());
            }
            //Short-circuit for bad URL.
            return "Help topic not available. Check your SASDoc configuration.";
        }
        catch (UnsupportedEncodingException uee)
        {
            // The exception happens before any reading, so there is no text to show.
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Unsupported character encoding of the SASDoc topic ('" +
                  encoding + "').");
            }
            return "Help topic not available. Check your SASDoc configuration.";
        }
        catch (IOException ioe)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error reading URL for SASDoc topic:" +
                  ioe.getMessage());
            }
            //Short-circuit for bad URL.
            return "Help topic not available. Check your SASDoc configuration.";
        }
        // On success the text goes through body extraction; the failures return early with plain
        // text.
        return getTopicBody(transcodedText);
    }

    /**
     * Build up the key to the resources text. Namely, the source page key
     * plus an extension '.help.txt'.
     *
     * @return the corresponding key into the resource bundle
     */
    protected String getResourceKeyName()
    {
        StringBuilder key = new StringBuilder();
        String pageKey = getPageKey();
        // Without a page key the result is the empty string, and no ".help.txt" key is looked up.
        if (null != pageKey)
        {
            key.append(pageKey).append(".help.txt");
        }
        return key.toString();
    }

    /**
     * Return the help topic defined for the current request, if any.
     *
     * @return the topic
     */
    private String getDefinedTopic()
    {
        return (String)pageContext.getAttribute("sas.framework.helpTopic",
                PageContext.REQUEST_SCOPE);
    }

    /**
     * Return an encoded version of the provided string, or the string
     * on encoding failure
     *
     * @return the encoded string
     */
    private String encode(final String value)
    {
        // Null is passed through, so the URL contains the literal text "null" for that segment.
        if (null == value)
        {
            return value;
        }
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    /**
     * Build up the URL for the SASDoc topic. It depends on this being configured
     * correctly from the application settings.
     *
     * @return the URL of the quick help topic
     */
    private String getSASDocURL()
    {
        StringBuilder url = new StringBuilder();
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        Properties settings = FrameworkHelper.getApplicationSettings(request);
        String product = getDefinedDocSet(settings); // custom docs
        String systemnav = getSystemDocSet(settings); // SAS Documentation
        String softwareVersion =
            FrameworkHelper.getApplicationConfiguration(request).getSoftwareVersion();
        String topic = getTopic();
        UrlGeneratorInterface ugi = FrameworkHelper.getUrlGenerator(request);
        // The last two arguments are empty strings; a trailing slash is added if the generated URL
        // lacks one.
        String docUrl = ugi.generateUrl("Help Viewer for Midtier App", "", "");
        if (!docUrl.endsWith("/"))
        {
            docUrl += "/";
        }
        url.append(docUrl);
        url.append("help/quickhelp/");
        // Path order is system docset / software version / language / product.hlp /
        // qhelp_topic.htm. Each part is URL-encoded with UTF-8.
        url.append(encode(systemnav)).append("/");
        url.append(encode(softwareVersion)).append("/");
        url.append(encode(getDocLanguage(getUserLocale()))).append("/");
        url.append(encode(product)).append(".hlp/");
        // A query string is appended, which is different from the unused SASDOC_COMMANDS constant.
        url.append(QHELP).append(encode(topic)).append(SASDOC_TOPIC_EXT).append(
            "?bodyOnly=true");
        // For framework navigation pulldown
        pageContext.setAttribute("sas.framework.topic.docset", product,
                PageContext.REQUEST_SCOPE);
        return url.toString();
    }

    /**
     * Return the defined document set for this application. To be defined, the
     * application settings must contain an entry for WebApp.DocSet. If not,
     * an error is logged and null is returned.
     *
     * @param settings the application settings
     * @return the name
     */
    private String getDefinedDocSet(final Properties settings)
    {
        // Use edit application settings
        String doc = settings.getProperty("WebApp.DocSet");
        if (null == doc)
        {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            String applicationKey = FrameworkHelper.getApplicationKey(request);
            // An application key equal to this string is exempt from the error log. A null docset
            // is still returned for it.
            if (!"Logon Manager 9.4".equals(applicationKey))
            {
                LOGGER.error("ERROR: There is no docset defined for the " + applicationKey +
                    " application. Check the Application Configuration metadata.");
            }
        }
        return doc;
    }

    /**
     * Return the defined document set for this topic.
     *
     * @return the name
     */
    private String getTopicDocSet()
    {
        return (String)pageContext.getAttribute("sas.framework.topic.docset",
                PageContext.REQUEST_SCOPE);
    }

    /**
     * Return the system document set for this application. To be defined, the
     * application settings must contain an entry for WebApp.SystemDocSet.
     * If not, an error is logged and null is returned.
     *
     * @param settings the application settings
     * @return the name
     */
    private String getSystemDocSet(final Properties settings)
    {
        // Use edit application settings
        String doc = settings.getProperty("WebApp.SystemDocSet");
        if (null == doc)
        {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            String applicationKey = FrameworkHelper.getApplicationKey(request);
            if (!"Logon Manager 9.4".equals(applicationKey))
            {
                LOGGER.error("ERROR: There is no system docset defined for the " + applicationKey +
                    " application. Check the Application Configuration metadata.");
            }
        }
        return doc;
    }

    /**
     * Get the body out of the topic
     *
     * @param theTopic the full single-line topic from SASDoc
     * @return the subset of the topic containing just the BODY
     */
    private String getTopicBody(final String theTopic)
    {
        String topic = theTopic;
        int pos = topic.indexOf("<BODY");
        if (pos < 0)
        {
            pos = topic.indexOf("<body");
        }
        // A tag at index 0 fails the test pos > 0, so its markup is kept; only tags found later in
        // the text are stripped.
        if (pos > 0)
        {
            topic = topic.substring(pos);
            // This removes the rest of the opening body tag, including its attributes, up to its
            // closing '>'.
            topic = topic.substring(topic.indexOf('>') + 1);
        }
        int endpos = topic.indexOf("</BODY");
        if (endpos < 0)
        {
            endpos = topic.indexOf("</body");
        }
        // The check uses the closing tag, so any text after the body is dropped.
        if (endpos > 0)
        {
            topic = topic.substring(0, endpos);
        }
        // Take from <P> on to, if any and ignore other html in the text
        pos = topic.indexOf("<P>");
        if (pos < 0)
        {
            pos = topic.indexOf("<p>");
        }
        // Text before the first paragraph is discarded. Only all-uppercase and all-lowercase tags
        // are recognised.
        if (pos > 0)
        {
            topic = topic.substring(pos);
        }
        return topic;
    }

    /**
     * Generate the language code to use in accessing the SASDoc
     * documentation set.
     *
     * @param locale the locale
     * @return language code with underscore-divided country code (e.g., "en_US"),
     * or the language alone if no country is set
     */
    protected String getDocLanguage(final Locale locale)
    {
        final String language = locale.getLanguage();
        // Locale.getLanguage never returns null; an empty language yields "" or "_US" rather than
        // "en".
        if (language == null) // no language supplied?
        {
            return "en";
        }
        final String country = locale.getCountry();
        if (country == null || country.trim().length() == 0)
        {
            return language; // no country supplied?
        }
        return (language + "_" + country);
    }

    /**
     * Compute the value of the quickHelp class variable.
     * @return true if quick help defined else false
     */
    public boolean isQuickHelp()
    {
        return quickHelp;
    }

    /**
     * Set the value of the quickHelp class variable.
     */
    public void setQuickHelp(final boolean quickHelp)
    {
        this.quickHelp = quickHelp;
    }

    /**
     * Return the cached map size
     *
     * @return the size
     */
    protected int getCacheSize()
    {
        // Read only when the shared cache is first created, so an override after that has no
        // effect.
        return CACHE_SIZE;
    }
}
