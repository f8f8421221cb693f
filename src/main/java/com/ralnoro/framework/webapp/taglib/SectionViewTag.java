package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.util.Strings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Provide a collapsible section tag that displays its body only if the UI has
 * indicated through request parameter that it should be shown. allows users to
 * show and hide sections of the page using JavaScript.
 * 
 */
public class SectionViewTag extends BaseTextElement {
   private static final long serialVersionUID = 1L;

   private static final String IMG_SHOW = "IMG_SHOW";

   private static final String IMG_HIDE = "IMG_HIDE";

   private static final String IMG_SHOW_ALT = "IMG_SHOW_ALT";

   private static final String IMG_HIDE_ALT = "IMG_HIDE_ALT";

   private static final String HEADING = "HEADING";

   private static final String DIV_NAME = "DIV_NAME";

   private static final String BUTTON_NAME = "BUTTON_NAME";

   private static final String SECTION_STYLE = "SECTION_STYLE";

   private static final String DIV_SECTION = "sas_ui_section_";

   // Name of the template to use in section view.
   protected String DEFAULT_TEMPLATE = "section_view";

   // The image to show indicating the section is not shown at the moment.
   private String imgShow = "section_show";

   // The image to show indicating the section is shown
   // and the user is able to colapse it.
   private String imgHide = "section_hide";

   // The style of the section.
   private String sectionStyleClass = "sectionViewDefaultBackground";

   // This string needs to map to 'something'.section.txt in resource bundle.
   private String name;

   // Section's heading text.
   private String displayName;

   // The width of the section view.
   private String width = "95%";

   // Whether this section view is displayed open or collapsed.
   private boolean displayed = false;

   /**
    * Returns the section view name that should match the 'something' in
    * 'something'.section.txt in resource bundle unless it already ends with
    * '.txt' which in that case, the value will be used as resource key directly
    * 
    * @return The section view name.
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the section view name. It should match the 'something' in
    * 'something'.section.txt in the associate resource bundle.
    * 
    * @param name The name specified in this variable needs to match the
    *           'something' in 'something'.section.txt located in the associated
    *           resource bundle.
    */
   public void setName(final String name) {
      this.name = name;
   }

   /**
    * @return A <code>String</code> returned if caller is not interested in
    *         looking up the name from the resource.
    */
   public String getDisplayName() {
      return displayName;
   }

   /**
    * This method can be used to specify the section view display name directly
    * as opposed to by referencing the resource bundle for resource key.
    * 
    * @param displayName The display name for the section view. It is not
    *           validated or looked up from resource.
    */
   public void setDisplayName(final String displayName) {
      this.displayName = displayName;
   }

   /**
    * @return A <code>String</code> representing the image to be hide.
    */
   public String getImgHide() {
      return imgHide;
   }

   /**
    * @return A <code>String</code> representing the image to be shown.
    */
   public String getImgShow() {
      return imgShow;
   }

   /**
    * Sets the image that represents the action of closing the section view.
    * 
    * @param img The image to be displayed on the screen.
    */
   public void setImgHide(final String img) {
      this.imgHide = img;
   }

   /**
    * Sets the image that represents the action of showing the section view.
    * 
    * @param img The image that represents the action of expanding the section
    *           view.
    */
   public void setImgShow(final String img) {
      this.imgShow = img;
   }

   /**
    * @return The style name used for the section.
    */
   public String getSectionStyleClass() {
      return sectionStyleClass;
   }

   /**
    * Sets the style for this section view.
    * 
    * @param style The style name as defined in your webapp stylesheets.
    */
   public void setSectionStyleClass(final String style) {
      this.sectionStyleClass = style;
   }

   /**
    * Returns the width for this section view.
    * 
    * @return width of the section view.
    */
   public String getWidth() {
      return width;
   }

   /**
    * Sets the width for this section view. The value is simply forwarded to the
    * 'width' html tag attribute.
    * 
    * @param wid The width to be assigned to this section view.
    */
   public void setWidth(final String wid) {
      this.width = wid;
   }

   /**
    * Indicate if the section should be displayed upon rendering (a subsequent
    * request to hide or show section will overwrite this setting).
    * 
    * @param flag the flag to indicate if the section view should be displayed
    *           or not.
    */
   public void setDisplayed(final boolean flag) {
      this.displayed = flag;
   }

