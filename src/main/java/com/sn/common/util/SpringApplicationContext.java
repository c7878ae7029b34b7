/*
 * Lets code outside Spring fetch beans by name. Spring hands the context to this bean at startup,
 * and it is stored in a static field. getBean throws NullPointerException until that has happened.
 */
package com.sn.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Declared as a Spring bean, it keeps the application context for static lookups.
 */
public class SpringApplicationContext implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}
}
