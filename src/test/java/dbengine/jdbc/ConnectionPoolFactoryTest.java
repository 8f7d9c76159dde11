/*
 * Tests ConnectionPoolFactory's lookup of pools by name, and that SqlDao can take connections from
 * a pool many times over.
 */
package dbengine.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dbengine.dao.SqlDao;

import java.util.Arrays;

import org.junit.Test;

public class ConnectionPoolFactoryTest {

	@Test
	public void givesPoolByName() {
		ConnectionPoolFactory factory = ConnectionPoolFactory.getInstance();
		assertNotNull(factory.getDataSource("main"));
		// Empty or unknown names give null rather than throwing.
		assertNull(factory.getDataSource(""));
		assertNull(factory.getDataSource("unknown"));
	}

	@Test
	public void closedConnectionGoesBackToPoolOfOne() {
		SqlDao<Object> dao = new SqlDao<Object>();
		// Runs three queries in turn on main, each binding i as n and reading it back.
		for (int i = 1; i <= 3; i++) {
			assertEquals(String.valueOf(i),
					dao.findMapBysql("main", "select ? as n", true, Arrays.<Object>asList(i)).get("n").toString());
		}
	}

	@Test
	public void givesEachPoolItsOwnConnection() {
		SqlDao<Object> dao = new SqlDao<Object>();
		// Uses main first so the oracle query runs after a main connection was taken; its sql_mode
		// containing ORACLE shows it came from the oracle pool.
		dao.findMapBysql("main", "select 1", false, null);
		assertTrue(dao.findMapBysql("oracle", "select @@sql_mode as m", true, null).get("m").toString().contains("ORACLE"));
	}
}
