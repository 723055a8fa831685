/*
 * Builds the relative path to the self-monitoring agent library for the current platform. It picks
 * lib64 or lib from whether the VM is 64-bit, and the library file name from the operating system.
 * Separators are forward slashes on every platform, e.g.
 * ./selfmonitoring/agent/lib64/libdtagent.so on a 64-bit Linux VM.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;

import java.io.File;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

class SelfMonAgentPath {

	private static final String agentDirName = "agent";

	static final String LIB_DIR = "lib";
	static final String LIB64_DIR = "lib64";

	static final String WINDOWS_AGENT_FILE = "dtagent.dll";
	static final String LINUX_AGENT_FILE = "libdtagent.so";
	static final String MACOS_AGENT_FILE = "libdtagent.dylib";

	private final SelfMonitoringSystem system;

	SelfMonAgentPath(SelfMonitoringSystem system) {
		this.system = Objects.requireNonNull(system, "SelfMonitoringSystem");
	}

	String getAgentPath() {
		String libDirName = libDirName(system.is64BitVM());
		String agentFileName = agentFileName(system.getOS());

		File agentFile = FileUtils.getFile(".", "selfmonitoring", agentDirName, libDirName, agentFileName);

		return normalizeSeparators(agentFile);
	}

	private String normalizeSeparators(File agentFile) {
		String agentPath = agentFile.toString();
		// File renders backslashes on Windows; replacing them makes the returned string look the
		// same on every platform.
		return agentPath.replace('\\', '/');
	}

	private String agentFileName(OperatingSystem os) {
		switch (os) {
		case WINDOWS:
			return WINDOWS_AGENT_FILE;
		case MACOSX:
			return MACOS_AGENT_FILE;
		// Any operating system other than Windows and macOS gets the shared-object name.
		default:
			return LINUX_AGENT_FILE;
		}
	}

	private String libDirName(boolean is64BitVM) {
		return is64BitVM ? LIB64_DIR : LIB_DIR;
	}

}
