/*
 * Tests that render ScriptTag against Spring mock page contexts and compare the exact script
 * element it writes. Each test configures a tag and calls render, which drives the start and end
 * tag calls the way a container would. The assertions then check the attributes and how src is
 * built and rewritten by encodeURL.
 */
package com.ibm.struts.taglib.html;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.Globals;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class ScriptTagTest {

	/**
	 * JUnit makes a new instance per test, so context path and module settings persist across
	 * render calls within one test only.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest();

	/**
	 * Runs the tag as a JSP container does and returns what it wrote.
	 */
	private String render(ScriptTag tag, HttpServletResponse response) throws Exception {
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), request, response);
		tag.setPageContext(pageContext);
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		// Written between the two tag calls so the expected output shows body content landing
		// inside the opening and closing tags.
		pageContext.getOut().print("|");
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		// Without flushing, buffered JSP output may not have reached the response when its content
		// is read.
		pageContext.getOut().flush();
		return ((MockHttpServletResponse) response).getContentAsString();
	}

	/**
	 * A response whose encodeURL appends a session id.
	 */
	private MockHttpServletResponse rewriting() {
		return new MockHttpServletResponse() {
			public String encodeURL(String url) {
				return url + ";jsessionid=1";
			}
		};
	}

	@Test
	public void inlineScriptCarriesLanguageAndTypeAndBody() throws Exception {
		ScriptTag tag = new ScriptTag();
		tag.setLanguage("JavaScript");
		tag.setType("text/javascript");
		assertEquals("<script language=\"JavaScript\" type=\"text/javascript\">|</script>",
			render(tag, new MockHttpServletResponse()));
	}

	@Test
	public void srcIsWrittenAsGivenThroughEncodeURL() throws Exception {
		ScriptTag tag = new ScriptTag();
		tag.setSrc("http://cdn.example.org/a.js");
		assertEquals("<script src=\"http://cdn.example.org/a.js;jsessionid=1\">|</script>",
			render(tag, rewriting()));
	}

	@Test
	public void pageIsPrefixedWithContextPathAndModulePrefix() throws Exception {
		request.setContextPath("/app");
		ScriptTag tag = new ScriptTag();
		tag.setPage("/js/a.js");
		// The page path wins over src, as the first assertion's output shows.
		tag.setSrc("ignored.js");
		assertEquals("<script src=\"/app/js/a.js;jsessionid=1\">|</script>", render(tag, rewriting()));

		// The module prefix "/admin" is inserted between the context path and the page, and the
		// plain mock's encodeURL adds nothing.
		request.setAttribute(Globals.MODULE_KEY, new ModuleConfigImpl("/admin"));
		assertEquals("<script src=\"/app/admin/js/a.js\">|</script>",
			render(tag, new MockHttpServletResponse()));
	}

	@Test
	public void failingEncodeURLLeavesEmptySrc() throws Exception {
		ScriptTag tag = new ScriptTag();
		tag.setSrc("a.js");
		// The exception from encodeURL does not propagate; the tag writes an empty src instead.
		assertEquals("<script src=\"\">|</script>", render(tag, new MockHttpServletResponse() {
			public String encodeURL(String url) {
				throw new IllegalStateException("no session");
			}
		}));
	}
}
