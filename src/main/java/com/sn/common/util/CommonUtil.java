/*
 * A static helper that reads a resource next to a class into a string. A path without a leading
 * slash is resolved relative to the class's package, as Class.getResourceAsStream does.
 */
package com.sn.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class CommonUtil {

	/**
	 * Reads the classpath resource at path, found through clazz, as UTF-8 text.
	 */
	public static String getPackageFileToString(Class<?> clazz, String path) {
		try (InputStream is = clazz.getResourceAsStream(path)) {
			// A missing resource comes back as null and is turned into an exception that names the
			// path; read failures become unchecked.
			if (is == null) {
				throw new IllegalArgumentException("resource not found: " + path);
			}
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
