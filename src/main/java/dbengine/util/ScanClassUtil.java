/*
 * Collects the non-interface classes of a package by scanning every class-path entry. When the
 * class initialises, the class-path system properties are split into a list of files.
 * getClassInPackage then looks inside directories for the package folder and reads any other
 * existing entry as a jar, loading each matching class through the context class loader. main
 * prints a few system properties and the elapsed milliseconds.
 */
package dbengine.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class ScanClassUtil {
	private static String[] CLASS_PATH_PROP = new String[]{ "java.class.path", "java.ext.dirs", "sun.boot.class.path"};
	/**
	 * Must stay declared after CLASS_PATH_PROP, because static initialisers run in order and
	 * getClassPath reads that array.
	 */
	private static List<File> CLASS_PATH_ARRAY = getClassPath();
	
	private static List<File> getClassPath() {
		List<File> fileList = new ArrayList();
		String delim = ":";
		// For example, "a.jar;b.jar" splits into two files on Windows, while other systems split
		// on ":".
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			delim = ";";
		}
		for (String prop : CLASS_PATH_PROP) {
			String value = System.getProperty(prop);
			// some of these properties are not defined on newer JVMs
			if (value == null) {
				continue;
			}
			for (String file : value.split(delim)) {
				fileList.add(new File(file));
			}
		}
		return fileList;
	}

	public static Set<Class<?>> getClassInPackage(String pkgName) {
		Set<Class<?>> classes = new LinkedHashSet();
		// "com.x" becomes "com/x/", and the trailing slash stops the jar prefix test from also
		// matching "com/xy/".
		String _package = pkgName.replace('.', '/') + "/";
		try {
			for (File _file : CLASS_PATH_ARRAY) {
				if (!_file.exists()) {
					continue;
				}
				if (_file.isDirectory()) {
					File dir = new File(_file, _package);
					if (!dir.exists()) {
						continue;
					}
					// Only direct children are listed, so directory scans skip subpackages,
					// whereas the jar prefix test includes them.
					for (File _class : dir.listFiles()) {
						if (!_class.isFile() || !_class.getName().endsWith(".class")) {
							continue;
						}
						String clsName = _class.getName();
						// strip the ".class" suffix
						clsName = pkgName + "." + clsName.substring(0, clsName.length() - 6);
						Class<?> c = Thread.currentThread().getContextClassLoader().loadClass(clsName);
						if (c.isInterface()) {
							continue;
						}
						classes.add(c);
					}
				} else {
					// Any entry that exists but is not a directory is opened as a jar.
					FileInputStream fis = new FileInputStream(_file);
					JarInputStream jis = new JarInputStream(fis, false);
					JarEntry entry = null;
					while ((entry = jis.getNextJarEntry()) != null) {
						String eName = entry.getName();
						if ((eName.startsWith(_package)) && (!eName.endsWith("/")) && eName.endsWith(".class")) {
							Class<?> c = Thread.currentThread().getContextClassLoader().loadClass(
									eName.replace('/', '.').substring(0, eName.length() - 6));
							if (!c.isInterface()) {
								classes.add(c);
							}
						}
						jis.closeEntry();
					}
					jis.close();
				}
			}
		} catch (Exception e) {
			// A single failed load or read ends the whole scan as an unchecked exception.
			throw new RuntimeException(e);
		}
		return classes;
	}

	public static void main(String... args) {
		long t1 = System.currentTimeMillis();
		System.out.println(System.getProperty("os.name"));
		System.out.println("Java 运行时环境版本==" + System.getProperty("java.version"));
		System.out.println("Java 运行时环境供应商==" + System.getProperty("java.vendor"));
		System.out.println("文件分隔符（在 UNIX 系统中是“/”）==" + System.getProperty("file.separator"));
		System.out.println("路径分隔符（在 UNIX 系统中是“:”）==" + System.getProperty("path.separator"));
		System.out.println("用户的当前工作目录==" + System.getProperty("user.dir"));
		System.out.println(System.currentTimeMillis() - t1);
	}
}
