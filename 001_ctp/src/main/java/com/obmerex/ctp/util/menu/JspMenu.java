/*
 * Renders a menu defined in XML as HTML and JavaScript written to a JSP page or servlet writer. A
 * caller binds the page with initialize and supplies the menu with setXMLSource or setXMLStr. It
 * then calls insertJS, insertStyle and show, or showYJLM for a one-row bar of top-level items.
 * parse builds a DOM through a SAX parser class named in the resource bundle and reuses it until a
 * new source is set; later methods walk that DOM and emit script lines that build a tree object
 * named by the caller. Output goes through responseWrite/responseWriteLn, and link URLs are
 * rewritten through the optional CTEJspContextServices.
 */
package com.obmerex.ctp.util.menu;

import com.obmerex.cte.cs.html.CTEJspContextServices;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Holds per-request state (writers, request, session, parsed document) set by initialize, so an
 * instance is tied to the page it was initialized with.
 */
public class JspMenu {
    /**
     * Written into the generated script as the toc object's showRoot flag; the other display flags
     * below are emitted the same way by showTree.
     */
    private boolean m_showRoot;
    private boolean m_showIcons;
    private int m_iconWidth;
    private int m_iconHeight;
    private boolean m_showTextLinks;
    /**
     * CSS declaration blocks, braces included, which insertStyle appends directly after a class
     * selector.
     */
    private String m_itemLink, m_itemNoLink, m_itemFolderLink, m_itemFolderNoLink;

    /**
     * Path kinds for setXMLSource: VIRTUAL is resolved through the servlet context, any other
     * value is used as a file-system path.
     */
    public static final int VIRTUAL = 1;
    public static final int PHYSICAL = 2;

    /**
     * Resource-bundle values read once at class load; the instance fields below start from them.
     */
    protected static final String ICONS_PATH = MenuResourceDef.getString("MenuPath.IconsPath");

    protected static final String JS_PATH = MenuResourceDef.getString("MenuPath.JSPath");

    protected static final String ITEM_TAG = MenuResourceDef.getString("MenuDefTag.Item_Tag");

    protected static final String TITLE_TAG = MenuResourceDef.getString("MenuDefTag.Title_Tag");

    protected static final String HREF_TAG = MenuResourceDef.getString("MenuDefTag.Href_Tag");

    protected static final String TARGET_TAG = MenuResourceDef.getString("MenuDefTag.Target_Tag");

    protected static final String XML_HEAD = MenuResourceDef.getString("MenuDefTag.XMLHEAD");

    private static final String PARSER_NAME = MenuResourceDef.getString("XMLParserName");

    /**
     * m_sourceGiven is set by each setXMLSource overload and by setXMLStr, and parse refuses to
     * run while it is false.
     */
    private boolean m_isXMLSource = true, m_txtFromFile = true, m_createXMLFile = false,
                    m_sourceGiven = false;

    /**
     * When true, parse reads m_XMLStrReader instead of m_input; only setXMLStr sets it.
     */
    private boolean m_isXMLStr = false;

    private BufferedReader m_XMLStrReader;

    private String m_XMLFileName, m_boundary;

    private InputStream m_txtInputStream;

    private String m_physicalPath = null;

    /**
     * Parsed menu tree, filled by parse and read by showTree and getFirstLevelItemsDef.
     */
    protected XmlDocument doc;

    protected InputStream m_input;

    protected String m_name;

    protected String m_rootTag;

    protected String m_itemTag = ITEM_TAG;

    protected String m_titleTag = TITLE_TAG;

    protected String m_hrefTag = HREF_TAG;

    protected String m_targetTag = TARGET_TAG;

    /**
     * Starts as a relative path; show prefixes it with the context path before any icon URL is
     * written.
     */
    protected String m_iconsPath = ICONS_PATH;

    protected String m_jsPath = JS_PATH;

    protected String m_parserName = PARSER_NAME;

    /**
     * Lets parse skip re-reading a stream or reader that is already consumed; each source setter
     * clears it.
     */
    protected boolean isAlreadyParsed = false;

    protected ServletConfig m_config;

    protected ServletContext m_application;

    protected HttpServletRequest m_request;

    protected HttpServletResponse m_response;

    protected HttpSession m_session;

    protected PrintWriter m_outServlet;

    protected JspWriter m_outJsp;

    protected PageContext m_pageContext;

    /**
     * Selects the writer in responseWrite and responseWriteLn: 1 uses m_outServlet, any other
     * value uses m_outJsp; initialize sets 2.
     */
    protected int m_initialize = 0;

