/*
 * Wraps its body in an absolutely positioned div. doStartTag writes the opening tag with a class
 * list and an inline style built from the attributes, the body is then included as it stands, and
 * doEndTag writes the closing div with a marker comment and calls release().
 */
package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;

public class PanelTag extends UIBodyTagSupport
{
   private static final long serialVersionUID = 1L;
   /**
    * This fixed id is used both for the opening div and for the closing marker comment.
    */
   private static final String DIV_ID = "rightPanel";
   
   // member variables
   private String bgColor;
   /**
    * overflow adds overflow: auto to the inline style, and each padding flag, which is true by
    * default, adds its own class name.
    */
   private boolean overflow = false;
   private boolean toppadding = true;
   private boolean leftpadding = true;
   private boolean rightpadding = true;
   
   public PanelTag()
   {   
   }
   
   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException
   {
      super.doStartTag();
      
      JspWriter writer = pageContext.getOut();
      try
      {
         String style = "", background = " style=\"position:absolute;";
         String strStyleClass = getStyleClass();
         if (null == strStyleClass)
            strStyleClass = "defaultPanelStyle";
         
         // Example: with no styleClass and all padding flags on, the class attribute is
         // "defaultPanelStyle toppadding leftpadding rightpadding"; turning off leftpadding drops
         // only that name.
         style += " class=\"" + strStyleClass;
         if (isToppadding())
         	style += " toppadding";
         if (isLeftpadding())
        	style += " leftpadding";
         if (isRightpadding())
	         style += " rightpadding";
         style += "\"";
         
         // The inline style always starts with position:absolute; a bgColor of #fff with overflow
         // on gives style="position:absolute;background-color: #fff;overflow: auto;".
         if (null != getBgColor() || getOverflow())
         {
            if (null != getBgColor())
               background += "background-color: " + getBgColor() + ";";
            if (getOverflow())
               background += "overflow: auto;";
         }
         
         background += "\"";
         
         StringBuffer value = new StringBuffer();
         value.append("<div id=\"").append(DIV_ID).append("\"").append(style);
         value.append(background).append(">");
         writer.println(value);
      }
      catch(IOException e)
      {
         throw new JspException("PanelTag. " + e.getMessage());
      }
      // EVAL_BODY_INCLUDE writes the body inside the open div, so doEndTag must run to close it.
      return Tag.EVAL_BODY_INCLUDE;
   }
   
   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doEndTag()
    */
   public int doEndTag() throws JspException
   {
      JspWriter writer = pageContext.getOut();
      try
      {
         writer.println("</div><!-- " + DIV_ID + " -->");
      }
      catch(IOException e)
      {
         throw new JspException("PanelTag. " + e.getMessage());
      }
      
      // The closing div is printed before release() runs; a write failure throws first and skips
      // the call.
      release();
      return Tag.EVAL_PAGE;
   }
   
   /**
    * @return Returns the bgColor.
    */
   public String getBgColor()
   {
      return bgColor;
   }
   
   /**
    * @param newBgColor The bgColor to set.
    */
   public void setBgColor(final String newBgColor)
   {
      this.bgColor = newBgColor;
   }
   
   /**
    * @return Returns the overflow.
    */
   public boolean getOverflow()
   {
      return overflow;
   }
   
   /**
    * @param overflow The overflow to set.
    */
   public void setOverflow(final boolean overflow)
   {
      this.overflow = overflow;
   }
   
   /**
    * @return Returns the leftpadding.
    */
   public boolean isLeftpadding()
   {
      return leftpadding;
   }
   
   /**
    * @param leftpadding The leftpadding to set.
    */
   public void setLeftpadding(final boolean leftpadding)
   {
      this.leftpadding = leftpadding;
   }
   
   /**
    * @return Returns the rightpadding.
    */
   public boolean isRightpadding()
   {
      return rightpadding;
   }
   
   /**
    * @param rightpadding The rightpadding to set.
    */
   public void setRightpadding(final boolean rightpadding)
   {
      this.rightpadding = rightpadding;
   }
   
   /**
    * @return Returns the toppadding.
    */
   public boolean isToppadding()
   {
      return toppadding;
   }
   
   /**
    * @param toppadding The toppadding to set.
    */
   public void setToppadding(final boolean toppadding)
   {
      this.toppadding = toppadding;
   }
}
