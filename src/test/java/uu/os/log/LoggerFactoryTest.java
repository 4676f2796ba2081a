/*
 * Checks that Logger fields of beans in the shared context are filled, and that loggers can also
 * be created directly. An unannotated field is named after its declaring class, a @Named or
 * @Qualifier field takes the annotation's text, and @Named wins when both are present.
 */
package uu.os.log;

import static org.junit.Assert.assertEquals;

import javax.inject.Named;

import org.junit.Test;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;

import uu.os.env.ContextProvider;

public class LoggerFactoryTest {

	/**
	 * Bean of the test application's conf.
	 */
	public static class LoggedBean {
		/**
		 * No annotation, so the logger is named after LoggedBean's class.
		 */
		private Logger byClass;
		@Named("test.named")
		private Logger named;
		@Qualifier("test.qualified")
		private Logger qualified;
		@Named("test.named")
		@Qualifier("test.qualified")
		private Logger both;
	}

	@Test
	public void fillsLoggerFieldsOfBeans() {
		LoggedBean bean = ContextProvider.getContext().getBean(LoggedBean.class);

		assertEquals(LoggedBean.class.getName(), bean.byClass.getName());
		assertEquals("test.named", bean.named.getName());
		assertEquals("test.qualified", bean.qualified.getName());
		assertEquals("test.named", bean.both.getName());
	}

	@Test
	public void createsLoggerDirectly() {
		assertEquals("uu.os.log.LoggerFactory", LoggerFactory.create(LoggerFactory.class).getName());
	}

}
