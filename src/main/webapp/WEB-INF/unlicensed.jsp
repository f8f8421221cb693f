<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Not licensed</title></head>
<body>
<h1>Not licensed</h1>
<p>This application is not licensed on this system.</p>
</body>
</html>
