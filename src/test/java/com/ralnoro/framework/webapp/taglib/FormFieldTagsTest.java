/*
 * Renders each form field tag with the page fixture from TagTestSupport and checks the exact HTML
 * it writes. The tags covered are a date picker, the check-all and per-row check boxes of a
 * multi-select grid, hidden fields that repeat request parameters, colour and icon palettes, and a
 * formatted date display. Each tag's inputs are its setters plus the request, session and page
 * attributes set before render. A test that needs a second case calls newPage first, and the
 * assertions rely on that page starting with empty output. Several cases reuse one tag instance to
 * check that values from an earlier render do not leak into the next.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.util.ComponentPropertyManager;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Tests of the form field tags: date, color and icon pickers, the date display, check boxes of a
 * multi-select grid and the hidden fields that carry request parameters on.
 */
class FormFieldTagsTest extends TagTestSupport {

    /**
     * Builds a picker bound to the "birth" field. showToday decides whether a Today link is
     * written, which the first two tests check in both directions.
     */
    private CalendarPickerTag calendar(final boolean showToday) {
        CalendarPickerTag tag = new CalendarPickerTag();
        tag.setProperty("birth");
        tag.setShowToday(showToday);
        return tag;
    }

    @Test
    void calendarPickerShowsTheSubmittedDateWithWeekNumbersFromSundayByDefault() throws Exception {
        // The submitted parameter both fills the text box and picks the month and the selected day
        // that the calendar shows.
        request.addParameter("birth", "3/15/26");
        String html = render(calendar(true));
        assertTrue(html.contains("<input type=\"text\" class=\"textEntry\" id=\"birth\" name=\"birth\" value=\"3/15/26\" size=\"11\" />"));
        // colspan 8 is the seven day columns plus the week number column, which is shown when no
        // preference says otherwise.
        assertTrue(html.contains("<th class=\"calendarTitle\" colspan=\"8\">March 2026</th>"));
        assertTrue(html.contains("<th class=\"calendarWeekNumberHeader\">#</th><th class=\"calendarDayHeader\">Sun</th>"));
        // The date passed to datePickerSelect has its slashes written as \/ inside the JavaScript
        // string.
        assertTrue(html.contains("<td class=\"calendarDay calendarSelectedDay\"><a href=\"#\" onclick=\"datePickerSelect('birth','3\\/15\\/26');return false;\">15</a>"));
        assertTrue(html.contains(">Today</a>"));
        // The tag stores its week number decision in the request, so later pickers on the same
        // page read the flag from there.
        assertEquals(Boolean.TRUE, request.getAttribute(CalendarPickerTag.SHOW_WEEKS));
    }

    @Test
    void calendarPickerFollowsTheUsersCalendarPreferences() throws Exception {
        // Session preferences are plain strings: "false" hides the week number column and "1"
        // starts the week on Monday.
        request.getSession().setAttribute("Calendar.ShowWeekNumber", "false");
        request.getSession().setAttribute("Calendar.StartDay", "1");
        String html = render(calendar(false));
        assertFalse(html.contains("calendarWeekNumber"));
        assertTrue(html.contains("<tr><th class=\"calendarDayHeader\">Mon</th>"));
        assertFalse(html.contains(">Today</a>"));

        // the week number flag read once is kept for the request; a start day that is no number
        // starts the week on Sunday
        newPage();
        // Here the week column is switched off through the same request attribute the tag sets
        // itself, not through the session.
        request.setAttribute(CalendarPickerTag.SHOW_WEEKS, Boolean.FALSE);
        request.getSession().setAttribute("Calendar.StartDay", "Monday");
        html = render(calendar(false));
        assertFalse(html.contains("calendarWeekNumber"));
        assertTrue(html.contains("<tr><th class=\"calendarDayHeader\">Sun</th>"));

        // the date is read in the user's locale, whose medium pattern names the month
        newPage();
        request.addPreferredLocale(Locale.FRANCE);
        // "medium" selects the locale's medium date pattern for parsing, so the French value with
        // a month name has to parse for a day to be selected.
        request.getSession().setAttribute("Format.ShortDate", "medium");
        request.addParameter("birth", "15 mars 2026");
        html = render(calendar(false));
        assertTrue(html.contains("calendarSelectedDay"), html);
    }

    @Test
    void calendarPickerTakesTheValueFromAnAttributeAndIgnoresAnUnparseableOne() throws Exception {
        // With no parameter, the picker falls back to a request attribute of the same name, and
        // the calendar opens on that value's month.
        request.setAttribute("birth", "12/24/25");
        String html = render(calendar(false));
        assertTrue(html.contains("value=\"12/24/25\""));
        assertTrue(html.contains("December 2025"));

        newPage();
        // An unparseable value is dropped completely: the box is empty and no day is marked as
        // selected.
        request.addParameter("birth", "not a date");
        html = render(calendar(false));
        assertTrue(html.contains("id=\"birth\" name=\"birth\" value=\"\""));
        assertFalse(html.contains("calendarSelectedDay"));
    }

