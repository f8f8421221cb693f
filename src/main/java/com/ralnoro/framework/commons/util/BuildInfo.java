package com.ralnoro.framework.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The build information of an application, read from a build-info XML document:
 * <pre>
 * &lt;buildinfo version="1.0"&gt;
 *   &lt;build id="..." branch="..." hotfix="..." timestamp="2026-12-01T10:00:00"/&gt;
 *   &lt;application&gt;&lt;data name="..." value="..."/&gt;...&lt;/application&gt;
 * &lt;/buildinfo&gt;
 * </pre>
 * The time stamp is a local date and time in the ISO form, read in the JVM's time zone.
 * Missing attributes read as empty strings; a missing or unreadable document leaves every
 * value empty.
 */
public class BuildInfo {

    private static final Logger LOGGER = LogManager.getLogger(BuildInfo.class);

    /**
     * Empty defaults make every string getter return "" rather than null when the document is
     * missing or fails.
     */
    private String buildInfoVersion = "";
    private String buildId = "";
    private String branch = "";
    private String hotfix = "";
    private Date buildTimeStamp;
    /**
     * Keeps the document order of the data items. A repeated name keeps the last value, at its
     * first position.
     */
    private final Map<String, String> applicationData = new LinkedHashMap<String, String>();

    /**
     * Reads the build information from <code>in</code>, which is closed afterwards.
     * @param in the XML document; <code>null</code> gives empty values
     */
    public BuildInfo(final InputStream in) {
        if (null == in) {
            LOGGER.debug("No build information to read.");
            return;
        }
        try {
            parse(in);
        } catch (Exception e) {
            LOGGER.error("Unable to read the build information: " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LOGGER.debug("Unable to close the build information stream.", e);
            }
        }
    }

    private void parse(final InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Secure processing, no DOCTYPE and no entity expansion mean the document cannot load
        // external entities. A DOCTYPE makes parsing fail and leaves every value empty.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setExpandEntityReferences(false);
        factory.setXIncludeAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(in);

        Element root = document.getDocumentElement();
        // DOM getAttribute returns "" for a missing attribute, never null.
        buildInfoVersion = root.getAttribute("version");

        Element build = firstChild(root, "build");
        if (null != build) {
            buildId = build.getAttribute("id");
            branch = build.getAttribute("branch");
            hotfix = build.getAttribute("hotfix");
            buildTimeStamp = parseTimeStamp(build.getAttribute("timestamp"));
        }

        Element application = firstChild(root, "application");
        if (null != application) {
            // getElementsByTagName finds data elements at any depth below application, not only
            // direct children. It returns only Element nodes.
            NodeList data = application.getElementsByTagName("data");
            for (int i = 0; i < data.getLength(); i++) {
                Element item = (Element) data.item(i);
                // A data item without a name attribute is stored under "".
                applicationData.put(item.getAttribute("name"), item.getAttribute("value"));
            }
        }
    }

    private static Element firstChild(final Element parent, final String name) {
        // The first matching element in document order at any depth, not only a direct child.
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static Date parseTimeStamp(final String value) {
        if (null == value || value.trim().isEmpty()) {
            return null;
        }
        try {
            // Only the ISO local form parses, such as "2026-12-01T10:00:00". A zone or offset
            // suffix fails and gives null.
            LocalDateTime time = LocalDateTime.parse(value.trim());
            // Read in the JVM zone: at UTC+1 the example above becomes 09:00 UTC.
            return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            LOGGER.error("Incorrect build time stamp: " + value);
            return null;
        }
    }

    /**
     * @return the version of the build-info format (the root's <code>version</code>)
     */
    public String getBuildInfoVersion() {
        return buildInfoVersion;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getBranch() {
        return branch;
    }

    public String getHotfix() {
        return hotfix;
    }

    /**
     * @return when the build was made, or <code>null</code> when not known
     */
    public Date getBuildTimeStamp() {
        // Date is mutable, so a copy is returned and callers cannot change the stored time.
        return null == buildTimeStamp ? null : new Date(buildTimeStamp.getTime());
    }

    /**
     * @param name the name of an application data item
     * @return its value, or <code>null</code> when there is no item of that name
     */
    public String getApplicationDataValue(final String name) {
        return applicationData.get(name);
    }
}