    /**
     * Defaults: root hidden, icons off, 11 by 11 pixel icons, text links on, and CSS blocks for
     * linked (blue) and plain (black) items and folders.
     */
    public JspMenu() {
        super();
        m_showRoot = false;
        m_showIcons = false;
        m_iconWidth = 11;
        m_iconHeight = 11;
        m_showTextLinks = true;
        m_itemLink = "{color:blue; font-weight:normal;font-family:arial;font-size:10pt;text-decoration:none;}";
        m_itemNoLink = "{color:black;font-weight:normal;font-family:arial;font-size:10pt;text-decoration:none;}";
        m_itemFolderLink = "{color:blue; font-weight:normal;font-family:arial;font-size:10pt;text-decoration:none;}";
        m_itemFolderNoLink = "{color:black; font-weight:normal;font-family:arial;font-size:10pt;text-decoration:none;}";
    }

    /**
     * Emits the root as folder node1 with the root icon, then builds the rest of the tree under
     * node1 only if an item element exists at any depth, since getElementsByTagName searches all
     * descendants. The root element must carry title and href tags, or getElement throws.
     */
    private void createJSRoot(Element root) throws Exception {
        NodeList childs = null;

        String str = getTitle(root, m_titleTag);

        String shref = getHref(root, m_hrefTag);

        String starget = getTarget(root, m_targetTag);

        responseWriteLn(m_name + ".node1 = " + m_name + ".makeFolder(" + "'" + str + "'," +
                        "'" + shref + "','" + starget + "'," + "'" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Root") + "');");

        childs = root.getElementsByTagName(m_itemTag);

        if (childs.getLength() != 0) {
            createJSTree(root, 1);
        }
    }

    /**
     * Walks direct children only, in document order, handling those named m_itemTag and skipping
     * other nodes such as whitespace text. Each item takes the next number after iParent, is
     * declared as a folder when it has any item descendant and as a plain item otherwise, is
     * inserted under node<iParent>, and is then recursed into with its own number as parent.
     * Called with iParent 1 on a root holding two leaf items, it declares node2 and node3 and
     * inserts both under node1.
     */
    private void createJSTree(Element element, int iParent) throws Exception {

        int i_Index = iParent;
        NodeList childs = element.getChildNodes();

        for (int i = 0; i < childs.getLength(); i++) {
            Node theChild = childs.item(i);

            if (theChild.getNodeName().equals(m_itemTag)) {
                i_Index++;

                String str = getTitle((Element) theChild, m_titleTag);

                String shref = getHref((Element) theChild, m_hrefTag);

                String starget = getTarget((Element) theChild, m_targetTag);

                // Folders get an empty icon argument, while plain items pass the item icon in both
                // icon positions.
                if (hasChild((Element) theChild))
                {
                    responseWriteLn(m_name + ".node" + i_Index + " = " + m_name +
                                    ".makeFolder(" + "'" + str + "'," + "'" + shref + "','" + starget + "'," + "'" +
                                    "');");
                } else {
                    responseWriteLn(m_name + ".node" + i_Index + " = " + m_name +
                                    ".makeItem(" + "'" + str + "'," + "'" + shref + "','" + starget + "'," + "'" +
                                    m_iconsPath + MenuResourceDef.getString("MenuIcon.Item") + "'," + "'" + m_iconsPath +
                                    MenuResourceDef.getString("MenuIcon.Item") + "');");
                }

                // Insertion comes after the declaration so the script refers to a variable that
                // already holds the node.
                responseWriteLn(m_name + ".insertNode(" + m_name + ".node" + iParent + "," +
                                " " + m_name + ".node" + i_Index + ");");

                if (hasChild((Element) theChild)) {
                    createJSTree((Element) theChild, i_Index);
                }
            }
        }
    }

    /**
     * Calls getContextPath when the request interface declares it; otherwise takes the part of the
     * request URI before the servlet path. For URI /app/menu/page.jsp and servlet path
     * /menu/page.jsp the result is /app. A null URI or servlet path is treated as an empty string.
     */
    protected String getContextPath() throws NoSuchMethodException, IOException {
		final String METHOD_NAME = "getContextPath";
        try {
            // Older servlet APIs lack getContextPath; fall back to deriving it from the URI.
            HttpServletRequest.class.getMethod(METHOD_NAME, new Class[0]);
            return m_request.getContextPath();
        }
        catch (NoSuchMethodException nsme) {
            String sPath = new String();
            String sPServlet = new String();

            sPath = (m_request.getRequestURI() != null) ? m_request.getRequestURI() :
                    "";
            sPServlet = (m_request.getServletPath() != null) ?
                        m_request.getServletPath() : "";

            return sPath.substring(0, sPath.indexOf(sPServlet));
        } catch(NoSuchMethodError nsme){
            String sPath = new String();
            String sPServlet = new String();

            sPath = (m_request.getRequestURI() != null) ? m_request.getRequestURI() :
                    "";
            sPServlet = (m_request.getServletPath() != null) ?
                        m_request.getServletPath() : "";

            return sPath.substring(0, sPath.indexOf(sPServlet));
        }catch (Exception nsme) {
            String sPath = new String();
            String sPServlet = new String();

            sPath = (m_request.getRequestURI() != null) ? m_request.getRequestURI() :
                    "";
            sPServlet = (m_request.getServletPath() != null) ?
                        m_request.getServletPath() : "";

            return sPath.substring(0, sPath.indexOf(sPServlet));
        }
    }

    /**
     * Returns the text of the first descendant named str, searched at all depths in document
     * order, so an item's own tag must come before any nested item's tag of the same name. An
     * empty element yields an empty string, and a missing tag throws with strErr in the message.
     * Backslashes are doubled before quotes are escaped, so the added backslashes are not doubled
     * again: O'Brien becomes O\'Brien and a line break becomes \n.
     */
    private String getElement(Element element, String str, String strErr) throws
            Exception {

        NodeList childs = null;

        String retElement = null;

        childs = element.getElementsByTagName(str);

        if (childs.getLength() != 0) {
            Node childElement = childs.item(0).getFirstChild();

            retElement = (childElement != null) ? childElement.getNodeValue() : "";
            // 写入脚本的单引号字符串
            retElement = retElement.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        } else {
            throw new Exception("This " + strErr + " tag name does not exist");
        }

        return retElement;
    }

    /**
     * Returns the first item element at any depth, in document order, or null when none exists.
     */
    protected Element getFirstChild(Element element) {
        NodeList childs = null;

        childs = element.getElementsByTagName(m_itemTag);

        return (Element) childs.item(0);
    }

    /**
     * Null or blank URLs pass through unchanged. A URL without operationName=, or one containing
     * .jsp, becomes a full JSP URL under the application web path. Otherwise the operationName
     * parameter is replaced by what getRequiredHtmlParamsNPID builds for its value:
     * main.do?operationName=list&x=1 becomes web path + main.do? + the built parameters + &x=1.
     * Any non-blank URL dereferences getUTB(), so a UTB must be set first.
     */
    private String convertURL(String url) {
        String tmpURL = url;

        if (tmpURL != null && tmpURL.trim().length() > 0) {

            if (tmpURL.indexOf("operationName=") == -1 || tmpURL.indexOf(".jsp") >= 0) {
                tmpURL = getUTB().getAppFullWebPath() +
                         getUTB().getFullJspUrl(tmpURL);
            } else {
                int ind = tmpURL.indexOf("operationName");

                int tmpStart = tmpURL.indexOf("=", ind);

                int tmpEnd = tmpURL.indexOf("&", ind);

                // With no & after the parameter, the operation value runs to the end of the URL.
                tmpEnd = tmpEnd < 0 ? tmpURL.length() : tmpEnd;

                String operation = tmpURL.substring(tmpStart + 1, tmpEnd);

                operation = (operation == null) ? operation : operation.trim();

                tmpURL = getUTB().getAppFullWebPath() +
                         tmpURL.substring(0, ind) +
                         getUTB().getRequiredHtmlParamsNPID("", operation) +
                         tmpURL.substring(tmpEnd);
            }
        }

        return tmpURL;
    }

    /**
     * Reads the href text and rewrites it through convertURL only when a UTB is set; otherwise the
     * raw text is returned.
     */
    protected String getHref(Element element, String str) throws Exception {
        String retHref = null;

        retHref = getElement(element, str, HREF_TAG);

        if (getUTB() != null) {
            return convertURL(retHref);
        }

        return retHref;
    }

    protected Element getNextSibling(Element element) {
        return (Element) element.getNextSibling();
    }

    /**
     * Ignores both arguments and returns the configured target for every node.
     */
    protected String getTarget(Element element, String str) throws Exception {
        return MenuResourceDef.getString("MenuStyle.TransAreaTarget");
    }

    protected String getTitle(Element element, String str) throws Exception {
        String retTitle = null;

        retTitle = getElement(element, str, TITLE_TAG);

        return retTitle;
    }

    public CTEJspContextServices getUTB() {
        return UTB;
    }

    /**
     * True when any item element lies below element at any depth, not only among its direct
     * children.
     */
    protected boolean hasChild(Element element) {
        NodeList childs = null;

        childs = element.getElementsByTagName(m_itemTag);

        if (childs.getLength() != 0) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean hasSibling(Element element) {
        Element siblingElement = null;

        siblingElement = (Element) element.getNextSibling();

        if (siblingElement != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds the page's context, session, request, response and JSP writer, and sets m_initialize
     * to 2 so output goes to the JSP writer. Must run before any method that writes output, reads
     * the request or resolves a virtual path.
     */
    public final void initialize(PageContext pageContext) throws IOException {
        m_initialize = 2;
        m_pageContext = pageContext;
        m_application = m_pageContext.getServletContext();
        m_session = m_pageContext.getSession();
        m_request = (HttpServletRequest) m_pageContext.getRequest();
        m_response = (HttpServletResponse) m_pageContext.getResponse();
        m_outJsp = m_pageContext.getOut();
    }

    /**
     * Writes the script tag that loads MenuToc.js from the context path plus m_jsPath, which is
     * expected to end with a slash as setJsPath ensures.
     */
    public void insertJS() throws Exception {
        responseWriteLn("<script language='javascript' src='" + getContextPath() +
                        m_jsPath + "MenuToc.js'>");
        responseWriteLn("</script>");
    }

    /**
     * Emits the four CSS classes whose names showTree assigns to the tree object, each selector
     * followed directly by its declaration block.
     */
    public void insertStyle() throws Exception {
        responseWriteLn("<STYLE TYPE='text/css'>");
        responseWriteLn(".SmartMenuTocItemFolderNoLinkStyle" + m_itemFolderNoLink);
        responseWriteLn(".SmartMenuTocItemFolderLinkStyle" + m_itemFolderLink);
        responseWriteLn(".SmartMenuTocItemNoLinkStyle" + m_itemNoLink);
        responseWriteLn(".SmartMenuTocItemLinkStyle" + m_itemLink);
        responseWriteLn("</STYLE>");
    }

    /**
     * Returns at once if already parsed, because the stream or reader would be consumed; a source
     * setter clears the flag. It loads the SAX parser class named by m_parserName by reflection
     * and registers an XmlDocumentBuilder on it so parse events build a DOM. It then reads the
     * string reader or the input stream and keeps the result in doc, rethrowing failures as plain
     * Exceptions with a message.
     */
    protected void parse() throws Exception {
        if (isAlreadyParsed) {
            return;
        }

        if (m_sourceGiven == false) {
            throw new Exception("Source (XML or TXT) not provided. Call setXMLSource or setTextSource methods.");
        }

        Object parserObj = null;

        try {
            // newInstance needs a public no-argument constructor; its own checked exceptions
            // propagate from this method unchanged.
            parserObj = Class.forName(m_parserName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new Exception("Class " + m_parserName +
                                " not found (check your CLASSPATH) : " +
                                e.getMessage());
        } catch (ExceptionInInitializerError e) {
            throw new Exception("The initialization provoked by this method fails : " +
                                e.getMessage());
        } catch (LinkageError e) {
            throw new Exception("Linkage error (the linkage fails) : " +
                                e.getMessage());
        }

        Parser parser = null;

        XmlDocumentBuilder builder = null;

        try {
            // A class that does not implement org.xml.sax.Parser fails at this cast, before any
            // input is read.
            parser = (Parser) parserObj;
        } catch (ClassCastException e) {
            throw new Exception("This class is not a correct SAX parser " +
                                "because it does not implement the org.xml.sax.Parser interface : " +
                                e.getMessage());
        }

        builder = new XmlDocumentBuilder();

        try {
            // The builder must be attached before parse is called so it receives the document
            // events.
            builder.setParser(parser);
        } catch (Exception e) {
            throw new Exception("Error in XmlDocumentBuilder.setParser()" +
                                e.getMessage());
        }

        try {
            if (m_isXMLStr) {
                parser.parse(new InputSource(m_XMLStrReader));
            } else {
                parser.parse(new InputSource(m_input));
            }

            doc = (XmlDocument) builder.getDocument();

            isAlreadyParsed = true;
        } catch (SAXException e) {
            throw new Exception(e.getMessage());
        }
    }

    protected void responseWrite(String str) throws IOException {
        if (m_initialize == 1) {
            m_outServlet.print(str);
        } else {
            m_outJsp.print(str);
        }
    }

    protected void responseWriteLn(String str) throws IOException {
        if (m_initialize == 1) {
            m_outServlet.println(str);
        } else {
            m_outJsp.println(str);
        }
    }

    private void setIconHeight(int h) {
        m_iconHeight = h;
    }

    /**
     * Appends a slash unless the path is exactly "/", so /img becomes /img/.
     */
    private void setIconsPath(String iconsPath) {
        if ("/".equals(iconsPath)) {
            m_iconsPath = iconsPath;
        } else {
            m_iconsPath = iconsPath + "/";
        }
    }

    private void setIconWidth(int w) {
        m_iconWidth = w;
    }

    private void setItemFolderLinkStyle(String style) {
        m_itemFolderLink = style;
    }

    private void setItemFolderNoLinkStyle(String style) {
        m_itemFolderNoLink = style;
    }

    private void setItemLinkStyle(String style) {
        m_itemLink = style;
    }

    private void setItemNoLinkStyle(String style) {
        m_itemNoLink = style;
    }

    private void setJsPath(String jsPath) {
        if ("/".equals(jsPath)) {
            m_jsPath = jsPath;
        } else {
            m_jsPath = jsPath + "/";
        }
    }

    /**
     * VIRTUAL paths are mapped through the servlet context and must map to an existing file; any
     * other pathType is a file-system path that must exist. On success m_physicalPath holds the
     * file to open, and failures throw Invalid virtual path or Invalid physical path.
     */
    private void setPhysicalPath(String path, int pathType) throws Exception {
        boolean bExists = false;

        if (pathType == VIRTUAL) {
            if (m_application.getRealPath(path) != null) {
                m_physicalPath = m_application.getRealPath(path);

                File checkPath = new File(m_physicalPath);

                if (checkPath.exists()) {
                    bExists = true;
                }
            }

            if (bExists == false) {
                throw new Exception("Invalid virtual path");
            }
        } else {
            File checkPath = new File(path);

            if (checkPath.exists()) {
                m_physicalPath = path;
            } else {
                throw new Exception("Invalid physical path");
            }
        }
    }

    private void setShowIcons(boolean bShow) {
        m_showIcons = bShow;
    }

    private void setShowRoot(boolean bShow) {
        m_showRoot = bShow;
    }

    private void setShowTextLinks(boolean bShow) {
        m_showTextLinks = bShow;
    }

    public void setUTB(CTEJspContextServices utb) {
        this.UTB = utb;
    }

    /**
     * The stream is read by the next parse; clearing isAlreadyParsed forces that parse to happen.
     */
    public void setXMLSource(InputStream is) {
        m_input = is;
        m_sourceGiven = true;
        isAlreadyParsed = false;
    }

    /**
     * Treats path as a web-application path resolved through the servlet context.
     */
    public void setXMLSource(String path) throws Exception {
        setXMLSource(path, VIRTUAL);
    }

    /**
     * Opens the file immediately, so a bad path fails here through setPhysicalPath rather than at
     * parse time.
     */
    public void setXMLSource(String path, int pathType) throws Exception {
        setPhysicalPath(path, pathType);
        m_input = new FileInputStream(m_physicalPath);
        m_sourceGiven = true;
        isAlreadyParsed = false;
    }


    /**
     * Null or empty input is reported on standard output before the reader is built, and
     * m_isXMLStr stays true for later parses.
     */
    public void setXMLStr(String XMLStr) {

        if (XMLStr == null || XMLStr.length() == 0) {
            System.out.println(getClass().getName() +
                               "setXMLStr() Error: Menu DefStr is Null!!!");
        }

        m_XMLStrReader = new BufferedReader(new StringReader(XMLStr));

        m_isXMLStr = true;
        m_sourceGiven = true;
        isAlreadyParsed = false;
    }

    /**
     * Parses if needed, prefixes m_iconsPath with the context path, and writes the tree script;
     * name becomes the script variable, so it must be a valid script identifier. ExpandALL true
     * adds an expandAll call.
     */
    public void show(String name, boolean ExpandALL) throws Exception {
        m_name = name;

        parse();

        // Changes the field itself, so every icon URL written afterwards by showTree and
        // createJSTree begins with the context path.
        m_iconsPath = getContextPath() + m_iconsPath;

        showTree(ExpandALL);
    }

    /**
     * Declares the toc object, copies the display flags, style class names and icon URLs onto it,
     * builds the nodes from the document element, then displays node1. The style names must match
     * the classes insertStyle writes.
     */
    protected void showTree(boolean listClosed) throws Exception {
        responseWriteLn("<script>");
        responseWriteLn("var " + m_name + " = new SmartMenuToc_toc('" + m_name + "');");
        responseWriteLn(m_name + ".styleItemLink        ='SmartMenuTocItemLinkStyle';");
        responseWriteLn(m_name + ".styleItemNoLink      ='SmartMenuTocItemNoLinkStyle';");
        responseWriteLn(m_name + ".styleItemFolderLink  ='SmartMenuTocItemFolderLinkStyle';");
        responseWriteLn(m_name + ".styleItemFolderNoLink='SmartMenuTocItemFolderNoLinkStyle';");
        responseWriteLn(m_name + ".showRoot = " + m_showRoot + ";");
        responseWriteLn(m_name + ".showIcons = " + m_showIcons + ";");
        responseWriteLn(m_name + ".showTextLinks = " + m_showTextLinks + ";");
        responseWriteLn(m_name + ".iconWidth = '" + Integer.toString(m_iconWidth) + "';");
        responseWriteLn(m_name + ".iconHeight = '" + Integer.toString(m_iconHeight) + "';");
        responseWriteLn(m_name + ".iconPath = '" + m_iconsPath + "';");
        responseWriteLn(m_name + ".iconEmpty = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Empty") + "';");
        responseWriteLn(m_name + ".iconPlus = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Plus") + "';");
        responseWriteLn(m_name + ".iconPlus1 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Plus1") + "';");
        responseWriteLn(m_name + ".iconPlus2 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Plus2") + "';");
        responseWriteLn(m_name + ".iconMinus = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Minus") + "';");
        responseWriteLn(m_name + ".iconMinus1 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Minus1") + "';");
        responseWriteLn(m_name + ".iconMinus2 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Minus2") + "';");
        responseWriteLn(m_name + ".iconLine1 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Line1") + "';");
        responseWriteLn(m_name + ".iconLine2 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Line2") + "';");
        responseWriteLn(m_name + ".iconLine3 = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Line3") + "';");
        responseWriteLn(m_name + ".iconItem = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.Item") + "';");
        responseWriteLn(m_name + ".iconFolderCollapsed = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.FolderCollapsed") + "';");
        responseWriteLn(m_name + ".iconFolderExpanded = '" + m_iconsPath +
                        MenuResourceDef.getString("MenuIcon.FolderExpanded") + "';");

        // Needs doc from an earlier parse, which show performs first.
        createJSRoot(doc.getDocumentElement());

        responseWriteLn(m_name + ".display (" + m_name + ".node1,1);");

        if (listClosed) {
            responseWriteLn(m_name + ".expandAll();");
        }

        responseWriteLn("</script>");
    }


    /**
     * Table size for showYJLM, read from resources per instance; the width may be a plain number
     * or a percentage.
     */
    private String YJLMTableWidth = MenuResourceDef.getString("MenuStyle.YJLMWidth");

    private String YJLMTableHeight = MenuResourceDef.getString("MenuStyle.YJLMHeight");

    /**
     * Number of top-level items found by the last getFirstLevelItemsDef call; it bounds showYJLM's
     * loops and divides the table width.
     */
    private int YJLMCount = 0;

    /**
     * Index of the top-level item drawn highlighted by showYJLM.
     */
    private int defaultYJLMSerial = 0;

    /**
     * Web-path services used by convertURL; while null, getHref returns hrefs unconverted.
     */
    private CTEJspContextServices UTB = null;


    /**
     * Parses if needed and collects the root's direct children named ITEM_TAG, each stored as its
     * title text, a caret, and the element's toString text. It resets and recounts YJLMCount,
     * which showYJLM relies on. Matching uses the ITEM_TAG and TITLE_TAG constants, not the
     * instance tag fields.
     */
    private Vector getFirstLevelItemsDef() throws Exception {
        parse();
        Vector ret = new Vector();

        String YJLMDefStr = null;

        String YJLMName = null;

        // The first child node of the document is taken as the root element.
        Node root = doc.getChildNodes().item(0);

        NodeList childs = root.getChildNodes();

        int childSize = childs.getLength();

        YJLMCount = 0;

        for (int i = 0; i < childSize; i++) {
            Node tmpNode = childs.item(i);

            if (tmpNode.getNodeName().equals(ITEM_TAG)) {
                NodeList tmpNL = tmpNode.getChildNodes();

                YJLMDefStr = tmpNode.toString();


                for (int j = 0; j < tmpNL.getLength(); j++) {
                    Node tmpNode1 = tmpNL.item(j);

                    // Only the first title child is used, and its first child node must hold the
                    // text.
                    if (tmpNode1.getNodeName().equals(TITLE_TAG)) {
                        YJLMName = tmpNode1.getFirstChild().getNodeValue();

                        break;
                    }
                }

                ret.add(YJLMName + "^" + YJLMDefStr);

                YJLMCount++;
            }

        }

        return ret;
    }

    /**
     * Splits the table width evenly with integer division: 80% over 4 items gives 20%, 100% over 3
     * gives 33%, and 600 over 4 gives 150. It is called only inside showYJLM's cell loop, where
     * YJLMCount is at least one.
     */
    private String getYJLMItemWidth() {
        String ret = null;

        if (YJLMTableWidth.indexOf("%") != -1) {
            ret = String.valueOf(Integer.parseInt(YJLMTableWidth.substring(0,
                    YJLMTableWidth.indexOf("%"))) / YJLMCount) + "%";
        } else {
            ret = String.valueOf(Integer.parseInt(YJLMTableWidth) / YJLMCount);
        }
        return ret;
    }

    private int getDefaultYJLMSerial() {
        return defaultYJLMSerial;
    }

    public void setDefaultYJLMSerial(int index) throws Exception {
        defaultYJLMSerial = index;
    }

    /**
     * Returns the XML of the top-level item at defaultIdx as a standalone document by dropping the
     * title token and prefixing XML_HEAD. It also stores defaultIdx as the highlighted item; an
     * index outside the item list makes Vector.get throw.
     */
    public String getDefaultYJLMXmlStr(int defaultIdx) throws Exception {
        Vector items = getFirstLevelItemsDef();
        setDefaultYJLMSerial(defaultIdx);
        String tmp = (String) items.get(getDefaultYJLMSerial());
        StringTokenizer st = new StringTokenizer(tmp, "^");
        String retStr = st.nextToken();
        retStr = XML_HEAD + st.nextToken();
        return retStr;
    }

    /**
     * Writes a one-row table with one clickable cell per top-level item, plus the script behind
     * the clicks. The script maps each cell id to the menu JSP URL carrying that item's XML as a
     * parameter; clicking restyles the cells and loads the mapped URL into the configured target.
     * The default item starts highlighted.
     */
    public void showYJLM() throws Exception {
        String menuAreaTarget = MenuResourceDef.getString("MenuStyle.MenuAreaTarget");

        String textNormalColor = MenuResourceDef.getString(
                "MenuStyle.YJLMTitleTextNomalColor");

        String textClickedColor = MenuResourceDef.getString(
                "MenuStyle.YJLMTitleTextClickedColor");

        String bgNormalImage = MenuResourceDef.getString(
                "MenuStyle.YJLMBGNormalImage");

        String bgClickedImage = MenuResourceDef.getString(
                "MenuStyle.YJLMBGClickedImage");

        String itemID = MenuResourceDef.getString("MenuStyle.YJLMItemID");

        String itemTitleID = MenuResourceDef.getString("MenuStyle.YJLMItemTitleID");

        String menuJspName = MenuResourceDef.getString("MenuStyle.MenuJspName");

        String menuDefStrParamName = MenuResourceDef.getString(
                "MenuStyle.MenuDefStrParamName");

        Vector YJLMInfos = getFirstLevelItemsDef();

        responseWriteLn("<script language=\"JavaScript\" type=\"text/JavaScript\">");
        // Scripting.Dictionary is an ActiveX object, so this script runs only in browsers that
        // provide it.
        responseWriteLn("var dic = new ActiveXObject(\"Scripting.Dictionary\") ;");
        for (int i = 0; i < YJLMCount; i++) {
            String tmp = (String) YJLMInfos.get(i);
            StringTokenizer st = new StringTokenizer(tmp, "^");
            st.nextToken();
            tmp = st.nextToken();
            // The item XML is URL-encoded as UTF-8 so it survives as a query parameter appended to
            // the converted menu JSP URL.
            responseWriteLn("dic.add(\"" + itemID + String.valueOf(i) + "\",\"" +
                            convertURL(menuJspName) + "&" +
                            menuDefStrParamName + "=" +
                            URLEncoder.encode(tmp, "UTF-8")
                            + "\");");
        }

        // The emitted function resets every other cell's background and title color to the normal
        // values, then gives the clicked cell the clicked image and color.
        responseWriteLn("function showButtonStyle(v)");
        responseWriteLn("{");
        responseWriteLn("var yjlmsize=" + String.valueOf(YJLMCount) + ";");
        responseWriteLn("var clickedId=v.id;");
        responseWriteLn("var nomalImage=\"" + bgNormalImage + "\";");
        responseWriteLn("var clickedImage=\"" + bgClickedImage + "\";");
        responseWriteLn("var nomalTitleColor=\"" + textNormalColor + "\";");
        responseWriteLn("var clickedTitleColor=\"" + textClickedColor + "\";");
        responseWriteLn("var clickedTitleId;");
        responseWriteLn("for(var i=0;i<yjlmsize;i++)");
        responseWriteLn("{");
        responseWriteLn(" var item=\"" + itemID + "\"+i;");
        responseWriteLn(" var itemTitle=\"" + itemID + "\"+i+\"" + itemTitleID + "\";");
        responseWriteLn("var backgroundValue;");
        responseWriteLn("var titleColorValue;");
        responseWriteLn("eval(\"backgroundValue=document.all.\"+item+\".background;\");");
        responseWriteLn("eval(\"titleColorValue=document.all.\"+itemTitle+\".color;\");");
        responseWriteLn("if(item!=clickedId)");
        responseWriteLn("{");
        responseWriteLn("if(backgroundValue!=nomalImage)");
        responseWriteLn("{");
        responseWriteLn("eval(\"document.all.\"+item+\".background='" + bgNormalImage +
                        "'\");");
        responseWriteLn(" }");
        responseWriteLn(" if(titleColorValue!=nomalTitleColor)");
        responseWriteLn("{");


        responseWriteLn("eval(\"document.all.\"+itemTitle+\".color='" + textNormalColor +
                        "';\");");
        responseWriteLn("}");


        responseWriteLn("}");
        responseWriteLn("}");
        responseWriteLn("v.background=\"" + bgClickedImage + "\";");
        responseWriteLn("clickedTitleId=clickedId+\"" + itemTitleID + "\";");
        responseWriteLn("eval(\"document.all.\"+clickedTitleId+\".color='" +
                        textClickedColor + "';\");");
        responseWriteLn("}");

        // Loads the URL stored for the clicked cell's id into the configured target frame.
        responseWriteLn("function go2URL(v)");
        responseWriteLn("{");
        responseWriteLn("var yjlmref=dic.Item(v.id);");
        responseWriteLn(menuAreaTarget + ".location.href=yjlmref;");
        responseWriteLn("}");
        responseWriteLn("</script>");

        responseWriteLn("<table width=\"" + YJLMTableWidth + "\" height=\"" +
                        YJLMTableHeight +
                        "\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\" bordercolor=\"#cccccc\" bgcolor=\"#BD0021\">");
        responseWriteLn("<tr>");

        for (int j = 0; j < YJLMCount; j++) {
            String titleName = new StringTokenizer((String) YJLMInfos.get(j), "^").
                               nextToken();


            responseWriteLn("<td width=" + getYJLMItemWidth() + ">");

            // Cell ids are itemID plus the index, and title ids add itemTitleID, matching the ids
            // used by the dictionary and showButtonStyle.
            responseWriteLn("<table width=\"100%\" id=\"" + itemID + String.valueOf(j) +
                            "\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" background=\"" +
                            ((getDefaultYJLMSerial() == j) ? bgClickedImage :
                             bgNormalImage) +
                            "\"   onClick=\"showButtonStyle(this);go2URL(this);\"  style=\"cursor:hand\" >");
            responseWriteLn("<tr>");
            responseWriteLn("<td height=23><div align=\"center\"><font id=\"" + itemID +
                            String.valueOf(j) + itemTitleID + "\" color=\"" +
                            ((getDefaultYJLMSerial() == j) ? textClickedColor :
                             textNormalColor) + "\" size=\"2\">" + titleName +
                            "</font></div></td>");
            responseWriteLn("</tr>");
            responseWriteLn(" </table>");
            responseWriteLn("</td>");
        }

        responseWriteLn("</tr>");
        responseWriteLn("</table>");
    }

    /**
     * Stores the path exactly as given, without the trailing slash setIconsPath adds; show still
     * prefixes it with the context path.
     */
    public void setM_iconsPath(String iconsPath) {
        m_iconsPath = iconsPath;
    }

}
