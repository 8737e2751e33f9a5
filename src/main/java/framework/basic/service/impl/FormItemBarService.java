/*
 * Service for form item options that passes reads and single writes straight to IFormItemBarDAO
 * and applies a batch of tagged changes in one transaction, where the operator type on each row
 * chooses insert, update or delete.
 */
package framework.basic.service.impl;

import framework.basic.dao.IFormItemBarDAO;
import framework.basic.domain.FormItemBar;
import framework.basic.service.IFormItemBarService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单项选项Service实现类
 */
@Service
public class FormItemBarService implements IFormItemBarService {
	@Resource
	private IFormItemBarDAO formItemBarDAO;

	@Override
	public FormItemBar getById(String id) {
		return formItemBarDAO.get(id);
	}

	@Override
	public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formItemBarDAO.getFormItemBarPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void save(FormItemBar formItemBar) {
		formItemBarDAO.save(formItemBar);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void update(FormItemBar formItemBar) {
		formItemBarDAO.update(formItemBar);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String... ids) {
		formItemBarDAO.removeById(ids);
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void submitData(List<FormItemBar> formItemBars) {
		// Rows are handled in list order; an operator type other than 1, 2 or 3, or a null one,
		// leaves that row untouched. Any exception rolls back the whole batch.
		for (FormItemBar formItemBar : formItemBars) {
			String operatorType = formItemBar.getOperatorType();
			if("1".equals(operatorType)) {	// 添加
				// Clearing the id makes an added row a new insert even if the client sent an id.
				formItemBar.setId(null);
				formItemBarDAO.save(formItemBar);
			} else if("2".equals(operatorType)) {	// 修改
				formItemBarDAO.update(formItemBar);
			} else if("3".equals(operatorType)) {	// 删除
				formItemBarDAO.removeById(formItemBar.getId());
			}
		}
	}
}
