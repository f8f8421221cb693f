/*
 * Stand-in for the outside HTML component library's ImagePicker: a form value
 * picked from a palette of images.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.Html;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.models.Item;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A palette picker: a hidden form field named by the picker's id, a preview cell
 * showing the picked entry, a launch image that shows or hides the palette, and
 * the palette, a square-ish table of the model's {@link Item}s. Here each item's
 * value is an image path (relative paths are taken from the web application's
 * root) and the item's text is the image's tooltip.
 * <p>
 * The parts' CSS classes are in the style map under {@link #PALETTE_PREVIEW_CELL},
 * {@link #PALETTE_CONTAINER} and {@link #PALETTE_CELL}. The functions the markup
 * calls, <code>palettePickerToggle(id)</code> and
 * <code>palettePickerSelect(id, value, imageUrl)</code>, are written once per
 * request before the first picker.
 * </p>
 */
public class ImagePicker {

    /** Style map key of the preview cell. */
    public static final String PALETTE_PREVIEW_CELL = "PALETTE_PREVIEW_CELL";

    /** Style map key of the palette's container. */
    public static final String PALETTE_CONTAINER = "PALETTE_CONTAINER";

    /** Style map key of each palette cell. */
    public static final String PALETTE_CELL = "PALETTE_CELL";

    /** Request attribute set once the script has been written. */
    private static final String SCRIPT_WRITTEN = ImagePicker.class.getName() + ".script";

    /** Numbers the pickers that are given no id. */
    private static final AtomicInteger UNNAMED = new AtomicInteger();

    private final Map<String, StyleInfo> styleMap = new LinkedHashMap<String, StyleInfo>();

    private HttpServletRequest request;

    private Locale locale;

    private String id;

    private List<Item> model = new ArrayList<Item>();

    private String launchImage;

    private String defaultValue;

    public ImagePicker() {
        styleMap.put(PALETTE_PREVIEW_CELL, new StyleInfo("palettePreviewCell"));
        styleMap.put(PALETTE_CONTAINER, new StyleInfo("paletteContainer"));
        styleMap.put(PALETTE_CELL, new StyleInfo("paletteCell"));
    }

    /** @param request the request (gives the image location and the context path) */
    public void setRequest(final HttpServletRequest request) {
        this.request = request;
    }

    /** @param locale the language of the items' texts (the palette's lang attribute) */
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /** @param id the id and field name of the picker */
    public void setId(final String id) {
        this.id = id;
    }

    /** @param model the palette's {@link Item}s, in order */
    public void setModel(final List<Item> model) {
        this.model = null == model ? new ArrayList<Item>() : model;
    }

    /** @return the CSS classes of the picker's parts by key; change them by putting new ones */
    public Map<String, StyleInfo> getStyleMap() {
        return styleMap;
    }

    /**
     * @param image the launch image: a file name in the component image location,
     *              or a URL starting with "/" or "http"
     */
    public void setLaunchImage(final String image) {
        this.launchImage = image;
    }

    /** @param value the value the picker starts with */
    public void setDefaultValue(final String value) {
        this.defaultValue = value;
    }

