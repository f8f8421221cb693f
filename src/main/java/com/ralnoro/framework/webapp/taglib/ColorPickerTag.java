package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.servlet.tbeans.html.ColorPicker;
import com.ralnoro.servlet.tbeans.models.Item;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This tag is used to get a color picker.
 * <p>
 * The &quot;name&quot; of the tag is used as the id of the color picker so multiple pickers can
 * be active on a page.  The default color can also be set.
 * </p>
 * 
 */
public class ColorPickerTag extends BaseTemplateSupport {

	private static final long serialVersionUID = 1L;

	/**
     * This is the default template for the color picker menu.
     */
    private static final String DEFAULT_TEMPLATE = "color_picker";

    /**
     * This is the default color.
     */
    private static final String DEFAULT_COLOR = "white";
    
    /**
     * This holds the name of the color picker.
     */
    private String name;
    
    /**
     * This returns the name.
     * @return	The name of the input field used.
     */
    public String getName() {
		return this.name;
	}

	/**
	 * This sets the name of the color picker.
	 * @param name The name to set.
	 */
	public void setName(final String name) {
		this.name = name;
	}
	
	/**
     * This is the color to be displayed in the picker
     */
    private String defaultColor;
    
    /**
     * Get the color, or white when none is set.
     * @return The color.
     */
    public String getDefaultColor() {
        // Null, empty or blank values all fall back to white.
        return null != this.defaultColor && !"".equals(this.defaultColor.trim()) ? this.defaultColor : DEFAULT_COLOR;
    }
    
    /**
     * This sets the color.
     */
    public void setDefaultColor(final String defaultColor) {
        this.defaultColor = defaultColor;
    }

	/**
	 * This is the constructor for the color picker.
	 */
	public ColorPickerTag() {
		super();
		
		this.setTemplate(DEFAULT_TEMPLATE);
	}

	/**
	 * This is the method which pulls it all together to display the color picker.
	 * @throws JspException  Throws a JSP exception when there is an IO error when trying to write the HTML code.
	 * @return <code>SKIP_BODY</code> if no content.
	 */
	public int doStartTag() throws JspException {
		final JspWriter out = pageContext.getOut();
		
        String  colorCodes = RB.getString("ColorPickerTag.colorlist.notrans");
        // Each list entry serves both as a bundle key part and as a hex code; "ff0000" gives key
        // "ColorPickerTag.ff0000.txt" and value "#ff0000".
        String[] colors = colorCodes.split(",");
        Locale  locale = this.getUserLocale();
        
        List colorList = new ArrayList();
        for (int i = 0;i < colors.length;i++) {
        	// The list itself comes from the default locale, and only the color names use the
        	// user's locale.
        	String colorName = RB.getString("ColorPickerTag." + colors[i] + ".txt", locale);
            Item next = new Item(colorName, "#" + colors[i]);
            colorList.add(next);
        }
                    
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        ColorPicker picker = new ColorPicker();
        picker.setRequest(request);
        picker.setId(this.getName());
        picker.setAutomaticVisible(false);
        picker.setModel(colorList);
        picker.setDefaultColor(this.getDefaultColor());
        picker.setLocale(this.getUserLocale());
        
        Image img = ThemeHelper.getImageFile(getTheme(), COLOR_IMAGE);
        
        String  image = img.getFile();
        // Only the file name after the last slash is passed, so any path in the theme image is
        // dropped.
        picker.setLaunchImage(image.substring(image.lastIndexOf("/") + 1));
        
		try {
			picker.write(out);

			return SKIP_BODY;
		} catch ( IOException e ) {
			throw new JspException(e);
		}
	}
	
	private static final String COLOR_IMAGE = "color_image";
}
