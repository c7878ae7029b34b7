/*
 * A servlet context listener. On startup it publishes the web app's real root path through a
 * static field and reloads logback from a config file under that root; on shutdown it stops the
 * logback context. The root path is stored before the parameter is checked, so it is available
 * even when logback keeps its default setup. Logback must be the SLF4J binding, because the logger
 * factory is cast to its LoggerContext.
 */
package com.sn.common.util;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

/**
 * Declared in web.xml before Spring's ContextLoaderListener. On start it keeps the web app's real
 * root path in location and configures logback from the file named by the context-param
 * logbackConfigLocation, relative to that root.
 */
public class LogbackConfigListener implements ServletContextListener {

	private static final String CONFIG_LOCATION_PARAM = "logbackConfigLocation";

	/**
	 * The web app's real root path, read by PagerConfigInfo.setFileSetting.
	 */
	public static String location;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		location = servletContext.getRealPath("/");
		String configLocation = servletContext.getInitParameter(CONFIG_LOCATION_PARAM);
		if (configLocation == null) {
			return;
		}
		// new File(parent, child) joins the two, so a value such as /WEB-INF/logback.xml resolves
		// under the root despite its leading slash.
		File file = new File(location, configLocation);
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Resetting clears loggers and appenders from earlier configuration, so the file's
		// settings replace them rather than add to them.
		loggerContext.reset();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(loggerContext);
		try {
			configurator.doConfigure(file);
		} catch (JoranException e) {
			// A bad file is logged to the container, and startup goes on.
			servletContext.log("failed to configure logback from " + file, e);
		}
		// Logback's status messages go to the console only when configuring produced warnings or
		// errors.
		StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);
	}

	/**
	 * Stopping the logger context closes its appenders when the app shuts down.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
	}
}
