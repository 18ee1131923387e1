/*
 * Checks the import side end to end: each test writes a real .xls workbook with Apache POI and the
 * XML mapping into a temporary folder, then constructs an Importer, whose ExcelIn constructor runs
 * the whole import. The Importer subclass captures what ExcelIn hands to its two hooks, the row
 * maps given to ExcelSave and the log text seen by ProcLogsSava. The tests compare these with
 * expected maps keyed by the XML column codes. The mapping defines two entities, so one workbook
 * can hold a matching sheet and one whose column count differs.
 */
package ysf.excelUtil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelInTest
{
	/**
	 * Entity names must equal the sheet names the tests create, Sheet1 and Short, since rows and
	 * log lines are matched to sheets by name.
	 */
	private static final String MAPPING = "<excel>"
		+ "<entity name=\"Sheet1\" code=\"user\">"
		+ "<column name=\"Name\" code=\"name\" type=\"String\"><rule name=\"nullable\" message=\"Name is empty\"/></column>"
		+ "<column name=\"Age\" code=\"age\" type=\"Int\"/>"
		+ "</entity>"
		+ "<entity name=\"Short\" code=\"short\">"
		+ "<column name=\"Name\" code=\"name\" type=\"String\"/>"
		+ "<column name=\"Age\" code=\"age\" type=\"Int\"/>"
		+ "</entity>"
		+ "</excel>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	//ExcelIn calls ExcelSave and ProcLogsSava from its constructor, before field initializers run
	static class Importer extends ExcelIn {
		List saved;
		String logs;

		Importer(File excelFile, File xmlFile) throws IOException{
			super(excelFile, xmlFile);
		}

		protected void ExcelSave(){
			// addAll keeps the rows of every call in order, giving the combined list across sheets
			// that the log test compares.
			if(saved==null)
				saved = new ArrayList();
			saved.addAll(getListDatas());
		}

		protected void ProcLogsSava(){
			// allProcLogs is inherited from ExcelIn; its text is compared verbatim, including the
			// <br> separators.
			logs = allProcLogs.toString();
		}
	}

	//each row holds String or Number cells; null leaves the cell out
	private static void addSheet(HSSFWorkbook wb, String name, Object[]... rows){
		HSSFSheet sheet = wb.createSheet(name);
		for(int i=0;i<rows.length;i++){
			HSSFRow row = sheet.createRow(i);
			for(int j=0;j<rows[i].length;j++){
				// Numbers become numeric cells, which lets a test check that a numeric Age cell
				// still reaches ExcelSave as an Integer; any other value, null included, creates
				// no cell.
				if(rows[i][j] instanceof String)
					row.createCell(j).setCellValue((String)rows[i][j]);
				else if(rows[i][j] instanceof Number)
					row.createCell(j).setCellValue(((Number)rows[i][j]).doubleValue());
			}
		}
	}

	private Importer importWorkbook(HSSFWorkbook wb) throws IOException{
		// The same file names are reused in every test, which works because TemporaryFolder gives
		// each test a fresh root.
		File excel = tmp.newFile("in.xls");
		try(FileOutputStream out = new FileOutputStream(excel)){
			wb.write(out);
		}
		File xml = tmp.newFile("mapping.xml");
		Files.write(xml.toPath(), MAPPING.getBytes(StandardCharsets.UTF_8));
		return new Importer(excel, xml);
	}

	private static Map row(String name, Integer age){
		Map row = new HashMap();
		row.put("name", name);
		// Age is left out when null, matching a missing Age column, whereas a null name is still
		// stored under its key, matching an empty Name cell.
		if(age!=null)
			row.put("age", age);
		return row;
	}

	@Test
	public void importHandsRowMapsByXmlCodeToExcelSave() throws IOException{
		HSSFWorkbook wb = new HSSFWorkbook();
		// " Tom " and the text "30" show that values are trimmed and converted to Integer for the
		// Int column, and the header "Name*" still matches column Name.
		addSheet(wb, "Sheet1", new Object[]{"Name*", "Age"}, new Object[]{" Tom ", "30"}, new Object[]{"Ann", "31"});
		Importer in = importWorkbook(wb);
		assertEquals(Arrays.asList(row("Tom", 30), row("Ann", 31)), in.saved);
		assertEquals("", in.logs);
	}

	@Test
	public void numericCellInIntColumnReachesExcelSaveAsInteger() throws IOException{
		HSSFWorkbook wb = new HSSFWorkbook();
		addSheet(wb, "Sheet1", new Object[]{"Name", "Age"}, new Object[]{"Tom", 42});
		Importer in = importWorkbook(wb);
		assertEquals(Arrays.asList(row("Tom", 42)), in.saved);
	}

	@Test
	public void logsNullableEmptySheetAndColumnCountMessages() throws IOException{
		HSSFWorkbook wb = new HSSFWorkbook();
		// Row index 2 holds the missing Name and is logged as 第3行, so log row and column numbers
		// are 1-based.
		addSheet(wb, "Sheet1", new Object[]{"Name*", "Age"}, new Object[]{"Tom", "30"}, new Object[]{null, "31"});
		addSheet(wb, "Empty");
		// Short has one header column against two in the mapping.
		addSheet(wb, "Short", new Object[]{"Name"}, new Object[]{"Ann"});
		Importer in = importWorkbook(wb);
		assertEquals("Sheet1,第3行,第1列:Name is empty;<br>"
			+ "Empty,数据为空;<br>"
			+ "Short表,xml配置文件中列数与处理的excel文件对应表的列数不相符,请检查！;<br>", in.logs);
		//the mismatch is only logged, and the short sheet is still read
		assertEquals(Arrays.asList(row("Tom", 30), row(null, 31), row("Ann", null)), in.saved);
	}

	@Test(expected = IOException.class)
	public void unreadableExcelFileThrows() throws IOException{
		File excel = tmp.newFile("in.xls");
		// Both inputs are unusable, an empty mapping file and text in place of a workbook; the
		// test requires only that the constructor reports this as IOException.
		Files.write(excel.toPath(), "not a workbook".getBytes(StandardCharsets.UTF_8));
		new Importer(excel, tmp.newFile("mapping.xml"));
	}
}
