/*
 * Renders one HTML checkbox input at the end tag from the row, value, checked and disabled
 * attributes, and writes no output at the start tag. getHTML builds the markup, using
 * getCheckboxId both as the name prefix and as the id, and doEndTag prints the result to the page
 * writer.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.taglib.BaseTag;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Multi Checkbox tag
 *
 */
public class MultiCheckboxTag extends BaseTag
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LogManager.getLogger(MultiCheckboxTag.class);
    
    /**
     * row is appended to the id to form the input name, and value becomes the value attribute; a
     * null in either is appended as the text null.
     */
    protected String row = null;
    protected String value = null;
    /**
     * checked and disabled hold raw attribute text that is copied into the tag as it stands; the
     * empty default adds nothing.
     */
    protected String checked = "";
    protected String disabled = "";

    /**
     * setRow Method
     */
    public void setRow(final String newRow)
    { 
        this.row = newRow; 
    }

    /**
     * getRow Method
     */
    public String getRow() 
    { 
        return row; 
    }

    /**
     * setValue Method
     */
    public void setValue(final String newValue) { 
        this.value = newValue; 
    }

    /**
     * getValue Method
     */
    public String getValue() 
    { 
        return value; 
    }
    
    /**
     * Example: with no id, row 3, value a, checked set to checked and disabled empty, this gives
     * <input type=checkbox name='sas.multiCheckbox3' value='a' checked  id='sas.multiCheckbox'/>.
     */
    public String getHTML()
    {
        StringBuilder checkAllHTML = new StringBuilder();
        
        String checkboxId = getCheckboxId();
        
        checkAllHTML.append("<input type=checkbox ");
        checkAllHTML.append("name='").append(checkboxId).append(row).
            append("' ");
        checkAllHTML.append("value='").append(value).append("' ");
        checkAllHTML.append(getChecked()).append(" ").append(getDisabled()).
            append(" ");
        checkAllHTML.append("id='").append(checkboxId).append("'/>");
        
        return checkAllHTML.toString();
    }
    
    protected String getCheckboxId()
    {
        String checkboxId = null;
        // Without an id, every checkbox gets the fixed id sas.multiCheckbox, and only row keeps
        // their names apart.
        if (null == getId() )
        {
            checkboxId = "sas.multiCheckbox";
        }
        else
        {
            checkboxId = getId();
        }
        return checkboxId;
    }

    /**
     * Writes the input at the end tag and returns EVAL_PAGE, so the rest of the page is evaluated.
     */
    public int doEndTag() throws JspException
    {
        JspWriter out = pageContext.getOut();

        try
        {
            out.println(getHTML() );
        }
        catch(IOException ioe)
        { 
            // The IOException is logged with its stack trace here, because the JspException thrown
            // next carries neither message nor cause.
            LOGGER.error(ioe.getMessage(), ioe);
            throw new JspException(); 
        }

        return(Tag.EVAL_PAGE);
    }

    public String getChecked() {
        return this.checked;
    }

    public void setChecked(final String checked) {
        this.checked = checked;
    }

    public String getDisabled() {
        return this.disabled;
    }

    public void setDisabled(final String disabled) {
        this.disabled = disabled;
    }
}
