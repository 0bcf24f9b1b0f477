<%@ page contentType="text/html; charset=UTF-8"
    import="com.obmerex.ctp.util.menu.JspMenu,com.obmerex.ctp.util.menu.MenuResourceDef,com.obmerex.cte.cs.html.CTEJspContextServices,java.net.URLEncoder" %><%
    // 一级菜单栏: MenuStyle.MenuDefStrParamName 所指参数为菜单 XML; 第一个一级菜单显示在 menuArea 中
    request.setCharacterEncoding("UTF-8");
    String paramName = MenuResourceDef.getString("MenuStyle.MenuDefStrParamName");
    String menuDef = request.getParameter(paramName);
    JspMenu bar = new JspMenu();
    bar.initialize(pageContext);
    bar.setUTB(new CTEJspContextServices(request));
    bar.setXMLStr(menuDef);
    String firstDef = bar.getDefaultYJLMXmlStr(0);
%><html>
<head>
<title>Menu bar</title>
</head>
<body>
<% bar.showYJLM(); %>
<iframe name="menuArea" width="30%" height="400"
    src="<%= MenuResourceDef.getString("MenuStyle.MenuJspName") %>&<%= paramName %>=<%= URLEncoder.encode(firstDef, "UTF-8") %>"></iframe>
<iframe name="main" width="65%" height="400"></iframe>
</body>
</html>
