/*
 * Checks that DefaultErrorLogHarvester collects only files named like hs_err_pid4711.log from its
 * source directory. It also checks that SunVmCustomErrorLogLocation turns an error file path with
 * %p and %% into a pattern that matches any numeric process id.
 */
package com.dynatrace.diagnostics.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.FileReference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultErrorLogHarvesterTest {

	@Test
	void onlyCrashLogsOfTheSourceDirectoriesAreHarvested(@TempDir Path dir) throws Exception {
		Files.createFile(dir.resolve("hs_err_pid4711.log"));
		Files.createFile(dir.resolve("server.log"));

		// server.log in the same directory is left out, so the result holds only the crash log.
		Collection<FileReference> files = new DefaultErrorLogHarvester(dir.toFile()).getFiles(new ComponentKey());

		assertEquals(1, files.size());
		assertEquals("hs_err_pid4711.log", files.iterator().next().getFileName());
	}

	@Test
	void customErrorFileNamesMatchAnyProcessId() {
		// %p stands for the process id and %% for a literal percent sign; only digits match %p, as
		// the next check shows.
		SunVmCustomErrorLogLocation location = SunVmCustomErrorLogLocation.create(new File("crash_%p_100%%.txt").getAbsolutePath());

		assertTrue(location.getFileNamePattern().matcher("crash_1234_100%.txt").matches());
		assertTrue(!location.getFileNamePattern().matcher("crash_x_100%.txt").matches());
	}

	@Test
	void letterPAfterThePidPlaceholderStaysLiteral() {
		SunVmCustomErrorLogLocation location = SunVmCustomErrorLogLocation.create(new File("hs_%p_dump.log").getAbsolutePath());

		assertTrue(location.getFileNamePattern().matcher("hs_1234_dump.log").matches());
	}
}
