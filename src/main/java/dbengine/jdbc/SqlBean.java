/*
 * Holds one SQL statement's text together with the values for its ? placeholders, in order.
 */
package dbengine.jdbc;

import java.util.List;

public class SqlBean {
	
	public String sql;
	public List<Object> params;

}
