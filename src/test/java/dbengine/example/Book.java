/*
 * Entity for t_book in the example package, which the example scans to create the table; title is
 * sized 100 with comment 书名.
 */
package dbengine.example;

import dbengine.annotation.Table;
import dbengine.annotation.TableField;

/**
 * 示例实体: table t_book.
 */
@Table(tableName = "t_book")
public class Book {

	@TableField(isPKey = true, isNotNull = true, isAutoIncrement = true)
	private Long id;
	@TableField(fieldSize = 100, comment = "书名")
	private String title;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
