/*
 * Reads a JavaBean's readable properties through java.beans introspection and returns them as a
 * map from property name to the value its getter returns.
 */
package ysf.excelUtil;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @FileName   : ExcelUtil.java
 * @Function   :  excel导入导出的公共方法
 */
public class ExcelUtil
{
	/**
	 * 把bean的可读属性转成Map,属性名->属性值
	 */
	protected Map convertBean(Object bean) throws Exception{
		Map beanMap = new HashMap();
		// Stopping introspection at Object.class keeps getClass() out as a "class" property; for
		// User the map gets name, age (boxed) and salary.
		PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
		for(PropertyDescriptor prop : props){
			Method getter = prop.getReadMethod();
			// Write-only properties have no read method and are left out of the map.
			if(getter!=null){
				beanMap.put(prop.getName(), getter.invoke(bean));
			}
		}
		return beanMap;
	}
}
