/*
 * Runs SQL through Commons DbUtils QueryRunner on connections taken from ConnectionPoolFactory by
 * source id, and maps the results to beans, maps, counts or generated keys. Each method takes a
 * connection and turns the parameter list into an array with ListToObjects. It then puts a new
 * QueryRunner in the shared run field and wraps failures in RuntimeException. The closeConn flag
 * decides whether the finally block hands the connection back; getTotal ignores that flag and
 * always closes. Subclasses supply the SQL, either built from entities or passed in directly.
 */
package dbengine.dao;

import dbengine.jdbc.ConnectionPoolFactory;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ArrayHandler;
import org.apache.commons.dbutils.handlers.ArrayListHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有Dao继承的基础类
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class BaseDao<T> {
	private static Logger log = LoggerFactory.getLogger(BaseDao.class);
	/**
	 * Every operation puts a new QueryRunner here before using it, and all methods on this
	 * instance share the field; no method relies on a value left by an earlier call.
	 */
	private QueryRunner run = null;
	
	/**
	 * Returns null rather than an empty array for a null or empty list, and that null is what
	 * sends the query methods to their overloads without parameters.
	 */
	protected Object[] ListToObjects(List<Object> oList){
		if(oList==null||oList.size()<1)
			return null;
		Object[] objs = new Object[oList.size()];
		for (int i = 0; i < oList.size(); i++) {
			objs[i] = oList.get(i);
		}
		return objs;			
	}

	/**
	 * 通过Sql语句和制定类名，执行查询并返回list
	 * @param sql
	 * @param c
	 * @param params
	 * @return
	 */
	protected List<T> findListBySql(String sourceId,String sql, boolean closeConn,Class<?> c, List params) {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		log.debug("开始执行查询实体列表");
		Object[] p = ListToObjects(params);
		try {
			run = new QueryRunner();
			if (p != null) {
				// BeanListHandler creates one instance of c per row and fills its properties from
				// columns with matching names; the unchecked cast assumes c produces T.
				return (List<T>) run.query(conn, sql, new BeanListHandler(c), p);
			} else {
				return (List<T>) run.query(conn, sql, new BeanListHandler(c));
			}
		} catch (Exception ex) {
			// Any failure, SQLException included, leaves as an unchecked RuntimeException that
			// keeps the cause.
			throw new RuntimeException(ex);
		} finally {
			// When closeConn is false this method does not give the connection back; closing it is
			// left to the caller.
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}

	}

	/**
	 *
	 * @param sql
	 * @param c
	 * @param params
	 * @return
	 */
	protected T findEntityBySql(String sourceId,String sql,boolean closeConn, Class<?> c, List params) {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		log.debug("开始执行查询实体");
		Object[] p = ListToObjects(params);
		try {
			run = new QueryRunner();
			if (p != null) {
				// BeanHandler maps only the first row and yields null when the query returns no
				// rows.
				return (T) run.query(conn, sql, new BeanHandler(c), p);
			} else {
				return (T) run.query(conn, sql, new BeanHandler(c));
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}

	}

	/**
	 *
	 * @param sql
	 * @param params
	 * @return List<Map<String, Object>>
	 */
	protected List<Map<String, Object>> findMapListBysql(String sourceId,String sql,boolean closeConn,
			List<Object> params) {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		Object[] p = ListToObjects(params);
		try {
			run = new QueryRunner();
			if (p == null) {
				// MapListHandler gives one map per row, keyed by column name.
				return run.query(conn, sql,
						new MapListHandler());
			} else {
				return run.query(conn, sql,
						new MapListHandler(), p);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}

	}

	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	protected Map<String, Object> findMapBysql(String sourceId,String sql,boolean closeConn,
			List<Object> params) {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		Object[] p = ListToObjects(params);
		try {
			run = new QueryRunner();
			if (p == null) {
				// MapHandler reads only the first row and yields null when there is none.
				return run.query(conn, sql,
						new MapHandler());
			} else {
				return run.query(conn, sql,
						new MapHandler(), p);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}

	}


	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public int getTotal(String sourceId,String sql, Object[] params) throws Exception {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		int total = 0;
		String field = "TOTAL";
		run = new QueryRunner();
		try {
			if (conn != null) {
				// The "group by" and "from" searches run on a lower-cased copy, so they are
				// case-insensitive while the SQL itself, literals included, is kept as given.
				String lowerSql=sql.toLowerCase();
				// A query with GROUP BY is wrapped whole as the derived table T, so the rows after
				// grouping are counted: "select a from t group by a" becomes "SELECT COUNT(0) AS
				// TOTAL FROM (select a from t group by a)T". Because the test is > 0, a match at
				// position 0 is not taken.
				if(lowerSql.indexOf("group by")>0){
					sql = new StringBuilder("SELECT COUNT(0) AS ").append(field).append(" FROM (").append(sql).append(")T").toString();
				}else{
					// Otherwise the select list is dropped and everything from the first "from"
					// onward is kept: "select id, name from t where x=?" becomes "SELECT COUNT(0)
					// AS TOTAL from t where x=?", so the same params still bind.
					sql = new StringBuilder("SELECT COUNT(0) AS ").append(field).append(" ").append(sql.substring(lowerSql.indexOf("from"))).toString();
					
				}
				Map<String, Object> map = null;
				if (params != null) {
					map = run.query(conn, sql,
							new MapHandler(), params);
				} else {
					map = run.query(conn, sql,
							new MapHandler());
				}
				// The count is read through its TOTAL alias and parsed from its string form, so it
				// must fit in an int.
				String n = map.get(field).toString();
				total = Integer.parseInt(n);
			} else {
				log.error(new StringBuilder("查询[").append(sql).append(
						"]表记录总数出现异常!原因:连接为空!").toString());
			}
			// A null connection is only logged, and the method returns 0.
			return total;
		} catch (Exception e) {
			log.error(new StringBuilder("查询[").append(sql).append(
					"]表记录总数出现异常!原因:").append(e).toString());
			// Unlike the other methods, this one logs the original exception and rethrows it
			// unwrapped.
			throw (e);
		}finally {
			// The connection is closed here whatever the caller passed elsewhere, so getTotal
			// never leaves one open.
			ConnectionPoolFactory.getInstance().close(conn);
		}

	}
	
	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	protected boolean executeSql(String sourceId,String sql,boolean closeConn,List<Object> params) {
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		Object[] p = ListToObjects(params);
		int rows = 0;
		try {
			run = new QueryRunner();			
			if (params == null) {
				rows = run.update(conn, sql);
			} else {
				rows = run.update(conn, sql, p);
			}
			// A statement that changes zero rows counts as failure; an UPDATE whose WHERE matches
			// nothing returns false.
			if (rows <= 0) {
				return false;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}
			return true;

	}
	
	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	protected boolean batchSql(String sourceId,String sql,boolean closeConn,Object[][] params) throws Exception {
		int[] counts=null;
		run=new QueryRunner();
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		try {
			// Each row of params is bound to the same sql, and all rows are sent as one JDBC
			// batch.
			counts=run.batch(conn, sql, params);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}
		// Only a count of exactly 0 fails the batch; negative JDBC status values such as
		// SUCCESS_NO_INFO pass.
		for (int count : counts) {
			if(count==0){
				return false;
			}
		}
		return true;
	}	

	
	
	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	protected Object saveSql(String sourceId,String sql,boolean closeConn,List<Object> params) {	
		run=new QueryRunner();
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		Object[] p = ListToObjects(params);
		try {
			// insert returns the generated keys through ArrayHandler, and only the first column of
			// the first key row is handed back.
			Object[] objs= run.insert(conn,sql, new ArrayHandler(), p);
			if(objs==null)return null;		
			else return objs[0];
		} catch (SQLException e) {		
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}				
	}

	/**
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	protected List<Object> batchSaveSql(String sourceId,String sql,boolean closeConn,Object[][] params) {
		run=new QueryRunner();
		Connection conn = ConnectionPoolFactory.getInstance().getConnection(sourceId);
		List<Object> objList=null;
		try {
			List<Object[]> objsList= run.insertBatch(conn,sql, new ArrayListHandler(), params);
			// If no key rows come back, the result is null rather than an empty list.
			if( (objsList==null) || (objsList.size()<1))return null;
			objList=new ArrayList<Object>();
			for(int i=0;i<objsList.size();i++){
				Object[] objs = objsList.get(i);
				// Key rows that are null or empty are skipped, so the list can be shorter than
				// params and its positions need not match the batch rows.
				if(objs!=null && objs.length>0)objList.add(objs[0]);
			}
			return objList;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally {
			if(closeConn)
			    ConnectionPoolFactory.getInstance().close(conn);
		}
	}
	 
}
