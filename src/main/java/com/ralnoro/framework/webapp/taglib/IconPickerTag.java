package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Self-evaluating tag writing out an icon picker control built from the
 * icons listed in the local properties.
 */
@Deprecated
public class IconPickerTag extends BaseIconSupport
{
    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_TEMPLATE = "icon_picker";

    /**
     * Name of the control.
     */
    private String name;
    /**
     * Image Id. There is a corresponding entry in the default resource bundle picking up the value.
     * This defaults to <code>icon_image</code>.
     */
    private String iconImage = "icon_image";
    /**
     * Optional qualifier to define the default icon, which must have an entry into the
     * default resource bundle. This is used to initialize the values of the control and
     * is redundant otherwise.
     */
    private String defaultIcon;
    /**
     * Saved complete path to the image
     */
    private String defaultImage;

    /**
     * Construct the IconPickerTag. Note:
     * <p>
     * This tag has been deprecated due to lack of use. A notice is printed to
     * standard output whenever it is created.
     * </p>
     */
    public IconPickerTag()
    {
        super();
        // This is printed on every construction, which can happen for every request that uses the
        // tag.
        System.out.println("##############################################################################################################################");
        System.out.println("IconPickerTag is deprecated due to non-use. If you see this message, please contact the author to let them know of your usage.");
        System.out.println("##############################################################################################################################");
        setTemplate(DEFAULT_TEMPLATE);
    }

    /**
     * Write out the picker, since it is self-evaluating
     *
     * @return the skip body
     */
    @Override
    public int doStartTag()
            throws JspException
    {
        JspWriter out = pageContext.getOut();
        try
        {
            // The fixed default template is used, not getTemplate(), so setTemplate has no effect
            // on output.
            String value = applyTemplate(getTemplateDictionary(), DEFAULT_TEMPLATE);
            out.println(value);
            return SKIP_BODY; // no further processing as we will write it all out
        }
        catch (ThemeException e)
        {
            throw new JspException(e);
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
    }

    /**
     * Construct the icon information to be populated into the template. The
     * labels come from the AppResources bundle.
     *
     * @return a populated dictionary
     */
    protected Dictionary getTemplateDictionary()
        throws ThemeException
    {
        Dictionary dict = new Dictionary();
        // getIconsHtml must run before DEFAULT_ICON and DEFAULT_IMAGE are read, because it fills
        // both when no default icon is set.
        dict.set("NAME", getName());
        dict.set("ICON_HTML", getIconsHtml());
        dict.set("IMG_SRC", ThemeHelper.getImageFromTheme(
                (HttpServletRequest)pageContext.getRequest(),
                getTheme(), this.getIconImage(), "image" + getName(),
                "showPopupMenu('div" + getName() + "','image" + getName() +
                "');", "com.ralnoro.framework.webapp.i18n.AppResources"));
        dict.set("DEFAULT_ICON", getDefaultIcon());
        dict.set("DEFAULT_IMAGE", getDefaultImage());
        return dict;
    }

    /**
     * Generate the HTML for the available icons and their prompts.
     * <h2>WARNING</h2>
     * All arguments are case sensitive and MUST match the case of iconPicker.js
     * @return <code>String</code>
     */
    private String getIconsHtml()
        throws ThemeException
    {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String imagePath = ThemeHelper.getThemePath("IMAGE", true, request);
        Properties props = getLocalProperties(request);
        // Properties enumeration order is not defined, so the icon order, and the default picked
        // from it, may vary.
        Enumeration enumeration = props.propertyNames();
        int count = 0;
        final String SUFFIX = ".label.txt";
        // First pass, collect the icon keys
        List icons = new ArrayList();
        while (enumeration.hasMoreElements())
        {
            final String next = (String)enumeration.nextElement();
            if (next.endsWith(SUFFIX))
            {
                // The icon key is the property name with ".label.txt" removed; each such key needs
                // a matching ".image" entry.
                icons.add(next.substring(0, next.indexOf(SUFFIX)));
                count++;
            }
        }
        // This gives a roughly square grid: for example, 10 icons give 3 per row. Zero icons give
        // 0, but the loop then never runs, so the modulo below is never reached.
        int mod = (int)Math.sqrt(count); // for display
        count = 1;
        StringBuilder buf = new StringBuilder();
        for (Iterator it = icons.iterator(); it.hasNext();)
        {
            final String element = (String)it.next();
            final String label = props.getProperty(element + SUFFIX);
            final String icon = props.getProperty(element + ".image");
            // The first icon listed becomes the default only when none was given. State set on a
            // pooled tag carries over to later uses.
            if ((1 == count) && (null == getDefaultIcon()))
            {
                setDefaultIcon(icon);
                setDefaultImage(imagePath + icon);
            }
            // Note the arguments are case sensitive
            buf.append("<td class=\"iconPickerCell\">");
            // These argument strings must match the case used by iconPicker.js.
            buf.append("<a href=\"javascript:updateIconPicker(0,'").
                    append(getName()).append("','");
            buf.append("currentImage").append(getName()).append("','").
                    append(element).append("','").append(icon).append("','").
                    append(imagePath).append("');\"\">");
            buf.append("<img border=\"0\" src=\"").append(imagePath).append(icon).
                    append("\" ");
            buf.append("alt=\"").append(label).append("\" />");
            buf.append("</a>");
            buf.append("</td>");
            // A row break is added after every mod cells; the trailing break leaves an empty row
            // when count is a multiple.
            if ((0 == (count % mod)))
            {
                buf.append("</tr><tr>");
            }
            count++;
        }
        return buf.toString();
    }

    /**
     * Get the icon picker name
     *
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the name of the picker control
     *
     * @param value the name
     */
    public void setName(final String value)
    {
        name = value;
    }

    /**
     * Return the Id of the default image to be used at the top of the control, once
     * there is a default image
     *
     * @return the image Id
     */
    public String getIconImage()
    {
        return iconImage;
    }

    /**
     * Set the image Id to be used at the top of the control, once
     * there is a default image. Note that this must have
     * a corresponding entry in the AppResources bundle.
     *
     * @param image the image Id
     */
    public void setIconImage(final String image)
    {
        this.iconImage = image;
    }

    /**
     * Get the default icon.
     *
     * @return the name
     */
    public String getDefaultIcon()
    {
        return defaultIcon;
    }

    /**
     * Set the default icon. Must have a corresponding entry in
     * the default resource bundle.
     *
     * @param icon the name of the default icon to set
     */
    public void setDefaultIcon(final String icon)
    {
        this.defaultIcon = icon;
    }

    /**
     * Get the default image of the icon picker
     *
     * @return a fully qualified location to get the image
     */
    protected String getDefaultImage()
    {
        return defaultImage;
    }

    /**
     * Set default image path. If no default icon is set, the first listed
     * icon is used automatically.
     *
     * @param image
     */
    protected void setDefaultImage(final String image)
    {
        this.defaultImage = image;
    }
}
