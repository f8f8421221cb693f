package com.ralnoro.framework.themes.client;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The families of client browser a theme's style sheets may be chosen for.
 */
public final class BrowserType extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** A browser of no known family. */
    public static final BrowserType UNKNOWN = new BrowserType("UNKNOWN");

    /** Internet Explorer 6 and earlier. */
    public static final BrowserType IE6 = new BrowserType("IE6");

    /** Internet Explorer 7 and later. */
    public static final BrowserType IE7 = new BrowserType("IE7");

    /** Firefox before version 4. */
    public static final BrowserType FF15 = new BrowserType("FF15");

    /** Firefox 4 and later. */
    public static final BrowserType FF5 = new BrowserType("FF5");

    /**
     * The keys are upper case, so a lookup that lower-cases its input, as DateStyles.find does,
     * matches none of them. There is no OPTIONS array.
     */
    private BrowserType(final String key) {
        super(key);
    }
}
