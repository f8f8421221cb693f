/*
 * Serializable bean carrying an id, an enabled image, a disabled image and a boolean state. Each
 * field is read and written through plain accessors with no checks, so the strings stay null and
 * the state false until set.
 */
package com.ralnoro.framework.webapp.util;

import java.io.Serializable;

public class ToggledPopMenuTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String enabledImage;
	private String disabledImage;
	private boolean state;

	public ToggledPopMenuTO()
	{
		super();
	}

	public String getDisabledImage()
	{
		return disabledImage;
	}

	public String getEnabledImage()
	{
		return enabledImage;
	}

	public String getId()
	{
		return id;
	}

	public boolean isState()
	{
		return state;
	}

	public void setDisabledImage(String value)
	{
		disabledImage = value;
	}

	public void setEnabledImage(String value)
	{
		enabledImage = value;
	}

	public void setId(String value)
	{
		this.id = value;
	}

	public void setState(boolean value)
	{
		state = value;
	}

}
