/*
 * Shared validator helpers that read a field's value as a string, from either a raw string or a
 * bean property, and look up the user's locale through FrameworkHelper.
 */
package com.ralnoro.framework.webapp.validators;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.util.ValidatorUtils;

public abstract class BaseValidator implements Serializable
{
	private static final long serialVersionUID = -113702555419053458L;

	public static String getStringValue(Object bean, Field field)
	{
		String value = null;
		if (isString(bean))
		{
			value = (String) bean;
		}
		else
		{
			value = ValidatorUtils.getValueAsString(bean, field.getProperty());
		}

		return value;
	}

	private static boolean isString(Object object)
	{
		// A null bean counts as a string, so getStringValue returns null directly instead of
		// reading a property.
		if (null == object)
			return true;
		return String.class.isInstance(object);
	}

	protected static Locale getUserLocale(HttpServletRequest request)
	{
		return FrameworkHelper.getUserLocale(request);
	}
}
