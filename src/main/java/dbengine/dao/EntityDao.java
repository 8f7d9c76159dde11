/*
 * Turns entity objects into SQL through CreateSqlUtil and runs it with the BaseDao helpers. The
 * single-entity methods build one SqlBean, which holds the sql text and its params, and pass it to
 * executeSql or saveSql. The batch methods take the SQL text from the first entity only and
 * collect one parameter row from each entity. They then hand the rows to batchSql or batchSaveSql.
 * Every entity must therefore yield parameters in the same count and order as the first.
 */
package dbengine.dao;

import dbengine.jdbc.SqlBean;
import dbengine.util.CreateSqlUtil;

import java.util.List;

/**
 * 实体Dao类
 */
public class EntityDao<T> extends BaseDao<T> {
	public EntityDao() {
		super();
	}

    /**
     * A null entity returns false without touching the database; otherwise the result is true only
     * when the insert changes at least one row.
     */
    public boolean saveEntity(String sourceId,Object obj,boolean closeConn) {
        if (obj == null) return false;
        SqlBean q=CreateSqlUtil.createInsertSQL(obj);
        if(super.executeSql(sourceId, q.sql,closeConn,q.params)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the first generated key of the insert, or null for a null entity.
     */
    public Object saveEntityReturn(String sourceId,Object obj,boolean closeConn) {
        if (obj == null) return null;
        SqlBean q=CreateSqlUtil.createInsertSQL(obj);
        return super.saveSql(sourceId, q.sql,closeConn,q.params);

    }
	public boolean updateEntity(String sourceId, Object obj,boolean closeConn) {
		if (obj == null) return false;
		// An update that matches no row returns false.
		SqlBean q=CreateSqlUtil.createUpdateSQL(obj);
		if(super.executeSql(sourceId, q.sql,closeConn,q.params)){
			return true;
		}else{
			return false;
		}
	}

	public boolean saveBatch(String sourceId,List<Object> entityList,boolean closeConn) throws Exception {
		// A null or empty list, or a null first element, returns false before any SQL is built.
		if( (entityList==null) || (entityList.size()<1) )return false;
		Object objOne=entityList.get(0);
		if(objOne==null)return false;
		Object[][] objectArr=new Object[entityList.size()][];
		// Only the first entity sets the statement's columns; later entities supply values only.
		String sql=CreateSqlUtil.createInsertSQL(objOne).sql;
		Object[] objs=null;
		List<Object> objList=null;
		int i=0;
		for (Object obj : entityList) {
			objList=CreateSqlUtil.createInsertSQL(obj).params;
			// Copies the params list into the array form that QueryRunner batches take; row i of
			// objectArr belongs to entity i.
			objs=new Object[objList.size()];
			for(int j=0;j<objList.size();j++){
				objs[j]=objList.get(j);
			}
			objectArr[i]=objs;
			i++;
		}
		return super.batchSql(sourceId, sql, closeConn, objectArr);
		
	}	

	public List<Object> saveBatchReturn(String sourceId,List<Object> entityList,boolean closeConn) throws Exception {
		if( (entityList==null) || (entityList.size()<1) )return null;
		Object objOne=entityList.get(0);
		if(objOne==null)return null;
		Object[][] objectArr=new Object[entityList.size()][];
		// As in saveBatch, the statement comes from the first entity and each entity gives one
		// parameter row.
		String sql=CreateSqlUtil.createInsertSQL(objOne).sql;
		Object[] objs=null;
		List<Object> objList=null;
		int i=0;
		for (Object obj : entityList) {
			objList=CreateSqlUtil.createInsertSQL(obj).params;
			objs=new Object[objList.size()];
			for(int j=0;j<objList.size();j++){
				objs[j]=objList.get(j);
			}
			objectArr[i]=objs;
			i++;
		}
		// Returns the first key column of each generated-key row, or null when the driver returns
		// none.
		return super.batchSaveSql(sourceId, sql, closeConn, objectArr);

	}

	public boolean updateBatch(String sourceId,List<Object> entityList,boolean closeConn) throws Exception {
        if( (entityList==null) || (entityList.size()<1) )return false;
		Object objOne=entityList.get(0);
		if(objOne==null)return false;
		Object[][] objectArr=new Object[entityList.size()][];
		// The update statement is also built from the first entity, so each entity's update params
		// must line up with it.
		String sql=CreateSqlUtil.createUpdateSQL(objOne).sql;
		Object[] objs=null;
		List<Object> objList=null;
		int i=0;
		for (Object obj : entityList) {
			objList=CreateSqlUtil.createUpdateSQL(obj).params;
			objs=new Object[objList.size()];
			for(int j=0;j<objList.size();j++){
				objs[j]=objList.get(j);
			}
			objectArr[i]=objs;
			i++;
		}
		return super.batchSql(sourceId, sql, closeConn, objectArr);
		
	}		

    public boolean deleteBatch(String sourceId,List<Object> entityList,String fieldName,boolean closeConn) throws Exception {
        if( (entityList==null) || (entityList.size()<1) )return false;
        Object objOne=entityList.get(0);
        if(objOne==null)return false;
        Object[][] objectArr=new Object[entityList.size()][];
        // The delete statement keyed on fieldName comes from the first entity, and each entity
        // supplies its own parameter row for it.
        String sql=CreateSqlUtil.createDelSqlByFieldName(objOne, fieldName).sql;
        Object[] objs=null;
        List<Object> objList=null;
        int i=0;
        for (Object obj : entityList) {
            objList=CreateSqlUtil.createDelSqlByFieldName(obj, fieldName).params;
            objs=new Object[objList.size()];
            for(int j=0;j<objList.size();j++){
                objs[j]=objList.get(j);
            }
            objectArr[i]=objs;
            i++;
        }
        return super.batchSql(sourceId, sql, closeConn, objectArr);

    }

}
