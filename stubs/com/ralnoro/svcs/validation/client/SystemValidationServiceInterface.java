/*
 * Stand-in for the client interface of the licence server (the system
 * validation service), which tells whether an application may be used.
 */
package com.ralnoro.svcs.validation.client;

/**
 * Checks whether an application is licensed on this system.
 */
public interface SystemValidationServiceInterface {

    /**
     * Returns whether the named application passes system validation.
     * @param appName the application name
     * @return <code>true</code> when the application may be used
     */
    boolean check(String appName);
}
