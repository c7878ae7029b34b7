/*
 * Holds a location and passes it, with the given stream, environment and properties, into each
 * XMLConfigBuilderSN it creates; if never set, null is passed.
 */
package com.sn.common.mybatis;

import java.io.InputStream;
import java.util.Properties;

public class XmlConfigBuildContain {

	private String location;

	public void setLocation(String location) {
		this.location = location;
	}

	public XMLConfigBuilderSN getXMLConfigBuilderSN(InputStream inputStream, String environment, Properties configurationProperties) {
		return new XMLConfigBuilderSN(inputStream, environment, configurationProperties, location);
	}

}
