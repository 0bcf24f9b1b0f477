<%@ page contentType="text/html; charset=UTF-8"
    import="com.obmerex.ctp.util.menu.JspMenu,com.obmerex.ctp.util.menu.MenuResourceDef,com.obmerex.cte.cs.html.CTEJspContextServices" %><%
    // 菜单页: 参数 menuName 为菜单树的脚本变量名, MenuStyle.MenuDefStrParamName 所指参数为菜单 XML
    request.setCharacterEncoding("UTF-8");
    JspMenu menu = new JspMenu();
    menu.initialize(pageContext);
    menu.setUTB(new CTEJspContextServices(request));
    menu.setXMLStr(request.getParameter(MenuResourceDef.getString("MenuStyle.MenuDefStrParamName")));
%><html>
<head>
<title>Menu</title>
<% menu.insertJS(); menu.insertStyle(); %>
</head>
<body>
<% menu.show(request.getParameter("menuName"), true); %>
</body>
</html>
