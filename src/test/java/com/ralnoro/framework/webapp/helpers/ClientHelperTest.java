/*
 * Checks ClientHelper.getBrowserType against User-Agent strings. Older Internet Explorer versions
 * and Firefox releases map to their BrowserType, while a null request, a missing header or another
 * browser gives UNKNOWN.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.framework.themes.client.BrowserType;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ClientHelperTest {

    private static BrowserType type(final String userAgent) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        if (null != userAgent) {
            request.addHeader("User-Agent", userAgent);
        }
        return ClientHelper.getBrowserType(request);
    }

    @Test
    void theBrowserTypeFollowsTheUserAgent() {
        assertSame(BrowserType.UNKNOWN, ClientHelper.getBrowserType(null));
        assertSame(BrowserType.UNKNOWN, type(null));
        assertSame(BrowserType.IE6, type("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)"));
        assertSame(BrowserType.IE7, type("Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0)"));
        // The Trident string of IE 11 has no MSIE token, yet it still maps to IE7.
        assertSame(BrowserType.IE7, type("Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko"));
        // Firefox 3.6 maps to FF15, while Firefox 5.0 maps to FF5.
        assertSame(BrowserType.FF15, type("Mozilla/5.0 (Windows NT 5.1; rv:1.9.2) Gecko/20100115 Firefox/3.6.28"));
        assertSame(BrowserType.FF5, type("Mozilla/5.0 (X11; Linux x86_64; rv:5.0) Gecko/20100101 Firefox/5.0"));
        // Chrome is not recognized, even though its string contains Mozilla/5.0 and Safari.
        assertSame(BrowserType.UNKNOWN, type("Mozilla/5.0 (X11) AppleWebKit/537.36 Chrome/120.0 Safari/537.36"));
    }
}
