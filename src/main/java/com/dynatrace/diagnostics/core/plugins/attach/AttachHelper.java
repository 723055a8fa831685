package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.pde.JavaTools;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.tools.ToolProvider;

/**
 * The utility class gives access to attaching operations of a jvm.
 */
public class AttachHelper {

    private static Logger logger = Logger.getLogger(AttachHelper.class.getName());

    /**
     * The attach API is reached only through reflection, so this class loads and runs even when
     * tools.jar is not on the class path; these fields stay null until loadToolsClasses succeeds.
     */
    private static Class<?> virtualMachineClass = null;

    private static Class<?> virtualMachineDescriptorClass = null;

    private static Method listMethod = null;

    private static Method idMethod = null;

    private static Method displayNameMethod = null;

    private static Method attachMethod = null;

    private static Method detachMethod = null;

    private static Method getSystemPropertiesMethod = null;

    private static Method loadAgentPathMethod = null;

    /**
     * Set only after every Method below has been resolved; every public method checks it before
     * using those fields.
     */
    private static boolean toolsAvailable = false;

    /**
     * Tries three ways in turn to find the attach classes: the normal class path, a tools.jar
     * found on disk, then the system tool class loader. A later way runs only while either class
     * is still missing.
     */
    private static void loadToolsClasses() {

        String vmClassName = "com.sun.tools.attach.VirtualMachine";
        String vmDescriptorClassName = "com.sun.tools.attach.VirtualMachineDescriptor";

        String listMethodName = "list";
        String displayNameMethodName = "displayName";
        String idMethodName = "id";

        try {
            try {
                virtualMachineClass = Class.forName(vmClassName);
                virtualMachineDescriptorClass = Class.forName(vmDescriptorClassName);
            } catch (ClassNotFoundException ex) {
            }
            if (virtualMachineClass == null || virtualMachineDescriptorClass == null) {
                // try just to load & find tools.jar in the file system
                virtualMachineClass = JavaTools.findToolsClass(vmClassName);
                if (virtualMachineClass != null) {
                    try {
                        // The descriptor class must come from the same loader as VirtualMachine,
                        // or the attach method lookup below would not match its parameter type.
                        virtualMachineDescriptorClass = virtualMachineClass.getClassLoader().loadClass(vmDescriptorClassName);
                    } catch (ClassNotFoundException e) {
                    }
                }
            }

            if (virtualMachineClass == null || virtualMachineDescriptorClass == null) {
                // try to get it from the system tool class loader
                ClassLoader systemClassLoader = ToolProvider.getSystemToolClassLoader();
                if (systemClassLoader != null) {
                    try {
                        virtualMachineClass = systemClassLoader.loadClass(vmClassName);
                        virtualMachineDescriptorClass = systemClassLoader.loadClass(vmDescriptorClassName);
                    } catch (ClassNotFoundException ex) {
                    }
                }
            }

            if (virtualMachineClass != null && virtualMachineDescriptorClass != null) {
                // now catch the methods in the 2 classes found
                try {
                    listMethod = virtualMachineClass.getMethod(listMethodName);
                    idMethod = virtualMachineDescriptorClass.getMethod(idMethodName);
                    displayNameMethod = virtualMachineDescriptorClass.getMethod(displayNameMethodName);
                    attachMethod = virtualMachineClass.getMethod("attach", virtualMachineDescriptorClass);
                    detachMethod = virtualMachineClass.getMethod("detach");
                    getSystemPropertiesMethod = virtualMachineClass.getMethod("getSystemProperties");
                    loadAgentPathMethod = virtualMachineClass.getMethod("loadAgentPath", String.class, String.class);
                    // Reached only if all seven lookups succeed; one missing method leaves the
                    // tools marked unavailable.
                    toolsAvailable = true;
                } catch (Exception e) {
                    toolsAvailable = false;
                }
            }
        } finally {
            // Runs on every failed load, and loading is retried on each public call while the
            // tools are missing, so this warning can repeat.
            if (!toolsAvailable) {
                logger.warning("Could not find tools.jar, no attach infos will be reported by this JVM!");
            }
        }
    }

    /**
     * Returns null when the tools or the JVM list are not available, and an empty set when no JVM
     * gives its properties. Each JVM is attached to and detached from once to read its properties.
     */
    public static Set<AttachInfo> getAttachInfoSet() {
        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return null;
        }

        List<?> descriptors = getVirtualMachineDescriptorList();
        if (descriptors == null)
            return null;

        logger.info("Found " + descriptors.size() + " JVMs on this host.");

