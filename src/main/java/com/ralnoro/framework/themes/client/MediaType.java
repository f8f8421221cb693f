package com.ralnoro.framework.themes.client;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The media a style sheet is for. The keys are the names the style tag's
 * <code>media</code> attribute takes.
 */
public final class MediaType extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** Screens. */
    public static final MediaType SCREEN = new MediaType("SCREEN");

    /** Printed pages. */
    public static final MediaType PRINT = new MediaType("PRINT");

    /** Every media. */
    public static final MediaType ALL = new MediaType("ALL");

    /** Every media type. */
    public static final MediaType[] OPTIONS = { SCREEN, PRINT, ALL };

    /**
     * The keys are upper case, so a lookup that lower-cases its input, as DateStyles.find does,
     * matches none of them.
     */
    private MediaType(final String key) {
        super(key);
    }
}
