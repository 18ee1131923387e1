/*
 * Bean with name, age and salary exposed through getters and setters.
 */
package ysf.excelUtil;

/**
 * 
 * @FileName   : User.java
 * @Function   :  导出到excel的用户
 */
public class User
{
	private String name;

	/**
	 * Primitive, so an unset age reads as 0, whereas an unset salary is null.
	 */
	private int age;

	private Double salary;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Double getSalary() {
		return salary;
	}

	public void setSalary(Double salary) {
		this.salary = salary;
	}
}
