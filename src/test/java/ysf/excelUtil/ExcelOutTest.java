/*
 * Checks ExcelOut by exporting one User through a three-column mapping into a temporary .xls file
 * and reading it back with POI. An empty anonymous subclass creates each ExcelOut, with the output
 * path given to the constructor and the mapping file plus beans given to ExcelOutput. The second
 * test shows that a mapping without an entity named Sheet makes the export fail with IOException.
 */
package ysf.excelUtil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelOutTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportWritesHeaderAndOneRowPerUser() throws IOException{
		File xml = tmp.newFile("mapping.xml");
		// Column order in the XML sets the order of cells in both the header and the data row, and
		// each code names a User property.
		Files.write(xml.toPath(), ("<excel><entity name=\"Sheet\" code=\"user\">"
			+ "<column name=\"Name\" code=\"name\" type=\"String\"/>"
			+ "<column name=\"Age\" code=\"age\" type=\"int\"/>"
			+ "<column name=\"Salary\" code=\"salary\" type=\"Double\"/>"
			+ "</entity></excel>").getBytes(StandardCharsets.UTF_8));
		User user = new User();
		user.setName("Tom");
		user.setAge(42);
		user.setSalary(1234.5);
		File out = new File(tmp.getRoot(), "out.xls");
		new ExcelOut(out.getPath()){}.ExcelOutput(xml, Arrays.asList(user));

		try(FileInputStream in = new FileInputStream(out)){
			// The written sheet is named Sheet1, not after the entity Sheet.
			HSSFSheet sheet = new HSSFWorkbook(in).getSheet("Sheet1");
			HSSFRow head = sheet.getRow(0);
			assertEquals("Name", head.getCell(0).getStringCellValue());
			assertEquals("Age", head.getCell(1).getStringCellValue());
			assertEquals("Salary", head.getCell(2).getStringCellValue());
			HSSFRow row = sheet.getRow(1);
			assertEquals("Tom", row.getCell(0).getStringCellValue());
			// Age and Salary come back as numeric cells; a zero delta demands exact values, which
			// 42 and 1234.5 are as doubles.
			assertEquals(42, row.getCell(1).getNumericCellValue(), 0);
			assertEquals(1234.5, row.getCell(2).getNumericCellValue(), 0);
			// getLastRowNum is 0-based, so 1 means exactly one header row plus one data row.
			assertEquals(1, sheet.getLastRowNum());
		}
	}

	@Test(expected = IOException.class)
	public void exportWithoutSheetEntityThrows() throws IOException{
		File xml = tmp.newFile("mapping.xml");
		// The entity has no columns and a name other than Sheet, and ExcelOutput must throw
		// IOException for it.
		Files.write(xml.toPath(), "<excel><entity name=\"Other\" code=\"user\"/></excel>".getBytes(StandardCharsets.UTF_8));
		new ExcelOut(new File(tmp.getRoot(), "out.xls").getPath()){}.ExcelOutput(xml, Arrays.asList(new User()));
	}
}
