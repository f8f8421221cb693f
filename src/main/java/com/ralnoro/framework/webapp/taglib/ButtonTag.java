package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.swing.util.Action;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class is used to display a button on the page.
 * <p>
 * If a function is specified, it is executed first.
 * By default the button submits the form using same behaviour as the buttonBarTag.
 * If you set submitForm to false, the button will not submit the form.
 * The formNumber attribute will specify the form number of the page that should be submitted when using submitForm.
 * </p>
 * <p>
 * The appearance of the button is determined by the styleClass and
 * styleClassHover attributes.
 * </p>
 * 
 */
public class ButtonTag extends BaseTextSupport {

	/**
	 * Serialization id
	 */
	private static final long serialVersionUID = 1L;

	/** 
	 * The default field name.
	 */
	private static final String DEFAULT_FIELD_NAME = "command";
	/**
	 * key for the action as defined in the ActionMap
	 * 
	 */
	private String actionKey;

	/**
	 * number of the form in the page containing this button that should be submitted
	 * in response to a button press.
	 * 
	 */
	private int formNumber = 0;

    /**
     * Add a hidden field to the page?
     */
    private boolean useHidden = true;

	/**
	 * Function to execute when this button is pressed.
	 * 
	 */
	private String function = null;
	
	/** Flag to indicate whether or not to submit the form this button is used on
	 * 
	 */
	private boolean submitForm = true;

	/** The input type of this button.
	 * 
	 */
	private String type = "button";
	
	/** Style class added to the button while the mouse is over it.
	 * 
	 */
	private String styleClassHover="buttonhover";
    
	public String getStyleClassHover() {
		return styleClassHover;
	}


	public void setStyleClassHover(String styleHover) {
		this.styleClassHover = styleHover;
	}


	/**
	 * The name of the hidden field to use as the way to indicate button
     * pressed.
	 */
	private String hiddenFieldName = DEFAULT_FIELD_NAME;

	/**
	 * Creates the tag.
	 * 
	 */
	public ButtonTag() {
		super();
	}

	/**
	 * method to set the value of the formNumber for this button
	 * 
	 * @param number
	 *            form number to set
	 * 
	 */
	public void setFormNumber( final int number ) {
		this.formNumber = number;
	}

	/**
	 * method to get the value of the formNumber for this button
	 * 
	 * @return int form number
	 * 
	 */
	public int getFormNumber() {
		return this.formNumber;
	}

	/**
	 * method to set the action key
	 * 
	 * @param key
	 *            action key to set
	 * 
	 */
	public void setActionKey( final String key ) {
		this.actionKey = key;
	}

	/**
	 * method to get the action key
	 * 
	 */
	public String getActionKey() {
		return this.actionKey;
	}

	/**
	 * method to set the hidden button flag
	 * 
	 * @param hidden
	 *            flag for hidden field - including the hidden form field or not
	 * 
	 */
	public void setUseHidden( final boolean hidden ) {
		this.useHidden = hidden;
	}

	/**
	 * method to get the field/hidden button value
	 * 
	 * @return boolean
	 * 
	 */
	public boolean getUseHidden() {
		return this.useHidden;
	}

	/**
	 * method to build and render the button based on specified values
	 * 
	 * @return int constant for jsp interpreter
	 * @exception jakarta.servlet.jsp.JspException
	 *                handle this correctly in the web page
	 * 
	 */
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();

