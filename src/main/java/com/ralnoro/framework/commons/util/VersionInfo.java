package com.ralnoro.framework.commons.util;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The version of a component, read from the package (manifest) information of one of its
 * classes: the build version is the package's specification version and the
 * implementation version its implementation version. The build date is when the class's
 * jar file, or its class file when it is not in a jar, was last written.
 */
public final class VersionInfo {

    private final String buildVersion;
    private final String implementationVersion;
    private final Date buildDate;

    private VersionInfo(final String buildVersion, final String implementationVersion, final Date buildDate) {
        this.buildVersion = buildVersion;
        this.implementationVersion = implementationVersion;
        this.buildDate = buildDate;
    }

    /**
     * Reads the version information of the component that holds the named class.
     * @param className the fully qualified name of a class of the component
     * @return the version information
     * @throws ClassNotFoundException when the class cannot be found
     */
    public static VersionInfo getVersionInfo(final String className) throws ClassNotFoundException {
        Class<?> type = loadClass(className);
        Package pkg = type.getPackage();
        String buildVersion = null;
        String implementationVersion = null;
        if (null != pkg) {
            buildVersion = pkg.getSpecificationVersion();
            implementationVersion = pkg.getImplementationVersion();
        }
        return new VersionInfo(buildVersion, implementationVersion, findBuildDate(type));
    }

    private static Class<?> loadClass(final String className) throws ClassNotFoundException {
        if (null == className) {
            throw new ClassNotFoundException("No class name given.");
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null != loader) {
            try {
                return Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                // try the loader of this class below
            }
        }
        return Class.forName(className, false, VersionInfo.class.getClassLoader());
    }

    /**
     * The last-modified time of the jar or class file <code>type</code> was loaded from, or
     * <code>null</code> when it cannot be told.
     */
    private static Date findBuildDate(final Class<?> type) {
        try {
            CodeSource source = type.getProtectionDomain().getCodeSource();
            URL location = null == source ? null : source.getLocation();
            if (null == location || !"file".equals(location.getProtocol())) {
                return null;
            }
            File file = new File(location.toURI());
            if (file.isDirectory()) {
                file = new File(file, type.getName().replace('.', File.separatorChar) + ".class");
            }
            long modified = file.lastModified();
            return 0L == modified ? null : new Date(modified);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the specification version of the class's package, or <code>null</code> when
     * its manifest gives none
     */
    public String getBuildVersion() {
        return buildVersion;
    }

    /**
     * @return the implementation version of the class's package, or <code>null</code> when
     * its manifest gives none
     */
    public String getImplementationVersion() {
        return implementationVersion;
    }

    /**
     * Returns the build date as a long date and short time in the locale's form.
     * @param locale the locale; <code>null</code> for the JVM default
     * @return the formatted date, or an empty string when the date is not known
     */
    public String getBuildDateString(final Locale locale) {
        if (null == buildDate) {
            return "";
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT,
                null == locale ? Locale.getDefault() : locale);
        return format.format(buildDate);
    }
}
