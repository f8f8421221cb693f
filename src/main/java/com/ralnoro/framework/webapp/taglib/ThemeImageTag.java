/*
 * Writes one img element for a named image from the current request's theme, and writes nothing
 * when no name is set or the theme has no image of that name. doStartTag looks the image up,
 * builds the src, then adds attributes from the tag's setters or the image's own data; each one is
 * written only when it is non-null. checkWidth and checkHeight let a tag value win over the
 * image's value. checkAltKey resolves the alt text through two resource lookups before falling
 * back to the image description. The theme is fetched before the name is checked, so a theme
 * failure raises JspException even when no name is set.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * The <code>ThemeImageTag</code> class implements a custom tag that can be used to print the Theme image
 * element that matches the specified key.
 * </p>
 * 
 * 
 */
public class ThemeImageTag extends BaseTextSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the image looked up in the theme; when null, doStartTag skips the tag without
     * output.
     */
    private String name = null;

    /**
     * Resource key for the alt and title text; when set, it takes precedence over the image's own
     * alt text key.
     */
    private String altKey;

    /**
     * Written into the width attribute exactly as given, overriding any width defined by the theme
     * image.
     */
    private String width;

    private String height;

    private String border;

    private String hspace;

    private String vspace;

    private String align;

    private String onclick;

    /**
     * The only alignment values setAlign keeps, compared ignoring case.
     */
    public static final String BOTTOM = "bottom";

    public static final String MIDDLE = "middle";

    public static final String TOP = "top";

    public static final String ABSMIDDLE = "absmiddle";

    // attribute setter/getter methods

    public void setName(final String n) {
        this.name = n;
    }

    public String getName() {
        return name;
    }

    public void setWidth(final String w) {
        this.width = w;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(final String h) {
        this.height = h;
    }

    public String getHeight() {
        return height;
    }

    public void setBorder(final String b) {
        this.border = b;
    }

    public String getBorder() {
        return border;
    }

    public void setHspace(final String hs) {
        this.hspace = hs;
    }

    public String getHspace() {
        return hspace;
    }

    public void setVspace(final String v) {
        this.vspace = v;
    }

    public String getVspace() {
        return vspace;
    }

    /**
     * Any other value, including null, clears the alignment so no align attribute is written; for
     * example "Middle" is stored as given, while "left" gives null.
     */
    public void setAlign(final String alignment) {
        if ((ThemeImageTag.BOTTOM.equalsIgnoreCase(alignment)) || (ThemeImageTag.MIDDLE.equalsIgnoreCase(alignment))
                || (ThemeImageTag.TOP.equalsIgnoreCase(alignment))
                || (ThemeImageTag.ABSMIDDLE.equalsIgnoreCase(alignment))) {
            this.align = alignment;
        } else {
            this.align = null;
        }
    }

    public String getAlign() {
        return align;
    }

    public void setAltKey(final String key) {
        this.altKey = key;
    }

    public String getAltKey() {
        return altKey;
    }

    public void setOnclick(final String oc) {
        this.onclick = oc;
    }

    public String getOnclick() {
        return onclick;
    }

    /**
     * <p>
     * Perform the tag start processing.
     * </p>
     */
    @Override
    public int doStartTag() throws JspException {

        // Get a reference to the page's writer object
        JspWriter writer = this.pageContext.getOut();

        // query image object and the file name
        Theme theme = null;
        try {
            theme = this.getTheme();
        } catch (ThemeException te) {
            throw new JspException("ThemeImageTag: " + te.getMessage(), te);
        }
        String imageName = getName();
        if (null == imageName) {
            return (Tag.SKIP_BODY);
        }
        // An unknown image name ends the tag quietly instead of raising an error.
        Image image = theme.getImage(imageName);
        if (null == image) {
            return (Tag.SKIP_BODY);
        }
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();

        StringBuffer imgtag = new StringBuffer("<img src=\"");
        String imgFile = image.getFile();
        // A file longer than five characters that starts with http: or https:, in any case, is
        // used as the whole src. Any other file, such as a bare file name, is appended to the
        // theme's IMAGE path, fetched with a trailing separator.
        if ((imgFile.length() > 5)
                && (((imgFile.substring(0, 5)).equalsIgnoreCase("http:")) || ((imgFile.substring(0, 6)
                        .equalsIgnoreCase("https:"))))) {
            imgtag.append(imgFile);
        } else {
            try {
                imgtag.append(ThemeHelper.getThemePath("IMAGE", true, request));
            } catch (ThemeException e) {
                throw new JspException(e);
            }
            imgtag.append(imgFile);
        }
        imgtag.append("\"");

        // checkAltKey never returns null, so alt is always written, even when empty; title is
        // added only when the text has non-blank content.
        String value = checkAltKey(image);
        if (null != value) {
            imgtag.append(" alt=\"").append(value).append("\"");
        }
        if (null != value && !"".equals(value.trim())) {
            imgtag.append(" title=\"").append(value).append("\"");
        }

        // A tag-level width or height wins; otherwise the image's own value is used, and the
        // attribute is dropped when both are null.
        value = checkWidth(image);
        if (null != value) {
            imgtag.append(" width=\"").append(value).append("\"");
        }

        value = checkHeight(image);
        if (null != value) {
            imgtag.append(" height=\"").append(value).append("\"");
        }

        // Values are written exactly as set and are not escaped.
        value = getBorder();
        if (null != value) {
            imgtag.append(" border=\"").append(value).append("\"");
        }

        value = getAlign();
        if (null != value) {
            imgtag.append(" align=\"").append(value).append("\"");
        }

        value = getHspace();
        if (null != value) {
            imgtag.append(" hspace=\"").append(value).append("\"");
        }

        value = getVspace();
        if (null != value) {
            imgtag.append(" vspace=\"").append(value).append("\"");
        }

        value = getOnclick();
        if (null != value) {
            imgtag.append(" onclick=\"").append(value).append("\"");
        }

        value = getId();
        if (null != value) {
            imgtag.append(" id=\"").append(value).append("\"");
        }

        value = getStyleClass();
        if (null != value) {
            imgtag.append(" class=\"").append(value).append("\"");
        }

        // The element is self-closing and any tag body is skipped.
        imgtag.append(" />");

        try {
            writer.print(imgtag.toString());
        } catch (IOException ioe) {
            throw new JspException("ThemeImageTag: " + ioe.getMessage(), ioe);
        }

        return (Tag.SKIP_BODY);
    }

    /**
     * <p>
     * Returns the width set on the tag, else the image's width.
     * </p>
     * 
     * @param image
     * @return the width, or null if none is defined
     */
    protected String checkWidth(final Image image) {
        // An empty string set on the tag still counts as set and hides the image's width.
        if (null != getWidth()) {
            return getWidth();
        } else if (null != image.getWidth()) {
            return image.getWidth();
        }
        return null;
    }

    /**
     * <p>
     * Returns the height set on the tag, else the image's height.
     * </p>
     * 
     * @param image
     * @return the height, or null if none is defined
     */
    protected String checkHeight(final Image image) {
        if (null != getHeight()) {
            return getHeight();
        } else if (null != image.getHeight()) {
            return image.getHeight();
        }
        return null;
    }

    /**
     * <p>
     * Resolves the alt text from the alt key, falling back to the image description.
     * </p>
     * 
     * @param image
     * @return the alt text, never null
     */
    protected String checkAltKey(final Image image) {
        // Key precedence runs from the tag's altKey to the image's alt text key; with neither key,
        // the image description is used directly.
        String key = getAltKey();
        if (null == key) {
            key = image.getAltTextKey();
        }

        String alt;
        if (null != key) {
            alt = getTextFromResource(key);
            // The marker string means the first lookup found nothing, so the key is tried again in
            // the AppResources bundle for the user's locale; if that bundle lacks the key, the
            // image description is used.
            if ("! MISSING-RESOURCE !".equals(alt)) {
                // get it from the application resource bundle
                ResourceBundle rb = ResourceBundle.getBundle("com.ralnoro.framework.webapp.i18n.AppResources",
                        getUserLocale());
                try {
                    alt = rb.getString(key);
                } catch (MissingResourceException mre) {
                    alt = image.getDescription();
                }

            }
        } else {
            alt = image.getDescription();
        }
        // Normalises a marker or a null description to an empty string, so callers always get a
        // value.
        if ("! MISSING-RESOURCE !".equals(alt) || (null == alt)) {
            alt = "";
        }

        return alt;
    }
}
