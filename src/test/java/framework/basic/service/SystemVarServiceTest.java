/*
 * Tests the system variable service on rows inserted directly through the generic DAO, so the
 * service reads data it did not write. It checks lookup by key, with null for an unknown key,
 * listing by type, lookup by name, the XML of types, and both update forms. Updating an unknown
 * key must throw FrameworkException.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.basic.domain.SystemVar;
import framework.common.dao.adapter.IGenericBaseDAO;
import framework.common.exception.FrameworkException;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 系统变量: 按键取值, 列表, 按类型/名称, 类型XML, 更新
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class SystemVarServiceTest {

	@Resource
	private ISystemVarService systemVarService;

	@Resource
	private IGenericBaseDAO genericBaseDAO;

	/**
	 * Goes around the service so that each test sets id, value, type and name itself.
	 */
	private void var(String id, String value, String type, String name) throws FrameworkException {
		SystemVar v = new SystemVar();
		v.setId(id);
		v.setValue(value);
		v.setType(type);
		v.setName(name);
		genericBaseDAO.save(v);
	}

	@Test
	public void readsListsAndUpdatesSystemVars() throws FrameworkException {
		var("sv.b", "2", "sv-upload", "大小");
		var("sv.a", "1", "sv-upload", "路径");
		var("sv.mail", "m", "sv-mail", "邮件");
		assertEquals("2", systemVarService.getValue("sv.b"));
		// An unknown key gives null rather than an exception.
		assertEquals(null, systemVarService.getValue("sv.none"));
		// sv.a comes first even though it was saved after sv.b.
		assertEquals("sv.a", systemVarService.getSystemVarListByTypeWithPagination("sv-upload").get(0).getId());
		assertEquals(2, systemVarService.getSystemVarListByTypeWithPagination("sv-upload").size());
		assertEquals("sv.mail", systemVarService.getSystemVarsByName("邮件").get(0).getId());
		String xml = systemVarService.getSystemVarTypeXML();
		assertTrue(xml.contains("<data name='sv-mail' icon='companyIcon'></data>"));
		// Splitting on the attribute and subtracting one counts occurrences: two sv-upload
		// variables give one type entry.
		assertEquals(1, xml.split("name='sv-upload'").length - 1);

		// The key-and-value form changes the value; the object form below changes the name.
		systemVarService.updateSystemVar("sv.a", "10");
		assertEquals("10", systemVarService.getValue("sv.a"));
		SystemVar b = systemVarService.getSystemVarByKey("sv.b");
		b.setName("上传大小");
		systemVarService.updateSystemVar(b);
		assertEquals("sv.b", systemVarService.getSystemVarsByName("上传大小").get(0).getId());
	}

	@Test(expected = FrameworkException.class)
	public void updatingAnUnknownKeyFails() throws FrameworkException {
		// No variable has this key, so the update must fail.
		systemVarService.updateSystemVar("sv.unknown", "x");
	}
}
