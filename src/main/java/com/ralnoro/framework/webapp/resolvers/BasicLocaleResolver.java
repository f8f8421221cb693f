/*
 * Resolves the user's locale by trying a locale set on LocaleHolder first, then the locale of the
 * request that RequestHolder keeps for the current thread, and finally the JVM default locale.
 */
package com.ralnoro.framework.webapp.resolvers;

import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.framework.commons.resolvers.LocaleResolverInterface;
import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.ServletRequest;

import java.util.Locale;

public class BasicLocaleResolver implements LocaleResolverInterface
{
    
    public BasicLocaleResolver ()
    {
        // empty constructor
    }
    
    @Override
    public Locale getUserLocale()
    {
        Locale locale = LocaleHolder.get();
        if(null == locale)
        {
            ServletRequest request = RequestHolder.getRequest();
            // Outside a request thread no request is held, so the JVM default is used instead.
            if(null != request)
            {
                locale = request.getLocale();
            }
            else
            {
                locale = Locale.getDefault();
            }
        }

        return locale;
    }

}
