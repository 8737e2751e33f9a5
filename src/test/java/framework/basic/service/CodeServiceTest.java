/*
 * Exercises the code tree service against the main application context. It covers layer orders
 * built from the parent's layer order plus a four-digit segment, uniqueness checks, sibling swaps,
 * paging, and how reordering and moving rewrite the layer orders of descendants. Codes hang under
 * an existing root code, and the marks in each test carry their own prefix.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.web.ui.UIComponents;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 代码树: 保存两级, 按标识/父节点读取, 删除子树; 父节点下唯一, 同级交换, 分页; 重排和移动时子孙层次码
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class CodeServiceTest {

	@Resource
	private ICodeService codeService;
	@Resource
	private PlatformTransactionManager transactionManager;

	/**
	 * Every code whose mark starts with u-c asks to be default-selected; all others do not.
	 */
	private Code save(String mark, Integer orderNo, String parentId) {
		Code code = new Code();
		code.setIsDefaultSelect(mark.startsWith("u-c"));
		code.setName(mark);
		code.setMark(mark);
		code.setValue(mark);
		code.setOrderNo(orderNo);
		return codeService.saveCode(code, parentId);
	}

	@Test
	public void savesReadsAndDeletesTwoLevels() {
		Code a = save("t-a", 9, "root");
		Code b1 = save("t-b1", 2, a.getId());
		Code b2 = save("t-b2", 1, a.getId());
		assertEquals("root", codeService.getSubCodeListByParentId(null).get(0).getId());
		assertEquals(2, codeService.getCodesByMark("t-a", false).size());
		assertTrue(UIComponents.CODE_MAP.containsKey(a.getLayerOrder()));
		// b2 has the smaller orderNo, so it gets 0001 although it was saved after b1.
		assertEquals(a.getLayerOrder() + "0001", codeService.getCodeByMark("t-b2").getLayerOrder());
		assertEquals(a.getLayerOrder() + "0002", codeService.getCodeById(b1.getId()).getLayerOrder());
		List<Code> children = codeService.getCodeListByParentId(a.getId());
		assertEquals(b2.getId(), children.get(0).getId());
		assertEquals(2, codeService.getSubCodeListByMark("t-a", false).size());
		// There are three results: a and its two children.
		assertEquals(3, codeService.getCodesByLayerOrder(a.getLayerOrder(), true).size());
		assertTrue(codeService.isTree("root"));
		assertFalse(codeService.isTree(a.getId()));
		b1.setOrderNo(0);
		codeService.updateCode(b1);
		// Setting b1's orderNo to 0 puts it first, and b2 is renumbered to 0002.
		assertEquals(b1.getId(), codeService.getCodeListByParentId(a.getId()).get(0).getId());
		assertEquals(a.getLayerOrder() + "0002", codeService.getCodeById(b2.getId()).getLayerOrder());

		CodeDTO dto = new CodeDTO();
		dto.setParentId(a.getId());
		dto.setName("t-b3");
		dto.setMark("t-b3");
		dto = codeService.saveCodeDTO(dto);
		// A DTO saved without an orderNo lands after the two existing children, as 0003.
		assertEquals(a.getLayerOrder() + "0003", codeService.getCodeById(dto.getId()).getLayerOrder());
		dto.setName("t-b3x");
		codeService.updateCodeDTO(dto);
		assertEquals(1, codeService.getCodesByName("t-b3x", false).size());

		// Deleting a removes its whole subtree.
		codeService.deleteCodeById(a.getId());
		assertNull(codeService.getCodeById(b1.getId()));
		assertNull(codeService.getCodeByMark("t-b3"));
		assertNull(codeService.getCodeById(a.getId()));
	}

	@Test
	public void uniqueUnderParentSwapAndPaging() throws SQLException {
		Code p1 = save("u-p1", 11, "root");
		Code p2 = save("u-p2", 12, "root");
		Code c1 = save("u-c1", 1, p1.getId());
		Code c2 = save("u-c2", 2, p1.getId());
		// Both u-c codes asked for default selection, yet only c2, saved last, keeps it.
		assertFalse(codeService.getCodeById(c1.getId()).getIsDefaultSelect());
		assertTrue(codeService.getCodeById(c2.getId()).getIsDefaultSelect());
		// With no id part the mark is checked everywhere, and with parentIdCUO plus a parent id it
		// is checked only among that parent's children. An id before the separator excludes that
		// code itself, so c1 may keep its own mark.
		assertFalse(codeService.isUnique(null, "mark", "u-c1"));
		assertFalse(codeService.isUnique("parentIdCUO" + p1.getId(), "mark", "u-c1"));
		assertTrue(codeService.isUnique("parentIdCUO" + p2.getId(), "mark", "u-c1"));
		assertTrue(codeService.isUnique(c1.getId() + "parentIdCUO" + p1.getId(), "mark", "u-c1"));
		assertFalse(codeService.isUnique("c'1", "mark", "u-c1"));// id 作为参数

		codeService.layerOrderRender(c1.getId(), c2.getId());
		// layerOrderRender swaps the two siblings' layer orders.
		assertEquals(c2.getLayerOrder(), codeService.getCodeById(c1.getId()).getLayerOrder());
		assertEquals(c1.getLayerOrder(), codeService.getCodeById(c2.getId()).getLayerOrder());
		try {
			codeService.layerOrderRender(c1.getId(), p2.getId());
			fail();
		} catch (SQLException e) {
			// Swapping with a code at another level throws, and c1 keeps the value it got from the
			// first swap.
			assertEquals(c2.getLayerOrder(), codeService.getCodeById(c1.getId()).getLayerOrder());
		}

		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("parent.id", p1.getId());
		PaginationObject<Code> and = codeService.getCodePaginationObjectByParams(conditions, new PaginationParam(1, 2));
		assertEquals(2, and.getTotalCount());
		assertEquals(c2.getId(), and.getResults().get(0).getId());
		conditions.put("mark", "u-p2");
		PaginationObject<Code> or = codeService.getCodePaginationObjectByOrParams(conditions, new PaginationParam(10, 1));
		// The conditions are joined by or: p1's two children plus p2 make 3.
		assertEquals(3, or.getTotalCount());
		assertEquals(c1.getId(), or.getResults().get(0).getId());
	}

	private String layerOrder(Code code) {
		return codeService.getCodeById(code.getId()).getLayerOrder();
	}

	private void orderDTO(Code code, String orderNo) {
		CodeDTO dto = codeService.getCodeDTOById(code.getId());
		dto.setOrderNo(Integer.valueOf(orderNo));
		codeService.updateCodeDTO(dto);
	}

	@Test
	public void reorderAndMoveKeepDescendantLayerOrders() {
		final Code a = save("r-a", 20, "root");
		// Builds a, b, d and e, f, g as two three-level chains under root.
		Code d = save("r-d", 1, save("r-b", 1, a.getId()).getId());
		final Code e = save("r-e", 21, "root");
		final Code f = save("r-f", 1, e.getId());
		final Code g = save("r-g", 1, f.getId());
		String al = layerOrder(a), el = layerOrder(e);
		orderDTO(d, al.substring(4));// d 与 g 的层次码两次含 a / e 的层次码
		orderDTO(g, el.substring(4));
		orderDTO(a, el.substring(4));// a 与 e 交换
		// d's layer order held a's order at the start and again as its last segment. After a and e
		// swap, only the leading ancestor part becomes e's, and the trailing copy stays; g shows
		// the same the other way round.
		assertEquals(el + "0001" + al.substring(4), layerOrder(d));
		assertEquals(al + "0001" + el.substring(4), layerOrder(g));

		new TransactionTemplate(transactionManager).execute(status -> {// 受管节点上移到原祖先一级, 排在最前
			Code managed = codeService.getCodeById(g.getId());
			managed.setParent(codeService.getCodeById(e.getId()));
			managed.setOrderNo(-1);
			return codeService.updateCode(managed);
		});
		// e now holds a's old layer order, so g becomes its first child, and f, pushed down,
		// becomes the second.
		assertEquals(al + "0001", layerOrder(g));
		assertEquals(al + "0002", layerOrder(f));

		Code top = codeService.getCodeById(f.getId());// 父节点无id且默认选中: 成为顶层节点
		top.setParent(new Code());
		top.setIsDefaultSelect(true);
		codeService.updateCode(top);
		// f ends up with no parent at all rather than an empty one.
		assertNull(codeService.getCodeById(f.getId()).getParent());
		// Removes the three codes now at top level together with their subtrees.
		codeService.deleteCodeById(a.getId(), e.getId(), f.getId());
	}
}
