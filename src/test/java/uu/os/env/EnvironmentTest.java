/*
 * Tests how Environment resolves the uu home directory. A value set explicitly is read back and
 * published as the uu.home system property. Without one, it falls back to the deprecated ues.home
 * property and then to a folder under user.home.
 */
package uu.os.env;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvironmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void setUUHomeIsReadBack() {
        File original = Environment.getUUHome();
        try {
            Environment.setUUHome(folder.getRoot().getPath());

            assertEquals(folder.getRoot(), Environment.getUUHome());
            // Setting the home also sets the uu.home system property.
            assertEquals(folder.getRoot().getPath(), System.getProperty("uu.home"));
        } finally {
            Environment.setUUHome(original.getPath());
        }
    }

    @Test
    public void fallsBackToDeprecatedPropertyThenUserHome() throws Exception {
        // The order tested below only shows when neither environment variable is set, so the test
        // is skipped otherwise.
        Assume.assumeTrue(System.getenv("UU_HOME") == null && System.getenv("UES_HOME") == null);
        File original = Environment.getUUHome();
        String userHome = System.getProperty("user.home");
        try {
            System.setProperty("ues.home", "deprecated");
            // With uu.home cleared, the deprecated ues.home property is used as given.
            assertEquals(new File("deprecated"), resolve());
            System.clearProperty("ues.home");

            System.setProperty("user.home", folder.getRoot().getPath());
            // Without either property the home defaults to ".uu" under user.home, made absolute.
            assertEquals(new File(folder.getRoot(), ".uu").getAbsoluteFile(), resolve());
            File old = folder.newFolder(".ues");
            // An existing ".ues" folder is chosen over the ".uu" default.
            assertEquals(old.getAbsoluteFile(), resolve());
        } finally {
            System.clearProperty("ues.home");
            System.setProperty("user.home", userHome);
            Environment.setUUHome(original.getPath());
        }
    }

    /**
     * Clears the cached field and the uu.home property so getUUHome resolves the home again from
     * scratch.
     */
    private File resolve() throws Exception {
        Field cache = Environment.class.getDeclaredField("uuHome");
        cache.setAccessible(true);
        cache.set(null, null);
        System.clearProperty("uu.home");
        return Environment.getUUHome();
    }

}
