/*
 * Runs the library from the command line. It starts the shared context and prints two
 * configuration parameters. It then parses each argument as a URI and prints the URI's runtime
 * type with its canonical and normalized forms, or the exception message when parsing or
 * conversion fails.
 */
import uu.os.env.ConfigurationProvider;
import uu.os.env.ContextProvider;
import uu.os.uri.URI;
import uu.os.uri.URIConverter;

/**
 * The library at work in an application: its context, its configuration and the URIs given as
 * arguments.
 */
public class Example {

    public static void main(String[] args) {
        // The returned context is not kept. The call only starts the context before any parameter
        // is read.
        ContextProvider.getContext();
        System.out.println("example.greeting = " + ConfigurationProvider.getParameter("example.greeting"));
        System.out.println("uu.home = " + ConfigurationProvider.getParameter("uu.home"));

        for (String text : args) {
            try {
                URI uri = URI.create(text);
                System.out.println(uri.getClass().getSimpleName() + " " + uri);
                System.out.println("  canonical:  " + URIConverter.getCanonicalURI(uri));
                System.out.println("  normalized: " + URIConverter.getNormalizedURI(uri));
            } catch (RuntimeException ex) {
                System.out.println("  error: " + ex.getMessage());
            }
        }
    }

}
