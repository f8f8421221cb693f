/*
 * Stand-in for the outside servlet component library's ClientInfo: what the
 * request's User-Agent header says about the browser.
 */
package com.ralnoro.servlet.util;

import jakarta.servlet.http.HttpServletRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser of a request, read from its User-Agent header. Internet Explorer is known by
 * "MSIE n.n" or, from version 11, "Trident/" with "rv:n.n"; Firefox by "Firefox/n.n".
 */
public class ClientInfo {

    private static final Pattern MSIE = Pattern.compile("MSIE (\\d{1,9}(?:\\.\\d+)*)");

    private static final Pattern TRIDENT_RV = Pattern.compile("Trident/.*\\brv:(\\d{1,9}(?:\\.\\d+)*)");

    private static final Pattern FIREFOX = Pattern.compile("Firefox/(\\d{1,9}(?:\\.\\d+)*)");

    private boolean internetExplorer;

    private boolean firefox;

    private String browserVersion = "";

    public ClientInfo(final HttpServletRequest request) {
        final String agent = request.getHeader("User-Agent");
        if (null == agent || agent.contains("Opera")) {
            return;
        }
        Matcher m = MSIE.matcher(agent);
        if (m.find()) {
            this.internetExplorer = true;
            this.browserVersion = m.group(1);
            return;
        }
        m = TRIDENT_RV.matcher(agent);
        if (m.find()) {
            this.internetExplorer = true;
            this.browserVersion = m.group(1);
            return;
        }
        m = FIREFOX.matcher(agent);
        if (m.find()) {
            this.firefox = true;
            this.browserVersion = m.group(1);
        }
    }

    public boolean isInternetExplorer() {
        return this.internetExplorer;
    }

    public boolean isFirefox() {
        return this.firefox;
    }

    /**
     * @return the version of Internet Explorer or Firefox, digits and dots such as "6.0" or
     *         "3.6.28"; empty for other browsers or when there is no User-Agent header
     */
    public String getBrowserVersion() {
        return this.browserVersion;
    }
}
