package uu.os.env;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

import uu.os.lang.UnexpectedException;

/**
 * Initialize global configuration.
 *
 * The <code>uu.home</code> directory is resolved by {@link Environment}.
 * External configuration files are copied to the <code>uu.home</code> directory
 * if they do not exist there yet.
 * First find property map(s) in internal configuration (resources of this application),
 * override found property map(s) set with external configurations
 * and then override this configurations with property map(s) in <code>uu.home</code>
 * directory. Finally system properties override all of them.
 */
public class ConfigurationProvider extends PropertySourcesPlaceholderConfigurer implements PriorityOrdered, DisposableBean {

    /**
     * Test configuration provider class name.
     */
    private static final String TEST_CONFIG_PROVIDER = "uu.os.test.TestConfigurationProvider";

    /**
     * Precedence between these sets is fixed in loadProperties. Within one set, HashSet order is
     * unspecified, so duplicate keys across files of the same tier have no defined winner.
     */
    private Set<Resource> internalConfiguration = new HashSet<Resource>();
    private Set<Resource> externalConfiguration = new HashSet<Resource>();
    private Set<Resource> uuHomeConfiguration = new HashSet<Resource>();

    private String fileEncoding;

    /**
     * Stays null when the test provider class is not on the classpath, and then test configuration
     * injection is skipped.
     */
    private static Class<?> testCfgProvider = null;
    private static Properties globalProperties = new Properties();

    static {
        try {
            testCfgProvider = Class.forName(TEST_CONFIG_PROVIDER);
        } catch (ClassNotFoundException ex) {
            // testing configuration provider not found
        }
    }

    /**
     * Gets a parameter value from global configuration.
     *
     * @param name parameter name
     * @return value of parameter
     */
    public static String getParameter(String name) {
        // Returns null until loadProperties has run at least once, and again after destroy clears
        // the map.
        return globalProperties.getProperty(name);
    }

    /**
     * Copy configuration file to target location if it does not exist there yet.
     *
     * @param location source file location
     * @return copied configuration file
     */
    public static File copyConfigurationFile(Resource location) {
        // resolve configuration filename
        String description = location.getDescription();
        // Takes the text between the first '[' and the following ']', e.g. "URL
        // [file:/etc/app.properties]" gives "file:/etc/app.properties". A description without '['
        // throws ArrayIndexOutOfBoundsException.
        String path = description.split("\\[")[1].split("\\]")[0];
        // Keeps the part after the last colon, e.g. "file:/etc/app.properties" becomes
        // "/etc/app.properties" and "jar:file:/C:/lib/app.jar!/app.properties" becomes
        // "/lib/app.jar!/app.properties", which is then placed under uu.home.
        if (path.contains(":")) {
            // some resource provider use prefix
            path = path.substring(path.lastIndexOf(':') + 1);
        }

        // create file if missing
        File target = new File(Environment.getUUHome(), path);
        // An existing file is never overwritten, so local edits in uu.home survive later starts.
        if (!target.exists()) {
            // copy file
            InputStream in = null;
            OutputStream out = null;
            try {
                // The mkdirs result is ignored. A failure surfaces as an exception from
                // createNewFile or the output stream.
                target.getParentFile().mkdirs();
                target.createNewFile();

                in = location.getInputStream();
                out = new FileOutputStream(target);
                IOUtils.copy(in, out);
            } catch (Exception ex) {
                // drop the incomplete copy, so that a later start copies the file again
                IOUtils.closeQuietly(out);
                target.delete();
                throw new UnexpectedException(
                        "Copy of configuration file {0} failed.", ex, location);
            } finally {
                // Each stream is closed on its own, so a failing close still lets the other close.
                // Close errors are only logged.
                if (out != null) {
                    try { out.close(); } catch (IOException ex) {
                        Environment.log("ERROR: Closing of output stream for file %s failed:%n", target,
                                ex.toString());
                    }
                }

                if (in != null) {
                    try { in.close(); } catch (IOException ex) {
                        Environment.log("ERROR: Closing of input stream for resource %s failed:%n", location,
                                ex.toString());
                    }
                }
            }
        }

        return target;
    }

    public ConfigurationProvider() {
        super();

        // Unknown placeholders stay as written instead of failing context startup.
        setIgnoreUnresolvablePlaceholders(true);
        // Marks this thread as initializing, so a ContextProvider.getContext call from it during
        // startup fails as cyclic instead of waiting on itself.
        ContextProvider.initStarted();
    }

    public void setFileEncoding(String encoding) {
        super.setFileEncoding(encoding);
        // Kept here because loadProperties builds its own EncodedResource instances and needs the
        // same encoding.
        fileEncoding = encoding;
    }

    public void setInternalConfiguration(Resource[] locations) {
        if (locations == null) {
            return;
        }

        for (Resource location : locations) {
            if (location.getFilename().endsWith(".properties")) {
                // add properties configuration
                internalConfiguration.add(location);
            } else {
                Environment.log("WARNING: Resource %s is not valid type of internal configuration. " +
                        "Only properties files are supported.%n", location.getDescription());
            }
        }
    }

    public void setExternalConfiguration(Resource[] locations) {
        if (locations == null) {
            return;
        }

        // copy external configuration to uu.home directory
        // if not exists yet
        for (Resource location : locations) {
            // Every location is copied, but only .properties files are loaded afterwards.
            File target = copyConfigurationFile(location);
            if (location.getFilename().endsWith(".properties")) {
                // Both the bundled file and its uu.home copy are loaded. The copy is read later,
                // so its values win.
                externalConfiguration.add(location);
                // add file path
                uuHomeConfiguration.add(new FileSystemResource(target));
            }
        }
    }

    public void setLocations(Resource... locations) {
        // Plain "locations" configuration is treated as external configuration, including the copy
        // to uu.home.
        setExternalConfiguration(locations);
    }

    @Override
    protected void loadProperties(Properties properties) throws IOException {
        // Later fills override earlier ones: internal, then external, then uu.home files, then
        // system properties, then the resolved uu.home, then test configuration.
        for (Resource location : internalConfiguration) {
            PropertiesLoaderUtils.fillProperties(
                    properties, new EncodedResource(location, fileEncoding));
        }
        for (Resource location : externalConfiguration) {
            PropertiesLoaderUtils.fillProperties(
                    properties, new EncodedResource(location, fileEncoding));
        }
        for (Resource location : uuHomeConfiguration) {
            PropertiesLoaderUtils.fillProperties(
                    properties, new EncodedResource(location, fileEncoding));
        }

        // override properties with system properties
        properties.putAll(System.getProperties());
        // set uu.home system variable
        properties.setProperty(
                Environment.UU_SYS_VAR, Environment.getUUHome().getAbsolutePath());

        injectTestConfiguration(properties);

        // Merges into the static map, so keys from an earlier load remain unless destroy cleared
        // them.
        globalProperties.putAll(properties);
    }

    @Override
    public void destroy() throws Exception {
        // Clears the map shared by all instances and by getParameter callers.
        globalProperties.clear();
    }

    private static void injectTestConfiguration(Properties properties) {
        if (testCfgProvider == null) {
            return;
        }

        try {
            // The test provider must offer a public static no-argument getConfiguration returning
            // Properties. Any reflection or cast failure aborts loading.
            Method getConfiguration = testCfgProvider.getMethod("getConfiguration");
            properties.putAll((Properties) getConfiguration.invoke(null));
        } catch (Exception ex) {
            throw new RuntimeException("Loading of testing configuration failed.");
        }
    }

}
