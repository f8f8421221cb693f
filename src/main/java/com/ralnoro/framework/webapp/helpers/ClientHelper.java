package com.ralnoro.framework.webapp.helpers;

import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.servlet.util.ClientInfo;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Determines the client browser type from the servlet request.
 */
public class ClientHelper {

    /**
     * Default constructor
     */
    private ClientHelper() {
    }

    /**
     * Utility method for determining the browser type based upon the
     * request.
     *
     * @param request the current servlet request
     * @return The BrowserType
     */
    public static BrowserType getBrowserType(HttpServletRequest request) {

        // Stays UNKNOWN for a null request and for any browser that is neither Internet Explorer
        // nor Firefox.
        BrowserType retval = BrowserType.UNKNOWN;

        if (request != null) {

            ClientInfo ci = new ClientInfo(request);

            if (ci.isInternetExplorer()) {

                int majorVersion = getMajorVersion(ci);
                // Version 6 and below, including -1 when no version is reported, map to IE6;
                // anything newer maps to IE7.
                if (majorVersion <= 6) {
                    retval = BrowserType.IE6;
                } else {
                    retval = BrowserType.IE7;
                }

            } else if (ci.isFirefox()) {

                int majorVersion = getMajorVersion(ci);
                // Below 4, including -1 when no version is reported, maps to FF15; 4 and above
                // maps to FF5.
                if (majorVersion < 4) {
                    retval = BrowserType.FF15;
                } else if (majorVersion >= 4) {
                    retval = BrowserType.FF5;
                }

            } else {
                retval = BrowserType.UNKNOWN;
            }
        }

        return retval;

    }

    /**
     * Utility method to parse and determine browser's major version.
     *
     * @param ci the ClientInfo object
     * @return the major version as an Integer, or -1 if none
     */
    private static int getMajorVersion(ClientInfo ci) {

        // Assumes a non-null version string, since length() is called on it directly.
        String version = ci.getBrowserVersion();
        int majorVersion = -1;

        if (version.length() > 0) {

            String major = version;
            int dotIndex = version.indexOf('.');
            // Takes the text before the first dot, so "3.6.28" gives "3"; a string with no dot, or
            // one starting with a dot, is parsed whole.
            if (dotIndex > 0) {
                major = version.substring(0, dotIndex); // Get just "number"
            }

            // Throws NumberFormatException if the part before the dot is not plain digits.
            majorVersion = Integer.parseInt(major);

        }

        return majorVersion;

    }



}
