/*
 * Reads every sheet of an .xls workbook while the object is being constructed, matching each sheet
 * by its name to an entity and columns described in an XML file parsed by ParseXMLUtil. For each
 * sheet, readSheetData checks the column count, readSheetHeadData records the header titles and
 * star-marked required flags, and readSheetColumnData turns each data row into a map keyed by XML
 * column code, validates it, and then calls ExcelSave. Messages gather in errorString for each
 * sheet and are appended to allProcLogs, after which ProcLogsSava runs. Instance fields carry the
 * current sheet's state from step to step, so these calls must stay in this order.
 */
package ysf.excelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * @FileName   : ExcelIn.java
 * @Function   :  excel导入到后台进行数据校验
 */
public abstract class ExcelIn extends ExcelUtil
{
	
	
	private FileInputStream fis;
		
	private HSSFWorkbook workBook;
		
	private HSSFSheet sheet;
		
	private ParseXMLUtil parseXmlUtil;
		
	/**
	 * Messages for the sheet being read; a new buffer is made for each sheet and copied into
	 * allProcLogs when that sheet is done.
	 */
	protected StringBuffer errorString; 
		
	protected String fileName;
		
	/**
	 * Messages of all sheets joined in sheet order, complete by the time ProcLogsSava runs.
	 */
	public StringBuffer allProcLogs;
		
	public Map<String,Object> ProcReport=new HashMap<String,Object>();
	private String userName;

	/**
	 * The XML "code" of the entity matched to the current sheet, used as the key prefix in the
	 * header and required-column maps.
	 */
	protected String curEntityCode;
	
	/**
	 * Maps the current entity code to a map from column index to header title, rebuilt for each
	 * sheet.
	 */
	private Map curEntityHeadMap;

	/**
	 * Required flags keyed by entity code plus "_" plus the raw title, e.g. code "user" and header
	 * "Name*" give "user_Name*" → true.
	 */
	private Map curEntityColRequired;

	/**
	 * One map per present data row of the current sheet, column code → value, rebuilt for each
	 * sheet.
	 */
	private List listDatas;
	
	/**
	 * Only this rule name is acted on by validateCellData.
	 */
	private static String RULE_NAME_NULLABLE="nullable";
	
	private static String RULE_NAME_UNIQUE="checkUnique";

	private static String ERROR_EXCEL_NULL="excel中数据为空!<br>";
	
	private static String ERROR_EXCEL_DATA_TYPE="数据类型错误";
	
