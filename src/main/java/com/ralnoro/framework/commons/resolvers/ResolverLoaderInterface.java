package com.ralnoro.framework.commons.resolvers;

/**
 * Provides the locale, preference and user resolvers of an application and publishes them
 * where the framework looks them up.
 */
public interface ResolverLoaderInterface {

    /**
     * Publishes the resolvers the getters return.
     */
    void loadResolvers();

    /**
     * These getters return the same resolvers that loadResolvers publishes.
     */
    LocaleResolverInterface getLocaleResolver();

    PreferenceResolverInterface getPreferenceResolver();

    UserResolverInterface getUserResolver();
}
