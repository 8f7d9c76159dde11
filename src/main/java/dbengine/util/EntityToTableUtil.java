/*
 * For each class in a package that has a non-empty @Table tableName, makes sure a matching MySQL
 * table exists. It collects existing table names with SHOW TABLES. A missing table gets a CREATE
 * TABLE built from the class's declared fields. An existing table gets a single ALTER TABLE ...
 * ADD (...) holding only the fields that have no column of the same name. Column types, sizes,
 * keys, NOT NULL, AUTO_INCREMENT and comments come from each field's Java type and optional
 * @TableField. Existing columns are never altered or dropped.
 */
package dbengine.util;

import dbengine.annotation.Table;
import dbengine.annotation.TableField;
import dbengine.dao.SqlDao;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 根据实体类和类的字段自动建表或补充字段
 */
public class EntityToTableUtil {

	/**
	 * 自动建表
	 * 
	 * @return
	 */
	public static boolean EntityToTable(String sourceID, String pkgName) {

		SqlDao sqldao = new SqlDao();
		// Only classes in pkgName that carry @Table with a non-empty tableName are processed.
		Set<Class<?>> setClass = ScanClassUtil.getClassInPackage(pkgName);//获取包下的所有类
		
		String sql = "SHOW TABLES";

		List<Map> tablesList = sqldao.findMapListBysql(sourceID, sql, true, null);
		Map tMap = new HashMap();
		
		// Every value of every returned row is stored as both key and value, so tMap works as a
		// set of table names, matched by exact string.
		for (Map tableMap : tablesList) {
			for (Object s : tableMap.values().toArray()) {
				tMap.put(s.toString(), s.toString());
			}
		}

		for (Class<?> c : setClass) {

			@SuppressWarnings("unused")
			String tableName = null;
			//「获取表注解」
			Table t = c.getAnnotation(Table.class);
			if (t == null) {
				continue;
			}
			tableName = t.tableName();
			if (tableName != null && !"".equals(tableName)) {
				Field[] fields = c.getDeclaredFields(); // 「获取类的字段」
				// A table name that is not already present leads to creation; a present one leads
				// to adding missing columns.
				if (tMap.get(tableName) == null) {

					createOrUpTable(sourceID, tableName, fields, true);
					
				} else {
					 createOrUpTable(sourceID, tableName, fields, false);
				}
			}

		}
		// Returns true whatever the individual statements did.
		return true;
	}

