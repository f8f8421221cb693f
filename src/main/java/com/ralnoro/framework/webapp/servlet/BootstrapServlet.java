package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.config.SiteConfiguration;
import com.ralnoro.framework.config.dao.PropertiesApplicationDAO;
import com.ralnoro.framework.config.impl.ConfigurationService;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Standard bootstrap servlet to load any system level configuration information
 * as well as client application configuration information that originated from
 * outside of the web applications domain (or includes/imports). For example the
 * site configuration parameters as well as the dao specific configuration.
 * </p>
 * <p>
 * As an example, the site configuration parameters can be configured in the
 * web.xml (or deployment  descriptor for which ever application container is
 * used). These parameters include the <code>application.dao</code> property
 * that points to the properties file loaded for the application DAO.
 * </p>
 * 
 */
public class BootstrapServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Key denoting the value of ID the host on which this container is running.
     */
    private static final String CONTAINER_HOST = "j2ee.container.host";

    /**
     * Key denoting the value of INFO about the container in which this is
     * running.
     */
    private static final String CONTAINER_INFO = "j2ee.container.info";

    private final static Logger LOGGER = LogManager.getLogger(BootstrapServlet.class);

    /**
     * Constructor.
     */
    public BootstrapServlet() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see jakarta.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException {
        super.init();
        this.loadConfiguration();
    }

    /**
     * Loads the configuration information found in the web application -- either
     * directly as configured in the deployment descriptor of from an imported
     * properties file as denoted in the web.xml.
     * 
     * @throws ServletException
     *             the servlet exception
     */
    protected void loadConfiguration() throws ServletException {

        // Host and container info are logged and also stored in the site properties under the
        // j2ee.container.* keys.
        final String hostname = this.getContainerHost();
        final String hostinfo = this.getContainerInfo();

        LOGGER.info("Boostrapping on " + hostname + " : " + hostinfo + "... ");

        Properties p = new Properties();

        final ServletConfig config = this.getServletConfig();
        final Enumeration<String> parameters = config.getInitParameterNames();

        // Every servlet init param is copied into the site configuration as-is.
        while (parameters.hasMoreElements()) {
            final String next = parameters.nextElement();
            final String value = config.getInitParameter(next);
            p.setProperty(next, value);
        }

        // These are written after the init params, so they override any init param with the same
        // key.
        p.setProperty(BootstrapServlet.CONTAINER_HOST, hostname);
        p.setProperty(BootstrapServlet.CONTAINER_INFO, hostinfo);

        SiteConfiguration site = new SiteConfiguration();
        site.setConfiguration(p);

        Properties applicationProperties = new Properties();
        // "application.dao" must hold a full URL string, e.g. "file:/opt/app/dao.properties". It
        // is opened with java.net.URL, so a plain file path is not enough.
        String props = site.getConfigurationProperty("application.dao");

        // Any I/O failure while loading is rethrown as a ServletException, which makes servlet
        // init fail.
        try (InputStream in = new URL(props).openStream()) {
            applicationProperties.load(in);
        } catch (IOException ioe) {
            throw new ServletException(ioe.getMessage(), ioe);
        }

        // The DAO is built only after the properties have loaded, so a load failure leaves the
        // config service without this DAO.
        ConfigurationService configService = new ConfigurationService();

        PropertiesApplicationDAO dao = new PropertiesApplicationDAO();
        dao.setProperties(applicationProperties);

        configService.setApplicationDAO(dao);
        FrameworkHelper.setConfigurationService(configService);
        this.getServletContext().setAttribute("_sas_ApplicationSettings",
            configService.getSettings(this.getServletContext().getInitParameter("application-name")));
    }

    /**
     * Determines the identity of the host machine running the JVM where this
     * code is deployed.
     * 
     * @return <code>String</code> representing the name of the host machine.
     *         If it cannot be determined the value is <i>UNKNOWN</i>.
     */
    private String getContainerHost() {
        // Any failure to resolve the local host leaves the "UNKNOWN" default in place.
        String hostname = "UNKNOWN";
        try {
            InetAddress me = InetAddress.getLocalHost();
            hostname = me.getHostName();
        } catch (Exception oops) { 
        }
        return hostname;
    }

    /**
     * Gets some basic information about the container.
     * 
     * @return the container information from the serverInfo method.
     */
    private String getContainerInfo() {
        return this.getServletContext().getServerInfo();
    }

}
