/*
 * Public entry points for caller-supplied SQL, plus paging for MySQL and Oracle. The plain query
 * and execute methods reject null or empty SQL before a connection is taken, returning null or
 * false, and then delegate to BaseDao. The paging methods first count rows with getTotal, then
 * rewrite the SQL for the requested page. They run it as a bean list when a class is given or as a
 * list of maps otherwise, and store the rows, total records and total pages in the Page.
 */
package dbengine.dao;

import dbengine.util.Page;

import java.util.List;
import java.util.Map;

/**
 * Sql Dao类
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class SqlDao<T> extends BaseDao<T> {

	public SqlDao() {
		super();
	}

	/**
	 *
	 * @param sql
	 * @param c
	 * @param params
	 * @return
	 */
	public List<T> findListBySql(String sourceId,String sql, Class<?> c, boolean closeConn,List<Object> params) {
		// Its parameter order, with c before closeConn, differs from the base method, so this
		// overloads it rather than overriding it.
		if (sql == null || "".equals(sql)) return null;
		return super.findListBySql(sourceId,sql,closeConn, c, params);
	}

	/**
	 *
	 * @param sql
	 * @param c
	 * @param params
	 * @return
	 */
	public T findEntityBySql(String sourceId,String sql, Class<?> c, boolean closeConn,List<Object> params) {	
		if (sql == null || "".equals(sql)) return null;
		return super.findEntityBySql(sourceId,sql, closeConn,c, params);
	}

	/**
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	@Override
	public List<Map<String, Object>> findMapListBysql(String sourceId,String sql, boolean closeConn,
			List<Object> params) {
		if (sql == null || "".equals(sql)) return null;
		return super.findMapListBysql(sourceId,sql, closeConn,params);
	}

	/**
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	@Override
	public Map<String, Object> findMapBysql(String sourceId,String sql, boolean closeConn,
			List<Object> params) {
		if (sql == null || "".equals(sql)) return null;
		return super.findMapBysql(sourceId,sql, closeConn,params);
	}

	@Override
	public boolean executeSql(String sourceId,String sql, boolean closeConn,List<Object> params) {
		if (sql == null || "".equals(sql)) return false;
		return super.executeSql(sourceId,sql,closeConn,params);
	}



	/**
	 * 
	 * @param sql
	 * @param c
	 * @param page
	 * @param params
	 * @return
	 */
	public List<?> findPageByMysql(String sourceId,String sql,boolean closeConn,Class<?> c, Page page,
			List<Object> params) {
		long totalRecords = 0;
		long indexnum = 0;
		List<?> list = null;
		try {
			// A null page or empty SQL returns null before any counting.
			if (page == null || sql == null || sql.isEmpty()) return null;
			// getTotal takes and closes its own connection, whatever closeConn says.
			totalRecords = super.getTotal(sourceId,sql,super.ListToObjects(params));
			// When no rows match, the method returns null and leaves page unchanged.
			if (totalRecords == 0) return null;
			// Pages count from 1: page 3 with 10 records per page gives offset 20 and "limit 20,
			// 10".
			indexnum = (page.getPage() - 1) * page.getPageRecord();
			sql+="  limit "+indexnum+", "+page.getPageRecord();
			if (c == null) {
				// The LIMIT values are appended as text, so params bind unchanged.
				list = super.findMapListBysql(sourceId,sql, closeConn,params);
			} else {
				list = super.findListBySql(sourceId,sql, closeConn,c, params);
			}

			page.setRows(list);
			page.setTotalRecord(totalRecords);
			// Ceiling division: 25 records at 10 per page gives (25+9)/10 = 3 pages.
			page
					.setTotalPage((totalRecords + page.getPageRecord() - 1)
							/ page.getPageRecord());
			return list;

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}


	/**
	 * 
	 * @param sql
	 * @param c
	 * @param page
	 * @param params
	 * @return
	 */
	public List<?> findPageByOracle(String sourceId,String sql,boolean closeConn,Class<T> c, Page page,
			List<Object> params) throws Exception {
		long totalRecords = 0;
		List<?> list = null;
		try {
			if (page == null || sql == null || sql.isEmpty()) return null;
			totalRecords = super.getTotal(sourceId,sql,super.ListToObjects(params));
			if (totalRecords == 0) return null;
			// Page 2 with 10 records per page gives startIndex 10 and endIndex 20, so rownum_ 11
			// through 20 are kept.
			long startIndex = (page.getPage() - 1) * page.getPageRecord();
		long endIndex = startIndex + page.getPageRecord();
			// The inner ROWNUM test caps the rows at endIndex, and the outer filter on the aliased
			// rownum_ drops the first startIndex rows, because Oracle's ROWNUM cannot be filtered
			// with > directly.
			sql = new StringBuilder(" select * from (" + " select row_.*, rownum rownum_ from (")
					.append(sql).append(" ) row_" +" where rownum <= ").append(endIndex)
					.append(") where rownum_ > ").append(startIndex).toString();


			if (c == null) {
				list = super.findMapListBysql(sourceId,sql, closeConn, params);
			} else {
				list = super.findListBySql(sourceId,sql, closeConn,c, params);
			}
			page.setRows(list);
			page.setTotalRecord(totalRecords);
			page
					.setTotalPage((totalRecords + page.getPageRecord() - 1)
							/ page.getPageRecord());
			return list;

		} catch (Exception ex) {
			// Every exception, including the checked ones from getTotal, reaches callers wrapped
			// in RuntimeException.
			throw new RuntimeException(ex);
		}

	}

	
}
