/*
 * Renders the Paginator tag against a mock servlet context rooted in a temporary folder that holds
 * a pager.properties template. setUp runs LogbackConfigListener first, because
 * PagerConfigInfo.setFileSetting reads its location field. It then registers the config under the
 * name default. Every render shows page 15 of 23, with goPage as the page function, and the tests
 * compare the exact HTML produced.
 */
package com.sn.common.pagination;

import static org.junit.Assert.assertEquals;

import com.sn.common.util.LogbackConfigListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class PaginatorTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static MockServletContext servletContext;

	@BeforeClass
	public static void setUp() throws Exception {
		// Each entry is one piece of markup. In the expected text {func} becomes goPage(n); return
		// false;, {num} the page number and {ctx} the context path.
		Files.write(new File(folder.getRoot(), "pager.properties").toPath(), Arrays.asList(
				"beforeTag=<div>",
				"first=<a href=\"{ctx}/\" onclick=\"{func}\">first</a>",
				"prev=<a onclick=\"{func}\">prev</a>",
				"num=<a onclick=\"{func}\">{num}</a>",
				"current=<b>{num}</b>",
				"next=<a onclick=\"{func}\">next</a>",
				"last=<a onclick=\"{func}\">last</a>",
				"afterTag=</div>"), StandardCharsets.UTF_8);
		// A folder URI base with a file-system loader makes getRealPath map into the folder, so
		// the listener's location points at it.
		servletContext = new MockServletContext(folder.getRoot().toURI().toString(), new FileSystemResourceLoader());
		// No logbackConfigLocation is set, so the listener only records the root path.
		new LogbackConfigListener().contextInitialized(new ServletContextEvent(servletContext));
		PagerConfigInfo info = new PagerConfigInfo();
		info.setFileSetting("/pager.properties");
		// A fresh map is installed through setMap before put registers the default config.
		new PagerConfigInfos().setMap(new HashMap<String, PagerConfigInfo>());
		PagerConfigInfos.put("default", info);
	}

	private static String render(Paginator paginator) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		request.setContextPath("/ctx");
		MockPageContext pageContext = new MockPageContext(servletContext, request);
		paginator.setJspContext(pageContext);
		// PagingRowBounds(15, 10) with 230 rows gives page 15 of 23.
		paginator.setPager(new Pager(new PagingRowBounds(15, 10), 230));
		paginator.setPageFunc("goPage");
		paginator.doTag();
		// Flushing the page writer moves the tag's output into the mock response before it is
		// read.
		pageContext.getOut().flush();
		return ((MockHttpServletResponse) pageContext.getResponse()).getContentAsString();
	}

	private static String link(String text, int page) {
		return "<a onclick=\"goPage(" + page + "); return false;\">" + text + "</a>";
	}

	@Test
	public void writesPager() throws Exception {
		// Around page 15 the expected window is pages 11 to 20, with prev going to 10 and next to
		// 21.
		StringBuilder middle = new StringBuilder(link("prev", 10));
		for (int page = 11; page <= 20; page++) {
			middle.append(page == 15 ? "<b>15</b>" : link(page + "", page));
		}
		middle.append(link("next", 21));

		// With side buttons on, first goes to page 1 and is the only link that carries {ctx}; last
		// goes to page 23.
		assertEquals("<div><a href=\"/ctx/\" onclick=\"goPage(1); return false;\">first</a>" + middle + link("last", 23) + "</div>",
				render(new Paginator()));
		Paginator noSide = new Paginator();
		// Turning side buttons off drops only first and last; prev and next stay.
		noSide.setSideBtnEnabled(false);
		assertEquals("<div>" + middle + "</div>", render(noSide));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownPagerType() throws Exception {
		Paginator paginator = new Paginator();
		// The unknown pager type is only refused when the tag renders, as
		// IllegalArgumentException.
		paginator.setPagerType("none");
		render(paginator);
	}
}
