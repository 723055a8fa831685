/*
 * Builds the Java source text of a plugin class skeleton from a list of role extensions and
 * returns it as one string. generate maps each extension's point to a role interface name and an
 * environment type, and takes the package and class name from the first extensions that supply
 * them. It then writes a header and class declaration, appends a javadoc comment plus setup,
 * execute and teardown methods for each environment type, and closes the class. Every helper is
 * static and appends to the one StringBuffer passed down from generate, so the order of the calls
 * is the order of the text in the output. No state is kept between calls to generate.
 */
package com.dynatrace.diagnostics.pde;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class JavaPluginTemplate {
	/**
	 * The role names are written verbatim after "implements" in the generated class declaration,
	 * one per extension, so the action point yields an interface literally named "ActionV2".
	 */
	private static final String taskRole = "Task";
	private static final String actionRole = "ActionV2";
	private static final String monitorRole = "Monitor";

	/**
	 * These type names become the parameter type of the generated setup, execute and teardown
	 * methods. The dispatch helpers compare against exactly these strings to choose which javadoc
	 * and sample body to emit.
	 */
	private static final String taskEnvironmentType = "TaskEnvironment";
	private static final String actionEnvironmentType = "ActionEnvironment";
	private static final String monitorEnvironmentType = "MonitorEnvironment";

	/**
	 * Private so the class is used only through its static generate method.
	 */
	private JavaPluginTemplate() {
	}

	/**
	 * Generate java class template for given extensions.
	 * 
	 * @param extensions
	 *            a list with all role extensions the java class should
	 *            implement
	 * @param noSourceFolderExists
	 *            whether to add a note that the plugin had no "src" folder
	 * @return a non null string with the file content
	 */
	public static String generate(List<RoleExtension> extensions, boolean noSourceFolderExists) {
		// A null or empty list is rejected before anything is built, because the class declaration
		// would otherwise have nothing after "implements".
		if (extensions == null || extensions.isEmpty()) {
			throw new IllegalStateException();
		}

		// The two lists are filled in parallel, so index i of roles and index i of roleEnvs come
		// from the same extension. A capacity of 1 is only the starting size, and the lists grow
		// as extensions are added.
		List<String> roles = new ArrayList<String>(1);
		List<String> roleEnvs = new ArrayList<String>(1);

		String pluginClassPackage = null;
		String pluginClassName = null;

		// Two extensions with the same point add the same role and environment twice, so that
		// interface name appears twice in the declaration and its three methods are emitted twice.
		for (RoleExtension roleExtension : extensions) {
			String point = roleExtension.getPoint();

			// Each recognised point adds one role name and its matching environment type, which
			// keeps the two lists the same length.
			if ("com.dynatrace.diagnostics.pdk.task".equals(point)) {
				roles.add(taskRole);
				roleEnvs.add(taskEnvironmentType);
			} else if ("com.dynatrace.diagnostics.pdk.action".equals(point)) {
				roles.add(actionRole);
				roleEnvs.add(actionEnvironmentType);
			} else if ("com.dynatrace.diagnostics.pdk.monitor".equals(point)) {
				roles.add(monitorRole);
				roleEnvs.add(monitorEnvironmentType);
			} else {
				// Any other point aborts the whole call. No output exists yet at this stage,
				// because the buffer is created only after the loop.
				throw new InvalidParameterException("role extension point");
			}

			// The first non-null package wins, and later extensions cannot override it. For
			// example, with A (package null, class "Foo") and B (package "p", class "Bar"), the
			// package becomes "p" and the class becomes "Foo".
			if (pluginClassPackage == null) {
				pluginClassPackage = roleExtension.getPluginClassPackage();
			}

			if (pluginClassName == null) {
				pluginClassName = roleExtension.getPluginClassName();
			}
		}

		// The package may still be null here, in which case the header simply omits the package
		// statement. The class name is mandatory, because it is used in both the declaration and
		// the logger field.
		if (pluginClassName == null) {
			throw new IllegalStateException("role plugin class");
		}

		// A single buffer collects the whole file, and each helper below appends its piece in
		// turn.
		StringBuffer generatedClass = new StringBuffer();

		// The header has to come first, because it opens the class body that the methods and the
		// closing brace depend on.
		appendFileHeader(generatedClass, pluginClassPackage, pluginClassName, roles, noSourceFolderExists);

		// Method groups follow the order of the extensions. For example, a task extension followed
		// by a monitor extension gives the task's setup, execute and teardown first, then the
		// monitor's three methods.
		for (String roleEnv : roleEnvs) {
			appendSetupDoc(generatedClass, roleEnv);
			appendSetupMethod(generatedClass, roleEnv);
			appendExecuteDoc(generatedClass, roleEnv);
			appendExecuteMethod(generatedClass, roleEnv);
			appendTeardownDoc(generatedClass, roleEnv);
			appendTeardownMethod(generatedClass, roleEnv);
		}

		// This call is last because it closes the class body opened by appendFileHeader.
		appendClosingBrace(generatedClass);

		return generatedClass.toString();
	}

	/**
	 * Any value that is neither the action nor the task type falls through to the monitor doc.
	 * This is correct only because generate fills roleEnvs with nothing but the three known
	 * constants.
	 */
	private static void appendTeardownDoc(StringBuffer generatedClass, String roleEnv) {
		if (roleEnv.equals(actionEnvironmentType)) {
			appendActionTeardownDoc(generatedClass);
		} else if (roleEnv.equals(taskEnvironmentType)) {
			appendTaskTeardownDoc(generatedClass);
		} else {
			appendMonitorTeardownDoc(generatedClass);
		}
	}

	/**
	 * Uses the same three-way choice as appendTeardownDoc, with the monitor branch as the
	 * fallback.
	 */
	private static void appendExecuteDoc(StringBuffer generatedClass, String roleEnv) {
		if (roleEnv.equals(actionEnvironmentType)) {
			appendActionExecuteDoc(generatedClass);
		} else if (roleEnv.equals(taskEnvironmentType)) {
			appendTaskExecuteDoc(generatedClass);
		} else {
			appendMonitorExecuteDoc(generatedClass);
		}
	}

	/**
	 * Uses the same three-way choice as the other doc dispatchers, here choosing the setup
	 * javadoc.
	 */
	private static void appendSetupDoc(StringBuffer generatedClass, String roleEnv) {
		if (roleEnv.equals(actionEnvironmentType)) {
			appendActionSetupDoc(generatedClass);
		} else if (roleEnv.equals(taskEnvironmentType)) {
			appendTaskSetupDoc(generatedClass);
		} else {
			appendMonitorSetupDoc(generatedClass);
		}
	}

	/**
	 * generate the file header, package and imports as well as class
	 * declaration
	 */
	private static void appendFileHeader(StringBuffer generatedClass, String packageName, String className, List<String> roles, boolean noSourceFolderExists) {
		// When the flag is set, the note about the missing "src" folder is placed above the
		// standard header block, at the very top of the file.
		if(noSourceFolderExists) {
			generatedClass.append("\n /**").append("\n");
			generatedClass.append("  * This template file was created because the out plugin did not contain a \"src\" folder. \n");
			generatedClass.append("  * If sources exist in another folder, please move them to \"src\" and delete this file. \n");
			generatedClass.append("  * Otherwise, you may use this file as starting point for your plugin development. \n");
			generatedClass.append("  **/ \n\n");
		}
		// This header comment block is written into every generated class, whatever the flag is.
		generatedClass.append("\n /**").append("\n");
		generatedClass.append("  * This template file was generated by Examplesoft client.\n");
		generatedClass.append("  * The Examplesoft community portal can be found here: http://community.examplesoft.example/\n");
		generatedClass.append("  * For information how to publish a plugin please visit https://community.examplesoft.example/community/display/DL/How+to+add+a+new+plugin/\n");
		generatedClass.append("  **/ \n\n");

		// A null package leaves the generated class in the default package, because no package
		// statement is written.
		if (packageName != null) {
			generatedClass.append("package ").append(packageName).append(";\n\n");
		}

		// The wildcard import brings in the role interfaces and Status used by the generated
		// methods. The Logger import backs the log field written below, which the commented-out
		// samples also use.
		generatedClass.append("import com.dynatrace.diagnostics.pdk.*;").append("\n");
		generatedClass.append("import java.util.logging.Logger;\n\n\n");

		generatedClass.append("public class ").append(className).append(" implements ");

		// Writes the role names separated by ", " with no separator after the last one. For
		// example, roles [Task, Monitor] give "Task, Monitor". The list is never empty here,
		// because generate rejects empty input.
		for (int i = 0; i != roles.size(); i++) {
			generatedClass.append(roles.get(i));

			if (i + 1 != roles.size()) {
				generatedClass.append(", ");
			}
		}

		// Opens the class body, which stays open until appendClosingBrace.
		generatedClass.append(" {\n\n");
		// The logger is named after the generated class itself, so the class name must be a valid
		// Java identifier for the output to compile.
		generatedClass.append("	private static final Logger log = Logger.getLogger(").append(className)
				.append(".class.getName());\n\n");
	}

	/**
	 * generate the setup method
	 */
	private static void appendSetupMethod(StringBuffer generatedClass, String roleEnv) {
		// Every generated method carries @Override because it implements a method of the role
		// interface named in the declaration.
		generatedClass.append("	@Override\n");
		// The environment type is the only parameter, so when a class has several roles its setup
		// methods are overloads told apart by that type.
		generatedClass.append("	public Status setup(").append(roleEnv).append(" env) throws Exception {\n");
		generatedClass.append("		// TODO\n");
		// The skeleton returns success, so the generated class compiles and runs before any code
		// is filled in.
		generatedClass.append("		return new Status(Status.StatusCode.Success);\n");
		generatedClass.append("	}\n");
	}

	/**
	 * java doc for the setup method of the task role
	 */
	private static void appendTaskSetupDoc(StringBuffer generatedClass) {
		// Each doc block starts with a blank line to separate it from the closing brace of the
		// previous method. The leading tab indents the comment one level inside the class.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Initializes the Plugin. This method is called in the following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>before <tt>execute</tt> is called the first time for this\n");
		generatedClass.append("	 * scheduled Plugin</li>\n");
		generatedClass.append("	 * <li>before the next <tt>execute</tt> if <tt>teardown</tt> was called\n");
		generatedClass.append("	 * after the last execution</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * If the returned status is <tt>null</tt> or the status code is a\n");
		// This generated link refers to a no-argument teardown on Plugin, while the emitted
		// teardown methods all take an environment parameter.
		generatedClass.append("	 * non-success code then {@link Plugin#teardown() teardown()} will be called\n");
		generatedClass.append("	 * next.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Resources like sockets or files can be opened in this method.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            the configured <tt>TaskEnvironment</tt> for this Plugin\n");
		generatedClass.append("	 * @see Plugin#teardown()\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the execute method of the task role
	 */
	private static void appendTaskExecuteDoc(StringBuffer generatedClass) {
		// The text is emitted verbatim as the javadoc of the task's execute method, and links to
		// TaskEnvironment are written as plain source text.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Executes the Task Plugin.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * This method is called at the scheduled intervals. If the Plugin execution\n");
		generatedClass.append("	 * takes longer than the schedule interval, subsequent calls to\n");
		generatedClass.append("	 * {@link #execute(TaskEnvironment)} will be skipped until this method\n");
		generatedClass.append("	 * returns. After the execution duration exceeds the schedule timeout,\n");
		generatedClass.append("	 * {@link TaskEnvironment#isStopped()} will return <tt>true</tt>. In this\n");
		generatedClass.append("	 * case execution should be stopped as soon as possible. If the Plugin\n");
		generatedClass.append("	 * ignores {@link TaskEnvironment#isStopped()} or fails to stop execution in\n");
		generatedClass.append("	 * a reasonable timeframe, the execution thread will be stopped ungracefully\n");
		generatedClass.append("	 * which might lead to resource leaks!\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            a <tt>TaskEnvironment</tt> object that contains the Plugin\n");
		generatedClass.append("	 *            configuration\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the teardown method of the task role
	 */
	private static void appendTaskTeardownDoc(StringBuffer generatedClass) {
		// This block is the longest doc helper. It describes, in the generated file, when teardown
		// runs and the order of setup, execute and teardown calls.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Shuts the Plugin down and frees resources. This method is called in the\n");
		generatedClass.append("	 * following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>the <tt>setup</tt> method failed</li>\n");
		generatedClass.append("	 * <li>the Plugin configuration has changed</li>\n");
		generatedClass.append("	 * <li>the execution duration of the Plugin exceeded the schedule timeout</li>\n");
		generatedClass.append("	 * <li>the schedule associated with this Plugin was removed</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * The Plugin methods <tt>setup</tt>, <tt>execute</tt> and\n");
		generatedClass.append("	 * <tt>teardown</tt> are called on different threads, but they are called\n");
		generatedClass.append("	 * sequentially. This means that the execution of these methods does not\n");
		generatedClass.append("	 * overlap, they are executed one after the other.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Examples:\n");
		generatedClass.append("	 * <ul>\n");
		// "-&gt;" is an HTML entity, so the generated javadoc renders an arrow without a raw ">"
		// inside the comment.
		generatedClass.append("	 * <li><tt>setup</tt> (failed) -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, configuration changes, <tt>execute</tt>\n");
		generatedClass.append("	 * ends -&gt; <tt>teardown</tt><br>\n");
		generatedClass.append("	 * on next schedule interval: <tt>setup</tt> -&gt; <tt>execute</tt> ...</li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, execution duration timeout,\n");
		generatedClass.append("	 * <tt>execute</tt> stops -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, <tt>execute</tt> ends, schedule is\n");
		generatedClass.append("	 * removed -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * Failed means that either an unhandled exception is thrown or the status\n");
		generatedClass.append("	 * returned by the method contains a non-success code.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * All by the Plugin allocated resources should be freed in this method.\n");
		generatedClass.append("	 * Examples are opened sockets or files.\n");
		generatedClass.append("	 *\n");
		// The link names the task setup overload by its parameter type, which matches the
		// signature written by appendSetupMethod for this role.
		generatedClass.append("	 * @see Task#setup(TaskEnvironment)\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the setup method of the action role
	 */
	private static void appendActionSetupDoc(StringBuffer generatedClass) {
		// Unlike the task and monitor versions, the action setup doc links with "#" to the
		// teardown overload that the generated class itself declares.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Initializes the Plugin. This method is called in the following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>before <tt>execute</tt> is called the first time for this\n");
		generatedClass.append("	 * scheduled Plugin</li>\n");
		generatedClass.append("	 * <li>before the next <tt>execute</tt> if <tt>teardown</tt> was called\n");
		generatedClass.append("	 * after the last execution</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * If the returned status is <tt>null</tt> or the status code is a\n");
		generatedClass.append("	 * non-success code then {@link #teardown(ActionEnvironment)} will be called\n");
		generatedClass.append("	 * next.\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Resources like sockets or files can be opened in this method.\n");
		generatedClass.append("	 * Resources like sockets or files can be opened in this method.\n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            the configured <tt>ActionEnvironment</tt> for this Plugin\n");
		// The see tag uses the same signature, teardown(ActionEnvironment), that
		// appendTeardownMethod emits for the action role.
		generatedClass.append("	 * @see #teardown(ActionEnvironment)\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the execute method of the action role
	 */
	private static void appendActionExecuteDoc(StringBuffer generatedClass) {
		// The action execute doc says the method runs only when incidents occurred, which matches
		// the incident loop written by appendActionSampleBody.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Executes the Action Plugin to process incidents.\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * This method may be called at the scheduled intervals, but only if incidents\n");
		generatedClass.append("	 * occurred in the meantime. If the Plugin execution takes longer than the\n");
		generatedClass.append("	 * schedule interval, subsequent calls to\n");
		generatedClass.append("	 * {@link #execute(ActionEnvironment)} will be skipped until this method\n");
		generatedClass.append("	 * returns. After the execution duration exceeds the schedule timeout,\n");
		generatedClass.append("	 * {@link ActionEnvironment#isStopped()} will return <tt>true</tt>. In this\n");
		generatedClass.append("	 * case execution should be stopped as soon as possible. If the Plugin\n");
		generatedClass.append("	 * ignores {@link ActionEnvironment#isStopped()} or fails to stop execution in\n");
		generatedClass.append("	 * a reasonable timeframe, the execution thread will be stopped ungracefully\n");
		generatedClass.append("	 * which might lead to resource leaks!\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            a <tt>ActionEnvironment</tt> object that contains the Plugin\n");
		generatedClass.append("	 *            configuration and incidents\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the teardown method of the action role
	 */
	private static void appendActionTeardownDoc(StringBuffer generatedClass) {
		// The text matches the task and monitor teardown docs except for the final see tag, which
		// points at the action setup overload.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Shuts the Plugin down and frees resources. This method is called in the\n");
		generatedClass.append("	 * following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>the <tt>setup</tt> method failed</li>\n");
		generatedClass.append("	 * <li>the Plugin configuration has changed</li>\n");
		generatedClass.append("	 * <li>the execution duration of the Plugin exceeded the schedule timeout</li>\n");
		generatedClass.append("	 * <li>the schedule associated with this Plugin was removed</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * The Plugin methods <tt>setup</tt>, <tt>execute</tt> and\n");
		generatedClass.append("	 * <tt>teardown</tt> are called on different threads, but they are called\n");
		generatedClass.append("	 * sequentially. This means that the execution of these methods does not\n");
		generatedClass.append("	 * overlap, they are executed one after the other.\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Examples:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li><tt>setup</tt> (failed) -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, configuration changes, <tt>execute</tt>\n");
		generatedClass.append("	 * ends -&gt; <tt>teardown</tt><br>\n");
		generatedClass.append("	 * on next schedule interval: <tt>setup</tt> -&gt; <tt>execute</tt> ...</li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, execution duration timeout,\n");
		generatedClass.append("	 * <tt>execute</tt> stops -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, <tt>execute</tt> ends, schedule is\n");
		generatedClass.append("	 * removed -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * Failed means that either an unhandled exception is thrown or the status\n");
		generatedClass.append("	 * returned by the method contains a non-success code.\n");
		generatedClass.append("	 * \n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * All by the Plugin allocated resources should be freed in this method.\n");
		generatedClass.append("	 * Examples are opened sockets or files.\n");
		generatedClass.append("	 * \n");
		// The reference resolves against the setup(ActionEnvironment) method produced for this
		// role in the same class.
		generatedClass.append("	 * @see #setup(ActionEnvironment)\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the setup method of the monitor role
	 */
	private static void appendMonitorSetupDoc(StringBuffer generatedClass) {
		// The monitor setup doc tells the plugin author that measures are present in setup, but
		// values written there are discarded.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Initializes the Plugin. This method is called in the following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>before <tt>execute</tt> is called the first time for this\n");
		generatedClass.append("	 * scheduled Plugin</li>\n");
		generatedClass.append("	 * <li>before the next <tt>execute</tt> if <tt>teardown</tt> was called\n");
		generatedClass.append("	 * after the last execution</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * If the returned status is <tt>null</tt> or the status code is a\n");
		generatedClass.append("	 * non-success code then {@link Plugin#teardown() teardown()} will be called\n");
		generatedClass.append("	 * next.\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Resources like sockets or files can be opened in this method.\n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            the configured <tt>MonitorEnvironment</tt> for this Plugin;\n");
		generatedClass.append("	 *            contains subscribed measures, but <b>measurements will be\n");
		generatedClass.append("	 *            discarded</b>\n");
		generatedClass.append("	 * @see Plugin#teardown()\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the execute method of the monitor role
	 */
	private static void appendMonitorExecuteDoc(StringBuffer generatedClass) {
		// This doc goes with the execute method whose body is the commented-out monitor sample
		// from appendMonitorSampleBody.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Executes the Monitor Plugin to retrieve subscribed measures and store\n");
		generatedClass.append("	 * measurements.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * This method is called at the scheduled intervals. If the Plugin execution\n");
		generatedClass.append("	 * takes longer than the schedule interval, subsequent calls to\n");
		generatedClass.append("	 * {@link #execute(MonitorEnvironment)} will be skipped until this method\n");
		generatedClass.append("	 * returns. After the execution duration exceeds the schedule timeout,\n");
		generatedClass.append("	 * {@link TaskEnvironment#isStopped()} will return <tt>true</tt>. In this\n");
		generatedClass.append("	 * case execution should be stopped as soon as possible. If the Plugin\n");
		generatedClass.append("	 * ignores {@link TaskEnvironment#isStopped()} or fails to stop execution in\n");
		generatedClass.append("	 * a reasonable timeframe, the execution thread will be stopped ungracefully\n");
		generatedClass.append("	 * which might lead to resource leaks!\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * @param env\n");
		generatedClass.append("	 *            a <tt>MonitorEnvironment</tt> object that contains the\n");
		generatedClass.append("	 *            Plugin configuration and subscribed measures. These\n");
		generatedClass.append("	*            <tt>MonitorMeasure</tt>s can be used to store measurements.\n");
		generatedClass.append("	 * @return a <tt>Status</tt> object that describes the result of the\n");
		generatedClass.append("	 *         method call\n");
		generatedClass.append("	 */\n");
	}

	/**
	 * java doc for the teardown method of the monitor role
	 */
	private static void appendMonitorTeardownDoc(StringBuffer generatedClass) {
		// This teardown doc is chosen for the monitor environment and for any value the dispatcher
		// does not recognise as action or task.
		generatedClass.append("\n");
		generatedClass.append("	/**\n");
		generatedClass.append("	 * Shuts the Plugin down and frees resources. This method is called in the\n");
		generatedClass.append("	 * following cases:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li>the <tt>setup</tt> method failed</li>\n");
		generatedClass.append("	 * <li>the Plugin configuration has changed</li>\n");
		generatedClass.append("	 * <li>the execution duration of the Plugin exceeded the schedule timeout</li>\n");
		generatedClass.append("	 * <li>the schedule associated with this Plugin was removed</li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * The Plugin methods <tt>setup</tt>, <tt>execute</tt> and\n");
		generatedClass.append("	 * <tt>teardown</tt> are called on different threads, but they are called\n");
		generatedClass.append("	 * sequentially. This means that the execution of these methods does not\n");
		generatedClass.append("	 * overlap, they are executed one after the other.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * Examples:\n");
		generatedClass.append("	 * <ul>\n");
		generatedClass.append("	 * <li><tt>setup</tt> (failed) -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, configuration changes, <tt>execute</tt>\n");
		generatedClass.append("	 * ends -&gt; <tt>teardown</tt><br>\n");
		generatedClass.append("	 * on next schedule interval: <tt>setup</tt> -&gt; <tt>execute</tt> ...</li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, execution duration timeout,\n");
		generatedClass.append("	 * <tt>execute</tt> stops -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * <li><tt>execute</tt> starts, <tt>execute</tt> ends, schedule is\n");
		generatedClass.append("	 * removed -&gt; <tt>teardown</tt></li>\n");
		generatedClass.append("	 * </ul>\n");
		generatedClass.append("	 * Failed means that either an unhandled exception is thrown or the status\n");
		generatedClass.append("	 * returned by the method contains a non-success code.\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 *\n");
		generatedClass.append("	 * <p>\n");
		generatedClass.append("	 * All by the Plugin allocated resources should be freed in this method.\n");
		generatedClass.append("	 * Examples are opened sockets or files.\n");
		generatedClass.append("	 *\n");
		// The see tag names the monitor setup overload by its parameter type, matching the
		// signature appendSetupMethod writes for this role.
		generatedClass.append("	 * @see Monitor#setup(MonitorEnvironment)\n");
		generatedClass.append("	 */");
	}

	/**
	 * generate the execute method
	 */
	private static void appendExecuteMethod(StringBuffer generatedClass, String roleEnv) {
		// The execute signature is built the same way as setup's, with the environment type as the
		// parameter. Only the body differs by role.
		generatedClass.append("	@Override\n");
		generatedClass.append("	public Status execute(").append(roleEnv).append(" env) throws Exception {\n");

		if (roleEnv.equals(monitorEnvironmentType)) {
			appendMonitorSampleBody(generatedClass);
		} else if (roleEnv.equals(actionEnvironmentType)) {
			appendActionSampleBody(generatedClass);
		} else {
			// The trailing tab in this literal ends up in front of the return line that follows.
			generatedClass.append("		// TODO\n	");
		}

		// Every branch ends on the same success return, so the generated method compiles whichever
		// body was chosen.
		generatedClass.append("		return new Status(Status.StatusCode.Success);\n");
		generatedClass.append("	}\n");
	}

	/**
	 * example code for the body of the execute method for the action role
	 */
	private static void appendActionSampleBody(StringBuffer generatedClass) {
		// The sample is wrapped in a block comment, so it does not affect compilation. It uses
		// Collection, which the generated header does not import, so enabling it needs an added
		// import.
		generatedClass.append("		/*\n");
		generatedClass.append("		// this sample shows how to receive and act on incidents\n");
		generatedClass.append("		Collection<Incident> incidents = env.getIncidents();\n");
		generatedClass.append("		for (Incident incident : incidents) {\n");
		generatedClass.append("			String message = incident.getMessage();\n");
		// The escaped quotes produce string literals in the generated code, which concatenate the
		// incident message into a log line through the log field.
		generatedClass.append("			log.info(\"Incident \" + message + \" triggered.\");\n");
		generatedClass.append("			for (Violation violation : incident.getViolations()) {\n");
		generatedClass.append("				log.info(\"Measure \" + violation.getViolatedMeasure().getName() + \" violoated threshold.\");\n");
		generatedClass.append("			}\n");
		generatedClass.append("		}\n");
		generatedClass.append("		*/\n");
	}

	/**
	 * example code for the body of the execute method for the monitor role
	 */
	private static void appendMonitorSampleBody(StringBuffer generatedClass) {
		// This sample is also emitted inside a block comment, so the generated class compiles with
		// only the imports the header writes.
		generatedClass.append("		/* \n");
		generatedClass.append("		// this sample which shows how to book to (dynamic) monitor measures\n");
		generatedClass.append("\n");
		generatedClass
				.append("		Collection<MonitorMeasure> monitorMeasures = env.getMonitorMeasures(\"mymetricgroup\", \"mymetric\");\n");
		generatedClass.append("		for (MonitorMeasure subscribedMonitorMeasure : monitorMeasures) {\n");
		generatedClass.append("\n");
		generatedClass.append("			//this will book to the monitor measure\n");
		generatedClass.append("			subscribedMonitorMeasure.setValue(42);\n");
		generatedClass.append("\n");
		generatedClass
				.append("			//for this subscribed measure we want to create a dynamic measure\n");
		// The two createDynamicMeasure calls share the subscribed measure and the key "Queue Name"
		// but differ in the second value. The sample shows one measure split into two dynamic
		// entries, each set separately.
		generatedClass
				.append("			MonitorMeasure dynamicMeasure = env.createDynamicMeasure(subscribedMonitorMeasure, \"Queue Name\", \"Queue 1\");\n");
		generatedClass.append("			dynamicMeasure.setValue(24);\n");
		generatedClass.append("\n");
		generatedClass.append("			//now we create another one for a different queue name\n");
		generatedClass
				.append("			dynamicMeasure = env.createDynamicMeasure(subscribedMonitorMeasure, \"Queue Name\", \"Queue 2\");\n");
		generatedClass.append("			dynamicMeasure.setValue(32);\n");
		generatedClass.append("\n");
		generatedClass.append("\n");
		generatedClass.append("		}\n");
		generatedClass.append("		*/\n");
	}

	/**
	 * generate the teardown method
	 */
	private static void appendTeardownMethod(StringBuffer generatedClass, String roleEnv) {
		generatedClass.append("	@Override\n");
		generatedClass.append("	public void teardown(").append(roleEnv).append(" env) throws Exception {\n");
		generatedClass.append("		// TODO\n");
		generatedClass.append("	}\n");
	}

	/**
	 * closes the class bracket
	 */
	private static void appendClosingBrace(StringBuffer generatedClass) {
		// Ends the class declaration opened in appendFileHeader, and is appended once, after all
		// role method groups.
		generatedClass.append("}\n");
	}
}
