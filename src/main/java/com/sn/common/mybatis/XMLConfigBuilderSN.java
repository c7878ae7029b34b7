/*
 * Extends MyBatis's XMLConfigBuilder so that, once the config file is parsed, mapper XML files
 * matched by a Spring resource pattern are parsed into the same Configuration. The pattern is
 * fixed at construction and used only in parse. With no pattern, the result is just what the base
 * builder returns.
 */
package com.sn.common.mybatis;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.ibatis.builder.BuilderException;
import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.session.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Builds the Configuration of a MyBatis config file, then adds every mapper XML that location
 * matches, a Spring resource pattern such as classpath*:mapper/**&#47;*.xml.
 */
public class XMLConfigBuilderSN extends XMLConfigBuilder {

	private final String location;

	public XMLConfigBuilderSN(InputStream inputStream, String environment, Properties props, String location) {
		super(inputStream, environment, props);
		this.location = location;
	}

	@Override
	public Configuration parse() {
		Configuration configuration = super.parse();
		if (location == null) {
			return configuration;
		}
		try {
			for (Resource resource : new PathMatchingResourcePatternResolver().getResources(location)) {
				try (InputStream is = resource.getInputStream()) {
					// Each mapper goes into the shared configuration under its resource
					// description. It shares the configuration's SQL fragments, so includes can
					// refer to fragments from other files.
					new XMLMapperBuilder(is, configuration, resource.toString(), configuration.getSqlFragments()).parse();
				}
			}
		} catch (IOException e) {
			// A failed pattern lookup or an unreadable mapper ends the parse with MyBatis's own
			// builder exception, which names the pattern.
			throw new BuilderException("Failed to parse mapper location '" + location + "'", e);
		}
		return configuration;
	}
}
