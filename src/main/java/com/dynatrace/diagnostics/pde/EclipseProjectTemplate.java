/*
 * Builds the texts of an Eclipse plug-in project's .project, .classpath and build.properties files
 * as strings. XML values pass through escape, and every line ends with the platform's line
 * separator.
 */
package com.dynatrace.diagnostics.pde;

import java.util.List;

/**
 * Texts of the Eclipse project files (.project, .classpath, build.properties) of a plug-in project.
 */
public final class EclipseProjectTemplate {

	/**
	 * Taken from the running JVM, so the generated files differ between Windows and Unix line
	 * endings.
	 */
	private static final String NL = System.getProperty("line.separator");

	private EclipseProjectTemplate() {
	}

	public static String generateProjectFile(String name) {
		// Adds the Java builder and the PDE manifest builder, with the plug-in and Java natures; a
		// null name yields an empty name element.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL
				+ "<projectDescription>" + NL
				+ "\t<name>" + escape(name) + "</name>" + NL
				+ "\t<comment></comment>" + NL
				+ "\t<projects>" + NL + "\t</projects>" + NL
				+ "\t<buildSpec>" + NL
				+ "\t\t<buildCommand>" + NL + "\t\t\t<name>org.eclipse.jdt.core.javabuilder</name>" + NL
				+ "\t\t\t<arguments>" + NL + "\t\t\t</arguments>" + NL + "\t\t</buildCommand>" + NL
				+ "\t\t<buildCommand>" + NL + "\t\t\t<name>org.eclipse.pde.ManifestBuilder</name>" + NL
				+ "\t\t\t<arguments>" + NL + "\t\t\t</arguments>" + NL + "\t\t</buildCommand>" + NL
				+ "\t</buildSpec>" + NL
				+ "\t<natures>" + NL
				+ "\t\t<nature>org.eclipse.pde.PluginNature</nature>" + NL
				+ "\t\t<nature>org.eclipse.jdt.core.javanature</nature>" + NL
				+ "\t</natures>" + NL
				+ "</projectDescription>" + NL;
	}

	public static String generateClasspathFile(List<String> libs) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(NL).append("<classpath>").append(NL);
		sb.append("\t<classpathentry kind=\"src\" path=\"src\"/>").append(NL);
		// Each library becomes an exported entry, so projects that depend on this plug-in see it
		// too; a null list throws NullPointerException, while an empty list leaves only the fixed
		// entries.
		for (String lib : libs) {
			sb.append("\t<classpathentry exported=\"true\" kind=\"lib\" path=\"").append(escape(lib)).append("\"/>").append(NL);
		}
		sb.append("\t<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>").append(NL);
		sb.append("\t<classpathentry kind=\"con\" path=\"org.eclipse.pde.core.requiredPlugins\"/>").append(NL);
		sb.append("\t<classpathentry kind=\"output\" path=\"build\"/>").append(NL);
		return sb.append("</classpath>").append(NL).toString();
	}

	public static String generateBuildProperties(List<String> libs) {
		StringBuilder sb = new StringBuilder();
		// Library names are not escaped here because this is a properties file, not XML.
		sb.append("source.. = src/").append(NL).append("output.. = build/").append(NL);
		// Every list line ends with a comma and backslash to continue the value, and the closing
		// "." ends it. For libs ["a.jar"] this gives META-INF/, plugin.xml, a.jar and "." in one
		// value.
		sb.append("bin.includes = META-INF/,\\").append(NL).append("               plugin.xml,\\").append(NL);
		for (String lib : libs) {
			sb.append("               ").append(lib).append(",\\").append(NL);
		}
		return sb.append("               .").append(NL).toString();
	}

	private static String escape(String text) {
		// Replaces & first, so the ampersands added by later replacements are not escaped twice;
		// for example "a<b" becomes "a&lt;b", and null becomes "".
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
