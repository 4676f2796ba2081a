package uu.os.env;

import java.io.File;

/**
 * Global environment.
 *
 * Find location of UU Home and set default in user home directory
 * if not set.
 */
public class Environment {

    /**
     * JVM system property holding UU Home directory path.
     */
    protected static final String UU_SYS_VAR = "uu.home";

    /**
     * Old name of system variable for {@link #UU_SYS_VAR}.
     */
    private static final String UU_SYS_VAR_OLD = "ues.home";

    /**
     * Operating system environment variable holding UU Home directory path.
     */
    private static final String UU_ENV_VAR = "UU_HOME";

    /**
     * Old name of environment variable for {@link #UU_ENV_VAR}.
     */
    private static final String UU_ENV_VAR_OLD = "UES_HOME";

    /**
     * Default UU Home location relative to system user home directory.
     */
    private static final String UU_DEF_LOC = ".uu";

    /**
     * Old default UU Home location relative to system user home directory.
     */
    private static final String UU_DEF_LOC_OLD = ".ues";

    // UU Home
    private static File uuHome = null;

    /**
     * Also published as the uu.home system property, so later reads of that property agree with
     * the cache.
     */
    public static void setUUHome(String uuHomePath) {
        uuHome = new File(uuHomePath);
        System.setProperty(UU_SYS_VAR, uuHomePath);
    }

    /**
     * Resolution order: cached value, uu.home property, UU_HOME variable, deprecated ues.home,
     * deprecated UES_HOME, then a default under user.home. The result is cached.
     */
    public static File getUUHome() {
        if (uuHome != null) {
            return uuHome;
        }

        // system property with UU Home directory
        String uuHome = System.getProperty(UU_SYS_VAR);

        // load system environment variable with UU Home directory
        if (uuHome == null) {
            uuHome = System.getenv(UU_ENV_VAR);
        }

        // look for old system property with UU Home directory
        if (uuHome == null) {
            uuHome = System.getProperty(UU_SYS_VAR_OLD);
            if (uuHome != null) {
                log("WARNING: The UU Home directory is set to \"%s\" using " +
                        "deprecated JVM system property %s. To avoid future " +
                        "problems, use property %s instead.%n", uuHome,
                        UU_SYS_VAR_OLD, UU_SYS_VAR);
            }
        }

        // look for old system environment variable with UU Home directory
        if (uuHome == null) {
            uuHome = System.getenv(UU_ENV_VAR_OLD);
            if (uuHome != null) {
                log("WARNING: The UU Home directory is set to \"%s\" using " +
                        "deprecated environment variable %s. To avoid future " +
                        "problems, use variable %s instead.%n", uuHome,
                        UU_ENV_VAR_OLD, UU_ENV_VAR);
            }
        }

        // use default UU Home location in home directory of current user
        if (uuHome == null) {
            // Neither default directory is created here. If neither exists, ~/.uu is returned
            // anyway.
            String usrHome = System.getProperty("user.home");

            File defUUHome = new File(usrHome, UU_DEF_LOC);

            // look for older UU Home location
            if (!defUUHome.exists()) {
                // The old directory is used only when ~/.uu is missing and ~/.ues exists.
                File defUUHomeOld = new File(usrHome, UU_DEF_LOC_OLD);
                if (defUUHomeOld.exists()) {
                    log("WARNING: Found existing deprecated UU Home directory " +
                            "\"<%%user-dir%%>/%s\". To avoid future problems, migrate " +
                            "your configuration to \"<%%user-dir%%>/%s\".%n",
                            UU_DEF_LOC_OLD, UU_DEF_LOC);

                    defUUHome = defUUHomeOld;
                }
            }

            uuHome = defUUHome.getAbsolutePath();

            log("INFO: The UU Home directory is set to \"%s\". You may " +
                    "change the location via environment variable %s or " +
                    "JVM system property %s.%n", uuHome, UU_ENV_VAR, UU_SYS_VAR);
        }

        // cache UU Home location
        setUUHome(uuHome);
        // return configuration location
        return new File(uuHome);
    }

    /**
     * The message is a printf format string, so a literal percent sign must be written as "%%".
     */
    protected static void log(String message, Object... params) {
        System.err.printf(message, params);
    }

}
