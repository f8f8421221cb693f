/*
 * Stand-in for the outside HTML component library's TabButton: one tab of a
 * TabMenu.
 */
package com.ralnoro.servlet.tbeans.html;

/**
 * One tab: a label and the URL it goes to. A tab of type {@link #LINK} is
 * drawn as a hyperlink; any other type as a push button that goes to the URL.
 */
public class TabButton {

    /** Button type: a push button. */
    public static final int BUTTON = 1;

    /** Button type: a hyperlink. */
    public static final int LINK = 4;

    private final String label;

    private String id;

    private String url;

    private int buttonType = BUTTON;

    /**
     * @param label the tab's label (plain text)
     */
    public TabButton(final String label) {
        this.label = label;
    }

    /** @param id the id of the tab's cell */
    public void setId(final String id) {
        this.id = id;
    }

    /** @param url where the tab goes; a <code>javascript:</code> URL runs its script */
    public void setURL(final String url) {
        this.url = url;
    }

    /** @param type {@link #LINK} or {@link #BUTTON} */
    public void setButtonType(final int type) {
        this.buttonType = type;
    }

    String getLabel() {
        return label;
    }

    String getId() {
        return id;
    }

    String getURL() {
        return url;
    }

    int getButtonType() {
        return buttonType;
    }
}
