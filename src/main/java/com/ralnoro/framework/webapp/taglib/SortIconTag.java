package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.i18n.RB;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SortIconTag extends BaseTemplateSupport {
   private static final long serialVersionUID = 1L;

   private static final Logger LOGGER = LogManager.getLogger(SortIconTag.class);

   private String column;

   private String key;

   /**
    * Get the column name for this puppy
    */
   public String getColumn() {
      return column;
   }

   /**
    * Set the column name for this puppy.
    */
   public void setColumn(final String column) {
      this.column = column;
   }

   /**
    * The attribute key in which to look for the sort key and value.
    */
   public String getKey() {
      return key;
   }

   /**
    * Set the attribute key.
    */
   public void setKey(final String key) {
      this.key = key;
   }

   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   public int doStartTag() throws JspException {
      // No attribute under the key means no icon is drawn and nothing is written.
      String sort = (String) pageContext.findAttribute(getKey());
      if (null == sort) {
         return SKIP_BODY;
      }

      StringBuilder buf = new StringBuilder();
      try {
         Locale locale = getUserLocale();

         // The column is the sort value's first word: "name" matches "name descending", not
         // "nameX descending".
         if (sort.equals(getColumn()) || sort.startsWith(getColumn() + " ")) {
            buf.append("<img border=\"0\" src=\"");
            String imageName = "sort_";
            // Any value not ending in "descending" is treated as ascending.
            if (sort.endsWith("descending")) {
               imageName += "descending";
            } else {
               imageName += "ascending";
            }

            Theme theme = getTheme();
            String image = ThemeHelper.getImagePath(theme, imageName);
            // The image name becomes part of the key, so both resource keys must exist.
            String imageText = RB.getString("SortIconTag." + imageName + ".txt", locale);
            buf.append(image).append("\" alt=\"").append(imageText).append("\" title=\"").append(imageText).append(
               "\" align=\"absmiddle\" />");
         }

         JspWriter out = pageContext.getOut();
         // A non-matching column still prints an empty line.
         out.println(buf);
      } catch (IOException e) {
         LOGGER.error(e);// NOPMD
         throw new JspException(e);
      } catch (ThemeException e) {
         LOGGER.error(e);// NOPMD
         throw new JspException(e);
      }

      return SKIP_BODY;
   }
}
