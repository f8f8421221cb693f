package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.commons.resolvers.UserResolverInterface;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Both lookups return null when the request has no user resolver, rather than throwing.
 */
public class UserHelper
{
    private UserHelper()
    {
        // helper class
    }

    /**
     * Returns the user name of the user associated with the request.
     * 
     * @return The user name of the currently logged on user.
     */
    public static String getUserName(final HttpServletRequest request)
    {
        UserResolverInterface userResolver = FrameworkHelper.getUserResolver(request);
        if (null == userResolver)
        {
            return null;
        }
        
        return userResolver.getUserName();
    }
    
    /**
     * Returns the id of the user associated with the request.
     * 
     * @return The id of the currently logged on user.
     */
    public static String getUserId(final HttpServletRequest request)
    {
        UserResolverInterface userResolver = FrameworkHelper.getUserResolver(request);
        if (null == userResolver)
        {
            return null;
        }
        
        return userResolver.getUserId();
    }
}
