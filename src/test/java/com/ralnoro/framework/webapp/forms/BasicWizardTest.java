/*
 * Checks how BasicWizard enables its buttons as the current page moves over three pages. Previous
 * is on only after the first page and Next only before the last. Finish is on only on the last
 * page unless enableFinish has been called.
 */
package com.ralnoro.framework.webapp.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BasicWizardTest {

    @Test
    void theButtonsFollowTheCurrentStep() {
        BasicWizard wizard = new BasicWizard() { };
        // With no pages added, Finish is enabled.
        assertTrue(wizard.isFinishEnabled());
        for (String name : new String[] {"one", "two", "three"}) {
            wizard.addPage(new WizardPage(name, name, name + ".jsp"));
        }

        assertTrue(wizard.isCancelEnabled());
        assertFalse(wizard.isPreviousEnabled());
        assertTrue(wizard.isNextEnabled());
        assertFalse(wizard.isFinishEnabled());

        wizard.next();
        // next moves the zero-based current page from 0 to 1.
        assertEquals(1, wizard.getCurrentPage());
        assertTrue(wizard.isPreviousEnabled());
        assertTrue(wizard.isNextEnabled());
        assertFalse(wizard.isFinishEnabled());

        wizard.next();
        assertFalse(wizard.isNextEnabled());
        assertTrue(wizard.isFinishEnabled());

        wizard.previous();
        wizard.previous();
        // enableFinish turns Finish on even while the first page is current.
        wizard.enableFinish();
        assertEquals(0, wizard.getCurrentPage());
        assertTrue(wizard.isFinishEnabled());
    }
}
