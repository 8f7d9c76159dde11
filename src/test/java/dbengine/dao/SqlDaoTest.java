/*
 * Tests SqlDao's finders, executeSql, getTotal and its MySQL and Oracle paging against a t_person
 * refilled before each test. Passing a class gives Person beans, and passing null gives column
 * maps. The helper page asks for page 2 at 3 a page, and names reads the name of each Person row.
 */
package dbengine.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dbengine.entity.Person;
import dbengine.jdbc.ConnectionPoolFactory;
import dbengine.util.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SqlDaoTest {

	private final SqlDao<Person> dao = new SqlDao<Person>();

	/** t_person holds p1 to p8, the even ones active. */
	@Before
	public void createTable() {
		dao.executeSql("main", "drop table if exists t_person", true, null);
		dao.executeSql("main", "create table t_person (id bigint auto_increment primary key, name varchar(50), active bit(1))", true, null);
		for (int i = 1; i <= 8; i++) {
			// i % 2 == 0 makes p2, p4, p6 and p8 active, giving four rows for each value of
			// active.
			dao.executeSql("main", "insert into t_person (name, active) values (?, ?)", true, Arrays.<Object>asList("p" + i, i % 2 == 0));
		}
	}

	@Test
	public void findsBeans() {
		assertEquals(Arrays.asList("p2", "p4", "p6", "p8"), names(dao.findListBySql("main",
				"select * from t_person where active = ? order by id", Person.class, true, Arrays.<Object>asList(true))));
		assertEquals(8, dao.findListBySql("main", "select * from t_person", Person.class, true, null).size());
		Person p = dao.findEntityBySql("main", "select * from t_person where name = ?", Person.class, true, Arrays.<Object>asList("p3"));
		assertEquals("p3", p.getName());
		assertFalse(p.isActive());
		// With several rows, findEntityBySql returns the first, here p1 in id order.
		assertEquals("p1", dao.findEntityBySql("main", "select * from t_person order by id", Person.class, true, null).getName());
		// Empty or null SQL yields null, not an empty list or an exception.
		assertNull(dao.findListBySql("main", "", Person.class, true, null));
		assertNull(dao.findEntityBySql("main", null, Person.class, true, null));
	}

	@Test
	public void findsMaps() {
		List<Map<String, Object>> rows = dao.findMapListBysql("main", "select id, name from t_person where active = ? order by id", true,
				Arrays.<Object>asList(false));
		assertEquals(4, rows.size());
		assertEquals("p1", rows.get(0).get("name"));
		assertEquals("p5", dao.findMapBysql("main", "select name from t_person where name = ?", true, Arrays.<Object>asList("p5")).get("name"));
	}

	@Test
	public void executeSqlTellsWhetherRowsChanged() {
		assertTrue(dao.executeSql("main", "update t_person set active = ? where name = ?", true, Arrays.<Object>asList(true, "p1")));
		assertFalse(dao.executeSql("main", "update t_person set active = ? where name = ?", true, Arrays.<Object>asList(true, "none")));
		// Empty SQL gives false, the same as an update that matches nothing.
		assertFalse(dao.executeSql("main", "", true, null));
	}

	@Test
	public void getTotalCountsRowsOrGroups() throws Exception {
		// getTotal counts the rows the query returns: four active rows, two groups in the group
		// by, and one row for the case-sensitive match on P1.
		assertEquals(4, dao.getTotal("main", "select id, name from t_person where active = ?", new Object[] { true }));
		assertEquals(2, dao.getTotal("main", "select active from t_person group by active", null));
		assertEquals(1, dao.getTotal("main", "select id from t_person where binary upper(name) = 'P1'", null));
		// Checks that the pool's getActive count is back to 0 after these calls.
		assertEquals(0, ConnectionPoolFactory.getInstance().getDataSource("main").getActive());
	}

	@Test
	public void findPageByMysql() {
		Page page = page();
		// Page 2 at 3 a page skips p1 to p3 and returns p4 to p6; 8 records give 3 pages.
		List<?> rows = dao.findPageByMysql("main", "select * from t_person order by id", true, Person.class, page, null);
		assertEquals(Arrays.asList("p4", "p5", "p6"), names(rows));
		// The returned list is the same object that is stored on the page.
		assertSame(rows, page.getRows());
		assertEquals(8, page.getTotalRecord());
		assertEquals(3, page.getTotalPage());

		// A null class makes each row a map keyed by column name.
		rows = dao.findPageByMysql("main", "select * from t_person order by id", true, null, page(), null);
		assertEquals("p4", ((Map<?, ?>) rows.get(0)).get("name"));

		page = page();
		// No match: the result is null, rows stay null and totalRecord is 0.
		assertNull(dao.findPageByMysql("main", "select * from t_person where name = ?", true, Person.class, page,
				Arrays.<Object>asList("none")));
		assertNull(page.getRows());
		assertEquals(0, page.getTotalRecord());
	}

	@Test
	public void findPageByOracle() throws Exception {
		Page page = page();
		// Same data through pool oracle and the Oracle form of paging, with the same expected page
		// and totals.
		List<?> rows = dao.findPageByOracle("oracle", "select * from t_person order by id", true, Person.class, page, null);
		assertEquals(Arrays.asList("p4", "p5", "p6"), names(rows));
		assertEquals(8, page.getTotalRecord());
		assertEquals(3, page.getTotalPage());
	}

	/** Page 2 at 3 a page. */
	private static Page page() {
		Page page = new Page();
		page.setPage(2);
		page.setPageRecord(3);
		return page;
	}

	private static List<String> names(List<?> persons) {
		// Casts each row to Person, so it suits only bean results.
		List<String> names = new ArrayList<String>();
		for (Object p : persons) {
			names.add(((Person) p).getName());
		}
		return names;
	}
}