        Set<AttachInfo> result = new HashSet<AttachInfo>();
        for (int i = 0; i < descriptors.size(); i++) {
            Object descriptor = descriptors.get(i);

            // Properties are read before the name and id, so a JVM whose name or id cannot be read
            // has still been attached to.
            Properties properties = getSystemPropertiesOfVirtualMachine(descriptor);
            try {
                String name = displayNameMethod.invoke(descriptor).toString();
                String id = idMethod.invoke(descriptor).toString();

                logger.info("JVM[" + (i + 1) + "]: " + id + " " + name + (properties == null ? " has no properties, skipped." : ""));

                // JVMs whose properties could not be read are logged but left out of the result.
                if (properties != null) {
                    result.add(new AttachInfo(name, id, properties));
                }
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * Read the list of virtual machine descriptors which can be used to attach
     * to a vm.
     * 
     * @return A list of virtual machine descriptors as List<?> or
     *         List<VirtualMachineDescriptor>. Or null if something went wrong.
     */
    public static List<?> getVirtualMachineDescriptorList() {
        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return null;
        }

        try {
            // VirtualMachine.list is static, so the target is null.
            return (List<?>) listMethod.invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Try to attach to the given virtual machine descriptor.
     * 
     * @param descriptor
     *            A virtual machine descriptor as returned by {@link #getVirtualMachineDescriptorList()}.
     * @return The virtual machine instance as Object, VirtualMachine or null when no vm was attached. 
     */
    public static Object attachToVirtualMachine(Object descriptor) {
        if (descriptor == null)
            return null;

        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return null;
        }

        try {
            // attach is static and takes the descriptor as its only argument.
            return attachMethod.invoke(null, descriptor);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Try to detach the attached virtual machine.
     * 
     * @param virtualMachine An instance of VirtualMachine returned by {@link AttachHelper#attachToVirtualMachine(Object)}. The VM which should be detached.
     */
    public static void detachFromVirtualMachine(Object virtualMachine) {
        if (virtualMachine == null)
            return;

        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return;
        }

        try {
            detachMethod.invoke(virtualMachine);
        } catch (Exception ex) {
        }
    }

    /**
     * Get the system properties of the given virtual machine identified by the
     * given descriptor.
     * 
     * @param descriptor
     *            A virtual machine descriptor as returned by {@link #getVirtualMachineDescriptorList()}.
     * @return The named properties of the system properties or null if they
     *         cannot be fetched.
     */
    public static Properties getSystemPropertiesOfVirtualMachine(Object descriptor) {
        if (descriptor == null)
            return null;

        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return null;
        }

        // Attaches only for this read; the VM is detached again before returning. If reading the
        // properties throws, it is not detached.
        try {
            Object virtualMachine = attachToVirtualMachine(descriptor);
            if (virtualMachine == null)
                return null;

            Properties properties = (Properties) getSystemPropertiesMethod.invoke(virtualMachine);
            detachFromVirtualMachine(virtualMachine);

            return properties;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Try to attach to the given virtual machine descriptor.
     * 
     * @param descriptor
     *            A virtual machine descriptor as returned by {@link #getVirtualMachineDescriptorList()}.
     * @param agentPath The absolute path of the agent library.
     * @param server The server string of the agent.
     * @param agentName The name of the agent.
     * @param retransformClasses Should the agent support class retransformation.
     * @return true if the operation succeeded else false.
     */
    public static boolean attachAgent(Object descriptor, String agentPath, String server,
            String agentName, boolean retransformClasses) {
        // The server may be null; it is then written into the options as the text "null".
        if (descriptor == null || agentPath == null || agentName == null)
            return false;

        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return false;
        }

        try {
            Object virtualMachine = attachToVirtualMachine(descriptor);
            if (virtualMachine == null)
                return false;
                
            try {
                // The options go to the agent library as one comma-separated string of key=value
                // pairs, e.g. "server=host:port,name=agent1,debugAttachAgentNative=true".
                String options = "server=" + server + ",name=" + agentName+",debugAttachAgentNative=true";
                if (retransformClasses)
                    options += ",debugRetransformNative=true";
                
                loadAgentPathMethod.invoke(virtualMachine, agentPath, options);
            } finally {
                detachFromVirtualMachine(virtualMachine);
            }

            return true;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Try to attach to the given virtual machine id.
     * 
     * @param id
     *            A valid java virtual machine id in the executing operation system user's
     *            scope.
     * @param agentPath The absolute path of the agent library.
     * @param server The server string of the agent.
     * @param agentName The name of the agent.
     * @param retransformClasses Should the agent support class retransformation.
     * @return true if the operation succeeded else false.
     */
    @SuppressWarnings("unchecked")
    public static boolean attachAgent(String id, String agentPath, String server, String agentName, boolean retransformClasses) {
        // Looks the id up in the current JVM list; returns false if no descriptor has that id or
        // if any step throws.
        if (id == null || agentPath == null || agentName == null)
            return false;

        if (!toolsAvailable) {
            loadToolsClasses();
            if (!toolsAvailable)
                return false;
        }

        try {
            List<Object> descriptors = (List<Object>) getVirtualMachineDescriptorList();
            if (descriptors == null)
                return false;

            for (Object descriptor : descriptors) {
                String descriptorId = idMethod.invoke(descriptor).toString();

                if (!descriptorId.equals(id))
                    continue;

                return attachAgent(descriptor, agentPath, server, agentName, retransformClasses);
            }
        } catch (Exception ex) {
        }

        return false;
    }

}
