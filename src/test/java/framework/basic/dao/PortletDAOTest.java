/*
 * Checks the portlet DAO's equality-parameter query, its query cache, and its delete by business
 * system code and account. Four portlets are saved: two for oa/u1 with different create times, one
 * for oa/u2 and one for crm/u1.
 */
package framework.basic.dao;

import static org.junit.Assert.assertEquals;

import framework.basic.domain.Portlet;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManagerFactory;

import org.hibernate.SessionFactory;
import org.hibernate.stat.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 门户Portlet: 按参数相等查询(按创建时间排序, 查询缓存), 按业务系统编码和账号删除
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class PortletDAOTest {

	@Resource
	private IPortletDAO portletDAO;

	@Resource
	private EntityManagerFactory entityManagerFactory;

	private Portlet portlet(String system, String account, long time) {
		Portlet p = new Portlet();
		p.setBusinessSystemCode(system);
		p.setAccountId(account);
		p.setCreateTime(new Date(time));
		return portletDAO.save(p);
	}

	@Test
	public void findsByParametersAndDeletesBySystemAndAccount() {
		// later is saved before first, so the order found below comes from create time, not from
		// save order.
		Portlet later = portlet("oa", "u1", 2000L), first = portlet("oa", "u1", 1000L);
		portlet("oa", "u2", 1000L);
		portlet("crm", "u1", 1000L);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("businessSystemCode", "oa");
		params.put("accountId", "u1");
		// Statistics are switched on just before two identical queries; the second query is
		// answered from the query cache, giving exactly one hit.
		Statistics stats = entityManagerFactory.unwrap(SessionFactory.class).getStatistics();
		stats.setStatisticsEnabled(true);
		portletDAO.getPortletListByParams4HQL(params);
		List<Portlet> found = portletDAO.getPortletListByParams4HQL(params);
		assertEquals(1, stats.getQueryCacheHitCount());
		assertEquals(2, found.size());
		assertEquals(first.getId(), found.get(0).getId());
		assertEquals(later.getId(), found.get(1).getId());

		portletDAO.deletePortletListByBusinessSystemCodeAndAccountId(params);
		assertEquals(0, portletDAO.getPortletListByParams4HQL(params).size());
		// Without accountId the filter is oa alone, which leaves only the u2 portlet; list then
		// holds that one and the crm portlet.
		params.remove("accountId");
		assertEquals(1, portletDAO.getPortletListByParams4HQL(params).size());
		assertEquals(2, portletDAO.list().size());
	}
}
