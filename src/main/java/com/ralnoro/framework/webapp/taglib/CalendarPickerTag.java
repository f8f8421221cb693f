package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.personalization.ShortDateFormat;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Calendar;
import com.ralnoro.servlet.tbeans.html.DatePicker;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This tag is used to get a calendar picker.
 * <p>
 * The start day of the calendar and the display of week numbers are fetched from the user preferences.
 * The format of the date is fetched from the user preferences.
 * </p>
 * 
 */
public class CalendarPickerTag extends UIBodyTagSupport {

	private static final Logger LOGGER = LogManager.getLogger(CalendarPickerTag.class);
	/**
	 * Default serial version number.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key used in the request attribute for the week starting day.
	 */
	public static final String START_DAY = "sas.CalendarPicker.StartDay";

	/**
	 * Key used in the request attribute to indicate we have already analyzed the preferences for the
	 * display of the week of the year for each week of the calendar.
	 */
	public static final String SHOW_WEEKS = "sas.CalendarPicker.ShowWeeks";

	/**
	 * Flag used to find out if the today button should be displayed on the calendar picker.
	 */
	private boolean showToday;

	/**
	 * Is today being displayed.
	 * @return The showToday flag.
	 */
	public boolean isShowToday() {
		return this.showToday;
	}

	/**
	 * This is the method used to set the show today flag.
	 * @param flag The show today flag to set.
	 */
	public void setShowToday(final boolean flag) {
		this.showToday = flag;
	}

	/**
	 * This method is used to find out if the week number of the year should be displayed when the calendar is displayed.
	 * The value is first checked in the request object.  If set, it will be returned.  If
	 * it is not set, then it will read the user's preferences, determine what the value is and
	 * then set it into the request.
	 * @param request The request object.
	 * @return <code>true</code> or <code>false</code> depending upon the preferences.
	 */
	protected boolean isCalendarWeekNumberDisplayed(final HttpServletRequest request) {
		// The preference is read at most once per request; every picker on the page reuses the
		// cached value.
		Boolean showWeeks = (Boolean)request.getAttribute(CalendarPickerTag.SHOW_WEEKS);

		if (null != showWeeks) {
			return showWeeks.booleanValue();
		}

		PreferenceResolverInterface pri = FrameworkHelper.getPreferenceResolver(request);
		showWeeks = Boolean.valueOf(pri.getBooleanPreference("Calendar.ShowWeekNumber"));
		
		request.setAttribute(CalendarPickerTag.SHOW_WEEKS, showWeeks);
		
		return showWeeks.booleanValue();
	}

	/**
	 * Method used to return the day on which the week starts when displayed in the picker.
	 * @param request The request object where you can fetch the preferences.
	 * @return The start day preference, or 0 when it can't be read.
	 */
	protected int getWeekStartDay(final HttpServletRequest request) {
		try {

			PreferenceResolverInterface pri = FrameworkHelper.getPreferenceResolver(request);
			// A failed lookup or an unparseable value is swallowed, and the week then starts on
			// day 0.
			int day = pri.getIntPreference("Calendar.StartDay");
			
			return day;
		} catch ( Exception e) {
			return 0;
		}
	}

	/**
	 * This is the method used to get the format so it can be applied to the SAS component.
	 * @return The standard java format of the user's date format.
	 */
	protected String getDateFormat() {
		ShortDateFormat sdf = getPreferenceResolver().getShortDateFormat();
		String format = sdf.getPattern(this.getUserLocale());
		
		return format;
	}
	
	/**
	 * This is the property to update when a date is selected in the calendar picker.
	 */
	private String property;
	/**
	 * This returns the property that will be set with the date.
	 * @return the property.
	 */
	public String getProperty() {
		return this.property;
	}
	/**
	 * Set the property to move date value to when selected.
	 * @param prop The property.
	 */
	public void setProperty(final String prop) {
		this.property = prop;
	}

	/**
	 * This is the method used to dump out the HTML code for the date picker.  It uses the information from the setters and the
	 * user's preferences to render the date picker from the SAS servlet tag component library.
	 * @return <code>SKIP_BODY</code>, of no content.
	 * @throws jakarta.servlet.jsp.JspException Throws a JSP exception when there is an IO error when trying to write the HTML code.
	 */
	public int doStartTag() throws JspException {
		final HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

		DatePicker picker = new DatePicker();
		picker.setRequest(request);
		picker.setLocale(this.getUserLocale());
		picker.setId(this.getProperty());
		
		TextEntry textEntry = (TextEntry)picker.getComponent("TEXT_ENTRY_COMPONENT");
		// Eleven characters fits a short date pattern plus a little room.
		textEntry.setSize(11);
		
		Calendar cal = (Calendar) picker.getComponent("CALENDAR_COMPONENT");
		cal.setDisplayToday(this.isShowToday());
		cal.setDisplayWeekNumbers(this.isCalendarWeekNumberDisplayed(request));
		cal.setWeekStartingDay(this.getWeekStartDay(request));
		
		JspWriter out = pageContext.getOut();

		try {
			//	Set the format.
			final String dateFormat = this.getDateFormat();
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, this.getUserLocale());
			picker.setFormat(sdf);
			
			//	Set the date?
			String value = request.getParameter(this.getProperty());
			
			if (null == value ||
					"".equals(value.trim())) {
				// findAttribute must return a String here; any other type makes this cast throw
				// ClassCastException.
				value = (String)pageContext.findAttribute(this.getProperty());
			}
			
			if (null != value &&
					!"".equals(value.trim())) {
				try {
					// A value that does not fit the user's pattern is logged and the picker opens
					// with no date, so the page still renders.
					picker.setDate(sdf.parse(value));
				} catch (ParseException e) {
					LOGGER.error("Unable to parse provided date value, '" + value + "' with format, '" + dateFormat + "'.");
				}
			}
			
			picker.write(out);
			

			return SKIP_BODY;
		} catch ( IOException e ) {
			throw new JspException(e);
		}
	}
}
