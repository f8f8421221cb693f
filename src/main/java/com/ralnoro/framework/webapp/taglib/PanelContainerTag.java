/*
 * Renders a panel script template at the end tag, after the tag body has been written straight to
 * the page. doEndTag fills a Dictionary with the theme files for the show, hide and fit images,
 * the localized alt texts from RB for the user's locale, the optional toggle-right and align-right
 * fragments and the allLeft text. It then prints DEFAULT_TEMPLATE applied to that dictionary. The
 * flags and image names come from tag attributes, which are set before the end tag runs.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.framework.webapp.i18n.RB;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Locale;

public class PanelContainerTag extends BaseTemplateSupport
{
   private static final long serialVersionUID = 1L;
   
   // Member variables
   private String imgShow = "panel_toggle_show";
   /**
    * Like imgShow, these hold theme image names rather than paths; each is resolved through the
    * current theme into a file at the end tag.
    */
   private String imgHide = "panel_toggle_hide";
   private String imgFit  = "panel_toggle_fit";
   private boolean toggleRight = false;
   private boolean alignRight = false;
   /**
    * allLeft is passed to the template as ALL_LEFT, and a null value is sent as an empty string.
    */
   private String allLeft = null; 
      
   //--- Template values
   private static final String IMG_SHOW           = "IMG_SHOW";
   /**
    * These are the keys under which values are stored in the Dictionary for the templates.
    */
   private static final String IMG_HIDE           = "IMG_HIDE";
   private static final String IMG_FIT            = "IMG_FIT";
   private static final String IMG_SHOW_LEFT_ALT  = "IMG_SHOW_LEFT_ALT";
   private static final String IMG_SHOW_RIGHT_ALT = "IMG_SHOW_RIGHT_ALT";
   private static final String IMG_HIDE_LEFT_ALT  = "IMG_HIDE_LEFT_ALT";
   private static final String IMG_HIDE_RIGHT_ALT = "IMG_HIDE_RIGHT_ALT";
   private static final String IMG_FIT_ALT        = "IMG_FIT_ALT";
   private static final String TOGGLE_RIGHT       = "TOGGLE_RIGHT";
   private static final String ALIGN_RIGHT        = "ALIGN_RIGHT";
   private static final String ALL_LEFT           = "ALL_LEFT";
   
   //--- Templates
   protected String DEFAULT_TEMPLATE = "panel_script";
   /**
    * These are template names for applyTemplate; the fields are protected and not final, so a
    * subclass can point them at other templates.
    */
   protected String TOGGLE_RIGHT_TEMPLATE = "toggle_right";
   protected String ALIGN_RIGHT_TEMPLATE  = "align_right";


   public PanelContainerTag()
   {
      // empty constructor
   }

   @Override
   public int doStartTag() throws JspException
   {
      super.doStartTag();
      // EVAL_BODY_INCLUDE writes the body straight into the page, ahead of the panel script
      // printed at the end tag.
      return EVAL_BODY_INCLUDE;
   }
   
   /**
    * Generate the HTML
    * @return int
    * @throws JspException
    */
   @Override
   public int doEndTag() throws JspException
   {  
      // Acquire the jspWriter
      JspWriter writer = pageContext.getOut();
      
      try
      {
         Theme theme = this.getTheme();
         
         Dictionary dictionary = new Dictionary();
         // A ThemeException from resolving any of the images aborts the tag and is rethrown with
         // its cause in a JspException.
         dictionary.set( IMG_SHOW,
            ThemeHelper.getImageFile(theme, getImgShow()).getFile());
         dictionary.set( IMG_HIDE,
            ThemeHelper.getImageFile(theme, getImgHide()).getFile());
         dictionary.set( IMG_FIT,
            ThemeHelper.getImageFile(theme, getImgFit()).getFile());
   
         Locale locale = getUserLocale();
         dictionary.set( IMG_HIDE_LEFT_ALT, RB.getString("PanelContainerTag.hide_left.txt", locale));
         dictionary.set( IMG_HIDE_RIGHT_ALT, RB.getString("PanelContainerTag.hide_right.txt", locale));
         dictionary.set( IMG_SHOW_LEFT_ALT, RB.getString("PanelContainerTag.show_left.txt", locale));
         dictionary.set( IMG_SHOW_RIGHT_ALT, RB.getString("PanelContainerTag.show_right.txt", locale));
         dictionary.set( IMG_FIT_ALT, RB.getString("PanelContainerTag.toggle_fit.txt", locale));
         
         // The two optional fragments are rendered from the dictionary as filled so far, so they
         // can use the image and alt entries but not ALL_LEFT, which is set afterwards; when a
         // flag is off, its key is set to an empty string.
         dictionary.set(
            TOGGLE_RIGHT, getToggleRight() ? applyTemplate(dictionary, TOGGLE_RIGHT_TEMPLATE): "");
         dictionary.set(
            ALIGN_RIGHT, getAlignRight() ? applyTemplate(dictionary, ALIGN_RIGHT_TEMPLATE): "");
         dictionary.set( ALL_LEFT, getAllLeft());
         writer.println(applyTemplate(dictionary, DEFAULT_TEMPLATE));
      }
      catch(ThemeException te)
      {
         throw new JspException("PanelContainerTag: " + te.getMessage(), te);
      }
      catch(IOException e)
      {
         throw new JspException("PanelContainerTag: " + e.getMessage());
      }
      
      // SKIP_BODY is 0, so this value equals EVAL_PAGE and the rest of the page is evaluated.
      return EVAL_PAGE | SKIP_BODY;
   }
   
   /**
    * @return Returns the hide image name.
    */
   public String getImgHide()
   {
      return imgHide;
   }
   
   /**
    * @return Returns the show image name.
    */
   public String getImgShow()
   {
      return imgShow;
   }
   
   /**
    * @param imageName The hide image name to set.
    */
   public void setImgHide( final String imageName )
   {
      imgHide = imageName;
   }

   /**
    * @param imageName The show image name to set.
    */
   public void setImgShow( final String imageName )
   {
      imgShow = imageName;
   }
   
   /**
    * @return Returns the toggleRight.
    */
   public boolean getToggleRight()
   {
      return toggleRight;
   }
   
   /**
    * @param toggle
    */
   public void setToggleRight( final boolean toggle )
   {
      toggleRight = toggle;
   }
   
   /**
    * @return Returns the alignRight.
    */
   public boolean getAlignRight()
   {
      return alignRight;
   }
   
   /**
    * @param align
    */
   public void setAlignRight( final boolean align )
   {
      alignRight = align;
   }
   
   /**
    * @return Returns the fit image name.
    */
   public String getImgFit()
   {
      return imgFit;
   }
   
   /**
    * @param imageName The fit image name to set.
    */
   public void setImgFit( final String imageName)
   {
      imgFit = imageName;
   }
   
   /**
    * @return Returns the allLeft.
    */
   public String getAllLeft()
   {
      return null == allLeft ? "" : allLeft;
   }
   
   /**
    * @param al The allLeft to set.
    */
   public void setAllLeft( final String al)
   {
      allLeft = al;
   }
}
