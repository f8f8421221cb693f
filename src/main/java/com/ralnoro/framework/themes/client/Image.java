package com.ralnoro.framework.themes.client;

/**
 * An image of a theme.
 */
public interface Image {

    /**
     * Returns the absolute URL of the image file.
     * @return the URL
     */
    String getFile();

    /**
     * Returns the resource key of the image's alternate text.
     * @return the key, or <code>null</code> when there is none
     */
    String getAltTextKey();

    /**
     * Returns the description of the image.
     * @return the description, or <code>null</code> when there is none
     */
    String getDescription();

    /**
     * Returns the width of the image, as an HTML attribute value.
     * @return the width, or <code>null</code> when it is not given
     */
    String getWidth();

    /**
     * Returns the height of the image, as an HTML attribute value.
     * @return the height, or <code>null</code> when it is not given
     */
    String getHeight();
}