    @Test
    void checkAllTogglesTheDefaultOrTheNamedGroup() throws Exception {
        // With no group id set, the check-all box toggles the default group.
        String html = render(new CheckAllTag());
        assertTrue(html.contains("<input title=\"Select or clear all\" type=checkbox name='checkAll' "
                + "onclick=\"javascript:toggleCheckAll('sas.multiCheckbox',checkAll.checked);\"/>"));
        // The tag also writes the script include that defines toggleCheckAll.
        assertTrue(html.contains("<script type=\"text/javascript\" src=\"scripts/checkAll.js\"></script>"));

        newPage();
        CheckAllTag tag = new CheckAllTag();
        tag.setMultiCheckboxId("orders");
        assertTrue(render(tag).contains("toggleCheckAll('orders',checkAll.checked)"));
    }

    @Test
    void multiCheckboxWritesOneBoxPerRowAndLetsThePageGoOn() throws Exception {
        String[] rows = {"1", "2", "3"};
        // Each row gets its own tag, whose checkbox name is the id followed by the row, so rows 1
        // to 3 become orders1 to orders3. Only row 2 is checked.
        for (String row : rows) {
            MultiCheckboxTag tag = new MultiCheckboxTag();
            tag.setPageContext(pageContext);
            tag.setId("orders");
            tag.setRow(row);
            tag.setValue("order" + row);
            tag.setChecked("2".equals(row) ? "checked" : "");
            // EVAL_PAGE lets the rest of the JSP run after each box is written.
            assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        }
        String html = output();
        // An empty checked or disabled value still leaves its separating space, so the expected
        // markup keeps the double spaces. Every row shares id='orders'.
        assertTrue(html.contains("<input type=checkbox name='orders1' value='order1'   id='orders'/>"));
        assertTrue(html.contains("<input type=checkbox name='orders2' value='order2' checked  id='orders'/>"));
        assertTrue(html.contains("<input type=checkbox name='orders3' value='order3'   id='orders'/>"));

        newPage();
        // With no id, both the name prefix and the id fall back to the default group.
        MultiCheckboxTag tag = new MultiCheckboxTag();
        tag.setRow("7");
        tag.setValue("x");
        tag.setDisabled("disabled");
        assertTrue(render(tag).contains("name='sas.multiCheckbox7' value='x'  disabled id='sas.multiCheckbox'/>"));
    }

    @Test
    void propagateMultiCheckboxCarriesTheGroupsParametersAsHiddenFields() throws Exception {
        // Only parameters whose names start with the group id are copied. "other" must be left
        // out.
        request.addParameter("orders1", "a");
        request.addParameter("orders2", "b&c");
        request.addParameter("other", "x");
        PropagateMultiCheckboxTag tag = new PropagateMultiCheckboxTag();
        tag.setMultiCheckboxId("orders");
        String html = render(tag);
        assertTrue(html.contains("<input type=hidden name=\"orders1\" value=\"a\" id=\"orders\"/>"));
        // Values are HTML-escaped, so b&c becomes b&amp;c.
        assertTrue(html.contains("<input type=hidden name=\"orders2\" value=\"b&amp;c\" id=\"orders\"/>"));
        assertFalse(html.contains("other"));

        newPage();
        request.addParameter("sas.multiCheckbox4", "d");
        request.addParameter("orders1", "a");
        tag = new PropagateMultiCheckboxTag();
        // A null group id means the default group, so orders1 is then not carried.
        tag.setMultiCheckboxId(null);
        html = render(tag);
        assertTrue(html.contains("name=\"sas.multiCheckbox4\" value=\"d\" id=\"sas.multiCheckbox\""));
        assertFalse(html.contains("orders1"));
    }

    @Test
    void requestParametersBecomeEscapedHiddenFieldsExceptTheSkippedOnes() throws Exception {
        // A parameter with two values becomes two hidden fields with the same name.
        request.addParameter("item", "1", "2");
        // Angle brackets and quotes in a value are escaped in the hidden field.
        request.addParameter("q", "<b>\"x\"");
        // "_ia" is not in the skip list, yet it must still be left out.
        request.addParameter("_ia", "skip");
        request.addParameter("token", "secret");
        request.addParameter("page", "3");
        RequestParametersTag tag = new RequestParametersTag();
        // The skip list is a comma-separated string of parameter names.
        tag.setInvalidParameters("token,page");
        String html = render(tag);
        assertTrue(html.contains("<input type=\"hidden\" name=\"item\" value=\"1\" />"));
        assertTrue(html.contains("<input type=\"hidden\" name=\"item\" value=\"2\" />"));
        assertTrue(html.contains("<input type=\"hidden\" name=\"q\" value=\"&lt;b&gt;&quot;x&quot;\" />"));
        assertFalse(html.contains("_ia"));
        assertFalse(html.contains("token"));
        // The check uses the full name attribute so that it tests the field itself rather than any
        // other occurrence of the word.
        assertFalse(html.contains("name=\"page\""));

        // a reused tag skips only the names it is given now
        newPage();
        request.addParameter("token", "kept");
        tag.setInvalidParameters("page");
        assertTrue(render(tag).contains("name=\"token\" value=\"kept\""));
    }

