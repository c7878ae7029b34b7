/*
 * Loads the "config" Properties bean once, when the class is first initialized, and then serves
 * its values as strings by name.
 */
package com.sn.common.util;

import java.util.Properties;

import org.apache.commons.collections.MapUtils;
import org.mybatis.spring.SqlSessionFactoryBean;

public class SpringPropertiesUtil {

	static Properties config = null;

	private SqlSessionFactoryBean sesion;

	// 스프링 컨텍스트에서 config 빈을 읽어온다.
	static{
		try {
			config = (Properties)SpringApplicationContext.getBean("config");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getProperty(String name){
		// Gives null for an unknown name, and also when the bean lookup failed and config stayed
		// null.
		return MapUtils.getString(config, name);
	}

}
