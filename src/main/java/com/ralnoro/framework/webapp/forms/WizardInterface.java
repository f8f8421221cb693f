package com.ralnoro.framework.webapp.forms;

import java.util.List;

/**
 * A multi-page wizard kept in the session: its pages, the current step and which of the
 * wizard buttons (Cancel, Finish, Back, Next) are enabled on that step.
 * @see BasicWizard
 */
public interface WizardInterface {

    /**
     * Returns the zero-based index of the current page in {@link #getPageList()}.
     * @return the current page index
     */
    int getCurrentPage();

    /**
     * Returns the wizard's pages in step order.
     * @return a list of {@link WizardPage} objects
     */
    List getPageList();

    /**
     * @return <code>true</code> when the Cancel button is enabled
     */
    boolean isCancelEnabled();

    /**
     * @return <code>true</code> when the Finish button is enabled
     */
    boolean isFinishEnabled();

    /**
     * @return <code>true</code> when the Back button is enabled
     */
    boolean isPreviousEnabled();

    /**
     * @return <code>true</code> when the Next button is enabled
     */
    boolean isNextEnabled();
}
