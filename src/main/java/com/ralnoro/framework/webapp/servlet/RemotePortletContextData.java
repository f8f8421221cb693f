package com.ralnoro.framework.webapp.servlet;

import java.io.Serializable;

/**
 * Contains information about the originating portlet and pages that has been rendered
 * in another container.
 *
 */
public class RemotePortletContextData implements Serializable {
    
    /**
     * Instances are Serializable, so they can be stored in places that serialize their contents,
     * such as a session or a cache. Changing the fields affects compatibility with data already
     * serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ID/reference that this data is keyed on.
     */
    private String _id;
    
    /**
     * The entity key of the originating page entity. 
     */
    private String _pageEntityKey; 
    
    /**
     * The entity key of the originating portlet entity. 
     */
    private String _portletEntityKey; 
    
    /**
     * The originating host (i.e. localhost)
     */
    private String _originatingHost; 
    
    /**
     * The originating port for the host (i.e. 80)
     */
    private int _originatingPort;
    
    /**
     * The originating portlet web application context 
     * ( i.e. "/p1" for http://localhost/p1/jsp/index.jsp )
     */
    private String _originatingWebContext;
    
    /**
     * The protocol to use when getting back to the application. 
     */
    private String _protocol;

    /**
     * The mode of the box that's being dragged.
     */
    private String _mode = null;


    /**
     * Gets the ID/reference that this data is keyed on.
     * @return the id
     */
    public String getId() {
        return _id;
    }

    /**
     * Sets the ID/reference that this data is keyed on.
     * @param id the id to set
     */
    public void setId(final String id) {
        // The id is the lookup key for this data, so changing it after the object has been stored
        // under the old id leaves the two out of step.
        this._id = id;
    }

    /**
     * Gets the value of PAGE ENTITY KEY.
     * @return the pageEntityKey
     */
    public String getPageEntityKey() {
        return _pageEntityKey;
    }

    /**
     * Sets the value of PAGE ENTITY KEY.
     * @param entityKey the pageEntityKey to set
     */
    public void setPageEntityKey(final String entityKey) {
        this._pageEntityKey = entityKey;
    }

    /**
     * Gets the value of PORTLET ENTITY KEY.
     * @return the portletEntityKey
     */
    public String getPortletEntityKey() {
        return _portletEntityKey;
    }

    /**
     * Sets the value of PORTLET ENTITY KEY.
     * @param entityKey the portletEntityKey to set
     */
    public void setPortletEntityKey(final String entityKey) {
        this._portletEntityKey = entityKey;
    }

    /**
     * Gets the value of ORIGINATING HOST (i.e. localhost).
     * @return the originatingHost
     */
    public String getOriginatingHost() {
        return _originatingHost;
    }

    /**
     * Sets the value of ORIGINATING HOST (i.e. localhost).
     * @param host the originatingHost to set
     */
    public void setOriginatingHost(final String host) {
        this._originatingHost = host;
    }

    /**
     * Gets the value of ORIGINATING WEB CONTEXT.
     * @return the originatingWebContext
     */
    public String getOriginatingWebContext() {
        return _originatingWebContext;
    }

    /**
     * Sets the value of ORIGINATING WEB CONTEXT.
     * @param webContext the originatingWebContext to set
     */
    public void setOriginatingWebContext(final String webContext) {
        this._originatingWebContext = webContext;
    }

    /**
     * Gets the value of PROTOCOL.
     * @return the protocol
     */
    public String getProtocol() {
        return _protocol;
    }

    /**
     * Sets the value of PROTOCOL.
     * @param protocol the protocol to set
     */
    public void setProtocol(final String protocol) {
        this._protocol = protocol;
    }

    /**
     * Gets the value of ORIGINATING PORT.
     * @return the originatingPort
     */
    public int getOriginatingPort() {
        return _originatingPort;
    }

    /**
     * Sets the value of ORIGINATING PORT.
     * @param port the originatingPort to set
     */
    public void setOriginatingPort(final int port) {
        this._originatingPort = port;
    }

    /**
     * Gets the value of MODE.
     * @return the mode
     */
    public String getMode() {
        return _mode;
    }

    /**
     * Sets the value of MODE.
     * @param mode the mode to set
     */
    public void setMode(final String mode) {
        this._mode = mode;
    }

    
}
