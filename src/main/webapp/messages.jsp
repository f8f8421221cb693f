<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.FrameworkHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.MenuHelper" %>
<%@ page import="com.ralnoro.framework.webapp.helpers.VisualsHelper" %>
<%@ page import="com.ralnoro.framework.webapp.i18n.RB" %>
<%@ page import="com.ralnoro.framework.webapp.util.ActionErrors" %>
<%@ page import="com.ralnoro.framework.webapp.util.ActionMessage" %>
<%@ page import="com.ralnoro.framework.webapp.util.Messages" %>
<%@ page import="java.util.Locale" %>
<%
    MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
    MenuHelper.addSelectedMenu("DemoMessages", request);
    Locale locale = FrameworkHelper.getUserLocale(request);

    // Messages of the application: one of each kind, and a title for the warnings.
    Messages messages = VisualsHelper.getMessages(request);
    messages.addError(RB.getString("Demo.error.general.txt", locale));
    messages.addWarning(RB.getString("Demo.warning.unsaved.txt", locale));
    messages.setWarningTitle(RB.getString("Demo.warning.title.txt", locale));
    messages.addInfo(RB.getString("Demo.info.saved.txt", locale));

    // Form errors, as a form's validation leaves them: resource keys with their arguments.
    ActionErrors errors = new ActionErrors();
    errors.add("name", new ActionMessage("Demo.error.required.txt", "Name"));
    errors.add("email", new ActionMessage("Demo.error.invalid.txt", "E-mail address"));
    request.setAttribute(ActionErrors.ATTRIBUTE, errors);

    // The system is being quiesced.
    request.setAttribute("sas_solutions_sessions_quiesced", "true");
%>
<fw:page key="messages"/>
<%@ include file="/WEB-INF/jspf/header.jspf" %>

<fw:systemQuiesced/>
<fw:heading key="messages"/>
<p><fw:text key="messages.intro"/></p>
<fw:message/>

<%@ include file="/WEB-INF/jspf/footer.jspf" %>
