/*
 * Part of the theme server stand-in: a template entry of a theme definition.
 */
package com.ralnoro.svcs.themes.stub;

import com.ralnoro.framework.themes.client.Template;

/**
 * A template of a theme, with the server-relative path of its file.
 */
class LocalTemplate implements Template {

    private final String internalFile;

    LocalTemplate(final String internalFile) {
        this.internalFile = internalFile;
    }

    @Override
    public String getInternalFile() {
        return internalFile;
    }
}
