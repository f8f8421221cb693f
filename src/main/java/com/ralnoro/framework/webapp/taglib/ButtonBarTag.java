package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.actions.ActionMap;
import com.ralnoro.framework.commons.actions.ActionResourceLoader;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.util.ActionList;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class is used to display the button bar for the application from the themes.
 * <p>
 * If the function is provided, then the form will be submitted for the action
 * by 'doAction' only &quot;after&quot; the specified function is executed.
 * </p>
 * <p>
 * The appearance of the text that is displayed on the buttons is determined by
 * the stylePrefix attribute.  The default is no prefix.
 * </p>
 * 
 */
public class ButtonBarTag extends BaseTemplateSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * This must match the field name the page script's doAction call writes the command into.
	 */
	private static final String DEFAULT_FIELD_NAME = "command";

    private static final String NBSP = "&nbsp;";
    /**
     * Empty by default, so an unset actionKey looks up the action list under "".
     */
    private String actionKey = "";
    /**
     * Kept as a String and written unquoted into the doAction call, so it must be a valid
     * JavaScript expression such as "0".
     */
    private String formNumber = "0";
    private String stylePrefix = "";
    private boolean useHidden = true;
    private String function;
    private String hiddenFieldName = DEFAULT_FIELD_NAME;

    /**
	 * This is the default template for the button bar.
	 */
	protected static final String DEFAULT_TEMPLATE = "buttonbar";

    /**
	 * This is the constructor.
	 */
	public ButtonBarTag() {
		super();
		
		this.setTemplate(DEFAULT_TEMPLATE);
	}

    /**
     * This is used to set the prefix of the style class of the button bar.
     * @param prefix The style prefix.
     */
    public void setStylePrefix(final String prefix) {
        this.stylePrefix = prefix;
    }
    
    /**
     * This fetches the previously set style prefix.
     * @return The Style prefix.
     */
    public String getStylePrefix() {
        return this.stylePrefix;
    }
    
    /**
     * Set the page's form number.
     * @param number The number of the form on the referenced page.
     */
    public void setFormNumber(final String number) {
        this.formNumber = number;
    }
    
    /**
     * The form number.
     * @return The Form Number.
     */
    public String getFormNumber() {
        return this.formNumber;
    }
    
    /**
     * This sets the action key to reference the ActionList that controls the navigation
     * and the name of the buttons in the different languages.
     * @param key The key name of the resources in the ActionMap.
     */
    public void setActionKey(final String key) {
        this.actionKey = key;
    }

    /**
     * This fetches the action key set previously.
     * @return	The action key set.
     */
    public String getActionKey() {
        return this.actionKey;
    }
    
    /**
     * This flag specifies if the hidden field should be included in the page or not.
     * @param hidden	If set to true, the field is included.
     */
    public void setUseHidden(final boolean hidden) {
        this.useHidden = hidden;
    }
    
    /**
     * This fetches the useHidden value.
     * @return	<code>true</code> if the field is included.
     */
    public boolean getUseHidden() {
        return this.useHidden;
    }

    /**
     * Get the name of the hidden field used to hold the command.
     * @return The name of the hidden field.
     */
    public String getFieldName() {
        return this.hiddenFieldName;
    }
    
    /**
     * Set the hidden field name.
     * @param fieldName The name to give to the field.
     */
    public void setFieldName(final String fieldName) {
        this.hiddenFieldName = fieldName;
    }
    
    /**
     * The template is filled before the hidden field is written, so the field always follows the
     * bar in the output.
     */
    public int doStartTag() throws JspException {

    	JspWriter out = pageContext.getOut();
    	
    	try {   		
        	Dictionary dict = getTemplateDictionary();
            String value = applyTemplate(dict, this.getTemplate());

            //	Write the button bar.
            out.println(value);
            
    		//	Now the hidden field.
    		if ( this.getUseHidden() ) {
    			// The value starts empty; the doAction script fills it with the command on click.
    			out.println("<input type=\"hidden\" name=\"" + getFieldName() + "\" value=\"\">");
    		}

            //	No body to worry about.
            return SKIP_BODY;
            
    	} catch ( ThemeException te ) {
    		throw new JspException("ButtonBarTag: " + te.getMessage(), te); 
    	} catch ( IOException ioe ) {
    		throw new JspException("ButtonBarTag: " + ioe.getMessage(), ioe);
		}
    }
	
    
    protected Dictionary getTemplateDictionary() throws ThemeException {
    	Dictionary dict = new Dictionary();
    	// An empty prefix gives the class "buttonBar"; the prefix "my" gives "mybuttonBar".
    	dict.set("STYLE_CLASS", this.getStylePrefix() + "buttonBar");
    	dict.set("BUTTONS", getButtonHTML());
    	
    	return dict;
    }
    
    protected String getButtonHTML() {
    	StringBuilder buttons = new StringBuilder();
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        Properties settings = FrameworkHelper.getApplicationSettings(request);
        String actionBundle = settings.getProperty("WebApp.Actions");
        
        // A missing WebApp.Actions setting passes null to getBundle, which throws
        // NullPointerException.
        ResourceBundle rb = ResourceBundle.getBundle(actionBundle, getUserLocale());
        ActionMap map = new ActionResourceLoader(rb, this);
        ActionList actionList = map.getActionList(this.getActionKey());
        
        // Process each action in the list.
        Iterator itor = actionList.getActions().iterator();
        int count = 0;
        while (itor.hasNext()) {
            Action currentAction = (Action) itor.next();
            // Get the action key.
            String actKey = (String)currentAction.getValue("ActionCommandKey");
            // Get the action name.
            String actionName = (String)currentAction.getValue("Name");
            
            // Build the button name, based on the length.
            String name = (actionName.length() <= 3)
                ? NBSP + actionName + NBSP
                : actionName;
                
			// Add the name of the button to the request list.
			addToButtonList(actKey);
            
			// Now build up the onclick statement.
			StringBuilder onClick = new StringBuilder();
			// The custom function runs before doAction, and a throw in it stops the submit.
			if ( null != getFunction()) {
				onClick.append(getFunction()).append(';');
			}
			
			onClick.append("doAction(").append(getFormNumber()).append(", '");
			Object actionCommand = currentAction.getValue("command.notrans");
            // The command is inserted as-is inside single quotes, so it must already be escaped
            // for JavaScript, as the notrans value is.
            onClick.append(actionCommand).append("','").append( this.getFieldName() ).append("');");
			
            StringBuilder button = new StringBuilder(150);
            
            button.append("<input id=\"").append(actKey).append("\" type=\"button\" class=\"button\" value=\"").append(name);
            button.append("\" onClick=\"").append(onClick.toString()).append("\" onmouseover=\"this.className='button buttonhover'\" onmouseout=\"this.className='button'\"/>");
            
            buttons.append(NBSP);
            // The first button gets an extra leading space, so it is set off from the bar's left
            // edge.
            if (0 == count) {
                buttons.append(NBSP);
            }
            buttons.append("     ").append(button.toString()).append(NBSP);
            count++;
        }
        
        return buttons.toString();
    }

	/**
	 * @return Returns the function.
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * @param fnct Sets the function to set.
	 */
	public void setFunction(final String fnct) {
		this.function = fnct;
	}

	/** 
	 * Method to add a button to the request's list of placed buttons.
	 * @param key The key to the button.
	 */
	private void addToButtonList( final String key ) {
		final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// Both ButtonTag and ButtonBarTag use this attribute name, so their keys land in one list
		// in page order.
		List list = (List)request.getAttribute("sas.framework.webapp.buttons.list");
		
		if (null == list) {
			list = new ArrayList();
			request.setAttribute("sas.framework.webapp.buttons.list", list);
		}
		
		list.add(key);
	}
}
