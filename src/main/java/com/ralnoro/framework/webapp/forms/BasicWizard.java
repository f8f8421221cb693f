package com.ralnoro.framework.webapp.forms;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenience implementation of the <code>WizardInterface</code> interface.
 * @see WizardInterface
 */
public abstract class BasicWizard implements WizardInterface {

    /**
     * Zero-based index into pageList; next and previous change it without bounds checks, so
     * callers should consult isNextEnabled and isPreviousEnabled first.
     */
    private int              currentStep;
    private boolean          finishEnabled;
    private boolean          finished;
    private final List<WizardPage> pageList = new ArrayList<>();


    /**
     * A noop that can be overridden.
     */
    public void cancel()
    {}

    /**
     * Sets the finished flag to <code>true</code>.
     */
    public void finish() {
        this.finished = true;
    }

    /**
     * Increments the current page by one.
     */
    public void next() {
        this.currentStep++;
    }

    /**
     * Decrements the current page by one.
     */
    public void previous() {
        this.currentStep--;
    }

    public void enableFinish() {
        this.finishEnabled = true;
    }

    public int getCurrentPage() {
        return this.currentStep;
    }

    public List getPageList() {
        return pageList;
    }

    public void addPage (WizardPage page) {
        pageList.add(page);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns <code>true</code> to indicate that the Cancel action is always
     * enabled.
     */
    public boolean isCancelEnabled() {
        return true;
    }

    public void setFinished (boolean f) {
        this.finished = f;
    }

    public boolean isFinishEnabled() {
        // Finish is offered on the last page even without enableFinish; with no pages, size minus
        // one is -1, so step 0 already counts as last.
        return finishEnabled ||  currentStep >= pageList.size() - 1;
    }

    public boolean isNextEnabled() {
        // With three pages, steps 0 and 1 allow Next and step 2 does not.
        return currentStep < pageList.size() - 1;
    }

    public boolean isPreviousEnabled() {
        return currentStep > 0;
    }

    /**
     * No range check; any int is stored as the current step.
     */
    public void setCurrentPage (int page) {
        currentStep = page;
    }
}
