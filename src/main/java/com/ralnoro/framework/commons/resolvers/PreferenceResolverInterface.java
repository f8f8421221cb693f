package com.ralnoro.framework.commons.resolvers;

import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.personalization.ShortDateFormat;
import com.ralnoro.framework.personalization.TimeDateFormat;

/**
 * Reads the current user's preferences.
 */
public interface PreferenceResolverInterface {

    /**
     * @param name the preference name
     * @return the preference's value, or <code>null</code> when it has none
     */
    String getStringPreference(String name);

    /**
     * @param name the preference name
     * @return <code>true</code> when the preference's value is "true"
     */
    boolean getBooleanPreference(String name);

    /**
     * @param name the preference name
     * @return the preference's value as an int
     * @throws RuntimeException when the value is missing or not an integer
     */
    int getIntPreference(String name);

    /**
     * @return the user's quick help setting, or <code>null</code> when it has none
     */
    HelpSetting getHelpSetting();

    /**
     * @return the user's short date format
     */
    ShortDateFormat getShortDateFormat();

    /**
     * @return the user's time and date format
     */
    TimeDateFormat getTimeDateFormat();
}
