/*
 * Renders an image picker whose choices come from icons.config files found in the servlet context.
 * Each comma-separated directory is resolved under the base path, and its config file is tokenized
 * into image paths that have no leading slash. Every path becomes an item built from that path
 * twice. doStartTag builds the model before it asks for the default image, because the first-icon
 * fallback is only filled in while the model is built. The picker's launch image comes from the
 * current theme, and its id comes from the name attribute when that is not blank.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.ImagePicker;
import com.ralnoro.servlet.tbeans.models.Item;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomIconPickerTag extends BaseTemplateSupport {
  private static final long serialVersionUID = 1L;

  /** Common Logging instance */
  private static final Logger LOGGER = LogManager.getLogger(CustomIconPickerTag.class);

  private static final String DEFAULT_TEMPLATE = "custom_icon_picker";

  /**
   * Raw comma-separated directory attribute; setDirectories also splits it into directoryList.
   */
  private String directories;

  private String name;
  
  private String defaultIcon;

  /** The first listed icon, the default when no defaultIcon attribute is given. */
  private String firstIcon;

  /**
   * Key of the theme image used as the picker's launch image; only its file name after the last
   * slash is passed on.
   */
  private String iconImage = "icon_image";

  /**
   * Root under which each directory is looked up; setBase keeps a leading slash and getBase adds a
   * trailing one.
   */
  private String base = "/images/";

  /**
   * Fixed-size list from splitting directories on commas, with entries not trimmed, so "a, b"
   * yields "a" and " b". It must be set before doStartTag, because getModel iterates it.
   */
  private List directoryList;

  public CustomIconPickerTag() {
    super();
    setTemplate(DEFAULT_TEMPLATE);
  }

  public int doStartTag() throws JspException {
    JspWriter out = pageContext.getOut();

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    ImagePicker picker = new ImagePicker();
    picker.setLocale(this.getUserLocale());
    picker.setRequest(request);

    // Must run before getDefaultImage below, since building the model is what records the first
    // icon.
    List model = getModel();
    picker.setModel(model);    
    
    StyleInfo previewCell = new StyleInfo("pickedIconCell");
    picker.getStyleMap().put("PALETTE_PREVIEW_CELL", previewCell);
    
    StyleInfo container = new StyleInfo("");
    picker.getStyleMap().put("PALETTE_CONTAINER", container);
    
    // Only the file name is kept: a theme file "skins/blue/pick.gif" becomes "pick.gif", and a
    // path with no slash gives lastIndexOf -1 and is kept whole.
    Image img = ThemeHelper.getImageFile(getTheme(), iconImage); 
    String image = img.getFile();
    picker.setLaunchImage(image.substring(image.lastIndexOf("/") + 1));
    picker.setDefaultValue(getDefaultImage());
    
    // A null or blank name leaves the picker's id unset.
    if (null != name && name.trim().length() != 0) {
      picker.setId(name);
    }
    
    try {
      picker.write(out);
    } catch (IOException e) {
      throw new JspException(e);
    }
    return SKIP_BODY;
  }

  /**
   * Collects paths from every directory in list order, so the first icon comes from the first
   * directory whose config lists any.
   */
  private List getModel() throws JspException {
    List paths = new ArrayList();
    for (Iterator it = getDirectoryList().iterator(); it.hasNext();) {
      String next = (String) it.next();
      paths.addAll(readTokens(next));
    }
    List model = new ArrayList();
    for (Iterator it = paths.iterator(); it.hasNext();) {
      String next = (String) it.next();
      Item i = new Item(next, next);
      model.add(i);
    }
    // An explicit default icon wins; otherwise the first path found becomes the default, and with
    // no paths it is null. It is kept apart from the attribute, so a reused tag finds it afresh.
    firstIcon = paths.isEmpty() ? null : (String) paths.get(0);
    return model;
  }

  private List readTokens(final String nextToken) throws JspException {
    String next = nextToken;
    List paths = new ArrayList();
    ServletContext context = pageContext.getServletContext();
    String baseDirectory = getBase();
    // The "<base>" entry reads the config in the base directory itself: with base "/images/" it
    // opens "/images/icons.config" rather than "/images/<base>/icons.config". The trailing slash
    // is dropped because a slash is added before the file name.
    if ("<base>".equals(next)) {
      next = "";
      baseDirectory = baseDirectory.substring(0, baseDirectory.length() - 1);
    }
    InputStream is = null;
    try {
      is = context.getResourceAsStream(baseDirectory + next + "/icons.config");
      if (null != is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StreamTokenizer tokens = new StreamTokenizer(reader);
        // Printable ASCII, space included, become word characters, so spaces inside an entry stay
        // in its name and entries end at a line break or tab. A token read as a number, such as an
        // entry starting with a digit, is logged and dropped.
        tokens.wordChars(' ', '~');
        int type;
        List list = new ArrayList();
        // Image paths drop the leading slash: entry "flag.gif" in directory "flags" under
        // "/images/" becomes "images/flags/flag.gif", and under "<base>" it becomes
        // "images/flag.gif".
        String imageBaseDirectory = baseDirectory;
        if (imageBaseDirectory.startsWith("/")) {
          imageBaseDirectory = imageBaseDirectory.substring(1);
        }
        try {
          while ((type = tokens.nextToken()) != StreamTokenizer.TT_EOF) {
            switch (type) {
            
              case StreamTokenizer.TT_NUMBER:
                LOGGER.error("Unable to parse numerical images");
                break;
              case StreamTokenizer.TT_WORD:
                list.add(imageBaseDirectory + next + "/" + tokens.sval);
                break;
              default:
                break;
            }
          }
        } catch (IOException ioe) {
          throw new JspException(ioe);
        }
        if (list.size() > 0) {
          paths.addAll(list);
        }
      }
    } finally {
      // The stream is closed even when tokenizing fails; a failure to close is only logged, so the
      // exception already thrown still propagates.
      try {
        if (null != is) {
          is.close();
        }
      } catch (IOException ioe) {
        LOGGER.warn("Unable to close file handle for CustomIconPicker.");
      }
    }
    return paths;
  }

  public String getBase() {
    // Example: base "icons" is stored as "/icons" by setBase and returned here as "/icons/".
    return base.endsWith("/") ? base : base + "/";
  }

  public void setBase(final String b) {
    base = b;
    if (!base.startsWith("/")) {
      base = "/" + base;
    }
  }

  public String getDirectories() {
    return this.directories;
  }

  public void setDirectories(final String dir) {
    directoryList = new ArrayList();
    directories = dir;
    String[] dirs = directories.split(",");
    directoryList = Arrays.asList(dirs);
  }

  public List getDirectoryList() {
    return directoryList;
  }

  public String getName() {
    return name;
  }

  public void setName(final String n) {
    name = n;
  }

  public String getIconImage() {
    return iconImage;
  }

  public void setIconImage(final String image) {
    iconImage = image;
  }

  public String getDefaultIcon() {
    return defaultIcon;
  }

  public void setDefaultIcon(final String d) {
    defaultIcon = d;
  }

  /**
   * Reads firstIcon, so without a defaultIcon attribute its answer depends on getModel having run
   * first for this rendering.
   */
  public String getDefaultImage() {
    return null != getDefaultIcon() ? getDefaultIcon() : firstIcon;
  }
}
