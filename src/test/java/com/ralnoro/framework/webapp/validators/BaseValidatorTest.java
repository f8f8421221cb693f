/*
 * Checks that getStringValue returns a String as it is, returns null for a null bean, and
 * otherwise reads the property named by the field.
 */
package com.ralnoro.framework.webapp.validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.apache.commons.validator.Field;
import org.junit.jupiter.api.Test;

class BaseValidatorTest {

    @Test
    void getStringValueTakesAStringAsItIsAndReadsOtherBeansThroughTheFieldProperty() {
        Field field = new Field();
        field.setProperty("name");
        assertEquals("text", BaseValidator.getStringValue("text", field));
        assertNull(BaseValidator.getStringValue(null, null));
        // A Map is read through the field's property, so the key name gives Ann.
        assertEquals("Ann", BaseValidator.getStringValue(Map.of("name", "Ann"), field));
    }
}
