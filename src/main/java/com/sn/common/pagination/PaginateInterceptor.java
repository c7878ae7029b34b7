/*
 * MyBatis plugin on Executor.query. A call whose statement id matches queryPagePattern and whose
 * bounds are a PagingRowBounds becomes a count query plus a page query and returns a PagedList of
 * the rows and a Pager. Every other call proceeds unchanged. Both SQL texts come from vendor-named
 * template resources, loaded on first use and cached per instance; setProperties chooses the
 * pattern and the vendor, which defaults to mysql.
 */
package com.sn.common.pagination;

import com.sn.common.util.CommonUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.logging.Log;
import org.apache.ibatis.logging.LogFactory;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.config.PropertiesFactoryBean;

@Intercepts(@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }))
public class PaginateInterceptor implements Interceptor {

	private static final Log LOG = LogFactory.getLog(PaginateInterceptor.class);

	// Static, so a pattern set by any instance applies to all; String.matches needs the whole id
	// to match, hence the .* on both sides of the default.
	private static String queryPagePattern = ".*queryPage.*";

	private String vendor;

	private String countQueryTemplate;

	private String pageQueqryTemplate;

	private static PropertiesFactoryBean tse;

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Executor executor = (Executor) invocation.getTarget();
		Object[] args = invocation.getArgs();
		MappedStatement ms = (MappedStatement) args[0];
		RowBounds rowBounds = (RowBounds) args[2];

		boolean isQueryPage = ms.getId().matches(queryPagePattern);

		Object result;
		if (!isQueryPage || !(rowBounds instanceof PagingRowBounds)) {
			result = invocation.proceed();
		} else {
			result = paginate(executor, args);
		}
		return result;
	}

	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
		LOG.debug("set properties :" + properties);
		String pattern = properties.getProperty("queryPagePattern");
		if (pattern != null && pattern.length() > 0) {
			queryPagePattern = pattern;
		}
		// The vendor picks the template names: mysql reads mysql.countQuery.template and
		// mysql.PageQuery.template.
		vendor = properties.getProperty("vendor");
		if (vendor == null || vendor.length() == 0) {
			vendor = "mysql";
		}
	}

	private Object paginate(Executor executor, Object[] args) throws Throwable {
		MappedStatement ms = (MappedStatement) args[0];
		Object parameter = args[1];
		PagingRowBounds rowBounds = (PagingRowBounds) args[2];
		ResultHandler resultHandler = (ResultHandler) args[3];
		// The page query reuses this BoundSql, so its parameter mappings still bind the
		// placeholders of the wrapped SQL in the same order.
		BoundSql boundSql = ms.getBoundSql(parameter);
		long count = getCountByConnection(ms, parameter);
		MetaObject metaObject = SystemMetaObject.forObject(boundSql);

		metaObject.setValue("sql", getPageLimitSql(boundSql.getSql(), rowBounds));
		CacheKey cacheKey = executor.createCacheKey(ms, parameter, rowBounds, boundSql);
		// RowBounds.DEFAULT keeps MyBatis from skipping rows again in memory, since the SQL now
		// does the paging; the cache key was built from the paging bounds, so each page is cached
		// apart.
		List<?> list = executor.query(ms, parameter, RowBounds.DEFAULT, resultHandler, cacheKey, boundSql);
		Pager pager = new Pager(rowBounds, count);
		return new PagedList<>(list, pager);
	}

	// With offset 20 and limit 10, ${startRn} becomes 20, ${limit} 10 and ${endRn} 30, and
	// ${query} is the original SQL; the vendor template decides which of these appear.
	private String getPageLimitSql(String sql, PagingRowBounds rowBounds) {
		return getPageQueqryTemplate()
				.replace("${query}", sql)
				.replace("${startRn}", rowBounds.getOffset() + "")
				.replace("${limit}", rowBounds.getLimit() + "")
				.replace("${endRn}", (rowBounds.getOffset() + rowBounds.getLimit()) + "");

	}

	// Builds the SQL again and binds the same parameters into the count statement; if no row comes
	// back the count stays 0.
	private long getCountByConnection(MappedStatement ms, Object parameter) throws Exception {
		long count = 0;
		BoundSql boundSql = ms.getBoundSql(parameter);
		String sql = boundSql.getSql();
		String countSql = getCountSql(sql);
		LOG.debug("\n==> Count Sql: \n" + countSql);
		// The count takes its own connection from the data source, outside the executor's
		// transaction, and gives it back even when the count fails.
		DefaultParameterHandler dpHandler = new DefaultParameterHandler(ms, parameter, boundSql);
		try (Connection connection = ms.getConfiguration().getEnvironment().getDataSource().getConnection();
				PreparedStatement ps = connection.prepareStatement(countSql)) {
			dpHandler.setParameters(ps);

			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					count = rs.getLong(1);
				}
			}
		}
		LOG.debug("\n<== Count Total: " + count);
		return count;
	}

	protected String getCountQueryTemplate() {
		// Cached on first call, so a vendor set later no longer changes it; this template's
		// placeholder is #{query}, not ${query}.
		if (countQueryTemplate == null) {
			countQueryTemplate = CommonUtil.getPackageFileToString(this.getClass(), "/com/sn/common/pagination/quertTemplate/" + vendor + ".countQuery.template");
		}
		LOG.debug("countQueryTemplate \t" + countQueryTemplate + "\t" + vendor);
		return countQueryTemplate;
	}

	protected String getPageQueqryTemplate() {
		if (pageQueqryTemplate == null) {
			pageQueqryTemplate = CommonUtil.getPackageFileToString(this.getClass(), "/com/sn/common/pagination/quertTemplate/" + vendor + ".PageQuery.template");
		}
		return pageQueqryTemplate;
	}

	private String getCountSql(String sql) {
		return getCountQueryTemplate().replace("#{query}", sql);
	}
}