	/**
	 * Reading and ProcLogsSava both run inside this constructor, so a subclass's ExcelSave and
	 * ProcLogsSava execute before the subclass's own field initializers. An Excel or XML file that
	 * cannot be read throws IOException to the caller.
	 */
	public ExcelIn(File excelFile, File xmlFile) throws IOException{
		try {
			if(excelFile==null){
				throw new FileNotFoundException();
			}

			this.fileName = excelFile.getName();
			this.fis = new FileInputStream(excelFile);//创建输入流
			this.workBook = new HSSFWorkbook(fis);//创建WORKBOOK对象
			this.parseXmlUtil = new ParseXMLUtil(xmlFile);
			// allProcLogs must exist before readExcelData appends to it.
			this.allProcLogs = new StringBuffer();
			this.readExcelData();
			// Runs once, after all sheets, so it sees every sheet's messages.
			this.ProcLogsSava();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
	/**
	 * Same steps as the two-file constructor, but the user name is stored first so ExcelSave and
	 * ProcLogsSava can read it through getUserName.
	 */
	public ExcelIn(String user, File excelFile, File xmlFile) throws IOException{
		try {
			if(excelFile==null){
				throw new FileNotFoundException();
			}
			this.setUserName(user);
			this.fileName = excelFile.getName();
			this.fis = new FileInputStream(excelFile);//创建输入流
			this.workBook = new HSSFWorkbook(fis);//创建WORKBOOK对象
			this.parseXmlUtil = new ParseXMLUtil(xmlFile);
			this.allProcLogs = new StringBuffer();
			this.readExcelData();
			this.ProcLogsSava();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	private void readExcelData(){
		int sheetSize = this.workBook.getNumberOfSheets();
		for(int i=0;i<sheetSize;i++){
			// A new buffer per sheet keeps each sheet's messages separate before they are
			// appended.
			errorString = new StringBuffer();
			sheet = this.workBook.getSheetAt(i);
			String entityName = this.workBook.getSheetName(i);
			int rowNumbers = sheet.getPhysicalNumberOfRows();//得到行数
			// A sheet with no physical rows gets only a message; ExcelSave is not called for it.
			if (rowNumbers==0){//存在表，excel中数据为空
				errorString.append(entityName+",数据为空;<br>");
			}else{
				this.readSheetData(sheet,entityName);
			}
			allProcLogs.append(errorString.toString());	
		}
	}

	private void readSheetData(HSSFSheet sheet,String sheetName) {
		//对应表的列在对应表中导入成功与否的结果
		try {
			// The sheet name must match an XML entity key; any failure from here on is caught
			// below and ends only this sheet.
			Map ent = (Map) this.parseXmlUtil.entityMap.get(sheetName);
			this.setCurEntityCode((String)ent.get("code"));
			
			List colList = (List)this.parseXmlUtil.getColumnListMap().get(sheetName);//拿到的表的对应列
			int xmlColNum = colList.size();//列数
			
			HSSFRow excelRow=sheet.getRow(0);
			int excelFirstCell=excelRow.getFirstCellNum();
			int excelLastCell=excelRow.getLastCellNum();
			// getLastCellNum is one past the last cell, so cells 0 to 4 give 5 - 0 = 5; a mismatch
			// is only logged and reading goes on.
			if(xmlColNum!=excelLastCell-excelFirstCell){
				errorString.append(sheetName+"表,xml配置文件中列数与处理的excel文件对应表的列数不相符,请检查！;<br>");
			}
			//读取列头信息
			this.readSheetHeadData(sheet);

			//读取数据
			this.readSheetColumnData(sheet,sheetName);
		} catch (Exception e) {
			// Any exception in this sheet, including one thrown by ExcelSave, stops the sheet; its
			// message is logged and later sheets are still read.
			errorString.append(e.getMessage());
		}
	}
	
	/**
	 * Header titles are stored with any trailing star kept; a blank or missing header cell gives
	 * null and fails at trim, which readSheetData catches.
	 */
	private void readSheetHeadData(HSSFSheet sheet){
		Map headMap = new HashMap();

		// Both maps are replaced, so they hold only the current sheet's header.
		setCurEntityHeadMap(new HashMap());
		setCurEntityColRequired(new HashMap());
		HSSFRow excelheadRow=sheet.getRow(0);
		int excelLastCell=excelheadRow.getLastCellNum();
		String headTitle = "";
		for(int i=0;i<excelLastCell;i++){
			HSSFCell cell = excelheadRow.getCell(i);
			headTitle = getStringCellValue(cell).trim();
			if (headTitle.endsWith("*")){
				this.getCurEntityColRequired().put(this.getCurEntityCode()+"_"+headTitle,true);
			}else{
				this.getCurEntityColRequired().put(this.getCurEntityCode()+"_"+headTitle,false);
			}
			headMap.put(i, headTitle);
		}
		this.getCurEntityHeadMap().put(this.getCurEntityCode(), headMap);
	}

	/**
	 * 读取每个字段的数据
	 * @param sheet
	 * @param entityName
	 */
	private void readSheetColumnData(HSSFSheet sheet,String entityName){//读取对应表的列数据	
		//列头完全匹配
		HSSFRow excelheadRow=sheet.getRow(0);
		int excelLastCell=excelheadRow.getLastCellNum();
		int excelRowNum=sheet.getLastRowNum();
		
		Map headMap = (Map)getCurEntityHeadMap().get(this.getCurEntityCode());
		
		Map colMap = this.parseXmlUtil.getColumnMap();
		
		listDatas = new ArrayList();
		// getLastRowNum is a zero-based index, so the loop runs to it inclusive; row 0 is the
		// header.
		for(int i=1;i<excelRowNum+1;i++){
			HSSFRow columnRow=sheet.getRow(i);//从第二行开始读取，第一行是列头信息
			// Rows missing from the sheet add no map to listDatas.
			if(columnRow!=null){
				
				Map curRowCellMap=new HashMap();
				for(int j=0;j<excelLastCell;j++){
					// A star and all after it are cut off, so "Name*" becomes "Name" and the XML
					// column is looked up as sheetName_Name.
					int starIndex=headMap.get(j).toString().indexOf("*");
					String headTitle="";
					if(starIndex==-1)
						headTitle=headMap.get(j).toString();
					else
						headTitle = headMap.get(j).toString().substring(0,starIndex);
					// A header with no matching XML column gives null here and ends the sheet at
					// the next line.
					Map curColMap = (Map)colMap.get(entityName+"_"+headTitle);
					//curColCode 根据xml文件中的code对应的值
					String curColCode = (String)curColMap.get("code");
					String curColType = (String)curColMap.get("type");
										
					HSSFCell colCell = columnRow.getCell(j);
					String value = getStringCellValue(colCell);
					if(value!=null)
						value = value.trim();
					// A numeric cell's "42.0" and a text "42" both give 42. A value that is no
					// whole number, such as a null cell or 42.5, ends the sheet in the same catch,
					// so ExcelSave is not reached for it.
					if (curColType.equals("Int")){
						int intVal = new BigDecimal(value).intValueExact();
						curRowCellMap.put(curColCode, intVal);
					}else{
						curRowCellMap.put(curColCode, value);
					}
					
					//数据检验
					this.validateCellData(i+1,j+1,colCell,entityName,headTitle,curColType);
				}
				listDatas.add(curRowCellMap);
			}
		}
		// Called once per sheet after all its rows, while listDatas holds only that sheet's rows.
		this.ExcelSave();		
	}
	
	//用于excel数据的插入验证验证
	private void validateCellData(int curRow,int curCol,HSSFCell colCell,String entityName,String headName,String curColType) {
		//excel单元格的值判空不能if(value!=null)
		String cellValue = getStringCellValue(colCell)!=null?getStringCellValue(colCell).trim():"";//是一个单元格的值，用来判数据是否为空
		List rulList = (List)this.parseXmlUtil.getColumnRulesMap().get(entityName+"_"+headName);
		
		if(rulList==null||rulList.size()<1)
			return;
		for(int i=0;i<rulList.size();i++){
			Map rulM =(Map)rulList.get(i);
			String rulName = (String)rulM.get("name");
			String rulMsg = (String)rulM.get("message");
			if(rulName.equals(this.RULE_NAME_NULLABLE)){
				if(cellValue.equals("")||cellValue==null){					
					errorString.append(entityName+",第"+curRow+"行,第"+curCol+"列:"+rulMsg+";<br>");
				}
			}
		}
	}
	

	/**
	 * 从excel 里面取值
	 *@Function : 去表中数据
	 *@return String			 			
	 */
	private static String getStringCellValue(HSSFCell cell) {//返回对应单元格的值
		if(cell==null){
			return null;
		}
		String result = "";
		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_NUMERIC:
			{
				//对于经常得日期的格式进行处理
				if(HSSFDateUtil.isCellDateFormatted(cell))
				{
					SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
					result = TIME_FORMATTER.format(cell.getDateCellValue());
				}
				else
				{
					double doubleValue = cell.getNumericCellValue();
					result = doubleValue + "";
				}			
			}
			break;
			case HSSFCell.CELL_TYPE_STRING:
				if(cell.getRichStringCellValue()==null){
					result = null;
				}else{
					result = cell.getRichStringCellValue().getString();
				}break;
			case HSSFCell.CELL_TYPE_FORMULA:{        
				// 取得当前Cell的数值，非数值时按字符串取值
				try{
					result = String.valueOf(cell.getNumericCellValue());
				}catch(Exception e){
					result = cell.getRichStringCellValue().getString();
				}
				break;}
			case HSSFCell.CELL_TYPE_BLANK:
				result = null;break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				result = String.valueOf(cell.getBooleanCellValue());break;
			default:
				result = "";break;
		}
		return result;
	}

	private String getCurEntityCode() {
		return curEntityCode;
	}

	private void setCurEntityCode(String curEntityCode) {
		this.curEntityCode = curEntityCode;
	}
	
	private Map getCurEntityHeadMap() {
		return curEntityHeadMap;
	}

	private void setCurEntityHeadMap(Map curEntityHeadMap) {
		this.curEntityHeadMap = curEntityHeadMap;
	}
	
	private ParseXMLUtil getParseXmlUtil() {
		return parseXmlUtil;
	}

	private void setParseXmlUtil(ParseXMLUtil parseXmlUtil) {
		this.parseXmlUtil = parseXmlUtil;
	}
	
	private Map getCurEntityColRequired() {
		return curEntityColRequired;
	}

	private void setCurEntityColRequired(Map curEntityColRequired) {
		this.curEntityColRequired = curEntityColRequired;
	}

	/**
	 * Lets a subclass read the current sheet's rows from inside ExcelSave.
	 */
	protected List getListDatas() {
		return listDatas;
	}

	private void setListDatas(List listDatas) {
		this.listDatas = listDatas;
	}

	protected String getUserName() {
		return userName;
	}

	protected void setUserName(String username) {
		this.userName = username;
	}
	
	//保存读取到的excel数据
	protected abstract void ExcelSave();
	
	//保存处理日志
	protected abstract void ProcLogsSava();
	

	
}