	/**
	 * isCreate picks between a CREATE TABLE and an ALTER TABLE ... ADD built from the same
	 * per-field rules. A null fields, tableName or sourceID makes it return without doing
	 * anything.
	 */
	private static void createOrUpTable(String sourceID, String tableName,
			Field[] fields, boolean isCreate) {

		if (fields == null||tableName==null||sourceID==null) {
			return;
		}
		SqlDao sqldao = new SqlDao();
		// Set once any column has been written. It both triggers the comma before the next column
		// in CREATE and allows the statement to run at all.
		boolean isOK = false;

		StringBuilder createSql = new StringBuilder();
		StringBuilder primaryKey = new StringBuilder();
		// Collects ", UNIQUE KEY ..." fragments, each with its own leading comma, that are
		// appended after the column list.
		StringBuilder uKey = new StringBuilder();

		if (isCreate) {
			primaryKey.append("PRIMARY KEY (");
			createSql.append("CREATE TABLE ").append("`").append(tableName).append("`");
			createSql.append(" (");

			int pKeyNum = 0;

			for (Field f : fields) {
				f.setAccessible(true);
				String fieldName = f.getName();

				Type fieldType = f.getGenericType();

				// 获取字段注解
				TableField tfield = f.getAnnotation(TableField.class);

				// 定义对字段特性的判断
				long fieldSize = 0;
				boolean isPKey = false;
				boolean isNotNull = false;
				boolean isAutoIncrement = false;
				boolean isUKey = false;
				boolean isNotField = false;
				String comment = null;

				// With no @TableField a field gets size 0 and no key, NOT NULL, AUTO_INCREMENT or
				// comment, so a String maps to varchar(255).
				if (tfield != null) {
					fieldSize = f.getAnnotation(TableField.class).fieldSize();
					isPKey = f.getAnnotation(TableField.class).isPKey();
					isNotNull = f.getAnnotation(TableField.class).isNotNull();
					isAutoIncrement = f.getAnnotation(TableField.class).isAutoIncrement();
					isUKey = f.getAnnotation(TableField.class).isUKey();
					isNotField = f.getAnnotation(TableField.class).isNotField();
					comment = f.getAnnotation(TableField.class).comment();
				}

				// Fields marked isNotField get no column.
				if (!isNotField) {
					if(isOK)
						createSql.append(",");
					// Key fields are joined in declaration order, for example id and code give
					// "PRIMARY KEY (`id`,`code`)".
					if (isPKey) {// 主键处理
						if (pKeyNum > 0)
							primaryKey.append(",`").append(fieldName).append("`");
						else
							primaryKey.append("`").append(fieldName).append("`");
						pKeyNum++;
					}

					if (isUKey) {// 唯一键处理
						uKey.append(", UNIQUE KEY `").append(fieldName).append("` (`").append(fieldName).append("`)");
					}

					createSql.append("`").append(fieldName).append("`");


					// 按字段类型追加列类型
					if (fieldType.toString().indexOf("String") > -1) {// 字符串
						if (fieldSize > 0 && fieldSize < 8000)
							createSql.append(" varchar(").append(fieldSize).append(")");
						else if (fieldSize >= 8000 && fieldSize < 60000)
							createSql.append(" text ");
						else if (fieldSize >= 60000)
							createSql.append(" longtext ");
						else
							createSql.append(" varchar(255)");
					}
					
					if (fieldType.toString().indexOf("Long") > -1||fieldType.toString().indexOf("long") > -1)
						createSql.append(" bigint(11)");
					
					// An int size of 10 gives int(10); 0, a negative value or 255 and above give
					// int(11).
					if (fieldType.toString().indexOf("Integer") > -1||fieldType.toString().indexOf("int") > -1)
						if (fieldSize > 0 && fieldSize < 255)
							createSql.append(" int(").append(fieldSize).append(")");
						else
							createSql.append(" int(11)");
					if (fieldType.toString().indexOf("Double") > -1||fieldType.toString().indexOf("double") > -1)
						createSql.append(" double");
					if (fieldType.toString().indexOf("Float") > -1||fieldType.toString().indexOf("float") > -1)
						createSql.append(" float");
					if (fieldType.toString().indexOf("BigDecimal") > -1)
						createSql.append(" decimal(10,0)");
					if (fieldType.toString().indexOf("Boolean") > -1||fieldType.toString().indexOf("boolean") > -1)
						createSql.append(" bit(1)");
					if (isNotNull)
						createSql.append(" NOT NULL");
					if (isAutoIncrement)
						createSql.append(" AUTO_INCREMENT");
					if (comment != null && !"".equals(comment)) {
						createSql.append(" COMMENT '").append(comment).append("'");
					}
					isOK = true;
				}

			}

			// The primary key clause is added only when at least one key field was seen; the
			// unique keys follow it, and then the engine and charset clause.
			primaryKey.append(")");
			if (pKeyNum > 0)
				createSql.append(", ").append(primaryKey.toString());

			createSql.append(uKey.toString());
			createSql.append(")  ENGINE=InnoDB DEFAULT CHARSET=utf8;");
			
			// Runs only when at least one column was produced.
			if(isOK)sqldao.executeSql(sourceID, createSql.toString(), false, null);
		} else {

			// Each SHOW COLUMNS row is keyed in fMap by its "Field" value, which holds the column
			// name.
			String sqlField = new StringBuilder("SHOW COLUMNS FROM ").append(tableName).toString();
			List<Map> fieldList = sqldao.findMapListBysql(sourceID, sqlField, true, null);
			Map fMap = new HashMap();
			for (Map fieldMap : fieldList)
				fMap.put(fieldMap.get("Field"), fieldMap);
			List<String>pkeyList=new ArrayList();
			createSql.append("alter table ").append(tableName);
			createSql.append(" add (");
			int pKeyNum = 0;
			// Counts columns added so far, so a comma goes before every column after the first.
			int n = 0;
			for (Field f : fields) {

				f.setAccessible(true);
				String fieldName = f.getName();
				
				// Only fields with no column of the same name are added; matching is by exact
				// name.
				if (fMap.get(fieldName)==null) {

					Type fieldType = f.getGenericType();

					// 获取字段注解
					TableField tfield = f.getAnnotation(TableField.class);

					// 定义对字段特性的判断
					long fieldSize = 0;
					boolean isPKey = false;
					boolean isNotNull = false;
					boolean isAutoIncrement = false;
					boolean isUKey = false;
					boolean isNotField = false;
					String comment = null;

					if (tfield != null) {
						fieldSize = f.getAnnotation(TableField.class)
								.fieldSize();
						isPKey = f.getAnnotation(TableField.class).isPKey();
						isNotNull = f.getAnnotation(TableField.class)
								.isNotNull();
						isAutoIncrement = f.getAnnotation(TableField.class)
								.isAutoIncrement();
						isUKey = f.getAnnotation(TableField.class).isUKey();
						isNotField = f.getAnnotation(TableField.class)
								.isNotField();
						comment = f.getAnnotation(TableField.class).comment();
					}

					if (!isNotField) {
						
						if (n > 0)
							createSql.append(",");
						n++;
						if (isPKey) {// 主键处理
							if (pKeyNum > 0)
								primaryKey.append(",").append(fieldName).append("");
							else
								primaryKey.append("").append(fieldName)
										.append("");
							pkeyList.add (new StringBuilder("alter table ").append(tableName)
									.append(" add  PRIMARY KEY (").append(fieldName)
									.append(")").toString());
							pKeyNum++;
						}

						if (isUKey) {// 唯一键处理
							uKey.append(", UNIQUE INDEX `").append(fieldName)
									.append("` (`").append(fieldName)
									.append("`)");
						}

						// Column names in ALTER are written without backquotes, unlike in CREATE.
						createSql.append("").append(fieldName).append("");

						// 按字段类型追加列类型
						if (fieldType.toString().indexOf("String") > -1) {// 字符串
							if (fieldSize > 0 && fieldSize < 8000)
								createSql.append(" varchar(").append(fieldSize)
										.append(")");
							else if (fieldSize >= 8000 && fieldSize < 60000)
								createSql.append(" text ");
							else if (fieldSize >= 60000)
								createSql.append(" longtext ");
							else
								createSql.append(" varchar(255)");
						}
						if (fieldType.toString().indexOf("Long") > -1||fieldType.toString().indexOf("long") > -1)
							createSql.append(" bigint(11)");
						if (fieldType.toString().indexOf("Integer") > -1||fieldType.toString().indexOf("int") > -1)
							if (fieldSize > 0 && fieldSize < 255)
								createSql.append(" int(").append(fieldSize).append(")");
							else
								createSql.append(" int(11)");
						if (fieldType.toString().indexOf("Double") > -1||fieldType.toString().indexOf("double") > -1)
							createSql.append(" double");
						if (fieldType.toString().indexOf("Float") > -1||fieldType.toString().indexOf("float") > -1)
							createSql.append(" float");
						if (fieldType.toString().indexOf("BigDecimal") > -1)
							createSql.append(" decimal(10,0)");
						if (fieldType.toString().indexOf("Boolean") > -1||fieldType.toString().indexOf("boolean") > -1)
							createSql.append(" bit(1)");
						if (isNotNull)
							createSql.append(" NOT NULL");
						if (isAutoIncrement)
							createSql.append(" AUTO_INCREMENT");
						if (comment != null && !"".equals(comment)) {
							createSql.append(" COMMENT '").append(comment)
									.append("'");
						}
						isOK = true;

					}

				}
			}

			// The unique fragments go inside the ADD parentheses. For example, a new unique String
			// field code gives "alter table t add (code varchar(255), UNIQUE INDEX `code`
			// (`code`))".
			createSql.append(uKey.toString());
			createSql.append(")");
			// Skipped when every field already has a column, so nothing is sent for an up-to-date
			// table.
			if(isOK)sqldao.executeSql(sourceID, createSql.toString(), false, null);
		}

	}
	
}
