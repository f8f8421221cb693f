package com.ralnoro.framework.config.impl;

import com.ralnoro.framework.config.ApplicationConfiguration;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.framework.config.dao.PropertiesApplicationDAO;

import java.util.Properties;

/**
 * Configuration service that answers from an application DAO.
 */
public class ConfigurationService implements ConfigurationServiceInterface {

    /**
     * Null until setApplicationDAO is called; until then both getters throw IllegalStateException.
     */
    private PropertiesApplicationDAO applicationDAO;

    /**
     * Sets the DAO the settings and configurations are read from.
     * @param dao the DAO
     */
    public void setApplicationDAO(final PropertiesApplicationDAO dao) {
        applicationDAO = dao;
    }

    /**
     * {@inheritDoc}
     * @throws IllegalStateException when no DAO has been set
     */
    @Override
    public Properties getSettings(final String appName) {
        return getDAO().getSettings(appName);
    }

    /**
     * {@inheritDoc}
     * @throws IllegalStateException when no DAO has been set
     */
    @Override
    public ApplicationConfiguration getConfiguration(final String appName) {
        return getDAO().getConfiguration(appName);
    }

    private PropertiesApplicationDAO getDAO() {
        // Read once, so the null check and the call that follows use the same DAO.
        final PropertiesApplicationDAO dao = applicationDAO;
        if (null == dao) {
            throw new IllegalStateException("No application DAO has been set on the configuration service.");
        }
        return dao;
    }
}
