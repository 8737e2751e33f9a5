/*
 * Looks up FormStore records by bpm id, or pages them by form and recorder. It also builds, with
 * native SQL over pub_code and pub_form, one flat list of form-type and form rows. Each row is a
 * map with id, name, pid and type, where pid links a row to its parent row.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IFormStoreDAO;
import framework.basic.domain.FormStore;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FormStoreDAO extends DefaultDataSourceDAO<FormStore, String> implements IFormStoreDAO {

	public FormStore queryFormStoreByBpmId(String bpmId){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("bpmId", bpmId);
		// The single result of the named query is cast straight to FormStore.
		FormStore formStore = (FormStore) this.findSingleResultByNamedQuery("FormStoreDAO.queryFormStoreByBpmId", parameters);
		return formStore;
	}
	
	public PaginationObject<FormStore> queryListByParam(Map<String, Object> params, PaginationParam paginParam){
		// params must supply formId and accountId; accountId is matched against the recorder
		// column, and results come newest first.
		String hql = "from FormStore f where f.formId=:formId and f.recorder=:accountId order by f.recordDate desc";
		PaginationObject<FormStore> paginationObject = this.getSQLSupportDAO().findPaginationObjectByQueryString(hql, params, paginParam);
		return paginationObject;
	}

	@Override
	public List<Map<String, Object>> queryFormTypeAndForms() {
		String sql = getSql();
		List<Map<String,Object>> result = this.getSQLSupportDAO().findMapListByNativeSQL(sql, null);
		return result;
	}

	private String getSql(){
		StringBuffer buffer = new StringBuffer();
		// First half: every code whose layer_order starts with that of the code marked
		// pub_formType, minus that code itself, with its own parent id as pid and type 1.
		buffer.append("select b.id, b.name, b.parent_id pid, 1 as type");
		buffer.append("  from pub_code b");
		buffer.append(" where b.layer_order like");
		buffer.append("       (select a.layer_order from pub_code a where a.mark = 'pub_formType') || '%'");
		buffer.append("   and not exists (select 1");
		buffer.append("          from pub_code c");
		buffer.append("         where c.mark = 'pub_formType'");
		buffer.append("           and c.id = b.id) ");
		buffer.append("union ");
		// Second half: forms with status 2 and type 2, each with type 2. Its pid is the id of the
		// form-type code, under the pub_formType node, whose value equals the form's form_type_id.
		buffer.append("select d.id,");
		buffer.append("       d.name,");
		buffer.append("       (select e.id");
		buffer.append("          from pub_code e");
		buffer.append("         where e.layer_order like");
		buffer.append("               (select f.layer_order");
		buffer.append("                  from pub_code f");
		buffer.append("                 where f.mark = 'pub_formType') || '%'");
		buffer.append("           and not exists (select 1");
		buffer.append("                  from pub_code g");
		buffer.append("                 where g.mark = 'pub_formType'");
		buffer.append("                   and g.id = e.id)");
		buffer.append("           and e.value = d.form_type_id) pid,");
		buffer.append("       2 as type");
		buffer.append("  from pub_form d");
		buffer.append(" where d.status = 2 and d.type = 2");
		return buffer.toString();
	}

}
