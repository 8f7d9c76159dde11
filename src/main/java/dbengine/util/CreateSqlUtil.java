/*
 * Builds select, delete, insert and update statements from a class's @Table tableName and its
 * declared fields, using each field name directly as the column name. Each method returns a
 * SqlBean whose params list matches the ? placeholders in order. Insert and update treat a field
 * named "id" as the key. A class without @Table makes t.tableName() throw NullPointerException.
 */
package dbengine.util;

import dbengine.annotation.Table;
import dbengine.jdbc.SqlBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据类注释和类字段动态生成sql语句和变量
 */
public class CreateSqlUtil {

	/**
	 * 动态生成查询sql
	 * @param c 类对像
	 * @return
	 */
	public static SqlBean createQuerySQL(Class<?> c){

		Table t = c.getAnnotation(Table.class); 

		StringBuffer  select = new StringBuffer();
		select.append("select * from ").append(t.tableName());	
		SqlBean sqlbean = new SqlBean();
		sqlbean.sql =select.toString();
		// Params is null rather than an empty list, because the statement has no placeholders.
		sqlbean.params= null;	
		return sqlbean;
	}

	/**
	 * 动态生成删除sql
	 * @param c 类对像
	 * @param id 主键
	 * @return
	 */
	public static SqlBean createDelSQL(Class<?> c,long id){

		Table t = c.getAnnotation(Table.class); 
		StringBuffer  del = new StringBuffer("delete from ").append(t.tableName()).append(" where id = ?");
		SqlBean sqlbean = new SqlBean();
		sqlbean.sql =del.toString();
		List<Object> olist = new ArrayList<Object>();
		// The long id is autoboxed to a Long as the single parameter for "id = ?".
		olist.add(id);
		sqlbean.params= olist;	
		return sqlbean;
	}	

	@SuppressWarnings("rawtypes")
	public static SqlBean createDelSqlByFieldName(Object bean,String fieldName){

		Class c = bean.getClass();		
		Table t = (Table) c.getAnnotation(Table.class); 


		// getDeclaredFields lists only the fields declared in the bean's own class, not inherited
		// ones; setAccessible lets private fields be read.
		Field[] fields = c.getDeclaredFields();  //得到此类对像的字段属性集合
		StringBuffer  del = new StringBuffer("delete from ").append(t.tableName()).append(" where ").append(fieldName).append(" = ?");

		SqlBean sqlbean = new SqlBean();
		sqlbean.sql =del.toString();
		List<Object> olist = new ArrayList<Object>();
		try {
			for (Field f : fields) {
				f.setAccessible(true);
				// Only the first field whose name equals fieldName is bound. If none matches,
				// params stays empty.
				if(f.getName().equals(fieldName)){
					olist.add(f.get(bean));
					break;
				}
					
			}
		}catch (Exception e) {	
			// A reflection failure is only printed, and the SqlBean is returned with whatever
			// params were collected.
			e.printStackTrace();
		}

		sqlbean.params= olist;	
		return sqlbean;
	}
	
	/**
	 * 动态生成插入sql
	 * @param bean 实体对像
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static SqlBean createInsertSQL(Object bean){

		Class c = bean.getClass();		
		Table t = (Table) c.getAnnotation(Table.class); 
		
		Field[] fields = c.getDeclaredFields();  //得到此类对像的字段属性集合
		
		StringBuffer  insert = new StringBuffer();
		StringBuffer  values = new StringBuffer(") values (");
		insert.append("insert into ").append(t.tableName()).append(" (");		
		// Trace with fields id, name, age: length = 2; name at index 0 gets a comma (0 < 1) and
		// age at index 1 does not. The result is "insert into t (name,age) values (?,?)". This
		// counting assumes exactly one declared field is named "id".
		int index =0;
		int length= fields.length-1;
		List<Object> params = new ArrayList<Object>();
		
		try {
			for (Field f : fields) {
				f.setAccessible(true);
			
				// The id field is left out, so the database supplies the key.
				if(!f.getName().equals("id")){
					insert.append(f.getName());				
					values.append("?");
					params.add(f.get(bean));

					if(index<length-1){
						insert.append(",");
						values.append(",");
					}
					index++;
				}
			}
		}catch (Exception e) {	
			e.printStackTrace();
		}
		
		// values already starts with ") values (", so this closes both lists at once.
		insert.append(values).append(")");			

		SqlBean sqlbean = new SqlBean();
		sqlbean.sql =insert.toString();
		sqlbean.params= params;	
		return sqlbean;
	}
	
	/**
	 * 修改sql
	 * @param bean 实体对像
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static SqlBean createUpdateSQL(Object bean){

		Class c = bean.getClass();		
		Table t = (Table) c.getAnnotation(Table.class); 
		
		Field[] fields = c.getDeclaredFields();  //得到此类对像的字段属性集合
		
		StringBuffer  update = new StringBuffer();
		update.append("update ").append(t.tableName()).append(" set ");	
		int index =0;
		// Trace with fields id, name, age: length = 3; name at index 0 gets a comma (0 < 1) and
		// age at index 1 does not. The result is "update t set name=?,age=? where id = ?".
		int length= fields.length;
		List<Object> params = new ArrayList<Object>();
		long id=0L;
		try {
			for (Field f : fields) {
				f.setAccessible(true);
				if(f.getName().equals("id")){
					// id must be non-null and its toString() must parse as a long, else a
					// RuntimeException is thrown. It is bound last, for the where clause.
					id =Long.parseLong(f.get(bean).toString());
				}else {
					update.append(f.getName()+"=?");
					params.add(f.get(bean));
					if(index<length-2){
						update.append(",");
					}
					index++;	
				}
			}
		}catch (Exception e) {	
			e.printStackTrace();
			// Unlike the other builders, this method rethrows the failure as a RuntimeException
			// instead of returning a partial statement.
			throw new RuntimeException(e);
		}	
		update.append(" where id = ?");
		// The id is appended after all set values, so it binds to the final placeholder in the
		// where clause.
		params.add(id);
		SqlBean sqlbean = new SqlBean();
		sqlbean.sql =update.toString();
		sqlbean.params= params;
		return sqlbean;
	}

}
