/*
 * Reads the logged-on user's name and id from session attributes of the request that RequestHolder
 * keeps for the current thread. Both values come back null until something stores them in the
 * session under these attribute names.
 */
package com.ralnoro.framework.webapp.resolvers;

import com.ralnoro.framework.commons.resolvers.UserResolverInterface;
import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

public class BasicUserResolver implements UserResolverInterface {
    
    public static final String PARAMETER_NAME = "_sas_sessionkey";
    
    public BasicUserResolver()
    {
        
    }
    
    @Override
    public String getUserName()
    {
        HttpSession session = getSession();
        
        return getUserName(session);
    }
    
    public String getUserName(final HttpSession session)
    {        
        return (String)session.getAttribute("sas.framework.user.name");
    }

    @Override
    public String getUserId()
    {
        HttpSession session = getSession();
        
        return (String)session.getAttribute("sas.framework.userid");
    }
    
    private HttpSession getSession()
    {
        // getSession() creates a session if none exists, so a call with no prior session gets a
        // new empty one and null values.
        HttpServletRequest request = (HttpServletRequest)RequestHolder.getRequest();
        return request.getSession();
    }

}
