/*
 * Checks that ScanClassUtil finds classes both in a classpath folder and inside a jar, and leaves
 * interfaces out.
 */
package dbengine.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

public class ScanClassUtilTest {

	/**
	 * Nested interface in the scanned package, used to show that interfaces are skipped.
	 */
	interface Scanned {
	}

	@Test
	public void findsClassesOfFoldersWithoutInterfaces() {
		// dbengine.util spans test and main output, so both this test class and Page appear.
		Set<Class<?>> classes = ScanClassUtil.getClassInPackage("dbengine.util");
		assertTrue(classes.contains(ScanClassUtilTest.class));
		assertTrue(classes.contains(Page.class));
		assertFalse(classes.contains(Scanned.class));
	}

	@Test
	public void findsClassesOfJarsWithoutInterfaces() {
		Set<Class<?>> classes = ScanClassUtil.getClassInPackage("org.junit.rules");
		assertTrue(classes.contains(TemporaryFolder.class));
		assertFalse(classes.contains(TestRule.class));
	}
}
