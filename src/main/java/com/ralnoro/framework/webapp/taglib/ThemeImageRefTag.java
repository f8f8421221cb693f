package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.i18n.RB;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;

/**
 * <p>
 * The <code>ThemeImageRefTag</code> class implements a custom tag for getting image data.
 * </p>
 * <p>
 * This tag is similar in nature to the HelperTag. It gets content, but not particular to what context
 * this ThemeImageRefTag is being applied.
 * </p>
 * 
 */

public class ThemeImageRefTag extends UIBodyTagSupport {

    private static final long serialVersionUID = 1L;

    private String image = null;

    private String key = null;

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(final String img) {
        this.image = img;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String newKey) {
        this.key = newKey;
    }

    /**
     * <p>
     * Perform the tag start processing.
     * </p>
     */
    @Override
    public int doStartTag() throws JspException {
        // With none of name, image or key set there is nothing to resolve and nothing is written.
        if ((null == getName()) && (null == getImage()) && (null == getKey())) {
            return Tag.SKIP_BODY;
        }

        // Get a reference to the page's writer object
        JspWriter writer = this.pageContext.getOut();
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();

        try {
            // The theme image path is the default prefix for every branch; name takes priority
            // over key, and key over image.
            StringBuffer imgsrc = new StringBuffer(ThemeHelper.getThemePath("IMAGE", true, request));
            if (null != getName()) {
                // query image object and the file name
                Theme theme = this.getTheme();
                Image img = theme.getImage(getName());
                // An unknown image name writes nothing, not even the theme path.
                if (null == img) {
                    return (Tag.SKIP_BODY);
                }
                String imgFile = img.getFile();
                // IMPORTANT Checking here since we have to change the
                // initial StringBuffer object
                if ((imgFile.length() > 5)
                        && (((imgFile.substring(0, 5)).equalsIgnoreCase("http:")) || ((imgFile.substring(0, 6)
                                .equalsIgnoreCase("https:"))))) {
                    imgsrc = new StringBuffer(imgFile);
                } else {
                    imgsrc.append(imgFile);
                }
            } else if (null != getKey()) {
                // The key is resolved to a locale-specific file name and appended to the theme
                // path.
                imgsrc.append(RB.getString(getKey(), getUserLocale()));
            } else {
                imgsrc.append(getImage());
            }

            // Writes only the URL, not an img element, so the tag can sit inside an attribute.
            writer.print(imgsrc.toString());

        } catch (IOException ioe) {
            throw new JspException("ThemeImageRefTag: " + ioe.getMessage(), ioe);
        } catch (ThemeException e) {
            throw new JspException("ThemeImageRefTag: " + e.getMessage(), e);
        }

        return (Tag.SKIP_BODY);
    }
}
