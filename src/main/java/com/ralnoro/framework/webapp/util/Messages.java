package com.ralnoro.framework.webapp.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The error, warning and info messages of one request, each kind with an optional title.
 * MessageTag renders them; application code gets the request's instance from
 * VisualsHelper.getMessages and adds to it.
 */
public class Messages implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list keeps the order of adding and accepts duplicates and nulls. The three kinds never
     * mix.
     */
    private final List<String> errors = new ArrayList<String>();
    private final List<String> warnings = new ArrayList<String>();
    private final List<String> infos = new ArrayList<String>();

    /**
     * Titles start as null, which means the default title, and setting null restores the default.
     */
    private String errorTitle;
    private String warningTitle;
    private String infoTitle;

    public void addError(final String message) {
        errors.add(message);
    }

    /**
     * @param index zero-based index, below {@link #getErrorCount()}
     * @return the error message at <code>index</code>
     */
    public String getError(final int index) {
        // An index outside 0 to getErrorCount() - 1 throws IndexOutOfBoundsException rather than
        // giving null.
        return errors.get(index);
    }

    public int getErrorCount() {
        return errors.size();
    }

    public void addWarning(final String message) {
        warnings.add(message);
    }

    /**
     * @param index zero-based index, below {@link #getWarningCount()}
     * @return the warning message at <code>index</code>
     */
    public String getWarning(final int index) {
        // As with getError, an index out of range throws.
        return warnings.get(index);
    }

    public int getWarningCount() {
        return warnings.size();
    }

    public void addInfo(final String message) {
        infos.add(message);
    }

    /**
     * @param index zero-based index, below {@link #getInfoCount()}
     * @return the info message at <code>index</code>
     */
    public String getInfo(final int index) {
        // As with getError, an index out of range throws.
        return infos.get(index);
    }

    public int getInfoCount() {
        return infos.size();
    }

    /**
     * @return the title of the error messages, or <code>null</code> for the default one
     */
    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(final String title) {
        this.errorTitle = title;
    }

    /**
     * @return the title of the warning messages, or <code>null</code> for the default one
     */
    public String getWarningTitle() {
        return warningTitle;
    }

    public void setWarningTitle(final String title) {
        this.warningTitle = title;
    }

    /**
     * @return the title of the info messages, or <code>null</code> for the default one
     */
    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(final String title) {
        this.infoTitle = title;
    }
}