    @Test
    void colorPickerOffersTheBundlesColorsAndStartsWithTheDefaultColor() throws Exception {
        ColorPickerTag tag = new ColorPickerTag();
        tag.setName("fav");
        // A blank default colour makes the hidden field start at "white".
        tag.setDefaultColor("  ");
        String html = render(tag);
        assertTrue(html.contains("<input type=\"hidden\" id=\"fav\" name=\"fav\" value=\"white\" />"));
        // Each palette link passes the field name, the colour value and null to
        // palettePickerSelect.
        assertTrue(html.contains("<a href=\"#\" title=\"Red\" onclick=\"palettePickerSelect('fav','#ff0000',null);return false;\">"));
        assertTrue(html.contains("title=\"Purple\""));
        assertFalse(html.contains("Automatic"));

        // the launch image is the theme's color_image, drawn from the component image location
        newPage();
        // The launch image is built from the image location set on the request's
        // ComponentPropertyManager.
        ComponentPropertyManager.getInstance(request).setImageLocation("http://components/images/");
        tag = new ColorPickerTag();
        tag.setName("bg");
        tag.setDefaultColor("#008080");
        html = render(tag);
        assertTrue(html.contains("id=\"bg\" name=\"bg\" value=\"#008080\""));
        assertTrue(html.contains("<img src=\"http://components/images/color_image.gif\""));
    }

    @Test
    void customIconPickerListsTheIconsOfTheConfiguredDirectories() throws Exception {
        CustomIconPickerTag tag = new CustomIconPickerTag();
        tag.setName("icon");
        // "<base>" names the base directory, and "nothing-here" adds no icons. Exactly two palette
        // cells are expected.
        tag.setDirectories("<base>,nothing-here");
        String html = render(tag);
        // With no default icon set, the field starts at custom_star.gif. Its value stays relative,
        // while the preview src and the third script argument gain a leading slash.
        assertTrue(html.contains("<input type=\"hidden\" id=\"icon\" name=\"icon\" value=\"images/custom_star.gif\" />"));
        assertTrue(html.contains("<td id=\"icon_preview\" class=\"pickedIconCell\"><img src=\"/images/custom_star.gif\""));
        assertTrue(html.contains("palettePickerSelect('icon','images\\/custom_flag.gif','\\/images\\/custom_flag.gif')"));
        // Splitting on the cell class gives one more piece than there are cells, hence the minus
        // one.
        assertEquals(2, html.split("class=\"paletteCell\"").length - 1);

        // a reused tag does not keep the default of its earlier directories
        newPage();
        // The same tag now lists only the empty directory, and the earlier default icon must not
        // reappear.
        tag.setDirectories("nothing-here");
        assertFalse(render(tag).contains("custom_star"));

        newPage();
        tag = new CustomIconPickerTag();
        tag.setName("icon");
        tag.setBase("images");
        tag.setDirectories("<base>");
        // An explicit default icon is used as the field's starting value.
        tag.setDefaultIcon("images/custom_flag.gif");
        assertTrue(render(tag).contains("name=\"icon\" value=\"images/custom_flag.gif\""));
    }

    @Test
    void dateDisplayFormatsTheModelDateInTheUsersFormat() throws Exception {
        // GregorianCalendar months count from zero, so 2 is the third month. The expected start is
        // the default medium-style date.
        request.setAttribute("due", new GregorianCalendar(2026, 2, 15, 14, 30).getTime());
        DateDisplayTag tag = new DateDisplayTag();
        tag.setModel("due");
        assertTrue(render(tag).startsWith("Mar 15, 2026"));

        newPage();
        // "short" in Format.TimeDate switches to the numeric short form.
        request.getSession().setAttribute("Format.TimeDate", "short");
        // The model is found in session scope too, not only among request attributes.
        pageContext.setAttribute("due", new GregorianCalendar(2026, 2, 15, 14, 30).getTime(), PageContext.SESSION_SCOPE);
        tag = new DateDisplayTag();
        tag.setModel("due");
        assertTrue(render(tag).startsWith("3/15/26"));
    }

    @Test
    void dateDisplayWithoutDateFailsUnlessTheCurrentTimeIsAllowed() throws Exception {
        DateDisplayTag tag = new DateDisplayTag();
        tag.setModel("missing");
        // doStartTag is called directly so the JspException can be caught rather than rendered.
        tag.setPageContext(pageContext);
        JspException e = assertThrows(JspException.class, tag::doStartTag);
        assertEquals("No date found", e.getMessage());

        // The same tag, now allowed to use the current time, writes the current year.
        tag.setUseCurrent(true);
        assertTrue(render(tag).contains(String.valueOf(new GregorianCalendar().get(GregorianCalendar.YEAR))));

        // a format that cannot be read leaves a non-breaking space
        newPage();
        // The format preference here is an Integer rather than a string.
        request.getSession().setAttribute("Format.TimeDate", Integer.valueOf(3));
        tag = new DateDisplayTag();
        tag.setModel("missing");
        tag.setUseCurrent(true);
        assertEquals("&nbsp;", render(tag).trim());
    }
}
