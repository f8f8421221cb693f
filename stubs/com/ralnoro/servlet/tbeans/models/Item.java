/*
 * Stand-in for the outside HTML component library's Item: one entry of a
 * picker's palette.
 */
package com.ralnoro.servlet.tbeans.models;

import java.io.Serializable;

/**
 * A palette entry: the text shown to the user and the value it stands for
 * (a colour such as "#ff0000", or an image path).
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    private final String value;

    /**
     * @param text  the text shown for the entry
     * @param value the value the entry stands for
     */
    public Item(final String text, final String value) {
        this.text = text;
        this.value = value;
    }

    /**
     * @return the text shown for the entry
     */
    public String getText() {
        return text;
    }

    /**
     * @return the value the entry stands for
     */
    public String getValue() {
        return value;
    }
}
