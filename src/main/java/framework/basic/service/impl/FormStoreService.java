/*
 * Keeps form store records and ties uploaded attachments to them, delegating storage to
 * formStoreDAO and form definitions to formDao. save, update and submitForm each write the record
 * through the DAO and then call updateAttachment. updateAttachment reads the id from the object
 * that was passed in, after the DAO call, and stamps it onto each listed attachment. Because the
 * write methods roll back on any Exception, a checked failure in the attachment step also undoes
 * the record write. queryFormTypeAndForms turns raw DAO rows into flat TreeModel nodes, with PID
 * as the parent link.
 */
package framework.basic.service.impl;

import framework.basic.dao.IFormDAO;
import framework.basic.dao.IFormStoreDAO;
import framework.basic.domain.Attachment;
import framework.basic.domain.Form;
import framework.basic.domain.FormStore;
import framework.basic.service.IAttachmentService;
import framework.basic.service.IFormStoreService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tree.domain.TreeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormStoreService implements IFormStoreService {    
    @Resource
    private IFormStoreDAO formStoreDAO;
    @Resource
    private IFormDAO formDao;
    @Resource
    private IAttachmentService attachmentService;

    public FormStore queryFormStoreById(String id){
		return formStoreDAO.get(id);
	}

	@Override
	public FormStore queryFormStoreByBpmId(String bpmId) {
		return formStoreDAO.queryFormStoreByBpmId(bpmId);
	}

	public PaginationObject<FormStore> queryListByParam(Map<String, Object> params, PaginationParam paginParam){
		return formStoreDAO.queryListByParam(params, paginParam);
	}
    
	@Transactional(rollbackFor={Exception.class})
	public FormStore save(FormStore formStore){
		FormStore result = formStoreDAO.save(formStore);
		//附件信息
    	updateAttachment(formStore);
    	return result;
	}

	/**
	 * Does nothing when attId is null or empty. Otherwise attId is split on the literal text
	 * "space", so "a1spacea2" gives ids ["a1","a2"]. Each attachment found gets entityId set to
	 * the form store's id and is written back one at a time.
	 */
	private void updateAttachment(FormStore formStore) {
		String attId = formStore.getAttId();
		if(StringUtils.isNotEmpty(attId)){
			List<Attachment> listAttachment =  attachmentService.getAttachmentListByIds(attId.split("space"));
			if(listAttachment != null && listAttachment.size()>0){
				for(Attachment attr : listAttachment){
					attr.setEntityId(formStore.getId());
					attachmentService.updateAttachment(attr);
				}
			}
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public FormStore update(FormStore formStore){
		FormStore result = formStoreDAO.update(formStore);
		updateAttachment(formStore);
		return result;
	}
	
	@Transactional(rollbackFor={Exception.class})
	public void delete(String... ids) {
		formStoreDAO.removeById(ids);
	}

	@Override
	public Form queryFormConfig(String formId) {
		  return formDao.get(formId);
	}
	
	@Override
	public List<TreeModel> queryFormTypeAndForms() {
		// Each row must carry ID, NAME, PID and TYPE keys. A null value under any of them makes
		// toString throw NullPointerException, which ends the whole conversion.
		List<Map<String, Object>> list = formStoreDAO.queryFormTypeAndForms();
		List<TreeModel> models = new ArrayList<TreeModel>();
		// A null or empty DAO result yields an empty list, never null.
		if(list != null && list.size()>0){
			for(Map<String, Object> map : list){
				TreeModel treeModel = new TreeModel();
				treeModel.setId(map.get("ID").toString());
				treeModel.setName(map.get("NAME").toString());
				treeModel.setParentId(map.get("PID").toString());
				treeModel.setType(map.get("TYPE").toString());
				models.add(treeModel);
			}
			return models;
		}else{
			return models;
		}
	}
	
	@Transactional(rollbackFor={Exception.class})
	public FormStore submitForm(FormStore formStore,String processDefKey){
		FormStore result = null;
		// An empty or null id picks save, as for a new record. Any other id picks update. Both
		// paths then relink attachments exactly as save and update do.
		if(StringUtils.isEmpty(formStore.getId())){
			result = formStoreDAO.save(formStore);
			//附件信息
			updateAttachment(formStore);
		}else{
			result = formStoreDAO.update(formStore);
			//附件信息
			updateAttachment(formStore);
		}
		return result;
	}
}
