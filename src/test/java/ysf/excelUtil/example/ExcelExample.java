/*
 * Command-line driver showing how to subclass ExcelIn and ExcelOut. Import prints each row map and
 * then the user and logs, while export builds User objects from the arguments and writes them
 * through the mapping. As with every ExcelIn subclass, the import runs inside the constructor, so
 * creating an Importer is the whole import.
 */
package ysf.excelUtil.example;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ysf.excelUtil.ExcelIn;
import ysf.excelUtil.ExcelOut;
import ysf.excelUtil.User;

/**
 * 
 * @FileName   : ExcelExample.java
 * @Function   :  示例调用方:
 *   import <file.xls> <mapping.xml> [user]
 *   export <mapping.xml> <out.xls> name,age,salary ...
 */
public class ExcelExample
{
	static class Importer extends ExcelIn {
		Importer(File excelFile, File xmlFile) throws IOException{
			super(excelFile, xmlFile);
		}

		Importer(String user, File excelFile, File xmlFile) throws IOException{
			super(user, excelFile, xmlFile);
		}

		protected void ExcelSave(){
			for(Object row : getListDatas()){
				System.out.println(row);
			}
		}

		protected void ProcLogsSava(){
			// getUserName is filled only when the three-argument constructor was used with a user
			// argument.
			System.out.println("user: "+getUserName());
			System.out.println("logs: "+allProcLogs);
		}
	}

	static class Exporter extends ExcelOut {
		Exporter(String fileName){
			super(fileName);
		}

		void export(File xmlFile, List<User> users) throws IOException{
			ExcelOutput(xmlFile, users);
		}
	}

	public static void main(String[] args) throws IOException{
		if(args.length>=3 && args[0].equals("import")){
			// A fourth argument selects the constructor that also takes a user name, which
			// ProcLogsSava then prints.
			if(args.length>3)
				new Importer(args[3], new File(args[1]), new File(args[2]));
			else
				new Importer(new File(args[1]), new File(args[2]));
		}else if(args.length>=3 && args[0].equals("export")){
			List<User> users = new ArrayList<User>();
			// Users start at the fourth argument; with exactly three arguments an empty list is
			// exported.
			for(int i=3;i<args.length;i++){
				// Each argument must be name,age,salary; limit -1 keeps an empty trailing field,
				// so "Tom,42," reaches Double.valueOf and fails there with NumberFormatException.
				String[] fields = args[i].split(",", -1);
				User user = new User();
				user.setName(fields[0]);
				user.setAge(Integer.parseInt(fields[1]));
				user.setSalary(Double.valueOf(fields[2]));
				users.add(user);
			}
			new Exporter(args[2]).export(new File(args[1]), users);
			System.out.println("wrote "+args[2]);
		}else{
			System.out.println("usage: import <file.xls> <mapping.xml> [user]");
			System.out.println("       export <mapping.xml> <out.xls> name,age,salary ...");
		}
	}
}
