/*
 * Tests how configuration parameters are loaded in tiers, both through the shared context and by
 * driving a ConfigurationProvider directly. It also tests how a resource is copied into the uu
 * home. Temporary files stand in for the internal, external and jar resources. The direct test
 * must call ContextProvider.initFinished after constructing its provider, or later context calls
 * on this thread are taken as cyclic.
 */
package uu.os.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

public class ConfigurationProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contextLoadsLayeredConfiguration() throws Exception {
        ApplicationContext context = ContextProvider.getContext();

        assertEquals("internal", ConfigurationProvider.getParameter("test.internal"));
        assertEquals("external", ConfigurationProvider.getParameter("test.source"));
        assertEquals(Environment.getUUHome().getAbsolutePath(), ConfigurationProvider.getParameter("uu.home"));
        // The external configuration is kept as a copy under the uu home directory.
        assertTrue(new File(Environment.getUUHome(), "test-external.properties").isFile());

        ConfigurationProvider provider = context.getBean(ConfigurationProvider.class);
        provider.destroy();
        // After destroy no parameters remain, so the test loads them again for the tests that
        // follow.
        assertNull(ConfigurationProvider.getParameter("test.internal"));
        // load again for the other tests
        provider.loadProperties(new Properties());
    }

    @Test
    public void laterTiersOverrideEarlierAndCopyIsNeverOverwritten() throws Exception {
        Resource internal = write("internal.properties",
                "t.internal=internal\nt.external=internal\nt.home=internal\nt.system=internal\n");
        Resource text = write("internal.txt", "t.internal=text\n");
        Resource external = write("external.properties", "t.external=external\nt.home=external\nt.system=external\n");
        // The copy is overwritten with home values before loading. If loading rewrote it from the
        // external resource, t.home would read "external" instead of "home".
        File copy = ConfigurationProvider.copyConfigurationFile(external);
        Files.write(copy.toPath(), "t.home=home\nt.system=home\n".getBytes(StandardCharsets.UTF_8));
        // A system property forms the highest tier; the finally block clears it so other tests see
        // no t.system.
        System.setProperty("t.system", "system");
        try {
            ConfigurationProvider provider = new ConfigurationProvider();
            // Constructing a provider marks context initialization as running on this thread (see
            // ContextProviderTest), so the mark is cleared before continuing.
            ContextProvider.initFinished();
            // The .txt resource is listed after the .properties one, yet t.internal stays
            // "internal", so its "text" value is never applied.
            provider.setInternalConfiguration(new Resource[] { internal, text });
            provider.setExternalConfiguration(new Resource[] { external });
            Properties properties = new Properties();
            provider.loadProperties(properties);

            // Trace of each key through the tiers: t.internal is set only internally; t.external
            // is overridden by external; t.home goes internal, then external, then home copy;
            // t.system ends with the system property.
            assertEquals("internal", properties.getProperty("t.internal"));
            assertEquals("external", properties.getProperty("t.external"));
            assertEquals("home", properties.getProperty("t.home"));
            assertEquals("system", properties.getProperty("t.system"));
        } finally {
            System.clearProperty("t.system");
        }
    }

    @Test
    public void copiesResourceInJarUnderItsOwnPath() throws Exception {
        File jar = folder.newFile("conf.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("app.properties"));
        out.write("t.jar=jar\n".getBytes(StandardCharsets.UTF_8));
        out.close();

        // A jar URL resource, whose path carries "!/" between the jar file and the entry.
        File copy = ConfigurationProvider.copyConfigurationFile(new UrlResource("jar:" + jar.toURI() + "!/app.properties"));

        // The copy keeps the jar's file path plus "!/app.properties" below the uu home, so entries
        // of different jars do not collide.
        assertEquals(new File(Environment.getUUHome(), jar.toURI().getPath() + "!/app.properties"), copy);
        assertEquals("t.jar=jar\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Writes content to a new temporary file and wraps it as a file system resource.
     */
    private Resource write(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new FileSystemResource(file);
    }

}
