package com.ralnoro.framework.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The version of a component, read from the package (manifest) information of one of its
 * classes: the build version is the package's specification version and the
 * implementation version its implementation version. A class that is not in a jar has no
 * package versions; they are then read from the manifest at the root of the directory it was
 * loaded from (META-INF/MANIFEST.MF). The build date is when the class's jar file, or its
 * class file when it is not in a jar, was last written.
 */
public final class VersionInfo {

    /**
     * Both versions and the date may be null when nothing gives them.
     */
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
        // The manifest is read only when both package versions are missing. If one is present, the
        // other stays null.
        if (null == buildVersion && null == implementationVersion) {
            // Only a directory has a META-INF/MANIFEST.MF file beneath it. For a jar, File(jar,
            // ...) is not a file, so this gives null.
            Attributes manifest = readManifest(type);
            if (null != manifest) {
                buildVersion = manifest.getValue(Attributes.Name.SPECIFICATION_VERSION);
                implementationVersion = manifest.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
            }
        }
        return new VersionInfo(buildVersion, implementationVersion, findBuildDate(type));
    }

    private static Class<?> loadClass(final String className) throws ClassNotFoundException {
        if (null == className) {
            throw new ClassNotFoundException("No class name given.");
        }
        // The context loader goes first, for containers where the class is not visible to this
        // class's loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null != loader) {
            try {
                // false keeps the class uninitialized, so reading its version runs none of its
                // static initializers.
                return Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                // try the loader of this class below
            }
        }
        return Class.forName(className, false, VersionInfo.class.getClassLoader());
    }

    /**
     * The jar file or directory <code>type</code> was loaded from, or <code>null</code> when
     * it is not a local file.
     */
    private static File findCodeSource(final Class<?> type) throws Exception {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        URL location = null == source ? null : source.getLocation();
        // Code loaded from a non-file URL has no local file, so it has no manifest fallback and no
        // build date.
        if (null == location || !"file".equals(location.getProtocol())) {
            return null;
        }
        // toURI decodes escapes such as %20 in the path. A URISyntaxException is caught by the
        // callers.
        return new File(location.toURI());
    }

    /**
     * The main attributes of the manifest at the root of the directory <code>type</code> was
     * loaded from, or <code>null</code> when there is none.
     */
    private static Attributes readManifest(final Class<?> type) {
        try {
            File root = findCodeSource(type);
            File file = null == root ? null : new File(root, "META-INF/MANIFEST.MF");
            if (null == file || !file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                return new Manifest(in).getMainAttributes();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The last-modified time of the jar or class file <code>type</code> was loaded from, or
     * <code>null</code> when it cannot be told.
     */
    private static Date findBuildDate(final Class<?> type) {
        try {
            File file = findCodeSource(type);
            if (null == file) {
                return null;
            }
            if (file.isDirectory()) {
                // For example, com.example.Foo becomes com/example/Foo.class under the directory.
                // A nested class keeps its $ name.
                file = new File(file, type.getName().replace('.', File.separatorChar) + ".class");
            }
            long modified = file.lastModified();
            // File.lastModified gives 0 when the file is missing or unreadable, which is read as
            // an unknown date.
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
        // A new format on each call, since DateFormat instances are not thread-safe.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT,
                null == locale ? Locale.getDefault() : locale);
        return format.format(buildDate);
    }
}
