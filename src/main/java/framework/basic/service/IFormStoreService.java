/*
 * Declares storage operations for form stores: lookup by form id or by bpmId, a paged query, save,
 * update, submit with an operator, and delete. It also reads a tree of form types with their
 * forms, and a form's configuration.
 */
package framework.basic.service;

import framework.basic.domain.Form;
import framework.basic.domain.FormStore;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tree.domain.TreeModel;

import java.util.List;
import java.util.Map;

public interface IFormStoreService {

    public FormStore queryFormStoreById(String formId);

    public FormStore queryFormStoreByBpmId(String bpmId);

    public PaginationObject<FormStore> queryListByParam(Map<String, Object> params, PaginationParam pageParam);

    public FormStore save(FormStore formStore);

    public FormStore update(FormStore formStore);

    public FormStore submitForm(FormStore formStore, String operator);

    public void delete(String... ids);

    public List<TreeModel> queryFormTypeAndForms();

    public Form queryFormConfig(String formId);

}
