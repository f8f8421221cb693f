/*
 * Stand-in for the licence server (the system validation service). The real
 * server cannot be had, so no application is licensed: every check fails.
 */
package com.ralnoro.svcs.validation.stub;

import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

/**
 * System validation that refuses every application.
 */
public class RefusingSystemValidationService implements SystemValidationServiceInterface {

    /**
     * Refuses the application.
     * @param appName the application name
     * @return always <code>false</code>
     */
    @Override
    public boolean check(final String appName) {
        return false;
    }
}
