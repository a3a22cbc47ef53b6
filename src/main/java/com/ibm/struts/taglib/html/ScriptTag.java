package com.ibm.struts.taglib.html;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ResponseUtils;

public class ScriptTag extends TagSupport {

	private Log log = LogFactory.getLog(this.getClass());

/**
 * the language attribute
 */
protected String language = null;

// Accessors

public String getLanguage()
{
	return language;
}
public void setLanguage(String language)
{
	this.language = language;
}


/**
 * the type attribute
 */
protected String type = null;

// Accessors

public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}


/**
 * the src attribute
 */
protected String src = null;

// Accessors

public String getSrc()
{
	return src;
}
public void setSrc(String src)
{
	this.src = src;
}


/**
 * the page attribute
 */
protected String page = null;

// Accessors

public String getPage(){
	return page;
}
public void setPage(String page) {
	this.page = page;
}


/**
 * The message resources for this package.
 */
protected static MessageResources messages = MessageResources.getMessageResources(
"org.apache.struts.taglib.html.LocalStrings");

/**
 * Renders the opening script tag.
 *
 * @exception JspException in case of a JSP exception
 */
public int doStartTag() throws JspException {

    // Generate the script tag
    StringBuffer results = new StringBuffer("<script");

    //language attribute
    if (language != null) {
        results.append(" language=\"");
        results.append(language);
        results.append("\"");
    }
    //type attribute
    if (type != null) {
        results.append(" type=\"");
        results.append(type);
        results.append("\"");
    }
    // Any other failure while building the source is logged only at debug level, and the tag is
    // still written without a src attribute.
    try {
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

        String fixedSrc = getFixedSrc();
        if ( fixedSrc != null) {
            results.append(" src=\"");
            // If encoding fails the error is logged and the quotes are still closed, so the tag is
            // written with an empty src.
            try {
                // May add the session id to the URL when the session is not tracked by cookie.
                results.append( response.encodeURL( fixedSrc ));
            } catch (Exception e) {
                log.error("exception calling response.encodeURL( " + fixedSrc + " ): " + e.toString());
            }
            results.append("\"");
        }
    } catch(Exception e) {
        log.debug("exception " + e.toString());
    }
    results.append(">");

   // Print this script tag to our output writer
   ResponseUtils.write(pageContext, results.toString());

    // Body content is written between the opening and closing tags.
    return (EVAL_BODY_INCLUDE);

}

/**
 * Renders the closing script tag.
 *
 * @exception JspException if a JSP exception has occurred
 */
public int doEndTag() throws JspException {
      ResponseUtils.write(pageContext, "</script>");
      return EVAL_PAGE;
  }

/**
 * Builds the script source: the page attribute prefixed with the context
 * path and module prefix, otherwise the src attribute as given.
 */
protected String getFixedSrc() throws JspException {
  String fixedSrc = null;

  // Page wins over src when both are set; with neither, no src attribute is written.
  if (this.page != null) {
      log.debug("we have a page attribute");
      // Get the ModuleConfig for this module
      ModuleConfig config =
          (ModuleConfig) pageContext.getRequest().getAttribute(Globals.MODULE_KEY);

      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      if (config == null) {
          fixedSrc = request.getContextPath() + this.page;
      }
      else {
          // Parts are joined without a separator, so page should start with "/": context "/app",
          // prefix "/admin", page "/js/a.js" gives "/app/admin/js/a.js".
          fixedSrc = request.getContextPath() + config.getPrefix() + this.page;
      }
  } else if (this.src != null) {
      fixedSrc = this.src;
  }
  log.debug( "fixedSrc is " + fixedSrc);
  return (fixedSrc);
}

/**
 * Release all allocated resources.
 */
public void release() {
    super.release();
	this.type= null;
	this.language= null;
	this.src= null;
}

}
