<%@ page language="java" contentType="text/html; charset=UTF-8" import="com.baidu.ueditor.ActionEnter" pageEncoding="UTF-8"%>
<%@ page trimDirectiveWhitespaces="true" %>
<%-- UEditor 服务端入口: ActionEnter 按 action 参数处理, 读取同目录的 config.json --%>
<%
	request.setCharacterEncoding("utf-8");
	response.setHeader("Content-Type", "text/html");
	String rootPath = application.getRealPath("/");
	out.write(new ActionEnter(request, rootPath).exec());
%>
