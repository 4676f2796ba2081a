/*
 * Spring bean post-processor that fills every Logger-typed field still null with an SLF4J logger
 * before the bean's initialization callbacks. It looks at fields declared in the bean's class and
 * its superclasses. The static create methods return the same kind of logger for direct use.
 */
package uu.os.log;

import java.lang.reflect.Field;

import javax.inject.Named;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;

public class LoggerFactory implements BeanPostProcessor {

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {
		// Nothing is done after initialization, so the bean is returned unchanged.
		return bean;
	}

	@Override
	public Object postProcessBeforeInitialization(final Object bean, String beanName) {
		ReflectionUtils.doWithFields(bean.getClass(),
			new ReflectionUtils.FieldCallback() {
				public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
					if (Logger.class.isAssignableFrom(field.getType())) {
						ReflectionUtils.makeAccessible(field);
						// A field that already holds a logger is left alone, so an explicit
						// assignment wins over injection.
						if (field.get(bean) == null) {
							String loggerName;
							// The name comes from the Named annotation, then the Qualifier
							// annotation, and otherwise the bean's runtime class name. For
							// example, a bare field in bean class a.b.C gets logger "a.b.C".
							if (field.getAnnotation(Named.class) != null) {
								loggerName = field.getAnnotation(Named.class).value();
							}
							else if (field.getAnnotation(Qualifier.class) != null) {
								loggerName = field.getAnnotation(Qualifier.class).value();
							}
							else {
								loggerName = bean.getClass().getName();
							}
							field.set(bean, LoggerFactory.create(loggerName));
						}
					}
				}
			}
		);
		return bean;
	}

	public static Logger create(Class<?> clazz) {
		return create(clazz.getName());
	}

	public static Logger create(String loggerName) {
		return org.slf4j.LoggerFactory.getILoggerFactory().getLogger(loggerName);
	}
}
