/*
 * Checks EntityToTableUtil against the live schema: a first run on package v1 creates t_note, and
 * a second run on v2 adds only the columns that are missing.
 */
package dbengine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbengine.dao.SqlDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EntityToTableUtilTest {

	private final SqlDao<Object> dao = new SqlDao<Object>();

	@Test
	public void createsMissingTableThenAddsMissingColumns() {
		// Starting with no table forces the create path.
		dao.executeSql("main", "drop table if exists t_note", true, null);
		assertTrue(EntityToTableUtil.EntityToTable("main", "dbengine.entity.v1"));
		// cache is absent, size 8000 turned body into text, and the id comment is kept.
		assertEquals(Arrays.asList("id bigint(11) NO PRI auto_increment 编号", "body text YES   ", "done bit(1) YES   "), columns());

		assertTrue(EntityToTableUtil.EntityToTable("main", "dbengine.entity.v2"));
		// Existing columns keep their place and new ones follow in field order; isUKey gives UNI,
		// fieldSize 50 gives varchar(50) and an unsized String gives varchar(255).
		assertEquals(Arrays.asList("id bigint(11) NO PRI auto_increment 编号", "body text YES   ", "done bit(1) YES   ",
				"title varchar(50) YES   标题", "code varchar(255) YES UNI  ", "pinned bit(1) YES   "), columns());
	}

	/** Field, Type, Null, Key, Extra and Comment of each column of t_note. */
	private List<String> columns() {
		List<String> columns = new ArrayList<String>();
		for (Map<String, Object> c : dao.findMapListBysql("main", "show full columns from t_note", true, null)) {
			columns.add(c.get("Field") + " " + c.get("Type") + " " + c.get("Null") + " " + c.get("Key") + " "
					+ c.get("Extra") + " " + c.get("Comment"));
		}
		return columns;
	}
}
