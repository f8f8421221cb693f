<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.forms.ActionWizard" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.FrameworkHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.VisualsHelper" %>
<%@ page import="com.ralnoro.framework.webapp.i18n.RB" %>
<%@ page import="org.apache.commons.text.StringEscapeUtils" %>
<%
    final String wizardKey = "com.ralnoro.framework.webapp.forms.Wizard";
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoWizard", request);

    // The wizard lives in the session; the wizard buttons put their command (back, next,
    // finish, cancel) in the hidden "command" field.
    String command = request.getParameter("command");
    ActionWizard wizard = (ActionWizard) session.getAttribute(wizardKey);
    if ("cancel".equals(command)) {
        session.removeAttribute(wizardKey);
        response.sendRedirect("wizard.jsp");
        return;
    }
    if (null == wizard) {
        wizard = new ActionWizard("com.ralnoro.framework.webapp.i18n.Actions", "demo");
        wizard.setup();
        session.setAttribute(wizardKey, wizard);
    } else if ("next".equals(command) && wizard.isNextEnabled()) {
        wizard.next();
    } else if ("back".equals(command) && wizard.isPreviousEnabled()) {
        wizard.previous();
    } else if ("finish".equals(command) && wizard.isFinishEnabled()) {
        wizard.finish();
        VisualsHelper.getMessages(request).addInfo(
            RB.getString("Demo.info.saved.txt", FrameworkHelper.getUserLocale(request)));
    }
    int step = wizard.getCurrentPage();

    // The values of the other steps travel as hidden fields; the "choice" check boxes of the
    // second step travel through propagateMultiCheckbox.
    String name = request.getParameter("name");
    String description = request.getParameter("description");
    name = StringEscapeUtils.escapeHtml4(null == name ? "" : name);
    description = StringEscapeUtils.escapeHtml4(null == description ? "" : description);
%>
<fw:page key="wizard"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="wizard"/>
<fw:message/>
<p><fw:text key="wizard.intro"/></p>

<form name="wizardForm" method="post" action="wizard.jsp">
<fw:wizardHeading/>
<% if (0 == step) { %>
  <p><fw:prompt property="name"/> <input type="text" name="name" value="<%= name %>"/></p>
  <input type="hidden" name="description" value="<%= description %>"/>
<% } else if (1 == step) { %>
  <p><fw:prompt property="description"/> <input type="text" name="description" value="<%= description %>"/></p>
  <p><fw:multiCheckbox id="choice" row="0" value="reports" checked='<%= null == request.getParameter("choice0") ? "" : "checked" %>'/> Reports
     <fw:multiCheckbox id="choice" row="1" value="data" checked='<%= null == request.getParameter("choice1") ? "" : "checked" %>'/> Data
     <fw:multiCheckbox id="choice" row="2" value="archive" checked='<%= null == request.getParameter("choice2") ? "" : "checked" %>'/> Archive</p>
  <input type="hidden" name="name" value="<%= name %>"/>
<% } else { %>
  <p><fw:prompt property="name"/> <%= name %></p>
  <p><fw:prompt property="description"/> <%= description %></p>
  <input type="hidden" name="name" value="<%= name %>"/>
  <input type="hidden" name="description" value="<%= description %>"/>
<% } %>
<% if (1 != step) { %>
<fw:propagateMultiCheckbox multiCheckboxId="choice"/>
<% } %>
<fw:wizardButtons/>
</form>
<%
    // A finished wizard starts again on the next visit.
    if (wizard.isFinished()) {
        session.removeAttribute(wizardKey);
    }
%>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
