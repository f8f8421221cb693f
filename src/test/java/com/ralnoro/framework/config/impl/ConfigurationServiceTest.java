/*
 * Tests ConfigurationService on top of a PropertiesApplicationDAO. An application's settings are
 * the properties whose keys start with its name and a dot, with that prefix removed. Without a DAO
 * the service throws IllegalStateException.
 */
package com.ralnoro.framework.config.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.config.dao.PropertiesApplicationDAO;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurationServiceTest {

    @Test
    void eachApplicationGetsItsOwnSettingsWithThePrefixTakenOff() {
        Properties all = new Properties();
        all.setProperty("Demo.WebApp.Actions", "a.Actions");
        all.setProperty("Demo.description", "Framework Demo");
        all.setProperty("Demo.version", "1.0");
        // DemoX.other starts with the letters Demo but not with "Demo.", so it must stay out of
        // Demo's settings.
        all.setProperty("DemoX.other", "x");
        PropertiesApplicationDAO dao = new PropertiesApplicationDAO();
        dao.setProperties(all);
        // The expected map leaves this key out, so changes to the Properties after setProperties
        // must not reach the DAO.
        all.setProperty("Demo.late", "ignored");
        ConfigurationService service = new ConfigurationService();
        service.setApplicationDAO(dao);

        assertEquals(Map.of("WebApp.Actions", "a.Actions", "description", "Framework Demo", "version", "1.0"),
            service.getSettings("Demo"));
        assertNull(service.getSettings("Nope"));

        ApplicationConfiguration config = service.getConfiguration("Demo");
        assertEquals("Framework Demo", config.getDescription());
        assertEquals("1.0", config.getSoftwareVersion());
        // DemoX has a property of its own, yet it yields no configuration.
        assertNull(service.getConfiguration("DemoX"));
    }

    @Test
    void withoutADaoTheServiceFails() {
        assertThrows(IllegalStateException.class, () -> new ConfigurationService().getSettings("Demo"));
    }
}
