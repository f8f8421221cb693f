package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The user's quick help preference: off, on (the user may turn it off), or
 * always on.
 */
public final class HelpSetting extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** Quick help is shown. */
    public static final HelpSetting ON = new HelpSetting("on");

    /** Quick help is not shown. */
    public static final HelpSetting OFF = new HelpSetting("off");

    /** Quick help is always shown and cannot be turned off. */
    public static final HelpSetting ALWAYS_ON = new HelpSetting("always_on");

    /** Every help setting. */
    public static final HelpSetting[] OPTIONS = { ON, OFF, ALWAYS_ON };

    /**
     * Private, so the three constants are the only instances; OPTIONS lists them all. The keys are
     * lower case, as a lower-casing lookup needs.
     */
    private HelpSetting(final String key) {
        super(key);
    }
}
