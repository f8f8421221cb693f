/*
 * Renders error, warning and info message boxes into the JSP output through theme templates.
 * doStartTag writes the three sections in that order, each choosing a portlet or regular template
 * name. Error text comes from merging Struts ActionErrors into the request-scoped Messages object,
 * with a request attribute recording which Messages instance already received them. Warnings and
 * infos are read straight from the request Messages. A section is written only when its formatted
 * text is longer than one character: a single message is written as-is, while two or more become
 * an HTML unordered list.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.framework.webapp.util.ActionErrors;
import com.ralnoro.framework.webapp.util.ActionMessage;
import com.ralnoro.framework.webapp.util.Messages;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;

import java.io.IOException;
import java.util.Iterator;

/**
 * 
 * This tag handles all the messages and error messages and renders them with
 * the current theme settings.
 * 
 */
public class MessageTag extends BaseMessageTag {

	private static final long serialVersionUID = 1L;

	public static final String ERROR          = "ERROR";
	public static final String WARNING        = "WARNING";
	public static final String INFO           = "INFO";

	/**
	 * Regular template names; the portlet variants below replace them when FrameworkHelper reports
	 * a portlet request.
	 */
	protected static final String ERROR_TEMPLATE   = "error_message";
    protected static final String WARNING_TEMPLATE = "warning_message";
    protected static final String INFO_TEMPLATE    = "info_message";

    // Request attribute naming the Messages object the form errors were last added to.
    private static final String MERGED = "com.ralnoro.framework.webapp.taglib.MessageTag.merged";

	protected static final String PORTLET_ERROR_TEMPLATE   = "error_message_for_portlet";
    protected static final String PORTLET_WARNING_TEMPLATE = "warning_message_for_portlet";
    protected static final String PORTLET_INFO_TEMPLATE    = "info_message_for_portlet";

    /**
	 * Handle the opening tag, writing the error, warning and info messages.
	 */
	@Override
	public int doStartTag() throws JspException {
		JspWriter writer = this.pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
		// Computed once and passed to all three writers so they pick matching template families.
		boolean isPortlet = FrameworkHelper.isPortlet(request);
		// Errors are formatted first because that call also performs the Struts error merge.
		writeErrorMessages(writer, isPortlet);
        writeWarningMessages(writer, isPortlet);
        writeInfoMessages(writer, isPortlet);
		return SKIP_BODY;
	}

	/**
	 * Display the error messages.
	 */
	protected void writeErrorMessages(final JspWriter writer, final boolean isPortlet) throws JspException{
		// Building this text also triggers mergeErrorMessages, so Struts errors are folded into
		// the Messages object here.
		String errorMessage = formatErrorMessages();
		// An empty result (no errors) skips the box entirely, as does any one-character text.
		if(errorMessage.length() > 1){
			try {
			  // Label precedence is the tag's own label, then the Messages error title, then the
			  // localized "Error.txt" resource.
			  String label = getLabel();
			  if (null == label) {
              	Messages messages = (Messages) pageContext.getAttribute("com.ralnoro.framework.webapp.util.MESSAGES", PageContext.REQUEST_SCOPE);
         	 	if (null != messages)
		           label = messages.getErrorTitle();
	              if (null == label)
                	label = RB.getString("Error.txt", getUserLocale());
              }
              Dictionary dictionary = new Dictionary();
              dictionary.set("ERROR", label);
              // ICON joins the path from getImagesPath(true) with the icon name, while IMAGE_PATH
              // uses getImagesPath(false).
              dictionary.set("ICON", getImagesPath(true) + getIcon());
              dictionary.set("IMAGE_PATH", getImagesPath(false));
              dictionary.set("TITLE_STYLE", getTitleStyleClass());
              dictionary.set("TEXT_STYLE", getStyleClass());
              dictionary.set("BG_STYLE", getBgStyleClass());
              dictionary.set("MESSAGE", errorMessage);
			  // This id matches the one passed to toggleDiv in the clear link, so the link hides
			  // the box the template renders.
			  dictionary.set("DIV_ID", "errorMessage");
              dictionary.set("CLEAR_MESSAGE", "<a href=\"javascript:toggleDiv('errorMessage', true);\">"+ RB.getString("Message.clear.txt", getUserLocale()) + "</a>");
              writer.println(applyTemplate(dictionary, isPortlet ? PORTLET_ERROR_TEMPLATE : ERROR_TEMPLATE));
			} catch (ThemeException te) {
				// Only the ThemeException is kept as the cause; the IOException below passes on
				// just its message.
				throw new JspException(getMessageTagError(te.getMessage()), te);
			} catch (IOException e) {
				throw new JspException(getMessageTagError(e.getMessage()));
			}	  
		}
	}

