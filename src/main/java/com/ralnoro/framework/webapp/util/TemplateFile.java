package com.ralnoro.framework.webapp.util;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.util.HttpUtil;
import com.ralnoro.util.Template;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TemplateFile extends Template
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance and never evicted, so each distinct template URL stays cached for
	 * the life of the class.
	 */
	static Hashtable cache = new Hashtable();

	private final static Logger LOGGER = LogManager.getLogger(TemplateFile.class);

	public TemplateFile()
	{
	}

	public TemplateFile(Dictionary vars)
	{
		super(vars);
	}

	@Override
	public void setTemplate(String template)
	{
		// Locks on the argument string itself, so only callers passing the same String object are
		// serialized.
		synchronized (template)
		{
			String cacheTemplates = System.getProperty("com.ralnoro.solutions.developer.cache.templates");
			// Caching is on when the property is unset or exactly "true"; any other value forces a
			// fresh read, though the result is still stored.
			if ((null == cacheTemplates || Boolean.TRUE.toString().equals(cacheTemplates)) && cache.containsKey(template))
			{
				super.setTemplate((String) cache.get(template));
				return;
			}

			try
			{
				URL templateURL  = new URL(template);
				// On any read failure the error is only logged, and the template content is left
				// as it was before this call.
				String content = HttpUtil.readUrl(templateURL, 2, 5500, null, "sas.theme");
				cache.put(template, content);
				super.setTemplate(content);
			}
			catch (Exception e)
			{
				LOGGER.error(e);
			}

			return;
		}
	}

	/**
	 * Tries directory/lang/country, then directory/lang, then directory/en; null or empty lang or
	 * country skips that step.
	 */
	public static String getLocalizedFileName(ServletContext servletContext, String directory, String filename, String lang, String country)
	{
		File file;
		String path;

		//	try the country/language path first
		//
		if (null != lang && !"".equals(lang) && null != country && !"".equals(country))
		{
			path = servletContext.getRealPath(directory + "/" + lang + "/" + country);
			file = new File(path, filename);
			if (file.exists())
			{
				return file.toString();
			}
		}

		//	if we get here, either the country-specific file was not found, or the country was
		//	not specified. Either way, go with the default file for the language, if we have one
		//
		if (null != lang && !"".equals(lang))
		{
			path = servletContext.getRealPath(directory + "/" + lang);
			file = new File(path, filename);
			if (file.exists())
			{
				return file.toString();
			}
		}

		//	fall back to the english version of the file.
		//
		path = servletContext.getRealPath(directory + "/en");
		file = new File(path, filename);
		return file.toString();
	}

}
