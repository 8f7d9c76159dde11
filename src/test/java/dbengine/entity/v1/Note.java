/*
 * First shape of t_note for the schema-sync test: cache is marked as not a column, and body is
 * given size 8000.
 */
package dbengine.entity.v1;

import dbengine.annotation.Table;
import dbengine.annotation.TableField;

/**
 * t_note as first created.
 */
@Table(tableName = "t_note")
public class Note {

	@TableField(isPKey = true, isNotNull = true, isAutoIncrement = true, comment = "编号")
	private long id;
	@TableField(isNotField = true)
	private String cache;
	@TableField(fieldSize = 8000)
	private String body;
	private Boolean done;
}
