package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.personalization.HelpSetting;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Provides several helper methods for interacting with the Framework's
 * <code>PreferenceResolverInterface</code> implementation.
 */
public class PreferenceHelper {

    /**
     * Default constructor (deliberately private).
     */
    private PreferenceHelper () {
    }

    /**
     * Convenience method that returns <code>true</code> if the Help default
     * is turned on.
     * <p/>
     * @param request
     * @return The value
     */
    public static boolean isQuickHelpOn (final HttpServletRequest request) {
        boolean help = false;
        HelpSetting setting = null;

        PreferenceResolverInterface pri =
            FrameworkHelper.getPreferenceResolver(request);

        // Throws NullPointerException when no preference resolver is registered in the servlet
        // context.
        setting = pri.getHelpSetting();
        if (null == setting)
            return false;

        // Only ON and ALWAYS_ON enable help; every other setting counts as off.
        if (HelpSetting.ON.equals(setting) || HelpSetting.ALWAYS_ON.equals(setting))
            help = true;

        return help;
    }
}
