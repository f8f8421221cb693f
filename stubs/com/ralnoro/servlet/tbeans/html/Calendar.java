/*
 * Stand-in for the outside HTML component library's Calendar: the month table of
 * a DatePicker.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The table of one month. Each day of the month is a link that puts the day,
 * formatted, into the date picker's text entry. Weeks begin on the week starting
 * day; each week can be led by its week of the year, and a "Today" link can
 * close the table.
 */
public class Calendar {

    private boolean displayToday;

    private boolean displayWeekNumbers;

    private int weekStartingDay;

    /** @param display true to end the table with a link that picks today */
    public void setDisplayToday(final boolean display) {
        this.displayToday = display;
    }

    /** @param display true to lead each week with its week of the year */
    public void setDisplayWeekNumbers(final boolean display) {
        this.displayWeekNumbers = display;
    }

    /**
     * @param day the first day of the week: 0 Sunday, 1 Monday, ... 6 Saturday
     *            (other values are taken modulo 7)
     */
    public void setWeekStartingDay(final int day) {
        this.weekStartingDay = ((day % 7) + 7) % 7;
    }

    /**
     * Writes the table of the month that holds the selected date (or today).
     *
     * @param out      where to write
     * @param entryId  id of the text entry a picked day goes to
     * @param selected the selected date, or null
     * @param today    the current date
     * @param format   formats a picked day for the text entry
     * @param locale   gives the month and day names and the week-of-year rules
     * @throws IOException if writing fails
     */
    void write(final Writer out, final String entryId, final Date selected, final Date today,
            final DateFormat format, final Locale locale) throws IOException {
        GregorianCalendar cal = new GregorianCalendar(locale);
        cal.setFirstDayOfWeek(weekStartingDay + 1); // java.util.Calendar.SUNDAY is 1
        cal.setTime(null == selected ? today : selected);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 12);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);

        int year = cal.get(java.util.Calendar.YEAR);
        int month = cal.get(java.util.Calendar.MONTH);
        int daysInMonth = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int lead = (cal.get(java.util.Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        int rows = (lead + daysInMonth + 6) / 7;
        int selectedDay = dayInMonth(selected, year, month, locale);
        int todayDay = dayInMonth(today, year, month, locale);
        int columns = displayWeekNumbers ? 8 : 7;

        StringBuilder html = new StringBuilder();
        html.append("<table class=\"calendar\" cellspacing=\"0\" cellpadding=\"2\">");
        SimpleDateFormat title = new SimpleDateFormat("LLLL yyyy", locale);
        html.append("<tr><th class=\"calendarTitle\" colspan=\"").append(columns).append("\">")
                .append(escape(title.format(cal.getTime()))).append("</th></tr>");

        String[] dayNames = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        html.append("<tr>");
        if (displayWeekNumbers) {
            html.append("<th class=\"calendarWeekNumberHeader\">#</th>");
        }
        for (int i = 0; i < 7; i++) {
            html.append("<th class=\"calendarDayHeader\">")
                    .append(escape(dayNames[(weekStartingDay + i) % 7 + 1])).append("</th>");
        }
        html.append("</tr>");

        for (int row = 0; row < rows; row++) {
            html.append("<tr>");
            if (displayWeekNumbers) {
                int firstDayOfRow = Math.max(1, row * 7 - lead + 1);
                cal.set(java.util.Calendar.DAY_OF_MONTH, firstDayOfRow);
                html.append("<td class=\"calendarWeekNumber\">")
                        .append(cal.get(java.util.Calendar.WEEK_OF_YEAR)).append("</td>");
            }
            for (int col = 0; col < 7; col++) {
                int day = row * 7 + col - lead + 1;
                if (day < 1 || day > daysInMonth) {
                    html.append("<td class=\"calendarEmpty\">&nbsp;</td>");
                    continue;
                }
                cal.set(java.util.Calendar.DAY_OF_MONTH, day);
                String styleClass = "calendarDay";
                if (day == selectedDay) {
                    styleClass += " calendarSelectedDay";
                }
                if (day == todayDay) {
                    styleClass += " calendarToday";
                }
                html.append("<td class=\"").append(styleClass).append("\">");
                appendPickLink(html, entryId, format.format(cal.getTime()), String.valueOf(day));
                html.append("</td>");
            }
            html.append("</tr>");
        }

        if (displayToday) {
            html.append("<tr><td class=\"calendarTodayCell\" colspan=\"").append(columns).append("\">");
            appendPickLink(html, entryId, format.format(today), "Today");
            html.append("</td></tr>");
        }
        html.append("</table>");
        out.write(html.toString());
    }

    /** The link that picks a date: datePickerSelect(entryId, value) of the DatePicker script. */
    private static void appendPickLink(final StringBuilder html, final String entryId, final String value,
            final String text) {
        String script = "datePickerSelect('" + StringEscapeUtils.escapeEcmaScript(entryId) + "','"
                + StringEscapeUtils.escapeEcmaScript(value) + "');return false;";
        html.append("<a href=\"#\" onclick=\"").append(escape(script)).append("\">").append(escape(text))
                .append("</a>");
    }

    /** @return the day of the month of the date when it lies in the given month, else 0 */
    private static int dayInMonth(final Date date, final int year, final int month, final Locale locale) {
        if (null == date) {
            return 0;
        }
        GregorianCalendar cal = new GregorianCalendar(locale);
        cal.setTime(date);
        if (cal.get(java.util.Calendar.YEAR) != year || cal.get(java.util.Calendar.MONTH) != month) {
            return 0;
        }
        return cal.get(java.util.Calendar.DAY_OF_MONTH);
    }
}
