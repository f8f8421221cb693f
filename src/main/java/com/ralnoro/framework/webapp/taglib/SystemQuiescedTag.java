/*
 * Writes a system-quiesced warning banner in place of the tag and never evaluates the tag body.
 * doStartTag decides first: a request attribute already set to "true" counts as quiesced, and only
 * otherwise is isQuiesced() asked. When quiesced, it fills a placeholder map with style classes,
 * the image path and the localized message. It then formats either the portlet or the webapp HTML
 * template with that map and prints the result. The two private builders return those templates as
 * strings with %NAME placeholders.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.util.SimpleTemplate;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Renders a message letting the user know that the system has been quiesced.
 */
public class SystemQuiescedTag extends BaseMessageTag {
   private static final long serialVersionUID = 1L;

   private static final String HTML_TR = "<tr>";

   private static final String HTML_TR_CLOSE = "</tr>";

   private static final String HTML_TABLE_CLOSE = "</table>";

   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException {

      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      boolean paused = false;
      // The cast assumes the attribute, when present, is a String; any other type throws
      // ClassCastException here.
      String alreadyReported = (String) request.getAttribute("sas_solutions_sessions_quiesced");
      // The match is exact and case-sensitive, so only "true" counts; "TRUE" or "yes" falls
      // through to isQuiesced().
      if (Boolean.TRUE.toString().equals(alreadyReported)) {
         paused = true;
      }

      // isQuiesced() is skipped when the attribute already reported the pause.
      if (!paused) {
         paused = isQuiesced();
      }

      if (!paused) {
         // Nothing is written when the system is not quiesced.
         return SKIP_BODY;
      }

      JspWriter writer = pageContext.getOut();
      boolean isPortlet = FrameworkHelper.isPortlet(request);
      try {

         // Each key matches a %KEY placeholder in the chosen template.
         HashMap dictionary = new HashMap();
         // Neither template refers to %ICON. The templates add "/" after %IMAGE_PATH, so it has none.
         dictionary.put("ICON", getImagesPath() + getIcon());
         dictionary.put("IMAGE_PATH", getImagesPath(false));
         dictionary.put("TITLE_STYLE", getTitleStyleClass());
         dictionary.put("TEXT_STYLE", getStyleClass());
         dictionary.put("BG_STYLE", getBgStyleClass());
         // The warning text is looked up in the user's locale.
         dictionary.put("MESSAGE", RB.getString("SystemQuiescedTag.warning.txt", getUserLocale()));

         SimpleTemplate template = new SimpleTemplate();
         // FrameworkHelper.isPortlet(request) picks the layout; both layouts use the same map.
         if (isPortlet) {
            template.setTemplate(getPortletTemplate());
         } else {
            template.setTemplate(getWebappTemplate());
         }

         writer.println(template.format(dictionary));
      } catch (ThemeException te) {
         // Both failures become a JspException that keeps the original as its cause.
         throw new JspException("SystemQuiescedTag. " + te.getMessage(), te);
      } catch (IOException ioe) {
         throw new JspException("SystemQuiescedTag. " + ioe.getMessage(), ioe);
      }

      // The body is skipped whether or not a message was written.
      return SKIP_BODY;
   }

