package com.ralnoro.framework.commons.resolvers;

/**
 * Finds who the current user is.
 */
public interface UserResolverInterface {

    /**
     * @return the current user's display name, or <code>null</code> when unknown
     */
    String getUserName();

    /**
     * @return the current user's id, or <code>null</code> when unknown
     */
    String getUserId();
}
