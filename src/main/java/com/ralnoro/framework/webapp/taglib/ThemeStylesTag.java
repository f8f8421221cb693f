/*
 * Writes one stylesheet link element for each stylesheet the current theme returns for a
 * comma-separated list of style names, a media type and the client's browser. getStyles chooses
 * the names: the styleSheets attribute is used unchanged; otherwise the WebApp.ThemeStyles
 * application setting is used, with "SAS Style" appended when absent; with no setting, only "SAS
 * Style" is used. doStartTag then prefixes relative hrefs with the base URL and echoes the media
 * name into each link.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.AbstractEnum;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.MediaType;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ClientHelper;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * The <code>ThemeStylesTag</code> renders link style tags for stylesheets defined within a theme.
 * </p>
 * 
 */

public class ThemeStylesTag extends UIBodyTagSupport {

    private static final String COMMA_DELIMITER = ",";

    private static final String SAS_STYLE = "SAS Style";

    private static final long serialVersionUID = 1L;

    /**
     * Media name used in two ways: it is resolved to a MediaType for the theme lookup, and it is
     * copied verbatim into each link's media attribute.
     */
    private String media = "SCREEN";

    private String stylesheets = null;

    // attribute setter/getter methods
    public String getMedia() {
        return this.media;
    }

    public void setMedia(final String m) {
        this.media = m;
    }

    public String getStyleSheets() {
        return this.stylesheets;
    }

    public void setStyleSheets(final String s) {
        this.stylesheets = s;
    }

    @Override
    public int doStartTag() throws JspException {
        JspWriter writer = this.pageContext.getOut();
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();

        Theme theme = null;
        try {
            theme = this.getTheme();
        } catch (ThemeException te) {
            throw new JspException("ThemeStylesTag: " + te.getMessage());
        }

        Iterator iter = this.getStyles(theme, request);

        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            sb.append("<link rel=\"stylesheet\"");
            sb.append(" href=\"");
            String css = (String) iter.next();
            // Entries starting with "http", in any case, are kept as absolute; any other entry,
            // such as "css/app.css", is prefixed with the request's base URL.
            if (!(css.substring(0, 4).equalsIgnoreCase("http"))) {
                sb.append(FrameworkHelper.getBaseUrl(request));
            }
            sb.append(css);
            sb.append("\" ").append("type=\"text/css\"").append(" media=\"").append(getMedia()).append("\" />\n");
        }

        try {
            writer.print(sb.toString());
        } catch (IOException e) {
            throw new JspException("ThemeStylesTag: " + e.getMessage());
        }
        return (Tag.SKIP_BODY);
    }

    private Iterator getStyles(final Theme theme, final HttpServletRequest request) {
        String styles = null;
        if (null != getStyleSheets()) {
            styles = getStyleSheets();
        } else {
            styles = FrameworkHelper.getApplicationSettings(request).getProperty("WebApp.ThemeStyles");
            // Trace: setting "Main" becomes "Main,SAS Style", and "Main," also becomes "Main,SAS
            // Style". The check is a substring test, so a setting already containing "SAS Style"
            // anywhere is left unchanged.
            if (null == styles) {
                styles = ThemeStylesTag.SAS_STYLE;
            } else if (!styles.contains(ThemeStylesTag.SAS_STYLE)) {
                if (!styles.endsWith(ThemeStylesTag.COMMA_DELIMITER)) {
                    styles += ThemeStylesTag.COMMA_DELIMITER;
                }
                styles += ThemeStylesTag.SAS_STYLE;
            }
        }
        String mediaName = getMedia();

        // The media name is matched against MediaType.OPTIONS, and the browser key comes from the
        // request, so the same style names can yield different sheets per client.
        MediaType type = (MediaType) AbstractEnum.getInstance(mediaName, MediaType.OPTIONS);
        BrowserType browser = ClientHelper.getBrowserType(request);
        Collection styleSheets = theme.getStyleSheetsForNamedStyles(type, browser.getKey(), styles);

        return styleSheets.iterator();
    }
}
