/*
 * Checks the SQL text and bound parameters that CreateSqlUtil builds from Person.
 */
package dbengine.util;

import static org.junit.Assert.assertEquals;

import dbengine.entity.Person;
import dbengine.jdbc.SqlBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CreateSqlUtilTest {

	@Test
	public void buildsSqlAndParamsFromEntity() {
		Person p = new Person(7L, "O'Brien", true);
		assertSql("select * from t_person", null, CreateSqlUtil.createQuerySQL(Person.class));
		// Deletes by key and updates match on id, the field marked isPKey.
		assertSql("delete from t_person where id = ?", Arrays.<Object>asList(7L), CreateSqlUtil.createDelSQL(Person.class, 7L));
		assertSql("delete from t_person where name = ?", Arrays.<Object>asList("O'Brien"),
				CreateSqlUtil.createDelSqlByFieldName(p, "name"));
		// Insert leaves out the auto-increment id, lists name then active in field order and binds
		// their values as params.
		assertSql("insert into t_person (name,active) values (?,?)", Arrays.<Object>asList("O'Brien", true),
				CreateSqlUtil.createInsertSQL(p));
		assertSql("update t_person set name=?,active=? where id = ?", Arrays.<Object>asList("O'Brien", true, 7L),
				CreateSqlUtil.createUpdateSQL(p));
	}

	/**
	 * Compares SqlBean's public sql and params; null params means the SQL has no placeholders.
	 */
	private static void assertSql(String sql, List<Object> params, SqlBean bean) {
		assertEquals(sql, bean.sql);
		assertEquals(params, bean.params);
	}
}