   /**
    * @return True if this section view is currently open; otherwise, false.
    */
   public boolean isDisplayed() {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      // The "_hidden" suffix matches the INPUT_NAME the template posts back, so a submitted "true"
      // keeps the section open on the next request.
      String parameter = request.getParameter(getDivID() + "_hidden");
      String attribute = (String) request.getAttribute(getDivID());

      // A posted state overrides the displayed flag; the request attribute can still open it.
      return (null != parameter ? "true".equals(parameter) : displayed) || "true".equals(attribute);
   }

   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException {
      super.doStartTag();
      JspWriter writer = pageContext.getOut();

      try {
         Theme theme = getTheme();
         // A display name set on the tag takes priority over the resource lookup.
         String heading = getDisplayName() == null ? getTextFromResource(getResourceKeyName()) : getDisplayName();
         String divid = getDivID();
         String showImage = ThemeHelper.getImagePath(theme, getImgShow());
         String hideImage = ThemeHelper.getImagePath(theme, getImgHide());

         Locale userLocale = getUserLocale();
         String showAlt = RB.formatString("SectionViewTag.show.section.fmt.txt", userLocale, heading);//NOPMD
         String hideAlt = RB.formatString("SectionViewTag.hide.section.fmt.txt", userLocale, heading);//NOPMD

         Dictionary dictionary = new Dictionary();
         dictionary.set(IMG_SHOW, showImage);
         dictionary.set(IMG_HIDE, hideImage);
         dictionary.set(IMG_SHOW_ALT, showAlt);
         dictionary.set(IMG_HIDE_ALT, hideAlt);
         // isDisplayed is called twice in this method; both calls read the same request, so the
         // template flag and the div style agree.
         if (this.isDisplayed()) {
            dictionary.set("SHOW_IT", "true"); // make sure hidden field will
         } // be set
         dictionary.set(HEADING, heading);
         dictionary.set(DIV_NAME, divid);
         dictionary.set("INPUT_NAME", divid + "_hidden");
         dictionary.set(BUTTON_NAME, divid + "_btn");
         dictionary.set(SECTION_STYLE, getSectionStyleClass());
         // The status text is escaped for JavaScript because the template places it inside a
         // script string.
         dictionary.set("WINDOW_STATUS", Strings.escapeForJavaScript(RB.formatString(
            "SectionViewTag.window.status.fmt.txt", userLocale, heading), true));

         dictionary.set("IMAGE_PATH", getImagesPath(true));
         dictionary.set("STYLE", getStyleClass());

         // The heading is written into an HTML comment unescaped.
         writer.println("<!-- " + heading + " Section View -->");
         // an inline script to switch the show and hide images
         writer.println("<script type=\"text/javascript\">");
         // Each section gets its own function name from its div id, so several sections on one
         // page do not clash.
         writer.println("function setImagesFor_" + divid + "(){");
         writer.println("   showImg.src=\"" + showImage + "\";" + "hideImg.src=\"" + hideImage + "\"; ");
         writer.println("   showAlt=\"" + Strings.escapeForJavaScript(showAlt) + "\";  hideAlt=\""
            + Strings.escapeForJavaScript(hideAlt) + "\"; }");
         writer.println("</script>");

         // open the table; it is closed in doEndTag().
         writer.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + getWidth()
            + "\" class=\"sectionView\">");
         writer.println("<tr>");
         writer.println("<td>");
         writer.println(applyTemplate(dictionary, DEFAULT_TEMPLATE));
         writer.println("</td></tr>");
         writer.println("<tr><td>");

         // the div holding the section body, shown or hidden
         writer.println("<div id=\"" + divid + "\" class=\"" + this.getSectionStyleClass() + "\" style=\"display:"
            + (this.isDisplayed() ? "block" : "none") + "\">");
      } catch (ThemeException te) {
         throw new JspException("SectionViewTag " + te.getMessage(), te);
      } catch (IOException e) {
         // Unlike the ThemeException case, the IOException is not kept as the cause.
         throw new JspException("SectionViewTag " + e.getMessage());
      }

      // The body is written straight to the page between the open div and doEndTag's closing tags.
      return EVAL_BODY_INCLUDE;
   }

   /**
    * Generates the end tag to close the div/table.
    * 
    * @see jakarta.servlet.jsp.tagext.Tag#doEndTag()
    */
   public int doEndTag() throws JspException {
      JspWriter writer = pageContext.getOut();
      try {
         // close past 'before' html generated by doStartTag, 'DIV'
         writer.println("</div><!-- " + getDivID() + " -->");

         // close the 'before' html generated
         // by doStartTag, "</table>"
         writer.println("</td></tr>");
         writer.println("</table>");
      } catch (IOException e) {
         throw new JspException("SectionViewTag " + e.getMessage());
      }
      // release() runs after the closing tags are written, because getDivID still needs the name.
      release();
      return EVAL_PAGE;
   }

   /**
    * Returns the ID used for the html &lt;div&gt; tag.
    * 
    * @return A <code>String</code> containing the id used for the div.
    */
   protected String getDivID() {
      // Dots become underscores so the id works in the generated JavaScript function name. For
      // example, name "a.b" gives "sas_ui_section_a_b". A null name throws NullPointerException.
      return DIV_SECTION + getName().replace('.', '_');
   }

   /**
    * DERIVED: Returns the resource key name for the section view.
    * 
    * @see com.ralnoro.framework.webapp.taglib.BaseTextElement#getResourceKeyName()
    */
   protected String getResourceKeyName() {
      String headingKey = getName();
      // A name that already ends in ".txt" is used as the full key, with no page prefix.
      if (headingKey.endsWith(".txt")) {
         return headingKey;
      }
      StringBuilder key = new StringBuilder();
      String pageKey = getPageKey();
      // With page key "p" and name "x", the key is "p.x.section.txt"; with no page key it is
      // "x.section.txt".
      if (null != pageKey) {
         key.append(pageKey);
         key.append('.');
      }
      key.append(headingKey);
      key.append(".section.txt");
      return key.toString();
   }
}
