/*
 * Builds file references from a component's log directory. The plain log listing keeps only the
 * server log, with its byte length and component key, while the interaction listing also picks up
 * the .clog file. A clone equals its source but holds its own component key, and a directory that
 * doesn't exist gives null rather than an empty collection.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReferenceTest {

	@Test
	void listsTheLogFilesOfAComponentWithTheirSizes(@TempDir File dir) throws Exception {
		// Files of distinct sizes make the length check unambiguous: 120 bytes for the server log,
		// 7 for the interaction log, and 3 for a .txt file that neither listing returns.
		Files.write(new File(dir, "server.0.0.log").toPath(), new byte[120]);
		Files.write(new File(dir, "interaction.0.clog").toPath(), new byte[7]);
		Files.write(new File(dir, "notes.txt").toPath(), new byte[3]);
		ComponentKey server = new ComponentKey();
		server.setType(ComponentType.server);
		server.setHost("host7");

		Collection<FileReference> logs = FileReference.fromAvailableLogFiles(server, dir.getAbsolutePath(), null);
		assertEquals(1, logs.size());
		FileReference log = logs.iterator().next();
		assertEquals(120, log.getFileDecorator().getLength());
		assertEquals(server, log.getComponentKey());

		// A TreeSet sorts the names, so the string comparison below doesn't depend on the order
		// the directory lists its files.
		Set<String> names = new TreeSet<String>();
		for (FileReference reference : FileReference.fromAvailableInteractionLogFiles(server, dir.getAbsolutePath())) {
			names.add(new File(reference.getFileDecorator().getOriginalPath()).getName());
		}
		assertEquals("[interaction.0.clog, server.0.0.log]", names.toString());

		FileReference copy = log.clone();
		assertEquals(log, copy);
		assertNotSame(log.getComponentKey(), copy.getComponentKey());
		// Only the directory differs from the first call, so the null result comes from the
		// missing path alone.
		assertNull(FileReference.fromAvailableLogFiles(server, new File(dir, "missing").getAbsolutePath(), null));
	}
}
