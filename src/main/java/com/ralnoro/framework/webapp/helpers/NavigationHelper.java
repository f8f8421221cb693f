package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.commons.util.Breadcrumbs;
import com.ralnoro.framework.webapp.i18n.RB;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Stack;

/**
 * Utility class to hold generic helper methods used for browser navigation
 * purposes.
 */
public class NavigationHelper {

    /**
     * Ensures that no utility classes are instantiated.
     */
    private NavigationHelper () {
    }

    /**
     * Adds the element to the <code>Stack</code> oriented for the "Back To ..."
     * utility link, appending it to the current breadcrumb trail if one exists.
     * @param request
     * @param link The URL to jump to if break crumb selected
     * @param label The label of the break crumb (null indicates "Back To ...")
     * @param intraApplication If <code>true</code>, the backto link should be kept in sync with a logical request within the application,
     * <p/>
     * which means the request could only have arrived to this application
     * from this application; otherwise <code>false</code> for requests
     * that lead to interactions outside the application.
     */
    public static void addBackToLink (
            final HttpServletRequest request,
            final String link,
            final String label,
            final boolean intraApplication)
    {
        addBackToLink (request, link, label, intraApplication, true);
    }

    /**
     * Places the element to the <code>Stack</code> oriented for the "Back To ..."
     * utility link.
     * @param request
     * @param link The URL to jump to if break crumb selected
     * @param theLabel The label of the break crumb (null indicates "Back To ...")
     * @param intraApplication If <code>true</code>, the backto link should be kept in sync with a logical request within the application,
     * which means the request could only have arrived to this application
     * from this application; otherwise <code>false</code> for requests
     * that lead to interactions outside the application.
     * @param includeOnExisting If <code>true</code> this item is included if
     * a breadcrumbs instance already exists; otherwise, its placed in it's
     * own breadcrumbs trail.
     */
    public static void addBackToLink (
            final HttpServletRequest request,
            final String link,
            final String theLabel,
            final boolean intraApplication,
            final boolean includeOnExisting)
    {
        // Get existing stack
        Stack backToStack = getStack(request);

        // No stack has been created; create new stack
        if (null == backToStack)
        {
            // The stack lives in the session, so trails survive across requests until popped.
            backToStack = new Stack();

            HttpSession session = request.getSession();
            session.setAttribute("sas.framework.BackURLStack", backToStack);
        }

        // If label is blank, use the localized default back link label
        String label = theLabel;
        // Blank or whitespace-only labels are replaced with the localized default for the user's
        // locale.
        if (null == label || "".equals(label.trim()))
        {
            label = RB.getString("NavigationUtility.BackLink.txt", FrameworkHelper.getUserLocale(request));
        }

        // Create back link and add to stack
        BackToLink back = new BackToLink(link, label);
        back.setIntraApplication(intraApplication);

        if (includeOnExisting)
        {
            // Append to the top breadcrumb trail, creating one if needed
            Breadcrumbs crumbs = (backToStack.isEmpty()) ? null : (Breadcrumbs)backToStack.peek();
            if (null != crumbs)
            {
                // Append to existing breadcrumbs
                crumbs.add(back);
            }
            else
            {
                // Create new breadcrumbs for new stack
                crumbs = new Breadcrumbs();
                crumbs.add(back);
                backToStack.push(crumbs);
            }
        }
        else
        {
            Breadcrumbs crumbs = new Breadcrumbs();
            crumbs.add(back);
            backToStack.push(crumbs);
        }
    }

    /**
     * Pops the top <code>Breadcrumbs</code> off of the <code>Stack</code>.
     * @param request
     */
    public static void removeLastBreadcrumb (final HttpServletRequest request)
    {
        Stack backToStack = getStack(request);
        // An existing but empty stack throws EmptyStackException on pop.
        if (null != backToStack)
            backToStack.pop();
    }

    /**
     * Removes the last <code>BackToLink</code> from the top of the
     * <code>Breadcrumbs</code> <code>Stack</code>.
     * @param request
     */
    public static void removeLastLinkFromLastBreadcrumb (final HttpServletRequest request)
    {
       Stack backToStack = getStack(request);
       if (null != backToStack)
       {
           // Throws EmptyStackException on an empty stack, and removing from an empty top trail
           // fails on index -1.
           Breadcrumbs crumbs = (Breadcrumbs)backToStack.peek();
           crumbs.getLinks().remove(crumbs.size()-1);
       }
    }

    /**
     * Returns the <code>Stack</code> of breadcrumbs used when generating the
     * "Back To ..." menu and links. Note that this utility will return
     * <code>null</code> if the <code>Stack</code> has not been initialized.
     * <p/>
     * @param request
     * @return The <code>Stack</code> used when generation "Back To ..." menus and links.
     */
    public static Stack getStack (final HttpServletRequest request)
    {
        // Creates a session if there is none, even though this only reads.
        HttpSession session = request.getSession();
        Stack backToStack = (Stack)session.getAttribute("sas.framework.BackURLStack");
        return backToStack;
    }
}
