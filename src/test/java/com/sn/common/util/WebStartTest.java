/*
 * Runs the startup helpers outside a container. LogbackConfigListener runs against a mock servlet
 * context rooted in a temporary folder. SpringApplicationContext runs inside a small
 * GenericApplicationContext, and SpringPropertiesUtil must find a property of the Properties bean
 * named config.
 */
package com.sn.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class WebStartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logbackConfigListener() throws Exception {
		File config = new File(folder.newFolder("WEB-INF"), "logback.xml");
		Files.write(config.toPath(), "<configuration><logger name=\"sn.test\" level=\"TRACE\"/></configuration>".getBytes(StandardCharsets.UTF_8));
		MockServletContext servletContext = new MockServletContext(folder.getRoot().toURI().toString(), new FileSystemResourceLoader());
		// The leading slash is kept, and the listener joins the value onto the root path.
		servletContext.addInitParameter("logbackConfigLocation", "/WEB-INF/logback.xml");

		new LogbackConfigListener().contextInitialized(new ServletContextEvent(servletContext));
		// Both sides are compared in canonical form, because the real path of the root may differ
		// in spelling or in a trailing separator.
		assertEquals(folder.getRoot().getCanonicalFile(), new File(LogbackConfigListener.location).getCanonicalFile());
		// TRACE for sn.test comes only from the file, so it is enabled only if the file was read.
		assertTrue(LoggerFactory.getLogger("sn.test").isTraceEnabled());
	}

	@Test
	public void springProperty() {
		Properties config = new Properties();
		config.setProperty("site.name", "sn");
		try (GenericApplicationContext context = new GenericApplicationContext()) {
			context.registerBean("config", Properties.class, () -> config);
			// Registering SpringApplicationContext has it receive the context on refresh, before
			// the property is read.
			context.registerBean(SpringApplicationContext.class);
			context.refresh();
			assertEquals("sn", SpringPropertiesUtil.getProperty("site.name"));
		}
	}
}
