package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.util.VersionInfo;
import com.ralnoro.framework.legal.SASLegalNotices;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.i18n.RB;
import com.ralnoro.framework.webapp.util.Acknowledgement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AboutTag extends BaseTextSupport {
    private static final long serialVersionUID = 1L;

    /**
     * License entry that means no link; it is compared case-insensitively, so "None" or "NONE"
     * also suppress the link.
     */
    private static final String NONE = "none";

    private static final String COPYRIGHT_STARTS = "2011";

    private static final Logger LOGGER = LogManager.getLogger(AboutTag.class);

    @Override
    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();

        // Any failure below is logged and rethrown as a JspException that keeps only the original
        // message.
        try {
            Locale locale = FrameworkHelper.getUserLocale(request);

            // base page title
            request.setAttribute("com.ralnoro.web.title", RB.getString("AboutTag.pageTitle.txt", locale));

            // product name
            String product = this.getApplicationDisplayName();
            // A missing or whitespace-only display name falls back to the localized default, so
            // the name attribute is set whenever this block completes.
            if (null == product || "".equals(product.trim())) {
                product = RB.getString("AboutTag.default.product.name.txt", locale);
            }
            request.setAttribute("sas.framework.product.name", product);

            // version info
            VersionInfo versionInfo = this.getVersionInfo(request);
            if (null != versionInfo) {
                request.setAttribute("sas.framework.AppVersion",
                        versionInfo.getBuildVersion() + " ( " + versionInfo.getImplementationVersion() + " )");
                request.setAttribute("sas.framework.AppBuildDate", versionInfo.getBuildDateString(locale));
            }

            // Apache license
            Acknowledgement apache = new Acknowledgement(SASLegalNotices.getAcknowledgement("SASLegalNotices.Acknowledgement.Apache.txt", locale, true));
            apache.setUrl("http://www.apache.org/licenses");
            apache.setUrlLabel("LICENSE");
            // Added before the application entries, so the Apache entry comes first in the
            // rendered list.
            this.addAcknowledgement(apache, request);

            // add application acknowledgements (if any)
            this.addAcknowledgements(request);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            throw new JspException("AboutTag: " + t.getMessage());
        }

        // Including the body lets enclosed content see the request attributes set above.
        return Tag.EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        JspWriter writer = this.pageContext.getOut();
        Properties settings = FrameworkHelper.getApplicationSettings(request);

        try {
            // These values were stored by doStartTag in request scope. A null title prints as the
            // text null through string concatenation.
            String title = (String) this.pageContext.getAttribute("sas.framework.product.name", PageContext.REQUEST_SCOPE);
            String version = (String) this.pageContext.getAttribute("sas.framework.AppVersion", PageContext.REQUEST_SCOPE);
            String buildDate = (String) this.pageContext.getAttribute("sas.framework.AppBuildDate", PageContext.REQUEST_SCOPE);
            writer.println("<!-- Product title, version, and build date information -->");
            writer.println("<table width=\"100%\">");
            writer.println("<tr>");
            writer.println("<td>");
            writer.println("<span class=\"commonHeading\">" + title + "</span>");
            // The version and build date lines are written only when non-blank, and their prefixes
            // come from the tag's resource text.
            if (null != version && !"".equals(version.trim())) {
                writer.println("<br/>" + this.getTextFromResource("AboutTag.version.txt") + " " + version);
            }
            if (null != buildDate && !"".equals(buildDate.trim())) {
                writer.println("<br/>" + this.getTextFromResource("AboutTag.buildDate.txt") + " " + buildDate);
            }
            writer.println("</p>");
            writer.println("</td>");
            writer.println("</tr>");
            writer.println("</table>");

            // legal acknowledgement content
            writer.println("<span class=\"commonSubheading\">" + this.getTextFromResource("AboutTag.legal.notices.txt") + "</span>");

            writer.println("<fieldset>");
            writer.print("<legend><b>");
            writer.print(this.getTextFromResource("AboutTag.copyright.info.txt"));
            writer.println("</b></legend>");
            writer.print("<p align=\"center\"><span class=\"solutionsSmallHelpItem\">");
            writer.print(this.getLegalNotice(settings));
            writer.println("</span></p>");
            writer.println("</fieldset>");
            writer.println("");

            // This is the list built by addAcknowledgement. It is null only if nothing was added
            // during this request, and then the whole fieldset is left out.
            List acknowledgements = (List) request.getAttribute("com.ralnoro.framework.webapp.util.ACKNOWLEDGEMENTS");
            if (null != acknowledgements) {
                writer.println("<!-- Legal Acknowledgements Contents -->");
                writer.println("<p>");
                writer.println("<fieldset>");
                writer.print("<legend><b>");
                writer.print(this.getTextFromResource("AboutTag.acknowledgements.txt"));
                writer.println("</b></legend>");
                Iterator it = acknowledgements.iterator();
                while (it.hasNext()) {
                    Acknowledgement ack = (Acknowledgement) it.next();
                    writer.print("<p><span class=\"solutionsSmallHelpItem\">");
                    writer.print(ack.getText());
                    writer.print("</span>");

                    String url = ack.getUrl();
                    // An entry without a URL prints only its text. With a URL the label is
                    // optional, and when it is null the link shows just the arrow.
                    if (null != url) {
                        writer.print("&nbsp;<a href=\"" + url + "\">&raquo;");
                        String label = ack.getUrlLabel();
                        if (null != label) {
                            writer.print(label);
                        }
                        writer.print("</a>");
                    }
                    writer.println("</p>");
                }
                writer.println("</fieldset>");
                writer.println("</p>");
                writer.println("<p>&nbsp;</p>");
                writer.println("");
            }
        } catch (Throwable e) {
            // errors while writing the page are ignored
        }

        // EVAL_PAGE lets the rest of the JSP render; write errors above were swallowed, so the
        // page goes on even after a partial write.
        return Tag.EVAL_PAGE;
    }

    /**
     * Loads version info from the class named by the Version.Class setting. It returns null, with
     * a debug message, when the setting is absent or the class cannot be found, and doStartTag
     * treats null as no version.
     */
    private VersionInfo getVersionInfo(final HttpServletRequest request) {
        Properties settings = FrameworkHelper.getApplicationSettings(request);
        String versionClassName = settings.getProperty("Version.Class");

        if (null != versionClassName) {
            try {
                return VersionInfo.getVersionInfo(versionClassName);
            } catch (ClassNotFoundException cnfe) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Unable to locate the version class " + versionClassName 
                            + "specified in the application configuration for "
                            + FrameworkHelper.getApplicationKey(request) + ".");
                }
                return null;
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("No version class specified in the application configuration for "
                    + FrameworkHelper.getApplicationKey(request) + ".");
        }
        return null;
    }

    /**
     * Creates the request-scoped list on first use and appends entries in call order. Duplicates
     * are kept, and every entry added here is rendered by doEndTag.
     */
    protected void addAcknowledgement(final Acknowledgement ack, final HttpServletRequest request) {
        List acknowledgements = (List) request.getAttribute("com.ralnoro.framework.webapp.util.ACKNOWLEDGEMENTS");
        if (null == acknowledgements) {
            acknowledgements = new ArrayList();
            request.setAttribute("com.ralnoro.framework.webapp.util.ACKNOWLEDGEMENTS", acknowledgements);
        }

        acknowledgements.add(ack);
    }

    protected void addAcknowledgements(final HttpServletRequest request) {
        // grab web.xml contexts
        Properties settings = FrameworkHelper.getApplicationSettings(request);

        // get acknowledgements
        String ack = settings.getProperty("application-acknowledgements");
        // An empty or absent setting means no application acknowledgements. The check does not
        // trim, so a value of one space yields the single key " ".
        if (null == ack || "".equals(ack)) {
            return;
        }
        // Keys are not trimmed, and split drops trailing empty entries, so "a,b," gives two keys.
        String[] acks = ack.split(",");

        // get licenses
        String license = settings.getProperty("application-acknowledgement-licenses");
        // A missing license setting becomes an empty array, so any acknowledgement list then fails
        // the length check below.
        String[] licenses = null == license ? new String[0] : license.split(",");

        // validate that we have enough licenses as acknowledgements
        boolean showLicenses = true;
        if (licenses.length < acks.length) {
            LOGGER.error("Incomplete list of legal acknowledgements defined in web.xml; check the "
                    + "application-acknowledgement-licenses context parameter.");
            showLicenses = false;
        }

        for (int idx = 0; idx < acks.length; idx++) {
            // Each key is resolved to display text through the tag's resources.
            Acknowledgement a = new Acknowledgement(this.getTextFromResource(acks[idx]));

            // NONE is used when licenses are hidden, so the link branch is skipped without
            // indexing past the array.
            String url = showLicenses ? licenses[idx] : NONE;
            if (showLicenses && !url.equalsIgnoreCase(NONE)) {
                a.setUrl(url);
                a.setUrlLabel("LICENSE");
            }

            this.addAcknowledgement(a, request);
        }
    }

    protected String getLegalNotice(final Properties settings) {
        String start = settings.getProperty("application-copyright-from");
        if (null == start || "".equals(start.trim())) {
            start = COPYRIGHT_STARTS;
        } else {
            try {
                // parseInt does not trim, so " 2015 " is rejected and replaced by the default
                // start year, while "2015" or even "-5" passes.
                Integer.parseInt(start);
            } catch (NumberFormatException nfe) {
                LOGGER.error("Incorrect year value in application-copyright-from"
                        + " context parameter: " + start);
                start = COPYRIGHT_STARTS;
            }
        }

        String end = settings.getProperty("application-copyright-to");
        if (null == end || "".equals(end.trim())) {
            // A missing, blank or non-integer end year is passed on as null.
            end = null;
        } else {
            try {
                Integer.parseInt(end);
            } catch (NumberFormatException nfe) {
                LOGGER.error("Incorrect year value in application-copyright-to"
                        + " context parameter: " + end);
                end = null;
            }
        }

        return SASLegalNotices.getLegalStatement(start, end, null, true);
    }
}