    /**
     * Writes the picker.
     *
     * @param out where to write
     * @throws IOException if writing fails
     */
    public void write(final Writer out) throws IOException {
        if (null == id) {
            id = getClass().getSimpleName().substring(0, 1).toLowerCase()
                    + getClass().getSimpleName().substring(1) + UNNAMED.incrementAndGet();
        }
        String jsId = StringEscapeUtils.escapeEcmaScript(id);
        String paletteId = id + "_palette";

        writeScript(out);

        StringBuilder html = new StringBuilder();
        html.append("<div class=\"palettePicker\" style=\"display:inline-block;position:relative;\">");
        html.append("<input type=\"hidden\" id=\"").append(escape(id)).append("\" name=\"").append(escape(id))
                .append("\" value=\"").append(escape(defaultValue)).append("\" />");

        html.append("<table class=\"palettePickerTable\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
        html.append("<td id=\"").append(escape(id)).append("_preview\"").append(classOf(PALETTE_PREVIEW_CELL));
        appendPreview(html, defaultValue);
        html.append("</td><td class=\"palettePickerLaunchCell\">");
        String toggle = "palettePickerToggle('" + StringEscapeUtils.escapeEcmaScript(paletteId) + "');return false;";
        html.append("<a href=\"#\" onclick=\"").append(escape(toggle)).append("\">");
        String launchUrl = getLaunchImageUrl();
        if (null != launchUrl) {
            html.append("<img src=\"").append(escape(launchUrl)).append("\" alt=\"").append(escape(getLaunchText()))
                    .append("\" title=\"").append(escape(getLaunchText())).append("\" border=\"0\" />");
        } else {
            html.append(escape(getLaunchText()));
        }
        html.append("</a></td></tr></table>");

        html.append("<div id=\"").append(escape(paletteId)).append("\"").append(classOf(PALETTE_CONTAINER));
        if (null != locale) {
            html.append(" lang=\"").append(escape(locale.toLanguageTag())).append("\"");
        }
        html.append(" style=\"display:none;position:absolute;z-index:100;\">");
        html.append("<table class=\"palette\" cellspacing=\"1\" cellpadding=\"1\">");
        List<Item> items = getPaletteItems();
        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(items.size())));
        for (int i = 0; i < items.size(); i++) {
            if (0 == i % columns) {
                html.append("<tr>");
            }
            Item item = items.get(i);
            String imageUrl = getPreviewImageUrl(item.getValue());
            String select = "palettePickerSelect('" + jsId + "','"
                    + StringEscapeUtils.escapeEcmaScript(nonNull(item.getValue())) + "',"
                    + (null == imageUrl ? "null" : "'" + StringEscapeUtils.escapeEcmaScript(imageUrl) + "'")
                    + ");return false;";
            html.append("<td").append(classOf(PALETTE_CELL)).append("><a href=\"#\" title=\"")
                    .append(escape(item.getText())).append("\" onclick=\"").append(escape(select)).append("\">");
            appendSwatch(html, item);
            html.append("</a></td>");
            if (columns - 1 == i % columns || items.size() - 1 == i) {
                for (int pad = i % columns + 1; pad < columns; pad++) {
                    html.append("<td></td>");
                }
                html.append("</tr>");
            }
        }
        html.append("</table></div></div>");
        out.write(html.toString());
    }

    /**
     * @return the palette's entries, in order
     */
    protected List<Item> getPaletteItems() {
        return model;
    }

    /**
     * Appends the end of the preview cell's start tag and its content.
     *
     * @param html  the HTML so far, ending inside the cell's start tag
     * @param value the picked value, or null
     */
    protected void appendPreview(final StringBuilder html, final String value) {
        html.append(">");
        if (null != value && !value.isEmpty()) {
            html.append("<img src=\"").append(escape(getPreviewImageUrl(value))).append("\" alt=\"\" border=\"0\" />");
        }
    }

    /**
     * Appends what a palette cell shows for an item.
     *
     * @param html the HTML so far
     * @param item the item
     */
    protected void appendSwatch(final StringBuilder html, final Item item) {
        html.append("<img src=\"").append(escape(getPreviewImageUrl(item.getValue()))).append("\" alt=\"")
                .append(escape(item.getText())).append("\" border=\"0\" />");
    }

    /**
     * @param value an item's value
     * @return the URL of the image the preview shows for the value, or null when it shows none
     */
    protected String getPreviewImageUrl(final String value) {
        String v = nonNull(value);
        if (v.startsWith("/") || v.startsWith("http:") || v.startsWith("https:") || null == request) {
            return v;
        }
        return request.getContextPath() + "/" + v;
    }

    /**
     * @return the launch link's text (the launch image's alternate text)
     */
    protected String getLaunchText() {
        return "Select an image";
    }

    /**
     * @param name a style map key
     * @return its class attribute, or an empty string
     */
    protected String classOf(final String name) {
        StyleInfo style = styleMap.get(name);
        return null == style ? "" : style.getClassAttribute();
    }

    /** @return the launch image's URL, or null when there is none to draw */
    private String getLaunchImageUrl() {
        if (null == launchImage || launchImage.isEmpty()) {
            return null;
        }
        if (launchImage.startsWith("/") || launchImage.startsWith("http:") || launchImage.startsWith("https:")) {
            return launchImage;
        }
        String location = Html.imageLocation(request);
        return null == location ? null : location + launchImage;
    }

    /** Writes the palette functions, once per request. */
    private void writeScript(final Writer out) throws IOException {
        if (!Html.firstInRequest(request, SCRIPT_WRITTEN)) {
            return;
        }
        out.write("<script type=\"text/javascript\">\n"
                + "function palettePickerToggle(id) {\n"
                + "  var d = document.getElementById(id);\n"
                + "  if (d) { d.style.display = ('none' == d.style.display) ? 'block' : 'none'; }\n"
                + "}\n"
                + "function palettePickerSelect(id, value, imageUrl) {\n"
                + "  var f = document.getElementById(id);\n"
                + "  if (f) { f.value = value; }\n"
                + "  var p = document.getElementById(id + '_preview');\n"
                + "  if (p) {\n"
                + "    if (imageUrl) {\n"
                + "      var img = p.getElementsByTagName('img')[0];\n"
                + "      if (!img) { img = document.createElement('img'); img.alt = ''; p.appendChild(img); }\n"
                + "      img.src = imageUrl;\n"
                + "    } else {\n"
                + "      p.style.backgroundColor = value;\n"
                + "    }\n"
                + "  }\n"
                + "  var d = document.getElementById(id + '_palette');\n"
                + "  if (d) { d.style.display = 'none'; }\n"
                + "}\n"
                + "</script>");
    }

    private static String nonNull(final String s) {
        return null == s ? "" : s;
    }
}
