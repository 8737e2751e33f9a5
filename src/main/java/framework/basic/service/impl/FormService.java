/*
 * Service for forms: saving gives a form an identifier built from its name, deleting only marks
 * forms invalid, and publishing renders each form to a JSP file with Freemarker. Publishing also
 * registers one code-table entry per form under the business-status parent, using the form's
 * identifier as its mark, via ICodeDAO and the tree service. The form name's pinyin initials feed
 * the identifier, the JSP file name and the code value.
 */
package framework.basic.service.impl;

import framework.basic.dao.ICodeDAO;
import framework.basic.dao.IFormDAO;
import framework.basic.domain.Code;
import framework.basic.domain.Form;
import framework.basic.dto.CodeDTO;
import framework.basic.service.IFormService;
import framework.basic.util.FreemarkerUtil;
import framework.basic.web.SystemVarConstants;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.PinyinUtils;
import framework.common.tree.service.ITreeServiceNotGeneric;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单Service实现类
 */
@Service
public class FormService implements IFormService {
	@Resource
	private IFormDAO formDAO;
	@Resource
	private ICodeDAO codeDAO;
	@Resource
	private ITreeServiceNotGeneric treeService;

	@Override
	public Form getById(String id) {
		return formDAO.get(id);
	}

	@Override
	public PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formDAO.getFormPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void save(Form form) {
		StringBuffer buffer = new StringBuffer();
		// Joins the pinyin initials of the name; if none are returned the identifier starts
		// directly with the underscore.
		String[] strs = PinyinUtils.getHeadByString(form.getName(),false);
		if(strs!=null){
			for (int i = 0; i < strs.length; i++) {
				buffer.append(strs[i]);
			 }
		}
		buffer.append("_");
		// Appending the current time in milliseconds keeps identifiers for forms with the same
		// initials apart, e.g. a name with initials bx gives bx_ followed by that number.
		buffer.append(new Date().getTime());
		form.setIdentifier(buffer.toString());
		formDAO.save(form);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void update(Form form) {
		formDAO.update(form);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String... ids) {
		List<Form> forms = formDAO.get(ids);
		for (Form form : forms) {
			// Deletion is a status change only; the forms stay stored and are written back
			// together.
			form.setStatus(SystemVarConstants.STATUS_INVALID);
		}
		formDAO.update(forms);
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void publish(String rootPath, String projectPath, String jspFilePath, String templatePath, String... ids) throws InstantiationException {
		List<Form> forms = formDAO.get(ids);
		for (Form form : forms) {
			Map<String, Object> rootMap = new HashMap<String, Object>();
			rootMap.put("form", form);
			rootMap.put("rootPath", rootPath);
			String formUrl = getFormUrl(jspFilePath, form);
			// Renders formTemplate.ftl from the template directory into the JSP path, both under
			// projectPath, with the form and rootPath as the model.
			FreemarkerUtil.process(projectPath + templatePath, "formTemplate.ftl", projectPath + formUrl, rootMap);
			// The stored URL is the path without projectPath.
			form.setFormURL(formUrl);
			form.setStatus(SystemVarConstants.STATUS_PUBLISH);
			// ----保存到代码表------
			CodeDTO codeDTO = new CodeDTO();
			codeDTO.setName(form.getName()+"状态");
			codeDTO.setMark(form.getIdentifier());
			String parentId = SystemVarConstants.BIZ_STATUS_CODE_PARENT_ID;
			codeDTO.setParentId(parentId);
			 //创建序号
			codeDTO.setLayerOrder(treeService.createLayerOrder(Code.class, parentId, "parent.id"));
			codeDTO.setEnabled(true);
			StringBuffer buffer = new StringBuffer();
			String[] strs = PinyinUtils.getHeadByString(form.getName(),false);
			if(strs!=null){
				for (int i = 0; i < strs.length; i++) {
					buffer.append(strs[i]);
				 }
			}
			codeDTO.setValue(buffer.toString());	//代码的值
	        codeDTO.setRecordDate(new Date());
	        codeDTO = codeDAO.saveCode(codeDTO);
		}
		// All forms are written back once, after every JSP and code entry has been produced; an
		// exception earlier rolls back the transaction.
		formDAO.update(forms);
	}

	private String getFormUrl(String jspFilePath, Form form) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(jspFilePath);
		String[] strs = PinyinUtils.getHeadByString(form.getName(),false);
		if(strs!=null){
			for (int i = 0; i < strs.length; i++) {
				buffer.append(strs[i]);
			 }
		}
		// The version is appended only when set: path forms/, initials bx and version 2 give
		// forms/bx_2.jsp, and without a version forms/bx.jsp.
		if(form.getVersion()!=null){
			buffer.append("_");
			buffer.append(form.getVersion());
		}
		buffer.append(".jsp");
		return buffer.toString();
	}
}
