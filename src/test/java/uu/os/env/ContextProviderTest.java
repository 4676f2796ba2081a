/*
 * Tests how ContextProvider keeps one shared application context. The context is built once from
 * every configuration that matches the pattern, and a context created elsewhere is taken over.
 * Calling getContext from the thread that is initializing fails as cyclic, and a failed start does
 * not block later starts.
 */
package uu.os.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import uu.os.lang.UnexpectedException;

public class ContextProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsOneContextFromAllConfigurations() {
        ApplicationContext context = ContextProvider.getContext();

        // Repeated calls return the same instance instead of starting a new context.
        assertSame(context, ContextProvider.getContext());
        // the library's own conf and the application's conf
        assertNotNull(context.getBean("uu-os-uri-URIParser"));
        // The "test-source" bean is "external", showing that the application's configuration
        // overrides the library's own.
        assertEquals("external", context.getBean("test-source"));
    }

    @Test
    public void capturesContextCreatedOtherwise() {
        // A context built independently from the same pattern replaces the one getContext returns.
        ApplicationContext other = new ClassPathXmlApplicationContext(ContextProvider.XML_CONFIG_PATTERN);

        assertSame(other, ContextProvider.getContext());
    }

    @Test
    public void callFromInitializingThreadFailsAsCyclic() {
        // The constructor marks initialization on this thread; initFinished in finally clears the
        // mark for other tests.
        new ConfigurationProvider();
        try {
            ContextProvider.getContext();
            fail("cyclic call passed");
        } catch (UnexpectedException ex) {
            assertEquals("Cyclic context initialization.", ex.getMessage());
        } finally {
            ContextProvider.initFinished();
        }
    }

    @Test
    public void failedStartIsNotTakenAsCyclicLater() throws Exception {
        // A configuration placed under META-INF/spring, which the test expects to stop the start
        // with a BeansException.
        File conf = new File(folder.newFolder("META-INF", "spring"), "broken-conf.xml");
        Files.write(conf.toPath(), "<beans/>".getBytes(StandardCharsets.UTF_8));
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // Drops the held context so the next getContext has to start a new one.
        new ContextProvider().setApplicationContext(null);
        // The extra loader root makes the broken configuration visible to the start.
        thread.setContextClassLoader(new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, loader));
        try {
            ContextProvider.getContext();
            fail("broken configuration started");
        } catch (BeansException ex) {
            // the broken configuration stops the start
        } finally {
            // The original loader is restored so the final start sees only the working
            // configurations.
            thread.setContextClassLoader(loader);
        }

        // After the failure a new start succeeds instead of being rejected as cyclic
        // initialization.
        assertNotNull(ContextProvider.getContext().getBean("test-source"));
    }

}
