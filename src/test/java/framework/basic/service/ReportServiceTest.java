/*
 * Tests Excel export with jxl. template() copies Blank.xls into a temporary project folder and
 * points both SystemVarConstants and FrameworkConstants PROJECT_PATH there; it must run before
 * exportExcel, because the output is expected in the same tmp folder. exportExcel takes field
 * names, header labels, rows and a title, and rows may be maps or beans. A second test starts two
 * exports at the same moment and checks that each gets its own file.
 */
package framework.basic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.basic.domain.SystemVar;
import framework.basic.web.SystemVarConstants;
import framework.common.tools.FrameworkConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Excel 报表导出: 模板 tmp/Blank.xls, 标题、表头、序号和各行的值
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ReportServiceTest {

	@Resource
	private IReportService reportService;

	/**
	 * A new folder for each test; the static paths are reset by calling template() first.
	 */
	@Rule
	public TemporaryFolder project = new TemporaryFolder();

	// 工程路径: 放入随 Web 应用发布的模板
	private File template() throws Exception {
		File tmp = project.newFolder("tmp");
		Files.copy(new File("src/main/webapp/tmp/Blank.xls").toPath(), new File(tmp, "Blank.xls").toPath());
		// Both constants get the same absolute root with a trailing separator.
		SystemVarConstants.PROJECT_PATH = project.getRoot().getAbsolutePath() + File.separator;
		FrameworkConstants.PROJECT_PATH = SystemVarConstants.PROJECT_PATH;
		return tmp;
	}

	@Test
	public void exportsTwoRowsFromTheBlankTemplate() throws Exception {
		File tmp = template();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "甲");
		map.put("value", "1");
		SystemVar bean = new SystemVar();
		bean.setName("乙");
		bean.setValue("2");
		// Names and headers carry stray spaces that are trimmed on output. The map row is read by
		// key and the SystemVar row by property.
		String path = reportService.exportExcel(new String[] { "name ", "value" }, new String[] { "名称", " 值" },
				Arrays.asList(map, bean), "报表");

		File file = new File(path);
		assertEquals(tmp, file.getParentFile());
		// The file name is "exportExcel" plus digits, in the tmp folder.
		assertTrue(file.getName().matches("exportExcel\\d+\\.xls"));
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		// The title is in cell A1. The header row at index 2 starts with the "序号" column, and data
		// rows follow numbered from 1, so index 3 holds 1, 甲, 1.
		assertEquals("报表", sheet.getCell(0, 0).getContents());
		String[][] expected = { { "序号", "名称", "值" }, { "1", "甲", "1" }, { "2", "乙", "2" } };
		for (int r = 0; r < expected.length; r++) {
			for (int c = 0; c < 3; c++) {
				assertEquals(expected[r][c], sheet.getCell(c, r + 2).getContents());
				// Every cell of the table area has a left border.
				assertTrue(sheet.getCell(c, r + 2).getCellFormat().getBorder(jxl.format.Border.LEFT) != jxl.format.BorderLineStyle.NONE);
			}
		}
		// Five rows: the title, the row at index 1, the header and two data rows.
		assertEquals(5, sheet.getRows());
		book.close();
	}

	@Test
	public void concurrentExportsEachGetTheirOwnFile() throws Exception {
		template();
		// The barrier releases both tasks together so the exports overlap; each file must still
		// hold its own title.
		final CyclicBarrier together = new CyclicBarrier(2);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		Future<?>[] paths = new Future<?>[2];
		for (int i = 0; i < 2; i++) {
			final String title = "报表" + i;
			paths[i] = pool.submit(() -> {
				together.await();
				return reportService.exportExcel(new String[] { "name" }, new String[] { "名称" }, Collections.emptyList(), title);
			});
		}
		for (int i = 0; i < 2; i++) {
			// get() waits for each task and rethrows any failure it had.
			Workbook book = Workbook.getWorkbook(new File((String) paths[i].get()));
			assertEquals("报表" + i, book.getSheet(0).getCell(0, 0).getContents());
			book.close();
		}
		pool.shutdown();
	}
}
