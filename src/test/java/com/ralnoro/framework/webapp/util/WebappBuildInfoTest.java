/*
 * Reads the web app's build information through a mock servlet context rooted at src/main/webapp,
 * and checks both the present file and a missing one.
 */
package com.ralnoro.framework.webapp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

class WebappBuildInfoTest {

    private final MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());

    @Test
    void readsTheWebAppsBuildInfo() {
        WebappBuildInfo info = new WebappBuildInfo(context);
        assertEquals("1.0", info.getBuildInfoVersion());
        assertEquals("demo-0001", info.getBuildId());
        assertEquals("main", info.getBranch());
        assertEquals("none", info.getHotfix());
        // The expected timestamp is built in the system default zone, so the check holds in
        // whatever zone the tests run.
        assertEquals(Date.from(LocalDateTime.of(2026, 12, 1, 10, 0).atZone(ZoneId.systemDefault()).toInstant()),
            info.getBuildTimeStamp());
        assertEquals("1.0.0", info.getApplicationDataValue("version"));
        // An application data name the file lacks gives null.
        assertNull(info.getApplicationDataValue("nosuch"));
    }

    @Test
    void aMissingFileGivesEmptyValues() {
        // With a path that does not exist, text values come back as empty strings but the
        // timestamp comes back as null.
        WebappBuildInfo info = new WebappBuildInfo(context, "/WEB-INF/nosuch.xml");
        assertEquals("", info.getBuildId());
        assertNull(info.getBuildTimeStamp());
    }
}
