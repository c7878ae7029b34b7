/*
 * Tests the MyBatis setup end to end against one database shared by all tests. It checks the
 * statements added from the mapper pattern, the date-time type handler, paged queries through
 * PagingRowBounds, and the %{name} SQL tokens. setUp builds the factory once and fills a table
 * with ids 1 to 30. The tests only read those rows, except sqlTokens, which inserts through
 * test.insertToken.
 */
package com.sn.common.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sn.common.pagination.PagedList;
import com.sn.common.pagination.Pager;
import com.sn.common.pagination.PagingRowBounds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MyBatis on H2 in MySQL mode, built as an app would: mybatis-config.xml with the plug-ins and the
 * type handler, the mappers added by XmlConfigBuildContain.
 */
public class MybatisTest {

	private static SqlSessionFactory factory;

	@BeforeClass
	public static void setUp() throws Exception {
		XmlConfigBuildContain contain = new XmlConfigBuildContain();
		contain.setLocation("classpath*:mapper/**/*.xml");
		try (InputStream config = Resources.getResourceAsStream("mybatis-config.xml")) {
			// The builder comes from XmlConfigBuildContain, so the location set above reaches
			// XMLConfigBuilderSN's parse.
			factory = new SqlSessionFactoryBuilder().build(contain.getXMLConfigBuilderSN(config, null, null).parse());
		}
		// The session auto-commits, so the tables and rows are visible to the sessions each test
		// opens later.
		try (SqlSession session = factory.openSession(true)) {
			session.update("test.createTables");
			for (int id = 1; id <= 30; id++) {
				Map<String, Object> row = new HashMap<>();
				row.put("id", id);
				// Each id gets the January day of the same number, so id 7 holds the value that
				// dateTimeRoundTrip expects.
				row.put("created", new DateTime(2020, 1, id, 3, 4, 5));
				session.insert("test.insertItem", row);
			}
		}
	}

	/**
	 * Builds the inclusive list of ids from..to, used as expected query results.
	 */
	private static List<Integer> ids(int from, int to) {
		List<Integer> ids = new ArrayList<>();
		for (int id = from; id <= to; id++) {
			ids.add(id);
		}
		return ids;
	}

	@Test
	public void locationMappersAreAdded() throws Exception {
		try (SqlSession session = factory.openSession()) {
			// test.selectItems returns the ids above its parameter, so 25 gives 26 to 30.
			assertEquals(ids(26, 30), session.selectList("test.selectItems", 25));
		}
		try (InputStream config = Resources.getResourceAsStream("mybatis-config.xml")) {
			// A builder without a location has no such statement, which shows the statement came
			// from the pattern and not from mybatis-config.xml.
			assertFalse(new XmlConfigBuildContain().getXMLConfigBuilderSN(config, null, null).parse().hasStatement("test.selectItems"));
		}
	}

	@Test
	public void dateTimeRoundTrip() {
		try (SqlSession session = factory.openSession()) {
			assertEquals(new DateTime(2020, 1, 7, 3, 4, 5), session.selectOne("test.selectCreated", 7));
		}
	}

	@Test
	public void pagedQuery() {
		try (SqlSession session = factory.openSession()) {
			// Page 2 at 10 a page skips the first 10 of ids 6 to 30, giving 16 to 25. Those 25
			// rows fill 3 pages.
			List<Integer> page = session.selectList("test.queryPageItems", 5, new PagingRowBounds(2, 10));
			assertEquals(ids(16, 25), page);
			Pager pager = ((PagedList<Integer>) page).getPager();
			assertEquals(2, pager.getCurrentPage());
			assertEquals(3, pager.getTotalPage());

			// A plain RowBounds still limits the rows, to 6 through 8, but returns an ordinary
			// list with no Pager.
			List<Integer> plain = session.selectList("test.queryPageItems", 5, new RowBounds(0, 3));
			assertEquals(ids(6, 8), plain);
			assertFalse(plain instanceof PagedList);
			// For test.selectItems, a PagingRowBounds still pages the rows but returns them as a
			// plain list.
			List<Integer> unmatched = session.selectList("test.selectItems", 5, new PagingRowBounds(2, 10));
			assertEquals(ids(16, 25), unmatched);
			assertFalse(unmatched instanceof PagedList);
		}
		// Offset 20 at 10 a page is page 3, since pages are counted from 1.
		assertEquals(3, new PagingRowBounds(new RowBounds(20, 10)).getPageNo());

		// A count query that fails gives its connection back to the pool.
		try (SqlSession session = factory.openSession()) {
			// A non-numeric parameter makes the count query fail. The catch then checks that no
			// pooled connection is still active.
			session.selectList("test.queryPageItems", "x", new PagingRowBounds(1, 10));
			fail();
		} catch (PersistenceException e) {
			assertEquals(0, ((PooledDataSource) factory.getConfiguration().getEnvironment().getDataSource()).getPoolState().getActiveConnectionCount());
		}
	}

	@Test
	public void sqlTokens() {
		try (SqlSession session = factory.openSession(true)) {
			session.insert("test.insertToken", 7);
			assertEquals(ids(7, 7), session.selectList("test.selectToken", 0));
			// A token with no property stays as written, so the query returns the literal
			// %{unknown}.
			assertEquals("%{unknown}", session.selectOne("test.selectUnknownToken"));
		}
	}
}
