<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>系统错误</title></head>
<body>
<p>错误代码: ${sessionScope['exception.error_code']}</p>
<p>错误信息: ${sessionScope['exception.error_info']}</p>
</body>
</html>
