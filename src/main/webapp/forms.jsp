<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.FrameworkHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.VisualsHelper" %>
<%@ page import="com.ralnoro.framework.webapp.i18n.RB" %>
<%@ page import="com.ralnoro.framework.webapp.util.ActionErrors" %>
<%@ page import="com.ralnoro.framework.webapp.util.ActionMessage" %>
<%
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoForms", request);

    // A button press fills the hidden "command" field: check the form, then report the
    // fields in error (message and prompt tags) or that it was saved.
    String command = request.getParameter("command");
    String name = request.getParameter("name");
    String email = request.getParameter("email");
    String notes = request.getParameter("notes");
    if (null != command && !"".equals(command) && !"cancel".equals(command)) {
        ActionErrors errors = new ActionErrors();
        if (null == name || "".equals(name.trim())) {
            errors.add("name", new ActionMessage("Demo.error.required.txt", "Name"));
        }
        if (null != email && !"".equals(email.trim()) && email.indexOf('@') < 1) {
            errors.add("email", new ActionMessage("Demo.error.invalid.txt", "E-mail address"));
        }
        if (errors.isEmpty()) {
            VisualsHelper.getMessages(request).addInfo(
                RB.getString("Demo.info.saved.txt", FrameworkHelper.getUserLocale(request)));
        } else {
            request.setAttribute(ActionErrors.ATTRIBUTE, errors);
        }
    }
%>
<fw:page key="forms"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:heading key="form"/>
<fw:message/>
<fw:help helpsrc="res"/>
<p><fw:text key="forms.intro"/></p>

<form name="demoForm" method="post" action="forms.jsp">
<table cellspacing="0" cellpadding="3">
  <tr>
    <td><fw:prompt property="name" required="true"/></td>
    <td><input type="text" name="name" value="<%= null == name ? "" : org.apache.commons.text.StringEscapeUtils.escapeHtml4(name) %>"/>
        <fw:inlineHelp property="name" styleClass="inlineHelp"/></td>
  </tr>
  <tr>
    <td><fw:prompt property="email"/></td>
    <td><input type="text" name="email" value="<%= null == email ? "" : org.apache.commons.text.StringEscapeUtils.escapeHtml4(email) %>"/>
        <fw:inlineHelp property="email" styleClass="inlineHelp"/></td>
  </tr>
  <tr>
    <td><fw:prompt property="birthdate"/></td>
    <td><fw:calendarPicker property="birthdate" showToday="true"/>
        <fw:inlineHelp property="birthdate" styleClass="inlineHelp"/></td>
  </tr>
  <tr>
    <td><fw:prompt property="color"/></td>
    <td><fw:colorPicker name="color" defaultColor='<%= request.getParameter("color") %>'/></td>
  </tr>
  <tr>
    <td><fw:prompt property="icon"/></td>
    <td><fw:iconPicker name="icon"/>
        <fw:customIconPicker name="customIcon" base="/images/" directories="<base>"/></td>
  </tr>
</table>

<fw:sectionView name="options">
  <%-- A multi-select group: the check-all box sets every box of the group "item". --%>
  <table cellspacing="0" cellpadding="2">
    <tr><th><fw:checkAll multiCheckboxId="item"/></th><th>Option</th></tr>
    <tr><td><fw:multiCheckbox id="item" row="0" value="email"/></td><td>Send me e-mail</td></tr>
    <tr><td><fw:multiCheckbox id="item" row="1" value="news" checked="checked"/></td><td>Show the news</td></tr>
    <tr><td><fw:multiCheckbox id="item" row="2" value="beta" disabled="disabled"/></td><td>Try new features</td></tr>
  </table>
  <p>Notes (may hold markup):<br/>
     <textarea name="notes" rows="3" cols="40"><%= null == notes ? "" : org.apache.commons.text.StringEscapeUtils.escapeHtml4(notes) %></textarea></p>
</fw:sectionView>

<fw:buttonBar actionKey="DemoButtons"/>
<fw:button actionKey="DemoSave" useHidden="false"/>
</form>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
