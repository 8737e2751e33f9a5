package framework.basic.dao;

import static org.junit.Assert.assertEquals;

import framework.basic.message.domain.UIMessage;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * DAO基类: 保存, 取得, 与/或条件分页
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class UIMessageDAOTest {

	@Resource
	private IUIMessageDAO uIMessageDAO;

	private UIMessage message(String receiver, String title) {
		UIMessage m = new UIMessage();
		m.setReceiver(receiver);
		m.setTitle(title);
		m.setEnabled(true);
		return uIMessageDAO.save(m);
	}

	@Test
	public void savesGetsAndPagesWithAndOrConditions() {
		UIMessage a = message("dao-a", "one");
		message("dao-a", "two");
		message("dao-b", "one");
		assertEquals("one", uIMessageDAO.get(a.getId()).getTitle());

		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("receiver", "dao-a");
		conditions.put("title", "one");
		PaginationParam page = new PaginationParam(2, 1, IBaseDAO.Order.create("title", false));
		PaginationObject<UIMessage> and = uIMessageDAO.getUIMessagePaginationObjectByParams(conditions, page);
		assertEquals(1, and.getTotalCount());
		assertEquals(a.getId(), and.getResults().get(0).getId());

		PaginationObject<UIMessage> or = uIMessageDAO.getUIMessagePaginationObjectByOrParams(conditions, page);
		assertEquals(3, or.getTotalCount());
		assertEquals(2, or.getResults().size());
		assertEquals("two", or.getResults().get(0).getTitle());
	}
}
