/*
 * Loads build metadata from a servlet-context resource into one BuildInfo, built in the
 * constructor, and exposes its values through getters that only delegate to it. The default
 * location is used unless a path is given.
 */
package com.ralnoro.framework.webapp.util;

import com.ralnoro.framework.commons.util.BuildInfo;

import jakarta.servlet.ServletContext;

import java.io.InputStream;
import java.util.Date;

/** Wrapper class that fetches buildinfo Data.
 */
public class WebappBuildInfo
{
	public static final String DEFAULT_BUILDINFO_LOCATION = "/WEB-INF/buildinfo.xml";

	private final BuildInfo buildInfo;

	public WebappBuildInfo(ServletContext servletContext)
	{
		this(servletContext, DEFAULT_BUILDINFO_LOCATION);
	}

	public WebappBuildInfo(ServletContext servletContext, String relPath)
	{
		// A path without a leading slash gets one, since getResourceAsStream takes context-rooted
		// paths; for example "WEB-INF/x.xml" becomes "/WEB-INF/x.xml".
		if (!relPath.startsWith("/"))
		{
			relPath = "/" + relPath;
		}
		final InputStream inputStream = servletContext.getResourceAsStream(relPath);

		buildInfo = new BuildInfo(inputStream);
	}

	public String getApplicationDataValue(final String name)
	{
		return buildInfo.getApplicationDataValue(name);
	}

	public String getBranch()
	{
		return buildInfo.getBranch();
	}

	public String getBuildId()
	{
		return buildInfo.getBuildId();
	}

	public String getBuildInfoVersion()
	{
		return buildInfo.getBuildInfoVersion();
	}

	public Date getBuildTimeStamp()
	{
		return buildInfo.getBuildTimeStamp();
	}

	public String getHotfix()
	{
		return buildInfo.getHotfix();
	}

}
