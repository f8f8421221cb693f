/*
 * Looks up user preferences for the request held on the current thread. It checks the HTTP session
 * first and then the application-wide Properties stored in the servlet context under
 * "_sas_ApplicationSettings". The typed getters read the string form through getStringPreference
 * and convert it to booleans, integers, enum constants or date and time formats. setPreference
 * writes only to the session, so a value set there hides the application default for the rest of
 * that session. RequestHolder must hold a request on the calling thread, because each lookup casts
 * and dereferences it.
 */
package com.ralnoro.framework.webapp.resolvers;

import com.ralnoro.framework.commons.AbstractEnum;
import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.personalization.LongDateFormat;
import com.ralnoro.framework.personalization.ShortDateFormat;
import com.ralnoro.framework.personalization.TimeDateFormat;
import com.ralnoro.framework.personalization.TimeFormat;
import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BasicPreferenceResolver implements PreferenceResolverInterface
{
    protected Object getPreference(final String name)
    {
        HttpServletRequest request = (HttpServletRequest)RequestHolder.getRequest();
        // getSession() creates a session if none exists, so a lookup can start a new session.
        HttpSession session = request.getSession();
        String prefValue = (String)session.getAttribute(name);
        if(null == prefValue)
        {
            ServletContext context = session.getServletContext();
            // Application settings are only a fallback; when this attribute is absent the result
            // stays null.
            Properties settings = (Properties)context.getAttribute("_sas_ApplicationSettings");
            if(null != settings)
            {
                prefValue = settings.getProperty(name);
            }
        }
        return prefValue;
    }
    
    public List getPreferences(final String name)
    {
        HttpServletRequest request = (HttpServletRequest)RequestHolder.getRequest();
        HttpSession session = request.getSession();
        // The session value is expected to be a List already. A single application setting is
        // wrapped in a one-element list instead, and null comes back when neither source has the
        // name.
        List value = (List) session.getAttribute(name);
        if(null == value)
        {
            ServletContext context = session.getServletContext();
            Properties settings = (Properties)context.getAttribute("_sas_ApplicationSettings");
            if(null != settings)
            {
                String prefValue = settings.getProperty(name);
                if(null != prefValue)
                {
                    value = new ArrayList();
                    value.add(prefValue);
                }
            }
        }
        
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStringPreference(final String name)
    {
        return (String)getPreference(name);
    }

    public AbstractEnum getEnumPreference(final String name, final AbstractEnum[] enums)
    {
        // Returns null for a null name or an empty enum array before any lookup is made.
        if (null == name || enums.length < 1)
        {
            return null;
        }
        
        return AbstractEnum.getInstance(getStringPreference(name),enums);
    }

    public Object getObjectPreference(final String name)
    {
        return getPreference(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBooleanPreference(final String name)
    {
        String value = getStringPreference(name);
        // Boolean.valueOf gives true only for "true" in any letter case; a missing preference
        // (null) gives false.
        return Boolean.valueOf(value);
    }
    
    @Override
    public int getIntPreference(final String name)
    {
        String value = getStringPreference(name);
        Integer i = null;
        // A missing preference passes null to Integer.valueOf, which also throws
        // NumberFormatException. Both "abc" and an unset name therefore end as a RuntimeException
        // naming the value, while "12" returns 12.
        try
        {
            i = Integer.valueOf(value);
        }
        catch (NumberFormatException nfe)
        {
            throw new RuntimeException("The value ["+value+"] is not an integer.", nfe);
        }
        return i;
    }

    /**
     * Sets the specified preference. This setting only affects the current session.
     * 
     * @param name The key name to which the value is to be set.
     * @param value The value to be set.
     */
    public void setPreference(final String name, final Object value)
    {
        HttpServletRequest request = (HttpServletRequest)RequestHolder.getRequest();
        HttpSession session = request.getSession();
        // Stored only in the session, so it overrides the application setting of the same name
        // until the session ends.
        session.setAttribute(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HelpSetting getHelpSetting()
    {
        String preference = getStringPreference("Help.DisplayQuickHelp");
        // A value of "true" maps straight to ON; any other value, including null, is resolved
        // against HelpSetting.OPTIONS.
        if (Boolean.parseBoolean(preference))
        {
            return HelpSetting.ON;
        }

        return (HelpSetting) getEnumPreference("Help.DisplayQuickHelp", HelpSetting.OPTIONS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ShortDateFormat getShortDateFormat()
    {
        String value = getStringPreference("Format.ShortDate");
        return ShortDateFormat.getInstance(value);
    }

    public LongDateFormat getLongDateFormat()
    {
        String value = getStringPreference("Format.LongDate");
        return LongDateFormat.getInstance(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TimeDateFormat getTimeDateFormat()
    {
        String value = getStringPreference("Format.TimeDate");
        return TimeDateFormat.getInstance(value);
    }

    public TimeFormat getTimeFormat()
    {
        String value = getStringPreference("Format.Time");
        return TimeFormat.getInstance(value);
    }
    
    public Boolean getBoolPreference(final String name)
    {
        String value = getStringPreference(name);
        // Unlike getBooleanPreference, a missing preference stays null instead of becoming false.
        return (null == value) ? null : Boolean.valueOf(value);
    }

    public Integer getIntegerPreference(final String name)
    {
        String value = getStringPreference(name);
        // A missing value gives null. Unlike getIntPreference, a non-numeric value lets
        // NumberFormatException propagate unwrapped.
        return (null == value) ? null : Integer.valueOf(value);
    }
}
