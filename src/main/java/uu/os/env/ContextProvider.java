package uu.os.env;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import uu.os.lang.UnexpectedException;

/**
 * Provide Spring context as singleton.
 */
public class ContextProvider implements ApplicationContextAware {

    /**
     * XML configuration location.
     */
    public static final String XML_CONFIG_PATTERN = "classpath*:META-INF/spring/**/*-conf.xml";

    // context singleton
    private static volatile ApplicationContext context;

    /**
     * Thread ID that is initializing application context.
     */
    protected static volatile long initThread = -1;

    /**
     * Creating this bean marks the current thread as the initializer until setApplicationContext
     * runs.
     */
    public ContextProvider() {
        // start initialization in this thread
        initStarted();
    }

    protected static void initStarted() {
        // initThread is -1 while no thread is initializing.
        initThread = Thread.currentThread().getId();
    }

    protected static void initFinished() {
        // nobody is initializing
        initThread = -1;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        context = applicationContext;

        // Replaces any existing context and releases threads waiting in getContext.
        initFinished();
    }

    public static ApplicationContext getContext() {
        // test if this thread is used by currently initialized context
        if (Thread.currentThread().getId() == initThread) {
            throw new UnexpectedException("Cyclic context initialization.", null);
        }

        // wait for context initialization in other threads
        // set timeout to 5 minutes
        int waitCounter = 0;
        // Polls once per second. After more than 300 polls, about five minutes, it gives up.
        // Interrupts are swallowed and waiting continues.
        while (initThread > -1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {}

            if (++waitCounter > 300) {
                throw new UnexpectedException("Blocking thread did not finish context initialization in expected time.", null);
            }
        }

        // startup default context if not initialized
        if (context == null) {
            // Double-checked creation. The volatile field makes the created context visible to
            // other threads.
            synchronized (ContextProvider.class) {
                if (context == null) {
                    initStarted();
                    try {
                        // configuration files found on classpath
                        context = new ClassPathXmlApplicationContext(XML_CONFIG_PATTERN);
                    } finally {
                        // also when the start fails, so later calls are not taken as cyclic
                        initFinished();
                    }
                }
            }
        }

        return context;
    }

}
