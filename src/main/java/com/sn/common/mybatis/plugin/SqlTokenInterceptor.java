/*
 * A MyBatis executor plug-in for queries and updates. Before a statement first runs, it swaps the
 * statement's SqlSource for a SqlSourceProxy that holds a lookup from token name to property
 * value. The properties come from the plug-in's configuration through setProperties. The lookup
 * reads the field on every call, so it sees whichever Properties were set last.
 */
package com.sn.common.mybatis.plugin;

import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Replaces each %{name} token of a statement's SQL with the plug-in property of that name; a name
 * with no property stays as written. List it after PaginateInterceptor, so that it runs first.
 */
@Intercepts({
		// The signatures pick Executor.query with four arguments and Executor.update; only calls
		// matching these are intercepted.
		@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }),
		@Signature(type = Executor.class, method = "update", args = { MappedStatement.class, Object.class }) })
public class SqlTokenInterceptor implements Interceptor {

	private Properties properties = new Properties();

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
		// The statement's SqlSource is wrapped once, the first time it runs.
		if (!(ms.getSqlSource() instanceof SqlSourceProxy)) {
			// MappedStatement's sqlSource has no public setter, so it is set through MyBatis's
			// reflection helper. The statement belongs to the Configuration, so the wrapping holds
			// for every later call. A name with no property maps back to its own %{name} text,
			// which leaves that part of the SQL as it was.
			SystemMetaObject.forObject(ms).setValue("sqlSource",
					new SqlSourceProxy(ms.getSqlSource(), name -> properties.getProperty(name, "%{" + name + "}")));
		}
		return invocation.proceed();
	}

	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
