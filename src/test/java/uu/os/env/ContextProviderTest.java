package uu.os.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import uu.os.lang.UnexpectedException;

public class ContextProviderTest {

    @Test
    public void startsOneContextFromAllConfigurations() {
        ApplicationContext context = ContextProvider.getContext();

        assertSame(context, ContextProvider.getContext());
        // the library's own conf and the application's conf
        assertNotNull(context.getBean("uu-os-uri-URIParser"));
        assertEquals("external", context.getBean("test-source"));
    }

    @Test
    public void capturesContextCreatedOtherwise() {
        ApplicationContext other = new ClassPathXmlApplicationContext(ContextProvider.XML_CONFIG_PATTERN);

        assertSame(other, ContextProvider.getContext());
    }

    @Test
    public void callFromInitializingThreadFailsAsCyclic() {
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

}