    /**
     * Display the warning messages.
     */
	protected void writeWarningMessages(final JspWriter writer, final boolean isPortlet) throws JspException{
        Messages messages = (Messages) pageContext.getAttribute("com.ralnoro.framework.webapp.util.MESSAGES", PageContext.REQUEST_SCOPE);
	    // When no Messages attribute exists this returns "", so the block below is skipped and
	    // messages is never dereferenced as null.
	    String warningMessage = createWarningMessage(messages);
		if(warningMessage.length() > 1){
			try {
              String label = getLabel();
              if (null == label) {
                // Reached only with a non-null messages, because an empty warning text skips this
                // block.
                label = messages.getWarningTitle();
                if (null == label)
                  label = RB.getString("Warning.txt", getUserLocale());
              }
              Dictionary dictionary = new Dictionary();
              dictionary.set("WARNING", label);
              dictionary.set("ICON", getImagesPath(true) + getIcon());
              dictionary.set("IMAGE_PATH", getImagesPath(false));
              dictionary.set("TITLE_STYLE", getTitleStyleClass());
              dictionary.set("TEXT_STYLE", getStyleClass());
              dictionary.set("BG_STYLE", getBgStyleClass());
              dictionary.set("MESSAGE", warningMessage);
			  dictionary.set("DIV_ID", "warningMessage");
              dictionary.set("CLEAR_MESSAGE", "<a href=\"javascript:toggleDiv('warningMessage', true);\">"+ RB.getString("Message.clear.txt", getUserLocale()) + "</a>");
              // Same dictionary shape as the error box, but keyed WARNING instead of ERROR for the
              // title.
              writer.println(applyTemplate(dictionary, isPortlet ? PORTLET_WARNING_TEMPLATE : WARNING_TEMPLATE));
			} catch (ThemeException te) {
				throw new JspException(getMessageTagError(te.getMessage()), te);
			} catch (IOException e) {
				throw new JspException(getMessageTagError(e.getMessage()));
			}	  
		}
	}

    /**
     * Display the info messages.
     */
	protected void writeInfoMessages(final JspWriter writer, final boolean isPortlet) throws JspException{
        Messages messages = (Messages) pageContext.getAttribute("com.ralnoro.framework.webapp.util.MESSAGES", PageContext.REQUEST_SCOPE);
	    // As with warnings, a missing Messages object yields "" and suppresses the box.
	    String infoMessage = createInfoMessage(messages);
		if(infoMessage.length() > 1){
			try {
              String label = getLabel();
              if (null == label) {
                label = messages.getInfoTitle();
                if (null == label)
                  label = RB.getString("Info.txt", getUserLocale());
              }
              Dictionary dictionary = new Dictionary();
              dictionary.set("INFO", label);
              dictionary.set("ICON", getImagesPath(true) + getIcon());
              dictionary.set("IMAGE_PATH", getImagesPath(false));
              dictionary.set("TITLE_STYLE", getTitleStyleClass());
              dictionary.set("TEXT_STYLE", getStyleClass());
              dictionary.set("BG_STYLE", getBgStyleClass());
              dictionary.set("MESSAGE", infoMessage);
			  dictionary.set("DIV_ID", "infoMessage");
              dictionary.set("CLEAR_MESSAGE", "<a href=\"javascript:toggleDiv('infoMessage', true);\">"+ RB.getString("Message.clear.txt", getUserLocale()) + "</a>");
              // Same dictionary shape as the other boxes, keyed INFO for the title.
              writer.println(applyTemplate(dictionary, isPortlet ? PORTLET_INFO_TEMPLATE: INFO_TEMPLATE));
			} catch (ThemeException te) {
				throw new JspException(getMessageTagError(te.getMessage()), te);
			} catch (IOException e) {
				throw new JspException(getMessageTagError(e.getMessage()));
			}	  
		}
	}

