/*
 * Starts a second Java process and checks that AttachHelper lists it with its system properties.
 * The process is identified by its pid and by a marker property set on its command line. Polling
 * covers the delay before the new virtual machine becomes visible.
 */
package com.dynatrace.diagnostics.core.plugins.attach;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

class AttachHelperTest {

	/** The virtual machine that the test lists. */
	public static class Sleeper {
		public static void main(String[] args) throws InterruptedException {
			Thread.sleep(30000);
		}
	}

	@Test
	void runningVirtualMachineIsListedWithItsSystemProperties() throws Exception {
		// The child runs with the same Java installation as the test.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The classpath comes from the location that Sleeper was loaded from, so the child can
		// find the class.
		Process process = new ProcessBuilder(java, "-Dattach.test.marker=sleeper", "-cp",
				new File(Sleeper.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), Sleeper.class.getName())
				.start();
		try {
			String id = String.valueOf(process.pid());
			boolean found = false;
			// Up to 50 polls, 200 ms apart, allow about 10 seconds for the process to appear.
			for (int i = 0; i < 50 && !found; i++) {
				TimeUnit.MILLISECONDS.sleep(200);
				for (AttachInfo info : AttachHelper.getAttachInfoSet()) {
					// Both the pid and the marker value must match, so another listed process
					// cannot satisfy the check.
					found |= info.getId().equals(id) && "sleeper".equals(info.getSystemProperties().getProperty("attach.test.marker"));
				}
			}
			assertTrue(found);
		} finally {
			// The child is destroyed in finally, so it does not outlive a failed assertion.
			process.destroy();
		}
	}
}
