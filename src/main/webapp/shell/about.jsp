<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fw" uri="http://ralnoro.com/framework/webapp/tags" %>
<%-- The about box, opened by the showAbout() script that helpScript writes. --%>
<fw:page key="about"/>
<fw:docType/>
<html>
<head>
<title><fw:text key="AboutTag.pageTitle"/></title>
<fw:themeStyles/>
</head>
<body>
<fw:about/>
</body>
</html>
