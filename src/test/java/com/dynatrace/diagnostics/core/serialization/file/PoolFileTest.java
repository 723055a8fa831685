package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PoolFileTest {

	@TempDir
	File dir;

	@Test
	void recordsWrittenToAPoolFileAreReadBackByReferenceAndInOrder() throws Exception {
		File file = new File(dir, "strings.pool");
		PoolFileWriterSimple<String> writer = new PoolFileWriterSimple<>(Version.current, CommonSerializationFactory.getCommonInstance(), String.class,
				file, FileHeader.FileSignature.InheritanceMap, null, true);
		FileReference alpha = new FileReference(writer.emit("alpha").asLong());
		FileReference beta = new FileReference(writer.emit("beta \u20ac").asLong());
		assertEquals(alpha, writer.emit("alpha"));
		writer.close();

		PoolFileReader<String> reader = new PoolFileReader<>(CommonSerializationFactory.getCommonInstance(), String.class, String.class, file,
				FileHeader.FileSignature.InheritanceMap, null, null);
		try {
			assertEquals("beta \u20ac", reader.resolve(beta));
			assertEquals("alpha", reader.resolve(alpha));
			List<String> all = new ArrayList<>();
			for (String s : reader.resolveAll()) {
				all.add(s);
			}
			assertEquals(Arrays.asList("alpha", "beta \u20ac"), all);
		} finally {
			reader.close();
		}
	}
}
