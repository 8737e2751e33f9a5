/*
 * Service for form items that stores, updates and deletes them through IFormItemDAO. On save it
 * gives each item the next free identifier of the form field1, field2 and so on by scanning the
 * parent form's existing items. Deletion removes each item's option bars through IFormItemBarDAO
 * before removing the items themselves.
 */
package framework.basic.service.impl;

import framework.basic.dao.IFormDAO;
import framework.basic.dao.IFormItemBarDAO;
import framework.basic.dao.IFormItemDAO;
import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.service.IFormItemService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单项Service实现类
 */
@Service
public class FormItemService implements IFormItemService {
	@Resource
	private IFormDAO formDAO;
	@Resource
	private IFormItemDAO formItemDAO;
	@Resource
	private IFormItemBarDAO formItemBarDAO;

	@Override
	public FormItem getById(String id) {
		return formItemDAO.get(id);
	}

	@Override
	public PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formItemDAO.getFormItemPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void save(FormItem formItem) {
		String formId = formItem.getForm().getId();
		// The parent form is reloaded by id, so the item's form reference only needs its id set.
		Form form = formDAO.get(formId);
		Set<FormItem> formItems = form.getFormItems();
		int max = 0;
		// 标识形如 "field" + 序号，取现有最大序号
		for (FormItem item : formItems) {
			String identifier = item.getIdentifier();
			if(StringUtils.isNotEmpty(identifier)) {
				// Skips the five-character field prefix and parses the rest; an identifier whose
				// remainder is not an integer throws NumberFormatException and the save rolls
				// back.
				int num = Integer.parseInt(identifier.substring(5));
				if(num > max) {
					max = num;
				}
			}
		}
		// Next number is one past the highest found: existing field1 and field3 give field4, and a
		// form with no identified items gives field1.
		max ++;
		formItem.setIdentifier("field" + max);
		formItemDAO.save(formItem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void update(FormItem formItem) {
		formItemDAO.update(formItem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String... ids) {
		for(int i=0; i<ids.length; i++) {
			FormItem formItem = formItemDAO.get(ids[i]);
			// Each item's option bars are removed first, so no bars are left pointing at items
			// deleted by the next step.
			formItemBarDAO.remove(formItem.getFormItemBars());
		}
		formItemDAO.removeById(ids);
	}
}
