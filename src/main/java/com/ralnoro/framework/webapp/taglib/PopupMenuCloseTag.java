/*
 * Writes a script at the end tag that defines a closeAll handler and binds it to
 * document.onmouseup. The script is built from request attributes: the list of menu names, an
 * optional maximum row count and an optional list of ToggledPopMenuTO entries. writeClose does the
 * work and writes nothing when the menu list attribute is absent.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.util.ToggledPopMenuTO;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes the script that closes the popup menus
 */
public class PopupMenuCloseTag extends UIBodyTagSupport
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LogManager.getLogger(PopupMenuCloseTag.class);
    
    /**
     * Called when the end tag is reached
     * @return int
     * @throws JspException
     */
    public int doEndTag() throws JspException
    {
        JspWriter out = pageContext.getOut();

        try
        {
            writeClose(out);
        }
        catch(IOException ioe)
        { 
            LOGGER.error(ioe.getMessage(), ioe);
            throw new JspException(); 
        }
                        
        // SKIP_PAGE stops evaluation of the rest of the page after this tag.
        return Tag.SKIP_PAGE;
    }
    
    private void writeClose(final JspWriter out) throws IOException
    {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        // maxMenuCount is a String inserted verbatim as the second script argument. The list
        // elements are cast to String and to ToggledPopMenuTO, so elements of other types throw
        // ClassCastException.
        String maxMenuCount = (String)request.getAttribute( "sas.max.portlet.popmenu.rows");
        List menuList = (List)request.getAttribute( "com.ralnoro.solutions.menus.list");
        List toggledPopMenus = (List)request.getAttribute( "sas.solutions.toggled.menus");
        
        if (null != menuList)
        {
            out.println("<script type=\"text/javascript\">");
            out.println("  function closeAll(e)");
            out.println("  {");
            Iterator it = menuList.iterator();
            while (it.hasNext())
            {
                String next = (String)it.next();
                // Example: menu m1 gives closeMenus('m1'); when there is no row count, and
                // closePortletMenus('m1', 5); when the count is 5.
                if (null == maxMenuCount)
                {
                    out.println("    closeMenus('" + next + "');");
                } 
                else 
                {
                    out.println("    closePortletMenus('" + next + "', " + maxMenuCount + ");");
                }
            }
            out.println("    showTags('SELECT');");
            out.println("    showTags('APPLET');");
            out.println("  }");
            out.println("  document.onmouseup = closeAll;");
            
            if (null != toggledPopMenus)
            {
                out.println("  var toggledPopMenus = new Array( ");
    
                // ctr starts at 1 so that a comma follows every entry except the last; with three
                // entries, commas go after the first and the second.
                int ctr = 1;
                Iterator iter = toggledPopMenus.iterator();
                while (iter.hasNext())
                {
                    ToggledPopMenuTO to = (ToggledPopMenuTO)iter.next();
                    out.print("     new ToggledPopMenu('" +  to.getId() + "','" + to.getEnabledImage() + "',");
                    out.print("'" + to.getDisabledImage() + "', " + Boolean.toString(to.isState()) + ")");
                    if (ctr < toggledPopMenus.size()) out.println(",");
                    ctr++;
                }
                out.println("     ); ");
                // initToggledPopMenus is called only when the toggled list attribute exists, and
                // only after the array has been declared.
                out.println("  initToggledPopMenus();");
            }
                        
            out.println("</script>");
            
         }
    }
}
