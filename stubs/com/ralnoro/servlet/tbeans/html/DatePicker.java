/*
 * Stand-in for the outside HTML component library's DatePicker: a text entry for
 * a date with a calendar that fills it in.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.Html;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A date field: a {@link TextEntry} named by the picker's id, a launch image that
 * shows or hides a {@link Calendar} of the date's month, and the calendar, whose
 * days fill the text entry in the picker's format.
 * <p>
 * The two functions the markup calls, <code>datePickerToggle(id)</code> and
 * <code>datePickerSelect(entryId, value)</code>, are written once per request
 * before the first picker.
 * </p>
 */
public class DatePicker {

    /** Name of the text entry component ({@link #getComponent(String)}). */
    public static final String TEXT_ENTRY_COMPONENT = "TEXT_ENTRY_COMPONENT";

    /** Name of the calendar component ({@link #getComponent(String)}). */
    public static final String CALENDAR_COMPONENT = "CALENDAR_COMPONENT";

    /** Image file of the launch image, in the component image location. */
    static final String LAUNCH_IMAGE = "date_picker.gif";

    /** Request attribute set once the script has been written. */
    private static final String SCRIPT_WRITTEN = DatePicker.class.getName() + ".script";

    private final TextEntry textEntry = new TextEntry();

    private final Calendar calendar = new Calendar();

    private HttpServletRequest request;

    private Locale locale;

    private String id;

    private DateFormat format;

    private Date date;

    /** @param request the request (gives the image location and the default locale) */
    public void setRequest(final HttpServletRequest request) {
        this.request = request;
    }

    /** @param locale the locale of the month and day names */
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /** @param id the id and field name of the text entry */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @param name {@link #TEXT_ENTRY_COMPONENT} or {@link #CALENDAR_COMPONENT}
     * @return the {@link TextEntry} or the {@link Calendar}; null for any other name
     */
    public Object getComponent(final String name) {
        if (TEXT_ENTRY_COMPONENT.equals(name)) {
            return textEntry;
        }
        if (CALENDAR_COMPONENT.equals(name)) {
            return calendar;
        }
        return null;
    }

    /** @param format the format of the date in the text entry */
    public void setFormat(final DateFormat format) {
        this.format = format;
    }

    /** @param date the date the picker starts with, or null */
    public void setDate(final Date date) {
        this.date = date;
    }

    /**
     * Writes the picker.
     *
     * @param out where to write
     * @throws IOException if writing fails
     */
    public void write(final Writer out) throws IOException {
        Locale loc = getLocale();
        DateFormat fmt = null == format ? DateFormat.getDateInstance(DateFormat.SHORT, loc) : format;
        String entryId = null == id ? "datePicker" : id;
        String calendarId = entryId + "_calendar";

        writeScript(out);

        out.write("<div class=\"datePicker\" style=\"display:inline-block;position:relative;\">");
        textEntry.setId(entryId);
        textEntry.setName(entryId);
        textEntry.setValue(null == date ? "" : fmt.format(date));
        textEntry.write(out);

        String toggle = "datePickerToggle('" + StringEscapeUtils.escapeEcmaScript(calendarId) + "');return false;";
        out.write("<a href=\"#\" class=\"datePickerLaunch\" onclick=\"" + escape(toggle) + "\">");
        String imageLocation = Html.imageLocation(request);
        if (null != imageLocation) {
            out.write("<img src=\"" + escape(imageLocation + LAUNCH_IMAGE)
                    + "\" alt=\"Calendar\" title=\"Calendar\" border=\"0\" />");
        } else {
            out.write("Calendar");
        }
        out.write("</a>");

        out.write("<div id=\"" + escape(calendarId) + "\" class=\"datePickerCalendar\" lang=\""
                + escape(loc.toLanguageTag()) + "\" style=\"display:none;position:absolute;z-index:100;\">");
        calendar.write(out, entryId, date, new Date(), fmt, loc);
        out.write("</div></div>");
    }

    private Locale getLocale() {
        if (null != locale) {
            return locale;
        }
        return null == request ? Locale.getDefault() : request.getLocale();
    }

    /** Writes the picker functions, once per request. */
    private void writeScript(final Writer out) throws IOException {
        if (!Html.firstInRequest(request, SCRIPT_WRITTEN)) {
            return;
        }
        out.write("<script type=\"text/javascript\">\n"
                + "function datePickerToggle(id) {\n"
                + "  var d = document.getElementById(id);\n"
                + "  if (d) { d.style.display = ('none' == d.style.display) ? 'block' : 'none'; }\n"
                + "}\n"
                + "function datePickerSelect(entryId, value) {\n"
                + "  var e = document.getElementById(entryId);\n"
                + "  if (e) { e.value = value; }\n"
                + "  var d = document.getElementById(entryId + '_calendar');\n"
                + "  if (d) { d.style.display = 'none'; }\n"
                + "}\n"
                + "</script>");
    }
}
