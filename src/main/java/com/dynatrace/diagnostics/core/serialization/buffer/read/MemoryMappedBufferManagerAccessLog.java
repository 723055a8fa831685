/*
 * Appends a binary record of each file read to a log file that is opened when the class loads and
 * closed by a shutdown hook. Each record holds the file position as a long, the length as an int
 * and a short path id. The first record for a path also carries the path in modified UTF-8; later
 * records carry only the id.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.util.collections.New;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class MemoryMappedBufferManagerAccessLog {

	private static final String ACCESS_LOG_PATH = "d:\\tmp\\access";
	
	static Map<String, Short> pathIds = New.HashMap();
	static short nextPathId;
	private static DataOutputStream out;

	static {
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(ACCESS_LOG_PATH)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Runtime.getRuntime().addShutdownHook(new Thread(){
			@Override
			public void run(){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Synchronized because the stream and the path id map are shared statics. A null file is
	 * logged under the empty path.
	 */
	public static synchronized void record(File file, int length, long filePosition){
		try {
			out.writeLong(filePosition);
			out.writeInt(length);
			String path = (file == null ? "" : file.getAbsolutePath());
			Short pathId = pathIds.get(path);
			if(pathId == null){
				pathIds.put(path, nextPathId);
				out.writeShort(nextPathId);
				out.writeUTF(path);
				nextPathId++;
			} else {
				out.writeShort(pathId.shortValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
