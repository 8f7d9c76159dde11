/*
 * Declares conversions from a ResultSet into an Object array, into a bean of a given class, into a
 * list of such beans, or into a map keyed by column name.
 */
package dbengine.org.apache.commons.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract interface RowProcessor
{
  public abstract Object[] toArray(ResultSet paramResultSet)
    throws SQLException;

  public abstract <T> T toBean(ResultSet paramResultSet, Class<T> paramClass)
    throws SQLException;

  public abstract <T> List<T> toBeanList(ResultSet paramResultSet, Class<T> paramClass)
    throws SQLException;

  public abstract Map<String, Object> toMap(ResultSet paramResultSet)
    throws SQLException;
}
