/*
 * Second shape of t_note: cache is gone, and title, a unique code and pinned are new, so the
 * schema-sync test expects them added as columns.
 */
package dbengine.entity.v2;

import dbengine.annotation.Table;
import dbengine.annotation.TableField;

/**
 * t_note with three fields more than dbengine.entity.v1.Note.
 */
@Table(tableName = "t_note")
public class Note {

	@TableField(isPKey = true, isNotNull = true, isAutoIncrement = true, comment = "编号")
	private long id;
	@TableField(fieldSize = 8000)
	private String body;
	@TableField(fieldSize = 50, comment = "标题")
	private String title;
	@TableField(isUKey = true)
	private String code;
	private Boolean done;
	private Boolean pinned;
}
