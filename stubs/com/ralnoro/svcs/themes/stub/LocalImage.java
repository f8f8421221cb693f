/*
 * Part of the theme server stand-in: an image entry of a theme definition.
 */
package com.ralnoro.svcs.themes.stub;

import com.ralnoro.framework.themes.client.Image;

/**
 * An image of a theme, with the absolute URL of its file.
 */
class LocalImage implements Image {

    private final String file;

    private final String altTextKey;

    private final String description;

    private final String width;

    private final String height;

    LocalImage(final String file, final String altTextKey, final String description, final String width,
        final String height) {
        this.file = file;
        this.altTextKey = altTextKey;
        this.description = description;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public String getAltTextKey() {
        return altTextKey;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getWidth() {
        return width;
    }

    @Override
    public String getHeight() {
        return height;
    }
}
