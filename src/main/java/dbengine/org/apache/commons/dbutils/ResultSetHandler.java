/*
 * Contract for turning a whole ResultSet into a single value of type T.
 */
package dbengine.org.apache.commons.dbutils;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract interface ResultSetHandler<T>
{
  public abstract T handle(ResultSet paramResultSet)
    throws SQLException;
}
