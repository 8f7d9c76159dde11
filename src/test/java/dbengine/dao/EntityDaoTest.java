/*
 * Tests EntityDao's insert, update, batch and delete calls against pool "main", and checks each
 * result by reading t_person back through SqlDao's map queries. Before each test the table is
 * dropped and recreated, so auto-increment ids restart and no test sees another's rows. Helper row
 * fetches one row by key, and rows lists each row's name and active flag in id order.
 */
package dbengine.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbengine.entity.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class EntityDaoTest {

	private final EntityDao<Person> dao = new EntityDao<Person>();
	private final SqlDao<Object> sqlDao = new SqlDao<Object>();

	@Before
	public void createTable() {
		// Drop first so the create never fails on a table left by an earlier run or test.
		sqlDao.executeSql("main", "drop table if exists t_person", true, null);
		sqlDao.executeSql("main", "create table t_person (id bigint auto_increment primary key, name varchar(50), active bit(1))", true, null);
	}

	@Test
	public void saveEntityStoresValuesAndReturnsKey() {
		// The apostrophe checks that such text is stored and read back unchanged.
		assertTrue(dao.saveEntity("main", new Person(null, "O'Brien", false), true));
		// saveEntityReturn gives the generated key, which row uses below to read that same row
		// back.
		Object id = dao.saveEntityReturn("main", new Person(null, "Ann", true), true);
		assertEquals(Arrays.asList("O'Brien false", "Ann true"), rows());
		assertEquals("Ann", row(id).get("name"));
	}

	@Test
	public void updateEntityChangesExistingRowOnly() {
		long id = ((Number) dao.saveEntityReturn("main", new Person(null, "Ann", false), true)).longValue();
		assertTrue(dao.updateEntity("main", new Person(id, "Bob", true), true));
		// No row has id + 1, so nothing changes and the call returns false; the stored row stays
		// Bob true.
		assertFalse(dao.updateEntity("main", new Person(id + 1, "Eve", true), true));
		assertEquals(Arrays.asList("Bob true"), rows());
	}

	@Test
	public void saveBatchStoresAllAndReturnsKeysInOrder() throws Exception {
		assertTrue(dao.saveBatch("main", Arrays.<Object>asList(new Person(null, "a", true), new Person(null, "b", false)), true));
		// Keys come back one per entity, in list order, so keys.get(0) is c and keys.get(1) is d.
		List<Object> keys = dao.saveBatchReturn("main",
				Arrays.<Object>asList(new Person(null, "c", true), new Person(null, "d", false)), true);
		assertEquals(Arrays.asList("a true", "b false", "c true", "d false"), rows());
		assertEquals(2, keys.size());
		assertEquals("c", row(keys.get(0)).get("name"));
		assertEquals("d", row(keys.get(1)).get("name"));
	}

	@Test
	public void updateAndDeleteBatchTellWhetherEveryEntityMatched() throws Exception {
		List<Object> keys = dao.saveBatchReturn("main",
				Arrays.<Object>asList(new Person(null, "a", true), new Person(null, "b", true)), true);
		long a = ((Number) keys.get(0)).longValue(), b = ((Number) keys.get(1)).longValue();
		assertTrue(dao.updateBatch("main", Arrays.<Object>asList(new Person(a, "A", false), new Person(b, "B", false)), true));
		assertEquals(Arrays.asList("A false", "B false"), rows());
		// One of the two ids has no row, so the whole batch reports false.
		assertFalse(dao.updateBatch("main", Arrays.<Object>asList(new Person(a, "A", true), new Person(b + 1, "C", true)), true));

		// Deletes by the name column: A exists and C does not, so the result is false, yet A is
		// still removed and only B is left.
		assertFalse(dao.deleteBatch("main", Arrays.<Object>asList(new Person(null, "A", true), new Person(null, "C", true)), "name", true));
		assertEquals(Arrays.asList("B false"), rows());
		assertTrue(dao.deleteBatch("main", Arrays.<Object>asList(new Person(null, "B", true)), "name", true));
		assertEquals(0, rows().size());
	}

	@Test(expected = RuntimeException.class)
	public void saveBatchReturnThrowsWhenInsertFails() throws Exception {
		sqlDao.executeSql("main", "drop table t_person", true, null);
		dao.saveBatchReturn("main", Arrays.<Object>asList(new Person(null, "a", true)), true);
	}

	private Map<String, Object> row(Object id) {
		return sqlDao.findMapBysql("main", "select * from t_person where id = ?", true, Arrays.<Object>asList(id));
	}

	/** "name active" of each row, by id. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> r : sqlDao.findMapListBysql("main", "select * from t_person order by id", true, null)) {
			rows.add(r.get("name") + " " + r.get("active"));
		}
		return rows;
	}
}
