/*
 * Entity for t_person in the DAO tests. Only id carries a TableField, marking it the
 * auto-increment primary key, while name and active map with no annotation.
 */
package dbengine.entity;

import dbengine.annotation.Table;
import dbengine.annotation.TableField;

/**
 * 测试实体: the DAO tests' table t_person.
 */
@Table(tableName = "t_person")
public class Person {

	@TableField(isPKey = true, isNotNull = true, isAutoIncrement = true)
	private Long id;
	private String name;
	private boolean active;

	public Person() {
	}

	public Person(Long id, String name, boolean active) {
		this.id = id;
		this.name = name;
		this.active = active;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
