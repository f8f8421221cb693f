<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%
    // The home page: menus, and the date shown by dateDisplay.
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoHome", request);
    request.setAttribute("demoSessionStart", new java.util.Date(session.getCreationTime()));
%>
<fw:page key="index"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="welcome"/>
<fw:help helpsrc="res"/>
<p><fw:themeImage name="logo" border="0" align="absmiddle"/>&nbsp;<fw:text key="index.intro"/></p>
<p><fw:icon name="star"/>&nbsp;Session started: <fw:dateDisplay model="demoSessionStart"/></p>
<p>Now: <fw:dateDisplay model="demoNoSuchDate" useCurrent="true"/></p>
<fw:horizontalLine width="80%"/>

<ul>
  <li><a href="<fw:baseURL/>banner.jsp">Banner</a>: title, breadcrumbs and utility links</li>
  <li><a href="<fw:baseURL/>menus.jsp">Menus</a>: menu bars, popup menus, table and tree popup menus</li>
  <li><a href="<fw:baseURL/>forms.jsp">Forms</a>: prompts, pickers, check boxes and buttons</li>
  <li><a href="<fw:baseURL/>messages.jsp">Messages</a>: errors, warnings and information</li>
  <li><a href="<fw:baseURL/>wizard.jsp">Wizard</a>: a wizard in three steps</li>
  <li><a href="<fw:baseURL/>help.jsp">Help</a>: quick help, sections and panels</li>
  <li><a href="javascript:showAbout();">About</a></li>
</ul>
<p><img src="<fw:themeImageRef name="logo"/>" alt="" border="0"/></p>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
