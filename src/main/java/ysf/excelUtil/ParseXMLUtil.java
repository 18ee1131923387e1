/*
 * Parses the XML mapping between workbook sheets and entities once, in the constructor, into four
 * lookup maps that callers read afterwards. Each entity is keyed by its name attribute. Its
 * columns are kept both as an ordered list per entity and one by one under the key
 * entityName_columnName, and each column's rules are stored under that same key. Every element
 * becomes a plain map of its attributes, so callers look up name, code, type or message by
 * attribute name.
 */
package ysf.excelUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * @FileName   : ParseXMLUtil.java
 * @Function   :  解析excel与实体对应的xml配置文件
 * 
 * <excel>
 *   <entity name="sheet名" code="实体编码">
 *     <column name="列头" code="字段编码" type="String|Int|...">
 *       <rule name="nullable" message="提示信息"/>
 *     </column>
 *   </entity>
 * </excel>
 */
public class ParseXMLUtil
{
	//实体名称(sheet名)->实体的属性(name,code)
	public Map entityMap = new HashMap();

	//实体名称->该实体的列(name,code,type),按xml中的顺序
	private Map columnListMap = new HashMap();

	//实体名称_列名称->列(name,code,type)
	private Map columnMap = new HashMap();

	//实体名称_列名称->该列的规则(name,message)
	private Map columnRulesMap = new HashMap();

	public ParseXMLUtil(File xmlFile) throws IOException{
		Document doc;
		try {
			// Parser-configuration and XML syntax failures are rewrapped so callers handle a
			// single IOException for a missing file and for bad XML alike.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		// getElementsByTagName searches all descendants in document order, so entities, columns
		// and rules are found at any depth below their parent.
		NodeList entities = doc.getElementsByTagName("entity");
		for(int i=0;i<entities.getLength();i++){
			Element entity = (Element)entities.item(i);
			String entityName = entity.getAttribute("name");
			entityMap.put(entityName, getAttributeMap(entity));
			List colList = new ArrayList();
			NodeList columns = entity.getElementsByTagName("column");
			for(int j=0;j<columns.getLength();j++){
				Element column = (Element)columns.item(j);
				// For entity Sheet1 and column Name the key is Sheet1_Name; a repeated column name
				// within one entity replaces the earlier map and rules here, while both copies
				// stay in colList.
				String key = entityName+"_"+column.getAttribute("name");
				Map colMap = getAttributeMap(column);
				colList.add(colMap);
				columnMap.put(key, colMap);
				List rulList = new ArrayList();
				NodeList rules = column.getElementsByTagName("rule");
				for(int k=0;k<rules.getLength();k++){
					rulList.add(getAttributeMap((Element)rules.item(k)));
				}
				// A column without rule elements still gets an empty list, so a lookup by its key
				// never returns null.
				columnRulesMap.put(key, rulList);
			}
			columnListMap.put(entityName, colList);
		}
	}

	//节点的属性转成Map
	private static Map getAttributeMap(Element element){
		Map attrMap = new HashMap();
		NamedNodeMap attrs = element.getAttributes();
		for(int i=0;i<attrs.getLength();i++){
			attrMap.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return attrMap;
	}

	public Map getColumnListMap() {
		return columnListMap;
	}

	public Map getColumnMap() {
		return columnMap;
	}

	public Map getColumnRulesMap() {
		return columnRulesMap;
	}
}