   /*
    * Returns the template that is used to display the quiesced message in a
    * portlet.
    */
   private String getPortletTemplate() {
      // Create the message dynamically.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(baos);
      pw.println("<div id=\"sas_system_quiesced\">");
      pw.println("<!-- System quiesced message for portlet -->");
      pw.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" "
         + "class=\"%BG_STYLE(%BG_STYLE,dataEntryBG)\">");
      pw.println(HTML_TR);
      // The outer table has two rows: a 2-pixel spacer row and a row holding the message table.
      pw.println("   <td height=\"2\"><img src=\"%IMAGE_PATH/spacer.gif\" height=\"2\"></td>");
      pw.println("</tr>");
      pw.println(HTML_TR);
      pw.println("   <td>");
      pw.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
      pw.println(HTML_TR);
      pw.println("<td width=\"2\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"2\"></td>");
      // print, not println, so the image tag continues on the next line's output.
      pw.print("<td nowrap valign=\"top\" width=\"19\"><img src=\"%IMAGE_PATH/MessageWarning16.gif\"");
      pw.println("border=\"0\" height=\"16\" width=\"16\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"3\"></td>");
      pw.println("<td align=\"left\" class=\"%TEXT_STYLE\">");
      pw.println("<span class=\"%TEXT_STYLE\">");
      pw.println("<b>%MESSAGE</b>");
      pw.println("      </span></td>");
      pw.println("      <td width=\"2\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"2\"></td>");
      pw.println("   </tr>");
      pw.println(HTML_TABLE_CLOSE);
      pw.println("   </td>");
      pw.println(HTML_TR_CLOSE);
      pw.println(HTML_TABLE_CLOSE);
      pw.println("</div>");
      pw.close();
      // The bytes are decoded with the platform default charset.
      return baos.toString();
   }

   /*
    * Returns a template to display the quiesced tag in a webapp.
    */
   private String getWebappTemplate() {
      // Create the message dynamically.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Same buffer-then-close pattern as the portlet template. It differs in the spacer sizes,
      // the warningMessageBox class on the inner table and the extra rows.
      PrintWriter pw = new PrintWriter(baos);
      pw.println("<div id=\"sas_system_quiesced\">");
      pw.println("<!-- System quiesced message for portlet -->");
      pw.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" "
         + "class=\"%BG_STYLE(%BG_STYLE,dataEntryBG)\">");
      pw.println(HTML_TR);
      pw.println("   <td height=\"3\"><img src=\"%IMAGE_PATH/spacer.gif\" height=\"3\"></td>");
      pw.println("</tr>");
      pw.println(HTML_TR);
      pw.println("   <td>");
      pw.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"  "
         + "class=\"warningMessageBox\">");
      // A 3-pixel spacer row spanning the inner table's four columns sits above and below the
      // message row.
      pw.println("<tr><td colspan=\"4\"><img src=\"%IMAGE_PATH/spacer.gif\" height=\"3\"></td></tr>");
      pw.println(HTML_TR);
      pw.println("<td width=\"2\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"2\"></td>");
      pw.print("<td nowrap valign=\"top\" width=\"19\"><img src=\"%IMAGE_PATH/MessageWarning16.gif\"");
      pw.println("border=\"0\" height=\"16\" width=\"16\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"3\"></td>");
      pw.println("<td align=\"left\" class=\"%TEXT_STYLE\">");
      pw.println("<span class=\"%TEXT_STYLE\">");
      pw.println("<b>%MESSAGE</b>");
      pw.println("      </span></td>");
      pw.println("      <td width=\"3\"><img src=\"%IMAGE_PATH/spacer.gif\" width=\"3\"></td>");
      pw.println("   </tr>");
      pw.println("<tr><td colspan=\"4\"><img src=\"%IMAGE_PATH/spacer.gif\" height=\"3\"></td></tr>");
      pw.println(HTML_TABLE_CLOSE);
      pw.println("   </td>");
      pw.println(HTML_TR_CLOSE);
      // This 8-pixel spacer row after the message is not in the portlet template.
      pw.println(HTML_TR);
      pw.println("   <td height=\"8\"><img src=\"%IMAGE_PATH/spacer.gif\" height=\"8\"></td>");
      pw.println(HTML_TR_CLOSE);
      pw.println(HTML_TABLE_CLOSE);
      pw.println("</div>");
      pw.close();
      return baos.toString();
   }

   /**
    * Checks whether the system is quiesced when the request attribute does not
    * already say so. Subclasses override this method; the default returns
    * false.
    * 
    * @return True if the system is quiesced; otherwise, false.
    */
   protected boolean isQuiesced() {
      // With this default, only the request attribute can make the banner appear.
      return false;
   }
}
