/*
 * Wraps another SqlSource and, after that source builds the SQL, replaces each %{...} token in the
 * text through the given TokenHandler.
 */
package com.sn.common.mybatis.plugin;

import java.lang.reflect.Field;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.parsing.TokenHandler;

class SqlSourceProxy implements SqlSource {
	private SqlSource source;
	private GenericTokenParser parser;

	public SqlSourceProxy(SqlSource source, TokenHandler handler) {
		this.source = source;
		this.parser = new GenericTokenParser("%{", "}", handler);
	}

	public BoundSql getBoundSql(Object parameterObject) {
		BoundSql sql = source.getBoundSql(parameterObject);
		String parsed = parser.parse(sql.getSql());
		try {
			// The private sql field is overwritten in place so the original BoundSql keeps its
			// parameter mappings; any reflection failure is rethrown unchecked.
			Field sqlField = BoundSql.class.getDeclaredField("sql");
			sqlField.setAccessible(true);
			sqlField.set(sql, parsed);
			return sql;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
