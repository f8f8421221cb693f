package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * This tag is used when SlidePanel control is used. Uses the div for the panel
 * and a div for the shadow.
 * 
 * By default the panel has the overflow set to 'auto' so when there is
 * overflow, scroll bars are generated. If you do not want this behavior, let
 * overflow set to false.
 * 
 * @see com.ralnoro.framework.webapp.taglib.PanelContainerTag
 */
public class SlidePanelTag extends UIBodyTagSupport {
   private static final long serialVersionUID = 1L;

   /**
    * The ids are fixed, so only one slide panel can appear on a page without duplicate ids.
    */
   private static final String DIV_ID = "leftPanel";

   private static final String BG_DIV_ID = "backgroundLeftPanel";

   private String bgColor;

   private boolean overflow = true;

   /**
    * 
    * Generates the start tag to define the div/layer and the div/layer for the
    * shadow.
    * 
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException {
      super.doStartTag();
      JspWriter writer = pageContext.getOut();
      try {
         // Empty strings let both divs share the same optional attributes below.
         String style = "";
         String background = "";

         if (null != getStyleClass()) {
            style = " class=\"" + getStyleClass() + "\"";
         }

         // The style attribute is written only when there is something in it, so no empty style=""
         // appears.
         if (null != getBgColor() || getOverflow()) {
            background = " style=\"";
            if (null != getBgColor()) {
               background += "background-color: " + getBgColor() + ";";
            }
            if (getOverflow()) {
               background += "overflow: auto;";
            }
            background += "\"";
         }

         StringBuffer value = new StringBuffer();
         // The shadow div is empty and comes first. The panel div stays open for the body and is
         // closed in doEndTag.
         value.append("<div id=\"").append(BG_DIV_ID).append("\"").append(style);
         value.append(background).append("></div>");

         value.append("<div id=\"").append(DIV_ID).append("\"").append(style);
         value.append(background).append(">");

         writer.println(value);
      } catch (IOException e) {
         throw new JspException("SlidePanelTag. " + e.getMessage());
      }

      return EVAL_BODY_INCLUDE;
   }

   /**
    * Generates the end tag to close the div/layer.
    * 
    * @see jakarta.servlet.jsp.tagext.Tag#doEndTag()
    */
   public int doEndTag() throws JspException {
      JspWriter writer = pageContext.getOut();
      try {
         writer.println("</div><!-- " + DIV_ID + " -->");
      } catch (IOException e) {
         throw new JspException("SlidePanelTag. " + e.getMessage());
      }
      // release() runs after the closing tag is written.
      release();
      return EVAL_PAGE;
   }

   /**
    * 
    * Returns the color of the panel/shadow.
    * 
    * @return A <code>String</code> representing the color.
    */
   public String getBgColor() {
      return bgColor;
   }

   /**
    * Sets the color of the shadow/panel.
    * 
    * @param string The color of the panel.
    */
   public void setBgColor(final String string) {
      this.bgColor = string;
   }

   /**
    * Returns whether the panel should have scroll bar when there is overflow.
    * Always return false if the alignment of the panel container is to the
    * right.
    * 
    * @return True if the panel should have scroll bar when there is overflow.
    */
   public boolean getOverflow() {
      // In the case that the parent panel is aligned to the right,
      // should not set overflow.
      return overflow && !((PanelContainerTag) getParent()).getAlignRight();
   }

   /**
    * Sets the overflow flag and if true sets the style of the panels overflow
    * to auto.
    * 
    * @param overflow True if scroll bars should be added when there is overflow
    *           in the contents of the panel.
    */
   public void setOverflow(final boolean overflow) {
      this.overflow = overflow;
   }
}
