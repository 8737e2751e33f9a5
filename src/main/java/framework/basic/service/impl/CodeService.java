/*
 * Manages the hierarchical code table: reads go straight to ICodeDAO, while the write methods
 * (saving, updating and deleting codes) assign or rewrite the dotted-free string layer orders that
 * encode each node's position and then refresh the shared UIComponents.CODE_MAP cache. Layer
 * orders come from either the injected tree service or the inherited TreeServiceNotGeneric
 * methods, depending on the save path. Reordering works by swapping layer-order prefixes between
 * the moved node and the sibling that held its target slot, descendants included. After any write,
 * CODE_MAP is cleared and refilled from getAllCode, keyed by layer order.
 */
package framework.basic.service.impl;

import framework.basic.dao.ICodeDAO;
import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.basic.service.ICodeService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkRuntimeException;
import framework.common.tools.ext.BeanUtils;
import framework.common.tree.service.ITreeServiceNotGeneric;
import framework.common.tree.service.impl.TreeServiceNotGeneric;
import framework.web.ui.UIComponents;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 代码 Service 实现类
 */
@Service
public class CodeService extends TreeServiceNotGeneric implements ICodeService {
	@Resource
	private ICodeDAO codeDAO;
	/**
	 * Separate tree-service bean used by saveCodeDTO; it is pointed at the code DAO's SQL support
	 * before each use, whereas saveCode relies on the inherited createLayerOrder instead.
	 */
	@Resource
	private ITreeServiceNotGeneric treeService;

	@Override
	public Boolean isUnique(String id, String property, String value) {
		return codeDAO.isUnique(id, property, value);
	}
	
	@Override
	public CodeDTO getCodeDTOById(String id) {
		// Copies the loaded entity's properties into a fresh CodeDTO via BeanUtils.
		return (CodeDTO) BeanUtils.transformNotGeneric(codeDAO.get(id), new CodeDTO());
	}

	/* 
	 * 根据其ID获取对应的Code对象
	 */
	@Override
	public Code getCodeById(String id) {
		return codeDAO.get(id);
	}
	
	/**
	 * 获取根节点
	 * 
	 * @return 节点DTO对象
	 * @throws FrameworkRuntimeException
	 *             框架异常，当根节点为空时抛出此异常
	 */
	@Override
	public CodeDTO getRoot() {
		CodeDTO root = (CodeDTO) BeanUtils.transformNotGeneric(codeDAO.getRoot(), new CodeDTO());
		// The root is checked after transformation, so a null here ends the call with the
		// framework-000 error instead of returning null.
		if (root == null) {
			throw new FrameworkRuntimeException("framework-000");
		}
		return root;
	}
	
	@Override
	public List<Code> getRootList() {
		return codeDAO.getRootList();
	}

	/**
	 * 获取所有代码
	 * 
	 * @return 代码DTO列表
	 */
	@Override
	public List<CodeDTO> getAllCode() {
		List<CodeDTO> codeDTOList =  codeDAO.getAllCode();
		// The shared map is cleared before refilling, so entries for codes no longer returned by
		// the DAO do not linger; when the list is null or empty the map stays empty.
		UIComponents.CODE_MAP.clear();
		try{
			if(codeDTOList!=null&&codeDTOList.size()>0){
				for(CodeDTO codeChildDTO:codeDTOList){
					// Keyed by layer order, so two codes with the same layer order leave only the
					// later one in the map.
					UIComponents.CODE_MAP.put(codeChildDTO.getLayerOrder(), codeChildDTO);
				}
				return codeDTOList;
			}
		}catch(Exception e){
			// A failure while filling the map is only printed; the DAO list is still returned
			// below.
			e.printStackTrace();
		}
		return codeDTOList;
	}

	@Override
	public List<Code> getCodeList() {
		return codeDAO.getCodeList();
	}

