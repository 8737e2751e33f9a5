<#ftl output_format="HTML">
<#-- 表单发布模板(FormService.publish): 每个表单项一个字段, 有选项的表单项为下拉框 -->
<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${form.name!}</title>
</head>
<body>
<form id="${form.identifier!}" name="${form.identifier!}" method="post">
	<input type="hidden" name="formId" value="${form.id}"/>
<#list form.formItems?sequence?sort_by("identifier") as item>
	<p>
		<label for="${item.identifier}">${item.name!}</label>
	<#if item.formItemBars?size gt 0>
		<select id="${item.identifier}" name="${item.identifier}">
		<#list item.formItemBars as bar>
			<option value="${bar.name!}">${bar.name!}</option>
		</#list>
		</select>
	<#else>
		<input type="text" id="${item.identifier}" name="${item.identifier}"/>
	</#if>
	</p>
</#list>
	<input type="submit" value="提交"/>
</form>
</body>
</html>
