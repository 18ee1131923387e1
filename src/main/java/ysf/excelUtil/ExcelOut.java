/*
 * Writes a list of User objects to a new one-sheet .xls file at fileName, taking column order,
 * header text and value types from the XML column list stored under "Sheet". Row 0 holds each
 * column's "name" in a centred header font; each user becomes one following row whose cells come
 * from convertBean's map by column "code". Any failure is rethrown as IOException, and the output
 * stream is closed in finally.
 */
package ysf.excelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 
 * @Function : 将类存到到excel中
 */
public abstract class ExcelOut extends ExcelUtil {

	private ParseXMLUtil parseXmlUtil;
	/**
	 * Path of the output file, set by the constructor.
	 */
	private String fileName = null;
	
	public ExcelOut(String _fileName){
		fileName=_fileName;
	}

	/**
	 * An empty users list produces a file with only the header row.
	 */
	protected void ExcelOutput(File xmlFile,List<User> users) throws IOException
    {
	    FileOutputStream fout = null;
	    int rowNumber=users.size();
	    try
	    {
	    	 //创建excel文件
	    	fout=new FileOutputStream(fileName);
	        HSSFWorkbook wb = new HSSFWorkbook();
	        HSSFSheet sheet = wb.createSheet("Sheet1");
	        HSSFRow row = sheet.createRow(0);
	        HSSFCellStyle style = wb.createCellStyle();
	        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
           //设置单元格字体样式
	        HSSFFont font=wb.createFont();
	        font.setFontName("Verdana");
	        // POI font height is in twentieths of a point, so 270 is 13.5 points.
	        font.setBoldweight((short)100);
	        font.setFontHeight((short)270);
	        font.setColor(HSSFColor.BLACK.index);
	        CellStyle style_header=wb.createCellStyle();
	        style_header.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	        style_header.setFont(font);
	    	//根据列的名称从xml中取出对应的值	    
		    parseXmlUtil =new ParseXMLUtil(xmlFile);
		    // The XML must list its columns under the key "Sheet". Otherwise no workbook is written
		    // and the failure reaches the caller as an IOException.
		    List colList = (List)this.parseXmlUtil.getColumnListMap().get("Sheet");//拿到的表的对应列
		   	int colNumber=colList.size();
	        for(int k=0;k<colNumber;k++)
	        {    Map map=(Map) colList.get(k);
	        	 HSSFCell cell = row.createCell(k);
		         cell.setCellValue((String)map.get("name"));
		         cell.setCellStyle(style_header);
	        }
	        // 第0行是列头，第i行写入第i-1个用户
	        for(int i=1;i<=rowNumber;i++)
	        {
	        	 row = sheet.createRow(i); 
	        	 User user= users.get(i-1);
	        	 Map beanmap=convertBean(user);
	        	 for(int j=0;j<colNumber;j++)
	        	 {
	        		  Map map=(Map) colList.get(j);
	        		  // A column whose code is not a key in the bean map leaves that cell absent.
	        		  if(beanmap.containsKey(map.get("code")))
	        		  {
	        	          HSSFCell cell = row.createCell(j); 
	        	          Object obj=beanmap.get(map.get("code"));
	        	          // Types must match "String", "int" or "Double" exactly; any other type
	        	          // gives a styled cell with no value, and a value of another class
	        	          // throws, which the catch turns into an IOException.
	        	          if(map.get("type").equals("String"))
	        	                     cell.setCellValue((String)obj);
	        	          else if(map.get("type").equals("int"))
			        	             cell.setCellValue((Integer)obj);
	        	          else if(map.get("type").equals("Double"))
		        	                 cell.setCellValue((Double)obj);
	        	          cell.setCellStyle(style);  
	        		  }
	        	   }
	         }
	        // The workbook reaches the file only after every row is built.
	        wb.write(fout);    
	    }
	    catch (Exception e)
	    {
	        throw new IOException(e);
	    }
	    finally
	    {
	        if(fout!=null)
	            fout.close();
	    }
    
    }
}