	/**
	 * 根据父ID获取其所有子
	 * 
	 * @param parent
	 *            父ID
	 * @return 代码DTO列表
	 */
	@Override
	public List<CodeDTO> getCodesByParentId(String parent) {
		// Refreshes the cache before querying; getAllCode clears and refills the map itself, and
		// the loop below puts the same entries again, so the map ends up holding every code.
		// Errors during the refresh are printed and do not stop the query.
		UIComponents.CODE_MAP.clear();
		try{
			List<CodeDTO> codeDTOList =  getAllCode();
			if(codeDTOList!=null&&codeDTOList.size()>0){
				for(CodeDTO codeChildDTO:codeDTOList){
					UIComponents.CODE_MAP.put(codeChildDTO.getLayerOrder(), codeChildDTO);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return codeDAO.getCodesByParentId(parent);
	}

	@Override
	public List<Code> getSubCodeListByParentId(String parentId){
		return codeDAO.getSubCodeListByParentId(parentId);
	}
	
	@Override
	public List<Code> getSubCodeListByMark(String mark){
		return codeDAO.getSubCodeListByMark(mark);
	}
	
	/**
	 * 根据代码标识获取其所有子
	 * 
	 * @param parentMark
	 *            父代码标识
	 * @return 代码列表
	 */
	@Override
	public List<CodeDTO> getCodesByParentMark(String parentMark, boolean isSelf) {
		return codeDAO.getCodesByParentMark(parentMark, isSelf);
	}
	
	@Override
	public List<Code> getSubCodeListByMark(String mark, Boolean isContainParent){
		return codeDAO.getSubCodeListByMark(mark, isContainParent);
	}

	/**
	 * 根据父ID获取其所有子
	 * 
	 * @param parent
	 *            父ID
	 * @return 代码DTO列表
	 */
	@Override
	public List<CodeDTO> getChildByParentId(String parent) {
		// Same cache refresh as getCodesByParentId before delegating the child lookup.
		UIComponents.CODE_MAP.clear();
		try{
			List<CodeDTO> codeDTOList =  getAllCode();
			if(codeDTOList!=null&&codeDTOList.size()>0){
				for(CodeDTO codeChildDTO:codeDTOList){
					UIComponents.CODE_MAP.put(codeChildDTO.getLayerOrder(), codeChildDTO);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return codeDAO.getChildByParentId(parent);
	}
	
	@Override
	public List<Code> getCodeListByParentId(String parentId) {
		return codeDAO.getTreeListByParentId(parentId);
	}
	
	@Override
	public List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isLike) {
		return codeDAO.getCodesByLayerOrder(layerOrder, isLike);
	}

	/**
	 * 根据代码标识获取其代码对象
	 * 
	 * @param mark
	 *            代码标识
	 * @return 代码对象
	 */
	@Override
	public Code getCodeByMark(String mark) {
		return codeDAO.getCodeByMark(mark);
	}

	/**
	 * 根据代码Id获取是否是叶子
	 * 
	 * @param id
	 *            代码Id
	 * @return 是否是叶子
	 */
	@Override
	public Boolean isTree(String id) {
		return codeDAO.isTree(id);
	}

	/**
	 * 根据代码标识获取代码DTO列表
	 * 
	 * @param mark
	 *            代码标识
	 * @return 代码DTO列表
	 */
	@Override
	public List<CodeDTO> getCodesByMark(String mark, boolean isLike) {
		return codeDAO.getCodesByMark(mark, isLike);
	}
	
	/**
	 * 根据代码标识获取代码列表
	 */
	@Override
	public List<Code> getCodeListByMark(String mark){
		return codeDAO.getCodeListByMark(mark);
	}
	
	@Override
	public PaginationObject<Code> getCodePaginationObjectByParams(
			Map<String, Object> conditions, PaginationParam paginParam) {
		return codeDAO.getCodePaginationObjectByParams(conditions, paginParam);
	}
	
	@Override
	public PaginationObject<Code> getCodePaginationObjectByOrParams(
			Map<String, Object> conditions, PaginationParam paginParam) {
		return codeDAO.getCodePaginationObjectByOrParams(conditions, paginParam);
	}

	/**
	 * 保存代码
	 * 
	 * @param codeDTO
	 *            代码DTO对象
	 * @return 代码DTO对象
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public CodeDTO saveCodeDTO(CodeDTO codeDTO) {
		// Loads the parent by id and fetches the codes matched by its layer order with isLike set;
		// every one of these is rewritten by the loop below. The parent must exist, as its layer
		// order is read directly.
		List<CodeDTO> codelist= codeDAO.getCodesByLayerOrder(codeDAO.get(String.valueOf(codeDTO.getParentId())).getLayerOrder(), true);
			// isDefaultSelect must be non-null here, since comparing it with == true unboxes it.
			if(codeDTO.getIsDefaultSelect()==true){//剔除其他默认选择
	        	codeDAO.removeOtherDefault(codeDTO);
	        }
			// The tree service must be given the code DAO's SQL support before createLayerOrder,
			// which generates the next free layer order under the parent.
			treeService.setSQLSupportDAO(codeDAO.getSQLSupportDAO());
		 	codeDTO.setLayerOrder(treeService.createLayerOrder(Code.class, codeDTO.getParentId(), "parent.id"));
		 	  // The generated layer order is kept as the slot the new node would take without an
		 	  // explicit order number; the loop uses it as the other half of the swap.
		 	  String oldLayerOrder = codeDTO.getLayerOrder();
		 	  codeDTO.setEnabled(true);
	          if(codeDTO.getOrderNo()!=null){//重排序父的兄弟下面
	        	  // Replaces the trailing digits with the order number, cutting as many characters
	        	  // as the number has: generated 00010003 with orderNo 1 becomes 0001000 + 1 =
	        	  // 00010001; with orderNo 12 it becomes 000100 + 12 = 00010012.
	        	  String r = codeDTO.getLayerOrder().substring(0,codeDTO.getLayerOrder().length()-codeDTO.getOrderNo().toString().length());
	        	   codeDTO.setLayerOrder(r+codeDTO.getOrderNo());
	          }
	          if(codelist!=null){
	        	  for(CodeDTO codeDTO2 : codelist){
	        		  // Swap by prefix: a code under the generated slot is moved under the chosen
	        		  // slot, and one under the chosen slot is moved to the generated slot. With
	        		  // generated 00010003 and chosen 00010001, an existing 00010001 and its child
	        		  // 000100010002 become 00010003 and 000100030002.
	        		  if(codeDTO2.getLayerOrder().length()>=oldLayerOrder.length()&&codeDTO2.getLayerOrder().substring(0,oldLayerOrder.length()).equals(oldLayerOrder)){//处理修改节点的子
	        			  codeDTO2.setLayerOrder(codeDTO.getLayerOrder()+codeDTO2.getLayerOrder().substring(oldLayerOrder.length()));
	        		  }else if(codeDTO2.getLayerOrder().length()>=codeDTO.getLayerOrder().length()&&codeDTO2.getLayerOrder().substring(0,codeDTO.getLayerOrder().length()).equals(codeDTO.getLayerOrder())){
	        			   codeDTO2.setLayerOrder(oldLayerOrder+codeDTO2.getLayerOrder().substring(codeDTO.getLayerOrder().length()));//处理他弟
	        		    }
	        		  // Every fetched code is written back, whether or not its layer order
	        		  // changed.
	        		  codeDAO.updateCode(codeDTO2);
	        	  }
	          }
		codeDTO = codeDAO.saveCode(codeDTO);
		updateCache();
		return codeDTO;
	}

	/**
	 * 保存代码
	 * 
	 * @param code
	 *            代码对象
	 * @param parentId
	 *            父ID
	 * @return 保存的代码对象
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public Code saveCode(Code code, String parentId) {
		code.setParent(getCodeById(parentId));
		// Uses the inherited createLayerOrder with the parent's id, not the injected tree service.
		code.setLayerOrder(createLayerOrder(Code.class, code.getParent().getId(), "parent.id"));
		// Clearing the id makes the DAO insert a new row even if the caller passed an existing id.
		code.setId(null);
		Map<String, Object> parameters ;
		if (code.getOrderNo() == null) {
			code.setOrderNo(0);
		}
		code.setEnabled(true);
		if (code.getRecordDate() == null) {
			code.setRecordDate(new Date());
		}
		if (code.getModifyDate() == null) {
			code.setModifyDate(new Date());
		}
		
        // Clears the default flag on the other children of the same parent through the named
        // query, so at most this one stays default among its siblings.
        if(code.getIsDefaultSelect()==true){//剔除其他默认选择
        	 parameters = new HashMap<String,Object>();
        	 parameters.put("parentId",code.getParent().getId());
        	codeDAO.executeNamedQuery("removeOtherDefSelect", parameters);
        }
		sortByOrderNo(code);
		code = codeDAO.save(code);
		updateCache();
		return code;
	}

	/**
	 * 更新代码
	 * 
	 * @param codeDTO
	 *            代码DTO对象
	 * @return 代码DTO对象
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public CodeDTO updateCodeDTO(CodeDTO codeDTO) {
		 // The DTO must carry its parent, whose layer order selects the codes the loop below may
		 // rewrite.
		 List<CodeDTO> codelist=codeDAO.getCodesByLayerOrder(codeDTO.getParent().getLayerOrder(), true);
			 if(codeDTO.getIsDefaultSelect()==true){ //剔除其他默认选择
		    	 codeDAO.removeOtherDefault(codeDTO);
		     }
			 String oldLayerOrder = codeDTO.getLayerOrder();
			 if(codeDTO.getOrderNo()!=null){//重排序父的兄弟下面
				 // Drops the last four characters, the node's own segment, and re-appends the
				 // order number left-padded to four digits: layer order 00010003 with orderNo 7
				 // becomes 0001 + 0007 = 00010007. An order number of five or more digits leaves
				 // the layer order unchanged.
				 String r = codeDTO.getLayerOrder().substring(0,codeDTO.getLayerOrder().length()-4);
				 	if(codeDTO.getOrderNo().toString().length()==1)//如果长度是一位就补3个0
				 		codeDTO.setLayerOrder(r+"000"+codeDTO.getOrderNo());
				 	else if(codeDTO.getOrderNo().toString().length()==2)
				 		codeDTO.setLayerOrder(r+"00"+codeDTO.getOrderNo());
				 	else if(codeDTO.getOrderNo().toString().length()==3)
				 		codeDTO.setLayerOrder(r+"0"+codeDTO.getOrderNo());
				 	else if(codeDTO.getOrderNo().toString().length()==4)
				 		codeDTO.setLayerOrder(r+codeDTO.getOrderNo());
		          }
		          if(codelist!=null){
		        	  for(CodeDTO codeDTO2 : codelist){
		        		  // Same prefix swap as in saveCodeDTO, with the node's current layer
		        		  // order as the old slot.
		        		  if(codeDTO2.getLayerOrder().length()>=oldLayerOrder.length()&&codeDTO2.getLayerOrder().substring(0,oldLayerOrder.length()).equals(oldLayerOrder)){//处理修改节点的子
		        			  codeDTO2.setLayerOrder(codeDTO.getLayerOrder()+codeDTO2.getLayerOrder().substring(oldLayerOrder.length()));
		        		  }else if(codeDTO2.getLayerOrder().length()>=codeDTO.getLayerOrder().length()&&codeDTO2.getLayerOrder().substring(0,codeDTO.getLayerOrder().length()).equals(codeDTO.getLayerOrder())){
		        			   codeDTO2.setLayerOrder(oldLayerOrder+codeDTO2.getLayerOrder().substring(codeDTO.getLayerOrder().length()));//处理他弟
		        		    }
		        		  codeDAO.updateCode(codeDTO2);
		        	  }
		          }
		codeDTO = codeDAO.updateCode(codeDTO);
		updateCache();
		
		return codeDTO;
	}

	/**
	 * 更新代码
	 * 
	 * @param code
	 *            代码对象
	 * @return 更新的代码对象
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public Code updateCode(Code code) {
		code.setModifyDate(new Date());
		// A parent without an id is dropped, so the code is saved as having no parent.
		if (code.getParent() != null) {
			if (code.getParent().getId() == null) {
				code.setParent(null);
			}
		}
		Map<String, Object> parameters ;
		// Codes without a parent skip the default-select clearing, as the named query is scoped by
		// parent id.
		if(code.getIsDefaultSelect()==true&&code.getParent()!=null){//剔除其他默认选择(无父节点时不剔除)
			 parameters = new HashMap<String,Object>();
        	 parameters.put("parentId",code.getParent().getId());
        	codeDAO.executeNamedQuery("removeOtherDefSelect", parameters);
		}
		sortByOrderNo(code);
		code = codeDAO.update(code);
		updateCache();
		return code;
	}

	/**
	 * 根据一个或多个ID删除代码
	 * 
	 * @param ids
	 *            代码ID或其可变参数
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteCodeById(String... ids) {
		codeDAO.deleteCodeById(ids);
		updateCache();
	}

	@Override
	public void removeOtherDefault(CodeDTO code) {
		codeDAO.removeOtherDefault(code);
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class)
	public List<Code> layerOrderRender(String id1,String id2)throws SQLException {
		Code code1 = codeDAO.get(id1);
		Code code2 = codeDAO.get(id2);
		// Both codes must have parents; swapping is only allowed between siblings, otherwise an
		// SQLException is thrown.
		if(code1.getParent().getId().equals(code2.getParent().getId())){
			String tempLayerOrder = code1.getLayerOrder();
			code1.setLayerOrder(code2.getLayerOrder());
			// Both codes get onlyLeafSelect set to true alongside the swapped layer orders, and
			// both are updated in one DAO call whose result is returned.
			code1.setOnlyLeafSelect(true);
			code2.setLayerOrder(tempLayerOrder);
			code2.setOnlyLeafSelect(true);
			Code[] codeArray = {code1,code2};
			return codeDAO.update(codeArray);
		}else{
			throw new SQLException();
		}
	}
	/**
	 * 根据代码名称获取代码DTO列表
	 * 
	 * @name 代码名称
	 * @isLike 是否执行模糊查询
	 * @return 代码DTO列表
	 */
	@Deprecated
	@Override
	public List<CodeDTO> getCodesByName(String name, boolean isLike) {
		return codeDAO.getCodesByName(name, isLike);
	}
	
	
	/**
	 * Called after every write so CODE_MAP reflects what is now stored; getAllCode already clears
	 * and refills the map, and the loop repeats the same puts.
	 */
	private void updateCache(){
		UIComponents.CODE_MAP.clear();
		List<CodeDTO> codeDTOList =  getAllCode();
		if(codeDTOList!=null&&codeDTOList.size()>0){
			for(CodeDTO codeChildDTO:codeDTOList){
				UIComponents.CODE_MAP.put(codeChildDTO.getLayerOrder(), codeChildDTO);
			}
		}
	}
	
	
	public ICodeDAO getCodeDAO() {
		return codeDAO;
	}

	public void setCodeDAO(ICodeDAO codeDAO) {
		this.codeDAO = codeDAO;
	}

	public ITreeServiceNotGeneric getTreeService() {
		return treeService;
	}

	public void setTreeService(ITreeServiceNotGeneric treeService) {
		this.treeService = treeService;
	}
}