		try {
			final HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

			Properties settings = FrameworkHelper.getApplicationSettings(request);
			String actionBundle = settings.getProperty("WebApp.Actions");
			ResourceBundle rb   = ResourceBundle.getBundle(actionBundle, getUserLocale());

			ActionMap map       = new ActionResourceLoader(rb, this);
			// A key with no matching action is not checked, so a bad key fails on the getValue
			// call below.
			Action   action     = map.getAction(this.getActionKey());
			String   actionName = (String) action.getValue("Name");
			String      actKey = (String)action.getValue("ActionCommandKey");

			// Add the button to the buttons list.
			addToButtonList(actKey);

			StringBuffer onClick = new StringBuffer();
			
			//	Do we add the specified function?
			if ( null != getFunction() ) {
				onClick.append(getFunction());
				onClick.append(";");
			}
			
			//	Do we submit the form?
			if ( getSubmitForm() ) {
				onClick.append( "doAction(" );
				onClick.append( String.valueOf(getFormNumber()) );
				onClick.append( ", '" );

				// getting the command with the javascript escape sequences
				Object actionCommand = action.getValue("command.notrans");
				onClick.append( actionCommand );
				onClick.append("','").append( this.getFieldName() );
				onClick.append( "');" );
			}

			// Short labels are padded with non-breaking spaces exactly as ButtonBarTag does, so
			// buttons from both tags match.
			String name = ( actionName.length() <= 3 )
			    ? "&nbsp;" + actionName + "&nbsp;"
			    : actionName;

			StringBuffer button = new StringBuffer( 150 );

			// actKey and type are written into the markup unescaped.
			button.append( "<input id=\""+actKey+"\" type=\"" + this.getType() + "\" class=\"" + this.getStyleClass() + "\" value=\"" );
			button.append( name );
			button.append( "\" onClick=\"" );
			button.append( onClick.toString() );
			// The hover class is added to the base class rather than replacing it, giving for
			// example "button buttonhover".
			button.append( "\" onmouseover=\"this.className='"+ this.getStyleClass()+" "+this.getStyleClassHover()+"'\" onmouseout=\"this.className='"+ this.getStyleClass()+"'\"/>" );

			out.println( button.toString() );

			//	Now the hidden field.
			if ( this.getUseHidden() ) {
				out.println("<input type=\"hidden\" name=\"" + this.getFieldName() + "\" value=\"\" />");
			}

			return SKIP_BODY;

		} catch ( IOException ioe ) {
			// The cause is dropped; only the message reaches the JspException.
			throw new JspException("ButtonTag: " + ioe.getMessage());
		}
	}

	/**
	 * method to get the field/hidden button value
	 * 
	 * @return the appropriate hidden form fieldName value
	 * 
	 */
	public String getFieldName() {
		return ( this.hiddenFieldName );
	}

	/**
	 * Sets the name of the hidden field for this button. If the value is not set, it will use the
	 * default value of 'command'.
	 * 
	 * @param fieldName	The name of the field to update.
	 */
	public void setFieldName(final String fieldName) {
	    this.hiddenFieldName = fieldName;
	}

	/**
	 * @return Returns the function.
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * @param function The function to set.
	 */
	public void setFunction(final String function) {
		this.function = function;
	}

	/**
	 * @return The submitForm flag.
	 */
	public boolean getSubmitForm() {
		return submitForm;
	}

	/**
	 * @param submit The submit flag.
	 */
	public void setSubmitForm(final boolean submit) {
		this.submitForm = submit;
	}

	/**
	 * @return The type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type The type.
	 */
	public void setType(final String type) {
		this.type = type;
	}
	
	/** 
	 * Method to add a button to the request's list of placed buttons.
	 * @param key The key to the button.
	 */
	private void addToButtonList(final String key) {
		final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		List list = (List)request.getAttribute("sas.framework.webapp.buttons.list");
		
		if (null == list) {
			list = new ArrayList();
			request.setAttribute("sas.framework.webapp.buttons.list", list);
		}
		
		list.add(key);
	}
	
	/**
	 * This method is used to fetch the style class.
	 * If a style class is set, it will return that value, if not, it will return the default.
	 */
	public String getStyleClass() {
		final String clazz = super.getStyleClass();
		
		// With no styleClass set, "button" is used, matching the class ButtonBarTag hard-codes.
		return null != clazz ? clazz : "button";
	}
}
