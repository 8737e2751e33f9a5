/*
 * Exercises the form services through the Spring context. Helpers save a draft form and its items,
 * and build option bars without saving them. Each test then drives one service path and checks
 * what was stored. Publishing needs the FreeMarker template copied into a temporary web root, and
 * FrameworkConstants.PROJECT_PATH pointed there, before publish runs, because the generated JSP is
 * read back from that folder. Other tests cover item identifier numbering, batch submission of
 * option bars, form store submission with linked attachments, and the tree of form types and
 * forms. PROJECT_PATH is a static field, so the value set here stays for later tests in the same
 * JVM.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.basic.domain.Attachment;
import framework.basic.domain.Code;
import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormItemBar;
import framework.basic.domain.FormStore;
import framework.basic.web.SystemVarConstants;
import framework.common.dao.PaginationParam;
import framework.common.tools.FrameworkConstants;
import framework.common.tree.domain.TreeModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 表单: 发布, 表单项编号, 选项提交, 表单填写(附件)与表单类型树
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class FormServiceTest {

	/**
	 * A fresh temporary directory for each test serves as the web root that publish writes the JSP
	 * into.
	 */
	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();
	@Resource
	private IFormService formService;
	@Resource
	private IFormItemService formItemService;
	@Resource
	private IFormItemBarService formItemBarService;
	@Resource
	private IFormStoreService formStoreService;
	@Resource
	private IAttachmentService attachmentService;
	@Resource
	private ICodeService codeService;

	/**
	 * Saves a form in draft status; the tests read its id and identifier from the same object
	 * straight after save.
	 */
	private Form form(String name, String formTypeId) {
		Form form = new Form();
		form.setName(name);
		form.setType(2);
		form.setStatus(SystemVarConstants.STATUS_DRAFT);
		form.setFormTypeId(formTypeId);
		formService.save(form);
		return form;
	}

	/**
	 * Saves an item under the given form; the service gives it a "field" plus number identifier,
	 * as itemsAreNumberedAfterTheHighest checks.
	 */
	private FormItem item(Form form, String name) {
		FormItem item = new FormItem();
		item.setForm(form);
		item.setName(name);
		formItemService.save(item);
		return item;
	}

	/**
	 * Builds a bar without saving it, so the caller can choose save or submitData; id may be null
	 * or a value such as "tmp1".
	 */
	private FormItemBar bar(FormItem item, String id, String name, String operatorType) {
		FormItemBar bar = new FormItemBar();
		bar.setId(id);
		bar.setFormItem(item);
		bar.setName(name);
		bar.setOperatorType(operatorType);
		return bar;
	}

	/**
	 * A single-entry immutable map is enough for the HQL pagination lookups, which filter on one
	 * key here.
	 */
	private Map<String, Object> param(String key, Object value) {
		return Collections.<String, Object>singletonMap(key, value);
	}

	@Test
	public void publishWritesJspAndStatusCode() throws Exception {
		Form form = form("请假申请", null);
		// The identifier shares its stem with the published file name "qjsq.jsp" that is checked
		// below.
		assertTrue(form.getIdentifier().startsWith("qjsq_"));
		FormItem days = item(form, "天数");
		// One item gets a saved option, so the JSP must render an option element for it; the days
		// item has none and appears as a named field.
		formItemBarService.save(bar(item(form, "类别"), null, "事假", null));
		File template = new File(webRoot.getRoot(), "WEB-INF/ftl/formTemplate.ftl");
		template.getParentFile().mkdirs();
		// The template must exist before publish, which is given PROJECT_PATH and the
		// "WEB-INF/ftl/" folder to find it.
		Files.copy(new File("src/main/webapp/WEB-INF/ftl/formTemplate.ftl").toPath(), template.toPath());
		// The trailing separator matters, because the relative folders passed to publish follow
		// this path directly.
		FrameworkConstants.PROJECT_PATH = webRoot.getRoot().getPath() + File.separator;

		// Arguments are the context path, project path, output folder and template folder, then
		// the form id.
		formService.publish("/frame", FrameworkConstants.PROJECT_PATH, "form/", "WEB-INF/ftl/", form.getId());
		Form published = formService.getById(form.getId());
		// Publishing moves the form from draft to published status and stores the JSP path
		// relative to the project root.
		assertEquals(Integer.valueOf(SystemVarConstants.STATUS_PUBLISH), published.getStatus());
		assertEquals("form/qjsq.jsp", published.getFormURL());
		String jsp = new String(Files.readAllBytes(new File(webRoot.getRoot(), "form/qjsq.jsp").toPath()), StandardCharsets.UTF_8);
		assertTrue(jsp.contains("<%@ page") && jsp.contains("<title>请假申请</title>"));
		assertTrue(jsp.contains("name=\"" + days.getIdentifier() + "\"") && jsp.contains("<option value=\"事假\">"));
		// Publishing also registers a status code whose mark is the form identifier, under the
		// business-status parent and named after the form plus "状态".
		Code status = codeService.getCodeByMark(form.getIdentifier());
		assertEquals(SystemVarConstants.BIZ_STATUS_CODE_PARENT_ID, status.getParent().getId());
		assertEquals("请假申请状态", status.getName());

		// The name filter is a LIKE pattern, so "请假%" matches the one form saved in this test.
		assertEquals(1, formService.getFormPaginationObjectByParams4HQL(param("name", "请假%"), new PaginationParam(10, 1)).getTotalCount());
		// Deletion is logical: the row stays and only its status turns invalid.
		formService.deleteByIds(form.getId());
		assertEquals(Integer.valueOf(SystemVarConstants.STATUS_INVALID), formService.getById(form.getId()).getStatus());
	}

	@Test
	public void itemsAreNumberedAfterTheHighest() {
		Form form = form("items", null);
		FormItem first = item(form, "a");
		FormItem second = item(form, "b");
		// Numbering starts at 1 for the first item of a form.
		assertEquals("field1", first.getIdentifier());
		assertEquals("field2", second.getIdentifier());
		// The first item gets an option before it is deleted, so deletion is checked with a
		// dependent bar; one item remains.
		formItemBarService.save(bar(first, null, "x", null));
		formItemService.deleteByIds(first.getId());
		assertEquals(1, formItemService.getFormItemPaginationObjectByParams4HQL(param("formId", form.getId()), new PaginationParam(10, 1)).getTotalCount());
		// The new number follows the highest identifier still in use, not the item count: one item
		// is left, so count plus one would give field2 and clash, but the highest is 2, giving
		// field3.
		assertEquals("field3", item(form, "c").getIdentifier());
	}

	@Test
	public void submitDataAddsUpdatesAndDeletes() {
		FormItem item = item(form("bars", null), "a");
		// "tmp1" and "tmp2" are not stored ids, so submitData inserts both rows with generated
		// ids.
		formItemBarService.submitData(Arrays.asList(bar(item, "tmp1", "one", "1"), bar(item, "tmp2", "two", "1")));
		Map<String, Object> byItem = param("formItemId", item.getId());
		List<FormItemBar> bars = formItemBarService.getFormItemBarPaginationObjectByParams4HQL(byItem, new PaginationParam(10, 1)).getResults();
		assertEquals(2, bars.size());
		// Row order is not relied on, so each bar is picked by its name.
		FormItemBar one = "one".equals(bars.get(0).getName()) ? bars.get(0) : bars.get(1);
		FormItemBar two = one == bars.get(0) ? bars.get(1) : bars.get(0);
		// The second batch reuses the stored ids: with operator type "2" bar one is renamed, and
		// with "3" bar two no longer exists afterwards.
		formItemBarService.submitData(Arrays.asList(bar(item, one.getId(), "uno", "2"), bar(item, two.getId(), "two", "3")));
		assertEquals("uno", formItemBarService.getById(one.getId()).getName());
		assertNull(formItemBarService.getById(two.getId()));
	}

	@Test
	public void formStoreLinksAttachmentsAndFormTypeTree() {
		// Both attachments are saved first so that their ids exist to be joined into the store's
		// attId.
		Attachment a1 = new Attachment();
		a1.setFileName("a1.txt");
		Attachment a2 = new Attachment();
		a2.setFileName("a2.txt");
		attachmentService.saveAttachment(a1);
		attachmentService.saveAttachment(a2);
		FormStore store = new FormStore();
		store.setId(""); // 页面提交的新表单, id 为空串
		store.setFormId("f1");
		store.setRecorder("u1");
		store.setBpmId("bpm-1");
		store.setContent("{\"field1\":\"3\"}");
		// The ids are joined by the literal word "space"; after submitForm, each attachment's
		// entityId equals the new store id.
		store.setAttId(a1.getId() + "space" + a2.getId());
		// The returned store is kept because it carries the generated id used by the checks and by
		// the update below.
		store = formStoreService.submitForm(store, null);
		for (Attachment att : attachmentService.getAttachmentListByIds(a1.getId(), a2.getId())) {
			assertEquals(store.getId(), att.getEntityId());
		}
		// Resubmitting with the id now set updates the same row; the lookup by bpm id returns the
		// new content and the unchanged id.
		store.setContent("{\"field1\":\"4\"}");
		formStoreService.submitForm(store, null);
		assertEquals("{\"field1\":\"4\"}", formStoreService.queryFormStoreByBpmId("bpm-1").getContent());
		assertEquals(store.getId(), formStoreService.queryFormStoreByBpmId("bpm-1").getId());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", "f1");
		params.put("accountId", "u1");
		// The recorder is filtered through the "accountId" key, and together with formId it
		// matches one store.
		assertEquals(1, formStoreService.queryListByParam(params, new PaginationParam(10, 1)).getTotalCount());

		Code type = new Code();
		type.setName("人事");
		type.setMark("hr");
		type.setValue("hr");
		// The type code is saved under "pub_formType"; its value "hr" is what the form stores as
		// formTypeId.
		type = codeService.saveCode(type, "pub_formType");
		Form form = form("年假", "hr");
		// The form is switched to published status and updated before the tree is queried.
		form.setStatus(SystemVarConstants.STATUS_PUBLISH);
		formService.update(form);
		// The service returns a flat list of nodes, so they are indexed by id for lookup.
		Map<String, TreeModel> tree = new HashMap<String, TreeModel>();
		for (TreeModel model : formStoreService.queryFormTypeAndForms()) {
			tree.put(model.getId(), model);
		}
		assertEquals("pub_formType", tree.get(type.getId()).getParentId());
		// Type nodes carry "1" and point to the root id; form nodes carry "2" and point to the
		// type code's id, not to its value.
		assertEquals("1", tree.get(type.getId()).getType());
		assertEquals(type.getId(), tree.get(form.getId()).getParentId());
		assertEquals("2", tree.get(form.getId()).getType());
	}
}
