<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoHelp", request);
%>
<fw:page key="help"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="help"/>
<p><fw:text key="help.intro"/></p>
<%-- Quick help on the page's topic ("help"), read from the help viewer that the URL
     registry names. --%>
<fw:help/>

<fw:sectionView name="details" displayed="true">
  <p><fw:text key="help.intro"/></p>
</fw:sectionView>

<%-- A panel container: a sliding left panel and the right panel. --%>
<fw:panelContainer toggleRight="true">
  <fw:slidePanel bgColor="#f0f0f0">
    <p><fw:text key="index.intro"/></p>
  </fw:slidePanel>
  <fw:panel overflow="true">
    <p><fw:text key="menus.intro"/></p>
  </fw:panel>
</fw:panelContainer>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
