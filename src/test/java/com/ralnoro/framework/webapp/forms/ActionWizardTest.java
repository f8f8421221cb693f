/*
 * Checks that ActionWizard.setup reads the named wizard's action list from the Actions bundle for
 * the locale. It must make one WizardPage per action, in the list's order.
 */
package com.ralnoro.framework.webapp.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ActionWizardTest {

    @Test
    void setupMakesOnePagePerActionOfTheWizardsList() {
        ActionWizard wizard = new ActionWizard("com.ralnoro.framework.webapp.i18n.Actions", "demo", Locale.ENGLISH);
        wizard.setup();
        @SuppressWarnings("unchecked")
        List<WizardPage> pages = wizard.getPageList();
        assertEquals(List.of("WizardDemoWelcome", "WizardDemoDetails", "WizardDemoConfirm"),
            pages.stream().map(WizardPage::getName).collect(Collectors.toList()));
        // Each label is prefixed with its step and the page count, so the second of three actions
        // gives "Step 2 of 3: Details". The URLs number the steps from 1.
        assertEquals(List.of("Step 1 of 3: Welcome", "Step 2 of 3: Details", "Step 3 of 3: Confirm"),
            pages.stream().map(WizardPage::getLabel).collect(Collectors.toList()));
        assertEquals(List.of("wizard.jsp?step=1", "wizard.jsp?step=2", "wizard.jsp?step=3"),
            pages.stream().map(WizardPage::getUrl).collect(Collectors.toList()));
    }
}
