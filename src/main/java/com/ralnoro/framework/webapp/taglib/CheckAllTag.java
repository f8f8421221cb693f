package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.i18n.RB;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * This class is used to display a "Check All" checkbox on the page. When this
 * checkbox is checked or unchecked, behavior is invoked which selects or
 * unselects all the checkboxes in the multi-select grid group.
 * <p>
 * By default, take the multi-select checkbox group to have an ID of
 * "sas.multiCheckbox". However, the developer is given the option to change this default
 * name. If the developer uses the multiCheckboxId attribute on the tag to
 * specify the multiselect grid group ID, the name they have specified is used
 * instead.
 * </p>
 * 
 */
public class CheckAllTag extends UIBodyTagSupport {

	/**
	 * Required serialization element.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the id the multi-select checkbox group. The default is "sas.multiCheckbox"
	 */
	protected String multiCheckboxId = null;

	/**
	 * This method is used to set the multiselect group id.
	 * This is useful if there are multiple multi-select groups
	 * and you only want the "Check All" function to apply to one of them.
	 * 
	 * @param id	the value of the multiselect group name. 
	 */
	public void setMultiCheckboxId( final String id ) {
		this.multiCheckboxId = id;
	}

	/**
	 * This method is used to get the multiselect group id.
	 * 
	 * @return	the multiselect group id.
	 */
	public String getMultiCheckboxId() {
		// The default is applied when read rather than stored, so setting null brings it back.
		String retId = null;
		if ( null == this.multiCheckboxId ) {
			retId = "sas.multiCheckbox";
		} else{
			retId = this.multiCheckboxId;
		}
		return retId;
	}

	/**
	 * Method to return a string which includes the html checkbox and associated
	 * javascript.
	 * 
	 * @return The html to display to invoke the checkall.
	 */
	public String getCheckAllHTML() {
		
		StringBuilder checkAllHTML = new StringBuilder();
		final String title = RB.getString("CheckAllTag.title.txt", getUserLocale());

		// The title comes from the bundle and is not XML-quoted, so quotes in the translation
		// would break the attribute.
		checkAllHTML.append("<input title=\"").append(title).append("\" type=checkbox name='checkAll' ");
		// The onclick refers to checkAll by its name alone, so only one such checkbox should be in
		// a form.
		checkAllHTML.append("onclick=\"javascript:toggleCheckAll('").append(this.getMultiCheckboxId()).append("',checkAll.checked);\"");
		checkAllHTML.append("/>");
		// The script path is relative and resolves against the page URL, not the context root.
		checkAllHTML.append( "<script type=\"text/javascript\" src=\"scripts/checkAll.js\"></script>" );

		return checkAllHTML.toString();
	}

	/**
	 * method to render the check all checkbox
	 * 
	 * @return int constant for jsp interpreter
	 * @exception jakarta.servlet.jsp.JspException
	 *                handle this correctly in the webpage
	 * 
	 */
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();

		try {
			out.println(this.getCheckAllHTML());
			// The tag's work is all done in doEndTag.
			return EVAL_PAGE;
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
			throw new JspException();
		}
	}
}
