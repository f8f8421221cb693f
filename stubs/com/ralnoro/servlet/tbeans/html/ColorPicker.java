/*
 * Stand-in for the outside HTML component library's ColorPicker: a form value
 * picked from a palette of colours.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette picker ({@link ImagePicker}) whose items' values are CSS colours
 * ("#ff0000", "white"); the palette shows colour swatches and the preview cell
 * takes the picked colour as its background. When the automatic entry is
 * visible, the palette begins with an "Automatic" entry that picks the empty
 * value (no colour).
 */
public class ColorPicker extends ImagePicker {

    private boolean automaticVisible = true;

    /** @param visible true to begin the palette with the "Automatic" (no colour) entry */
    public void setAutomaticVisible(final boolean visible) {
        this.automaticVisible = visible;
    }

    /** @param color the colour the picker starts with */
    public void setDefaultColor(final String color) {
        setDefaultValue(color);
    }

    @Override
    protected List<Item> getPaletteItems() {
        if (!automaticVisible) {
            return super.getPaletteItems();
        }
        List<Item> items = new ArrayList<Item>();
        items.add(new Item("Automatic", ""));
        items.addAll(super.getPaletteItems());
        return items;
    }

    @Override
    protected void appendPreview(final StringBuilder html, final String value) {
        if (null != value && !value.isEmpty()) {
            html.append(" style=\"background-color:").append(escape(value)).append(";\"");
        }
        html.append(">&nbsp;&nbsp;&nbsp;&nbsp;");
    }

    @Override
    protected void appendSwatch(final StringBuilder html, final Item item) {
        String value = item.getValue();
        if (null == value || value.isEmpty()) {
            html.append("<span class=\"colorSwatchAutomatic\">").append(escape(item.getText())).append("</span>");
        } else {
            html.append("<span class=\"colorSwatch\" style=\"background-color:").append(escape(value))
                    .append(";\">&nbsp;&nbsp;&nbsp;</span>");
        }
    }

    @Override
    protected String getPreviewImageUrl(final String value) {
        return null;
    }

    @Override
    protected String getLaunchText() {
        return "Select a colour";
    }
}
