<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.NavigationHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.VisualsHelper" %>
<%
    // The banner (written by the page header) shows a title add-on, the user name beside
    // the log off link, and two breadcrumbs. The breadcrumbs are a trail of their own that
    // stays on the back stack until one of them is followed (Return?link=i); a reload finds
    // a trail there and adds none.
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoBanner", request);
    VisualsHelper.setTitleAddOn("Banner", request);
    if (null == session.getAttribute("sas.framework.user.name")) {
        session.setAttribute("sas.framework.user.name", "demo");
    }
    java.util.Stack trails = NavigationHelper.getStack(request);
    if (null == trails || trails.isEmpty()) {
        NavigationHelper.addBackToLink(request, "index.jsp", "Home", true, false);
        NavigationHelper.addBackToLink(request, "menus.jsp", "Menus", true);
    }
%>
<fw:page key="banner"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="banner"/>
<p><fw:text key="banner.intro"/></p>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