   /**
    * Merge modelErrors and form errors (ActionErrors)
    */
    private Messages mergeErrorMessages() {

    	// The request's Messages object is modified in place when present, so the Struts errors
    	// are added to it only once; a second run in the request finds them there.
    	Messages messages = (Messages) pageContext.getAttribute("com.ralnoro.framework.webapp.util.MESSAGES", PageContext.REQUEST_SCOPE);
        // This fallback is not stored in the request, so errors added to it are seen only through
        // the returned value.
        if (null == messages)
        	messages = new Messages();

	    ActionErrors strutsErrors = (ActionErrors) pageContext.getAttribute("org.apache.struts.action.ERROR", PageContext.REQUEST_SCOPE);
        // Merges only when Struts errors exist and this exact Messages instance has not already
        // been recorded as merged; identity, not equality, is compared.
        if (null != strutsErrors && !strutsErrors.isEmpty()
                && messages != pageContext.getAttribute(MERGED, PageContext.REQUEST_SCOPE)) {
            // Recorded before the loop so the instance is marked merged even if formatting an
            // entry throws.
            pageContext.setAttribute(MERGED, messages, PageContext.REQUEST_SCOPE);
            Iterator errorIterator = strutsErrors.get();
	        while (errorIterator.hasNext()) {
	          ActionMessage error = (ActionMessage) errorIterator.next();
		      String msg = null;
              Object[] values = error.getValues();
		      // Messages with arguments go through the formatted lookup, for example key plus one
		      // value filling a placeholder; otherwise the plain resource text is used.
		      if (null != values && values.length >=1)
			    msg = getFormattedTextFromResource(error.getKey(), values);
		      else {
                msg = getTextFromResource(error.getKey());
		      }
              messages.addError(msg);
	        }
        }
        return messages;
    }

   /**
    * Format error messages.
    */
   protected String formatErrorMessages() {
	// Errors are formatted from the merged object, so Struts errors appear alongside model errors.
	Messages messages = mergeErrorMessages();
    String errorMessage = "";
		if(null != messages) {
              int size = messages.getErrorCount();  
	          StringBuilder sb = new StringBuilder();
	          // With two errors A and B the result is the localized list heading, a newline, then
	          // "<ul>", "   <li>A</li>", "   <li>B</li>", "</ul>", each on its own line; one error
	          // yields just its text and none yields "".
	          if(size > 1){
	          	sb.append(RB.getString("message.error.list.txt", getUserLocale()));
	          	sb.append("\n");
				sb.append("<ul>\n");
			  }
			  for(int i = 0; i < size; i++){
				if(size > 1){
					sb.append("   <li>");
				}
				sb.append(messages.getError(i));
				if(size > 1){
					sb.append("</li>\n");
				}
			}
			if(size > 1){
				sb.append("</ul>\n");
			}
			errorMessage = sb.toString();
		}
	    return errorMessage;
  }

   
   
   /**
    * Create the warnings message
    */
   protected String createWarningMessage(Messages messages) {
	   // Same list layout as errors, but with no localized heading line before the list.
	   String warningMessage = "";
	   if (null != messages) {
		      // A count of zero leaves the builder empty, so the caller sees "" and writes
		      // nothing.
		      int size = messages.getWarningCount();
	          StringBuilder sb = new StringBuilder();
	          if(size > 1){
				sb.append("<ul>\n");
			  }
			  for(int i = 0; i < size; i++){
				if(size > 1){
					sb.append("   <li>");
				}
				sb.append(messages.getWarning(i));
				if(size > 1){
					sb.append("</li>\n");
				}
			}
			if(size > 1){
				sb.append("</ul>\n");
			}
			warningMessage = sb.toString();
	   }
	   return warningMessage;
   }

   /**
    * Create the infos messages
    */
   protected String createInfoMessage(Messages messages) {
	   String infoMessage = "";
	   if (null != messages) {
		      // Count of zero produces "", one produces the bare info text, two or more produce
		      // the list.
		      int size = messages.getInfoCount();
	          StringBuilder sb = new StringBuilder();
	          if(size > 1){
				sb.append("<ul>\n");
			  }
			  for(int i = 0; i < size; i++){
				if(size > 1){
					sb.append("   <li>");
				}
				sb.append(messages.getInfo(i));
				if(size > 1){
					sb.append("</li>\n");
				}
			}
			if(size > 1){
				sb.append("</ul>\n");
			}
			infoMessage = sb.toString();
	   }
	   return infoMessage;
   }

   
   
   /**
    * Adds the tag name to error message.
    */
   private static String getMessageTagError(final String errorMessage) {
	   // Prefixes the tag name so JspException messages identify their source.
	   return "MessageTag. " + errorMessage;
   }
}
