/*
 * Builds one Tomcat JDBC DataSource per pool named in jdbc.properties and hands out connections
 * bound to the calling thread. The private constructor runs once, for the static instance: it
 * finds the file through getConfigFile and fills sourceMap. getConnection borrows from a pool in
 * that map and keeps the connection in a thread-local, so repeated calls on one thread reuse it.
 * close clears that binding and closes the connection. getDataSource gives direct access to a
 * pool.
 */
package dbengine.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConnectionPoolFactory {
	
	private static Logger log = LoggerFactory
		      .getLogger(ConnectionPoolFactory.class);

	/**
	 * Created eagerly during class initialization, so any exception thrown by the constructor,
	 * such as a NumberFormatException from a non-numeric property, makes initialization of the
	 * class fail.
	 */
	private static final ConnectionPoolFactory instance = new ConnectionPoolFactory();

	/**
	 * Keyed by pool name; written only inside the constructor and only read afterwards.
	 */
	private final Map<String, DataSource> sourceMap = new HashMap<String, DataSource>();

	private ConnectionPoolFactory() {
	
		log.debug("初始化jdbc连接池配置...");
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(getConfigFile("jdbc.properties"))) {
			props.load(in);
		} catch (FileNotFoundException e) {
			log.debug("没有找到jdbc配置文件！请检查是否存在jdbc.properties文件");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Enumeration propNames = props.propertyNames();
		while (propNames.hasMoreElements()) {
			String name = (String) propNames.nextElement();
			// A pool is declared by its ".driver" key: "main.driver" gives pool "main", whose
			// settings are then read from "main.url", "main.username" and so on. lastIndexOf keeps
			// dotted prefixes intact, so "a.b.driver" gives pool "a.b".
			if (name.endsWith(".driver")) {
				String poolName = name.substring(0, name.lastIndexOf("."));
				String url = props
						.getProperty(poolName + ".url");

				// A missing URL is only logged; the pool is still built, with a null URL.
				if (url == null) {
					
					log.debug("没有为连接池" + poolName + "指定URL");
				}
			
				PoolProperties poolProps = new PoolProperties();
				poolProps
						.setDriverClassName(props
								.getProperty(
										poolName + ".driver"));

				poolProps
						.setUrl(props.getProperty(poolName + ".url"));

				poolProps
						.setUsername(props.getProperty(poolName + ".username"));

				poolProps
						.setPassword(props.getProperty(poolName + ".password"));

				// Keys that are not set fall back to the default given here. parseBoolean yields
				// true only for "true" in any letter case, so any other text counts as false.
				poolProps.setJmxEnabled(Boolean.parseBoolean(props
						.getProperty(poolName + ".jmxEnabled", "true")));
				
				poolProps.setTestWhileIdle(Boolean.parseBoolean(props
						.getProperty(poolName + ".testWhileIdle", "true")));
				
				poolProps.setTestOnBorrow(Boolean.parseBoolean(props
						.getProperty(poolName + ".testOnBorrow", "true")));

				poolProps.setValidationQuery(props
						.getProperty(poolName + ".validationQuery", "select 1"));
				
				
				poolProps.setTestOnReturn(Boolean.parseBoolean(props
						.getProperty(poolName + ".testOnReturn", "false")));			
				
				poolProps.setValidationInterval(Long.parseLong(props
						.getProperty(poolName + ".validationInterval", "30000")));						
				
				poolProps.setTimeBetweenEvictionRunsMillis(Integer.parseInt(props
						.getProperty(poolName + ".timeBetweenEvictionRunsMillis", "30000")));	
				
			
				// Numeric defaults: maxActive 1, initialSize 1, minIdle 10. A value that is not a
				// plain integer throws NumberFormatException out of the constructor.
				poolProps.setMaxActive(Integer.parseInt(props
						.getProperty(poolName + ".maxActive", "1")));

				
				poolProps.setInitialSize(Integer.parseInt(props
						.getProperty(poolName + ".initialSize", "1")));
				
				poolProps.setMaxWait(Integer.parseInt(props
						.getProperty(poolName + ".maxWait", "30000")));
			

				poolProps.setMinEvictableIdleTimeMillis(Integer.parseInt(props
						.getProperty(poolName + ".minEvictableIdleTimeMillis", "30000")));
				
				poolProps.setMinIdle(Integer.parseInt(props
						.getProperty(poolName + ".minIdle", "10")));	
								
				
				poolProps.setLogAbandoned(Boolean.parseBoolean(props
						.getProperty(poolName + ".logAbandoned", "true")));			
				
				poolProps.setRemoveAbandoned(Boolean.parseBoolean(props
						.getProperty(poolName + ".removeAbandoned", "true")));		
				
				// Tomcat reads removeAbandonedTimeout in seconds, so the default is 180 s; the
				// other time settings here are in milliseconds.
				poolProps.setRemoveAbandonedTimeout(Integer.parseInt(props
						.getProperty(poolName + ".removeAbandonedTimeout", "180")));		
		

				// Every pool gets these two interceptors; the properties file cannot change them.
				poolProps.setJdbcInterceptors(
			            "org.apache.tomcat.jdbc.pool.interceptor.ConnectionState;"+
			            "org.apache.tomcat.jdbc.pool.interceptor.StatementFinalizer");
				
				DataSource datasource = new DataSource();
				datasource.setPoolProperties(poolProps);
				sourceMap.put(poolName, datasource);
			}
		}
	}

	public static ConnectionPoolFactory getInstance() {
		return instance;
	}

	/**
	 * 获取连接池连接
	 * @param sourceId 连接池id
	 * @return
	 */
	public Connection getConnection(String sourceId) {
		try {	
			 
			Connection conn =  null;
			// One connection is bound per thread. Once bound, later calls on the same thread with
			// the same sourceId return it, until close() removes the binding; a call with another
			// sourceId first closes it.
			if(local.get()!=null && !localSourceId.get().equals(sourceId))
				close(local.get());
			if(local.get()==null){
				// sourceId must name a pool in sourceMap.
				conn = sourceMap.get(sourceId).getConnection();

				if(conn==null){				
					log.debug("连接池中取不到连接!");
				}
				// A borrowed connection that is already closed is passed to close, which also
				// clears the thread binding. It is then replaced by a new connection from the same
				// pool.
				if(conn.isClosed()){  
					log.debug("连接池中取到的连接是关闭的");
					close(conn);
					conn = sourceMap.get(sourceId).getConnection();   
					local.set(conn);
				} 
		
				local.set(conn); 
				localSourceId.set(sourceId);
			}	
			// Reading the binding back covers both paths: a connection just borrowed and one bound
			// by an earlier call on this thread.
			conn = local.get();
			if(conn==null){				
				log.debug("连接池中取不到连接2!");
			}
			// A bound connection may have been closed since it was bound, so it is checked again
			// and swapped for a fresh one before it is returned.
			if(conn.isClosed()){  
				log.debug("连接池中取到的连接是关闭的2");
				close(conn);
				conn = sourceMap.get(sourceId).getConnection();   
				local.set(conn);
			} 
			
			return local.get(); 
			 
		} catch (SQLException e) {
			// On SQLException the trace is printed and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 释放当前线程绑定的连接
	 * @param conn
	 */
	public void close(Connection conn) {
		// Removes the thread's binding and closes conn, which returns it to its pool.
		local.remove();
		try {
			// A null conn only clears the binding. localSourceId is left set, but it is read only
			// while local holds a connection.
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Static and per thread. A thread that never calls close keeps its connection bound for as
	 * long as the thread lives.
	 */
	private static final ThreadLocal<Connection> local = new ThreadLocal<Connection>();
	private static final ThreadLocal<String> localSourceId = new ThreadLocal<String>();
	
	/**
	 * 获取配置文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static File getConfigFile(String fileName) {
		// Looks in three places, in order: config/<fileName> relative to the working directory,
		// then the root of the context class loader, then src/main/config.
		File loadFile = new File("config" + File.separator + fileName);
		System.out.println("config路径：config" + File.separator + fileName);
		if (!loadFile.exists()) {
			System.out.print("类路径:" + Thread.currentThread()
					.getContextClassLoader().getResource("")
					.getPath() + File.separator + fileName);

			loadFile = new File(Thread
					.currentThread().getContextClassLoader().getResource("")
					.getPath() + File.separator + fileName);
		}
		if (!loadFile.exists()) {
			loadFile = new File("src" + File.separator + "main" + File.separator + "config"
					+ File.separator + fileName);
		}
		// Returns the last candidate even if none of them exists; the constructor's
		// FileInputStream then throws FileNotFoundException.
		return loadFile;
	}

	public static String[] getJdbcConfig() {
		// Names the single properties file that the constructor reads.
		return new String[] { "jdbc.properties" };
	}
	
	
	/**
	 * 获取数据源
	 * @param sourceName
	 * @return
	 */
	public DataSource getDataSource(String sourceName) {
		// A null or empty name gives null, and so does a name with no pool.
		if ((sourceName == null) || ("".equals(sourceName))) {
			return null;
		}
		return sourceMap.get(sourceName);
	}
}
