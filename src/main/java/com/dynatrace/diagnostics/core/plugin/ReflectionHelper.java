/*
 * Converts plugin configuration beans to and from tree-shaped mementos and flat property lists by
 * reflection over fields annotated with Param. On the write side, bean2Memento walks each
 * annotated field and hands it to toMemento, which picks a bean, enum, array or plain-value
 * encoding and stamps the attributes via writeParamAttributes. On the read side, memento2Bean
 * enters mementoToBean, which rebuilds arrays, parses plain values, resolves enums, or
 * instantiates a class and fills its fields from child mementos by their "key" attribute. The
 * writer and reader share the attribute-name constants, so both directions must use the same
 * names. The provider variants and pluginConfig2Bean handle the single-value case, where a
 * provider's getDefaultParameter carries the Param annotation and the whole bean is stored under
 * the key "class".
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.NoConfigPluginInterface10;
import com.dynatrace.diagnostics.sdk.PluginInterface20;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.types.Param;
import com.dynatrace.diagnostics.util.modern.Version;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReflectionHelper {

	private static final Logger logger = Logger.getLogger(ReflectionHelper.class.getName());
	/**
	 * Routine skip messages, such as fields without Param, are logged at FINER so they stay hidden
	 * at default logging levels.
	 */
	private static final Level debugLevel = Level.FINER;

	/**
	 * Treats the bean as one scalar when the provider's public getDefaultParameter method carries
	 * Param, and otherwise falls back to field-by-field encoding through bean2Memento; a null
	 * provider yields null.
	 */
	public static MementoInterface beanProvider2Memento(Object provider, Object bean) {
		if (provider == null) {
			return null;
		}
		Class<? extends Object> clazz = provider.getClass();
		Method defaultParameterMethod = null;
		try {
			// getMethod finds only public methods, including inherited ones, so a non-public
			// getDefaultParameter leads to the fallback path.
			defaultParameterMethod = clazz.getMethod("getDefaultParameter");
		} catch (SecurityException e) {
			logger.log(Level.WARNING,
					"Unable to query method getDefaultParameter of class "
					+ clazz.getName(), e);
		} catch (NoSuchMethodException e) {
			logger.log(Level.WARNING,
					"Unable to query method getDefaultParameter of class "
					+ clazz.getName(), e);
		}
		if (defaultParameterMethod != null) {
			Annotation annotation = defaultParameterMethod
					.getAnnotation(Param.class);
			if (annotation != null) {
				GenericMemento m = new GenericMemento("param");
				Param p = (Param) annotation;
				String label = p.label();
				String description = p.description();
				int order = p.order();
				boolean scrambled = p.scrambled();
				m.setDescription(description);
				m.putString(labelKey, label);
				m.putInteger(orderKey, order);
				// The fixed key "class" marks a single-value memento; pluginConfig2Bean checks for
				// the same key in the flat-config form.
				m.putString(keyAttr, "class");
				// The stored type is the declared return type of getDefaultParameter, not the
				// runtime class of the bean.
				m.putString(typeKey, defaultParameterMethod.getReturnType()
						.getName());
				// The scrambled flag is written only when true, so a missing attribute means not
				// scrambled.
				if (scrambled) {
					m.putBoolean(scrambledKey, scrambled);
				}
				// The annotated path calls toString on the bean, so the bean must be non-null
				// here.
				m.putString(valueKey, bean.toString());
				return m;
			}
		}
		return bean2Memento(bean);
	}

	/**
	 * Flat-list counterpart of beanProvider2Memento: the annotated path returns a one-element list
	 * keyed "class", typed by the fully qualified password or text type name, and the other path
	 * delegates to bean2Config.
	 */
	public static Collection<PluginPropertyTypeConfig> beanProvider2Config(
			Object provider, Object bean) {
		if (provider == null) {
			return null;
		}
		Class<? extends Object> clazz = provider.getClass();
		Method defaultParameterMethod = null;
		try {
			defaultParameterMethod = clazz.getMethod("getDefaultParameter");
		} catch (SecurityException e) {
			logger.log(Level.WARNING,
					"Unable to query method getDefaultParameter of class "
					+ clazz.getName(), e);
		} catch (NoSuchMethodException e) {
			logger.log(Level.WARNING,
					"Unable to query method getDefaultParameter of class "
					+ clazz.getName(), e);
		}
		if (defaultParameterMethod != null) {
			Annotation annotation = defaultParameterMethod
					.getAnnotation(Param.class);
			if (annotation != null) {
				PluginPropertyTypeConfig config = new PluginPropertyTypeConfig(
						"", null);
				Param p = (Param) annotation;
				String label = p.label();
				String description = p.description();
				int order = p.order();
				boolean scrambled = p.scrambled();
				config.setDescription(description);
				config.setLabel(label);
				config.setDisplayOrderNumber(order);
				config.setKey("class");
				if (scrambled) {
					config.setType("com.dynatrace.diagnostics.sdk.types.PasswordType");
				} else {
					config.setType("com.dynatrace.diagnostics.sdk.types.TextType");
				}
				config.setValue(bean.toString());
				ArrayList<PluginPropertyTypeConfig> result = new ArrayList<PluginPropertyTypeConfig>();
				result.add(config);
				return result;
			}
		}
		return bean2Config(bean);
	}

	/**
	 * Blank strings count as empty, so "  " returns false just like null; this keeps blank labels
	 * and descriptions from being written.
	 */
	private static boolean hasText(String input) {
		if (input == null) {
			return false;
		}
		String trimmed = input.trim();
		return trimmed.length() > 0;
	}

	/**
	 * Only primitives, enums and String count as simple. Boxed types such as Integer are not, so
	 * toMemento sends them through bean2Memento. They still round-trip because their type and
	 * value attributes are overwritten afterwards, and parseValue accepts boxed names.
	 */
	private static boolean isSimpleType(Class<?> type) {
		assert (type != null);
		if (type.isPrimitive())
			return true;
		if (type.isEnum())
			return true;
		if (type.equals(String.class))
			return true;
		return false;
	}

	/**
	 * Returns null both for a null field and for a failed read, so callers cannot tell the two
	 * apart; bean2Memento skips the field in either case.
	 */
	private static Object readField(Object bean, Field field) {
		try {
			return field.get(bean);
		} catch (IllegalArgumentException e) {
			logger.log(Level.WARNING, "Unable to access field " + field.getName(), e);
		} catch (IllegalAccessException e) {
			logger.log(Level.WARNING, "Unable to access field " + field.getName(), e);
		}
		return null;
	}

	/**
	 * Each element becomes a child memento built with no Param and no Field, so the child carries
	 * only a value attribute. For example, int[]{3,7} gives size 2, children with values "3" and
	 * "7", and entrytype "int", which arrayFromMementos reads back in the same order.
	 */
	private static void writePrimitiveArray(MementoInterface current, Param p, Object value) {
		assert (value != null);
		assert (value.getClass().isArray());
		Class<?> componentType = value.getClass().getComponentType();
		if (componentType.equals(boolean.class)) {
			boolean[] array = (boolean[])value;
			current.putInteger(sizeKey, array.length);
			for (boolean b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(int.class)) {
			int[] array = (int[])value;
			current.putInteger(sizeKey, array.length);
			for (int b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(long.class)) {
			long[] array = (long[])value;
			current.putInteger(sizeKey, array.length);
			for (long b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(float.class)) {
			float[] array = (float[])value;
			current.putInteger(sizeKey, array.length);
			for (float b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(double.class)) {
			double[] array = (double[])value;
			current.putInteger(sizeKey, array.length);
			for (double b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(short.class)) {
			short[] array = (short[])value;
			current.putInteger(sizeKey, array.length);
			for (short b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(byte.class)) {
			byte[] array = (byte[])value;
			current.putInteger(sizeKey, array.length);
			for (byte b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(char.class)) {
			char[] array = (char[])value;
			current.putInteger(sizeKey, array.length);
			for (char b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}
		else if (componentType.equals(String.class)) {
			String[] array = (String[])value;
			current.putInteger(sizeKey, array.length);
			for (String b : array) {
				current.addChild(toMemento(null, null, componentType, b));
			}
		}

		// The entry type is written after the branch chain, so the reader learns the component
		// type even when the array is empty.
		current.putString(entryTypeKey, componentType.getName());
	}

	/**
	 * Unlike primitive arrays, the field's Param is passed down to every element, so each element
	 * memento also gets the field's label, order and scrambled flag.
	 */
	private static void writeObjectArray(MementoInterface current, Param p, Object value) {
		assert (value != null);
		assert (value.getClass().isArray());
		assert (!value.getClass().getComponentType().isPrimitive());
		Class<?> componentType = value.getClass().getComponentType();
		Object[] array = (Object[])value;
		current.putInteger(sizeKey, array.length);
		current.putString(entryTypeKey, componentType.getName());
		for (Object b : array) {
			// With no Field, toMemento classifies each element by the array's declared component
			// type, not by the element's runtime class.
			MementoInterface child = toMemento(p, null, componentType, b);
			current.addChild(child);
		}
	}

	/**
	 * Every attribute is optional: Param-derived attributes are skipped when p is null, blank
	 * labels and descriptions are left out, and a null value writes no value attribute. This is
	 * why array element mementos can carry nothing but "value".
	 */
	private static void writeParamAttributes(MementoInterface current, Param p,
			String fieldTypeName, String fieldName, String fieldValue) {
		if (p != null) {
			String label = p.label();
			String description = p.description();
			if (hasText(label)) {
				current.putString(labelKey, label);
			}
			if (hasText(description)) {
				current.setDescription(description);
			}
			current.putInteger(orderKey, p.order());
			if (p.scrambled()) {
				current.putBoolean(scrambledKey, true);
			}
		}
		if (hasText(fieldName)) {
			current.putString(typeKey, fieldTypeName);
		}
		if (hasText(fieldTypeName)) {
			current.putString(keyAttr, fieldName);
		}
		if (hasText(fieldValue)) {
			current.putString(valueKey, fieldValue);
		}
	}

	/**
	 * The encoding is chosen by declared type when a Field is given. Arrays and simple types are
	 * tested before beans, so a field declared as Object holding an int[] is still encoded as a
	 * bean. A null value yields null, and callers drop that child.
	 */
	private static MementoInterface toMemento(Param p, Field field, Class<?> fieldType, Object value) {
		if (value == null) {
			return null;
		}

		String fieldName = null;
		String fieldTypeName = null;
		Class<?> actualType = null;
		if (field != null) {
			actualType = field.getType();
			fieldName = field.getName();
			fieldTypeName = actualType.getName();
		}
		else {
			actualType = fieldType;
		}

		MementoInterface current;
		if (!actualType.isArray() && !isSimpleType(actualType)) {
			// Nested beans are encoded recursively. For a top-level field, writeParamAttributes
			// then overwrites the runtime type written by bean2Memento with the field's declared
			// type and adds the field name as key.
			current = bean2Memento(value);
			writeParamAttributes(current, p, fieldTypeName, fieldName, value.toString());
		}
		else if (actualType.isEnum()) {
			current = new GenericMemento("param", version);
			// The enum flag sits beside value, which holds the constant name from toString;
			// mementoToBean resolves it back through Enum.valueOf.
			current.putBoolean(enumKey, true);
			writeParamAttributes(current, p, fieldTypeName, fieldName, value.toString());
		}
		else if (actualType.isArray()) {
			// Arrays use the element name "multiparam", which lets applyChildBeans find them
			// separately from plain "param" children.
			current = new GenericMemento("multiparam",version);
			String componenType = actualType.getComponentType().getName();
			if (actualType.getComponentType().isPrimitive()) {
				writePrimitiveArray(current, p, value);
			}
			else {
				writeObjectArray(current, p, value);
			}
			// The type attribute becomes "array", the marker mementoToBean checks for first. No
			// value is stored, because the contents live in the children.
			writeParamAttributes(current, p, arrayKey, fieldName, null);
		}
		else {
			current = new GenericMemento("param",version);
			writeParamAttributes(current, p, fieldTypeName, fieldName, value.toString());
		}
		return current;
	}

	/**
	 * Only fields declared directly on the runtime class are inspected, not inherited ones, and
	 * only those annotated with Param are encoded. The root memento records the runtime class name
	 * as its type so mementoToBean can load and instantiate it.
	 */
	public static MementoInterface bean2Memento(Object bean) {
		if (bean == null) {
			logger.log(debugLevel, "bean == null  -->  returning empty list");
			return null;
		}
		Class<? extends Object> clazz = bean.getClass();
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null || fields.length == 0) {
			fields = clazz.getDeclaredFields();
			if ((fields == null) || (fields.length == 0)) {
				logger.log(debugLevel,
						"fields == null  -->  returning empty list");
				return null;
			}
		}
		MementoInterface root = new GenericMemento("param",Version.version_3_0_0_release);
		root.putString(typeKey, clazz.getName());
		for (Field field : fields) {
			// setAccessible lets private config fields be read without getters.
			field.setAccessible(true);
			Annotation annotation = field.getAnnotation(Param.class);
			if (annotation == null) {
				logger.log(debugLevel, "ignoring field " + field.getName()
						+ ", no annotation Param found.");
				continue;
			}
			Param p = (Param) annotation;
			Object value = readField(bean, field);
			// A field holding null is skipped entirely, so it is absent on reload and keeps
			// whatever its instantiated default is.
			if (value == null) {
				logger.log(Level.WARNING, "Unable to access field " + field.getName());
				continue;
			}
			MementoInterface child = toMemento(p, field, field.getType(), value);
			if (child != null) {
				root.addChild(child);
			}
		}
		return root;
	}

	/**
	 * Accepts both primitive and boxed names; for example "int" with "42" or "java.lang.Integer"
	 * with "42" both give Integer 42. It returns null for any other type, which tells
	 * mementoToBean to load the class instead. Parse failures throw, including a null value for
	 * numeric types.
	 */
	private static Object parseValue(String typeName, String value) {
		assert (typeName != null);


		if (typeName.equals(boolean.class.getName()) || typeName.equals(Boolean.class.getName())) {
			return Boolean.valueOf(value);
		}
		else if (typeName.equals(char.class.getName()) || typeName.equals(Character.class.getName())) {
			// A char needs exactly one character; an empty string or "ab" is rejected.
			if (value.length() != 1) {
				throw new IllegalArgumentException("expected character, found string");
			}
			return value.charAt(0);
		}
		else if (typeName.equals(byte.class.getName()) || typeName.equals(Byte.class.getName())) {
			return Byte.parseByte(value);
		}
		else if (typeName.equals(short.class.getName()) || typeName.equals(Short.class.getName())) {
			return Short.parseShort(value);
		}
		else if (typeName.equals(int.class.getName()) || typeName.equals(Integer.class.getName())) {
			return Integer.parseInt(value);
		}
		else if (typeName.equals(long.class.getName()) || typeName.equals(Long.class.getName())) {
			return Long.parseLong(value);
		}
		else if (typeName.equals(float.class.getName()) || typeName.equals(Float.class.getName())) {
			return Float.parseFloat(value);
		}
		else if (typeName.equals(double.class.getName()) || typeName.equals(Double.class.getName())) {
			return Double.parseDouble(value);
		}
		else if (typeName.equals(String.class.getName())) {
			return value;
		}

		return null;
	}

	/**
	 * Handles only primitive and String component names, and returns null for anything else, boxed
	 * types included, so Integer[] takes the object-array path in mementoToBean. Each child must
	 * hold a value attribute.
	 */
	private static Object arrayFromMementos(MementoInterface[] children, String typeName) {
		assert (typeName != null);
		assert (children != null);

		int length = children.length;

		if (typeName.equals(boolean.class.getName())) {
			boolean[] value = new boolean[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Boolean.valueOf(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(char.class.getName())) {
			char[] value = new char[length];

			for (int i = 0; i < children.length; ++i) {
				String str = children[i].getString(valueKey, null);
				if (str.length() != 1) {
					throw new IllegalArgumentException("expected character, found string");
				}
				value[i] = str.charAt(0);
			}

			return value;
		}
		else if (typeName.equals(byte.class.getName())) {
			byte[] value = new byte[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Byte.parseByte(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(short.class.getName())) {
			short[] value = new short[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Short.parseShort(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(int.class.getName()) ) {
			int[] value = new int[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Integer.parseInt(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(long.class.getName())) {
			long[] value = new long[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Long.parseLong(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(float.class.getName())) {
			float[] value = new float[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Float.parseFloat(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(double.class.getName())) {
			double[] value = new double[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = Double.parseDouble(children[i].getString(valueKey, null));
			}

			return value;
		}
		else if (typeName.equals(String.class.getName())) {
			String[] value = new String[length];

			for (int i = 0; i < children.length; ++i) {
				value[i] = children[i].getString(valueKey, null);
			}

			return value;
		}

		return null;
	}

	/**
	 * Resolves through the current thread's context class loader so plugin classes outside this
	 * class's own loader can be found; it returns null rather than throwing when the class is
	 * missing.
	 */
	private static Class<?> loadClass2(String type) {
		try {
			return Thread.currentThread().getContextClassLoader()
					.loadClass(type);
		} catch (ClassNotFoundException e) {
			logger.log(Level.WARNING, "Unable to convert memento to bean", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Non-static member classes need an instance of the enclosing class. That instance is built
	 * recursively, then passed to a public constructor that takes it. Top-level and static nested
	 * classes need a public no-argument constructor.
	 */
	private static Object instantiate(Class<?> clazz) {
		Object bean = null;
		try {
			// first check if we use a inner class
			Class<?> parentClass = clazz.getDeclaringClass();
			if (parentClass != null && !Modifier.isStatic(clazz.getModifiers())) {
				// inner class, instantiate parent first
				Object parent = instantiate(parentClass);
				if (parent == null) {
					logger.log(Level.WARNING, "Cannot instantiate parent class " + parentClass.getName());
					return null;
				}
				// instantiate current class with parent as outer object
				Constructor<?> ctor = clazz.getConstructor(parentClass);
				if (ctor != null) {
					ctor.setAccessible(true);
					bean = ctor.newInstance(new Object[] { parent });
				} else {
					logger.log(Level.WARNING, "Cannot instantiate class " + clazz.getName());
					return null;
				}
			} else {
				// now instantiate bean
				bean = clazz.newInstance();
			}
		} catch (NoSuchMethodException e) {
			// Diagnostics only: logs each declared constructor's parameter list, each entry
			// followed by ", ". For example, a constructor taking (int, String) logs "<init>(int,
			// java.lang.String, )". The method then returns null.
			Constructor<?>[] ctors = clazz.getDeclaredConstructors();
			if (ctors == null || ctors.length == 0) {
				logger.info("no constructors");
			} else {
				for (Constructor<?> candidate : ctors) {
					Class<?>[] params = candidate.getParameterTypes();
					if (params == null) {
						logger.info("<init>()");
					} else {
						StringBuilder info = new StringBuilder();
						info.append("<init>(");
						for (Class<?> p : params) {
							info.append(p.getName()).append(", ");
						}
						info.append(")");
						logger.info(info.toString());
					}
				}
			}
			logger.log(Level.WARNING, "Unable to convert memento to bean", e);
			e.printStackTrace();
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unable to convert memento to bean", e);
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Generates a bean object based on a {@link MementoInterface}. This is very
	 * close to the opposite direction of the {@link #bean2Memento(Object)}-method.
	 *
	 * @param memento Memento that should be interpreted as a bean.
	 * @return The bean specified by the memento.
	 */
	public static Object memento2Bean(MementoInterface memento) {
		return mementoToBean(memento, (String)null);
	}

	/**
	 * Attribute and element names shared by the writer and reader methods; renaming any of them
	 * makes previously stored mementos unreadable.
	 */
	private static final String typeKey = "type";
	private static final String scrambledKey = "scrambled";
	private static final String labelKey = "label";
	private static final String orderKey = "order";
	private static final String keyAttr = "key";
	private static final String valueKey = "value";
	private static final String enumKey = "enum";
	private static final String sizeKey = "size";
	private static final String entryTypeKey = "entrytype";
	private static final String paramKey = "param";
	private static final String multiParamKey = "multiparam";
	private static final String arrayKey = "array";
	/**
	 * All mementos built with an explicit version use 3.0.0.
	 */
	private static final Version version = Version.version_3_0_0_release;

	/**
	 * A non-null proposedTypeName wins over the memento's own type attribute; array elements rely
	 * on this to be rebuilt as the declared entry type. The order of checks matters: the "array"
	 * marker, then plain-value parsing, then class loading, enum lookup and finally instantiation
	 * with field injection.
	 */
	private static Object mementoToBean(MementoInterface memento, String proposedTypeName) {
		if (memento == null) {
			return null;
		}
		String typeName = proposedTypeName;
		if (typeName == null) {
			typeName = memento.getString(typeKey, null);
		}
		if (typeName == null) {
			logger.log(Level.WARNING,
					"Memento without type found, ignoring this entry");
			return null;
		}

		if (typeName.equals(arrayKey)) {
			String entryType = memento.getString(entryTypeKey, null);
			if (entryType == null) {
				logger.log(Level.WARNING, "Array Memento without entrytype found, ignoring this memento");
				return null;
			}
			int size = memento.getInteger(sizeKey, 0);
			try {
				MementoInterface[] children = memento.getChildren(paramKey);
				// A child count that differs from the stored size is treated as corrupt, and the
				// whole array is dropped instead of being partly filled.
				if (children == null || children.length != size) {
					// bad memento
					return null;
				}

				Object primitiveArray = arrayFromMementos(children, entryType);
				if (primitiveArray != null) {
					return primitiveArray;
				}

				// Other component types come back as an array of the entry type, each element rebuilt with
				// the entry type passed down as its proposed type, so a child without its own
				// "type" attribute can still be read.
				Class<?> entryClass = loadClass2(entryType);
				// If the entry class cannot be loaded, the elements are still rebuilt but held in
				// a plain Object array.
				Object[] objectArray = entryClass == null ? new Object[size]
						: (Object[]) Array.newInstance(entryClass, size);

				for (int i = 0; i < size; ++i) {
					objectArray[i] = mementoToBean(children[i], entryType);
				}

				return objectArray;
			} catch (Exception e) {
				logger.log(Level.WARNING,
						"unable to load primitive value of type " + typeName, e);
				e.printStackTrace();
			}

			return null;
		}

		Object bean = null;
		try {
			// For a String type the raw value comes back directly. A String memento with no value
			// falls through to class loading and instantiation, which gives an empty string.
			bean = parseValue(typeName, memento.getString(valueKey, null));
		} catch(Exception e) {
			logger.log(Level.WARNING,
					"unable to load primitive value of type " + typeName, e);
			return null;
		}
		if (bean != null) {
			return bean;
		}

		Class<?> clazz = loadClass2(typeName);
		if (clazz == null) {
			return null;
		}

		if (clazz.isEnum()) {
			try {
				// The stored value must match a constant name exactly; anything else, null
				// included, falls back to the enum's first constant.
				return Enum.valueOf((Class<Enum>)clazz, memento.getString(valueKey, null));
			} catch (Exception e) {
				// bad memento, smile and use the default value
				return defaultEnum((Class) clazz);
			}
		}

		bean = instantiate(clazz);
		if (bean == null) {
			return null;
		}

		// Both element names are applied, since scalar and bean fields are stored as "param" and
		// array fields as "multiparam".
		applyChildBeans(memento, bean, paramKey);
		applyChildBeans(memento, bean, multiParamKey);

		return bean;
	}

	/**
	 * Chooses the first declared constant as the fallback value for an unreadable enum memento.
	 */
	private static <T extends Enum<T>> Object defaultEnum(Class<T> clazz) {
		T[] constants = clazz.getEnumConstants();
		return Enum.valueOf(clazz, constants[0].toString());
	}

	/**
	 * Each child is decoded by its own type attribute through memento2Bean, then written into the
	 * field named by its key. Children that decode to null or have no matching field are skipped,
	 * so the bean can come back partly filled.
	 */
	private static void applyChildBeans(MementoInterface memento,
			Object bean, String elementName) {
		MementoInterface[] children = memento.getChildren(elementName);
		if (children == null || children.length == 0) {
			logger.log(debugLevel,
					"No child mementos found, returning uninitialized bean");
			return;
		}

		for (MementoInterface child : children) {
			Object childBean = memento2Bean(child);
			if (childBean == null) {
				continue;
			}
			setFieldFromMemento(child, bean, childBean);
		}
	}

	/**
	 * Returns whether the field was set. A type mismatch between the decoded child and the field
	 * surfaces here as IllegalArgumentException and is only logged.
	 */
	private static boolean setFieldFromMemento(MementoInterface memento,
			Object bean, Object childBean) {
		String fieldName = memento.getString(keyAttr, null);
		if (fieldName == null) {
			logger.log(Level.WARNING, "Memento without key found, ignoring this entry");
			return false;
		}
		Field field = findDeclaredField(bean, fieldName);
		if (field == null) {
			return false;
		}
		field.setAccessible(true);
		try {
			field.set(bean, childBean);
			return true;
		} catch (IllegalArgumentException e) {
			logger.log(Level.WARNING, "Unable to set field " + fieldName
					+ " to value " + childBean);
		} catch (IllegalAccessException e) {
			logger.log(Level.WARNING, "Unable to set field " + fieldName
					+ " to value " + childBean);
		}
		return false;
	}

	/**
	 * Looks only at fields declared directly on the bean's runtime class, which matches what
	 * bean2Memento writes, so inherited fields are never restored.
	 */
	private static Field findDeclaredField(Object bean, String fieldName) {
		Field field = null;
		try {
			field = bean.getClass().getDeclaredField(
					fieldName);
		} catch (SecurityException e) {
			logger.log(Level.WARNING, "Memento with key " + fieldName
					+ " found, but field not found in implementing class", e);
			e.printStackTrace();
			return null;
		} catch (NoSuchFieldException e) {
			logger.log(Level.WARNING, "Memento with key " + fieldName
					+ " found, but field not found in implementing class", e);
			e.printStackTrace();
			return null;
		}
		if (field == null) {
			logger.log(Level.WARNING, "Memento with key " + fieldName
					+ " found, but field not found in implementing class");
			return null;
		}
		return field;
	}

	/**
	 * Produces one flat property entry per Param field, keyed by field name, and never returns
	 * null. An empty list comes back for a null bean or a class without fields.
	 */
	public static Collection<PluginPropertyTypeConfig> bean2Config(Object bean) {
		Collection<PluginPropertyTypeConfig> pluginPropertyTypeList = new ArrayList<PluginPropertyTypeConfig>();
		if (bean == null) {
			logger.info("bean == null  -->  returning empty list");
			return pluginPropertyTypeList;
		}
		Class<? extends Object> clazz = bean.getClass();
		// Public fields, including inherited ones, are preferred; declared fields of any
		// visibility are used only when the class has no public fields at all.
		Field[] fields = clazz.getFields();
		if (fields == null || fields.length == 0) {
			fields = clazz.getDeclaredFields();
			if ((fields == null) || (fields.length == 0)) {
				logger.info("fields == null  -->  returning empty list");
				return pluginPropertyTypeList;
			}
		}
		for (Field field : fields) {
			field.setAccessible(true);
			Annotation annotation = field.getAnnotation(Param.class);
			if (annotation == null) {
				logger.info("ignoring field " + field.getName()
						+ ", no annotation Param found.");
				continue;
			}
			Param p = (Param) annotation;
			String label = p.label();
			String description = p.description();
			int order = p.order();
			boolean scrambled = p.scrambled();
			Object value = null;
			try {
				value = field.get(bean);
			} catch (IllegalArgumentException e) {
				logger.log(Level.WARNING, "Unable to access field "
						+ field.getName(), e);
				continue;
			} catch (IllegalAccessException e) {
				logger.log(Level.WARNING, "Unable to access field "
						+ field.getName(), e);
				continue;
			}
			PluginPropertyTypeConfig type = new PluginPropertyTypeConfig(
					field.getName(), null);
			type.setLabel(label);
			type.setDescription(description);
			type.setDisplayOrderNumber(order);
			// Scrambled takes precedence over the field type. Otherwise integral types from byte
			// to long map to "long", float and double map to "double", booleans to "boolean", Date
			// to "date", and everything else, char included, to "string".
			if (scrambled) {
				type.setType("password");
			} else if (field.getType().equals(Integer.class)) {
				type.setType("long");
			} else if (field.getType().equals(Integer.TYPE)) {
				type.setType("long");
			} else if (field.getType().equals(Long.class)) {
				type.setType("long");
			} else if (field.getType().equals(Long.TYPE)) {
				type.setType("long");
			} else if (field.getType().equals(Short.class)) {
				type.setType("long");
			} else if (field.getType().equals(Short.TYPE)) {
				type.setType("long");
			} else if (field.getType().equals(Byte.class)) {
				type.setType("long");
			} else if (field.getType().equals(Byte.TYPE)) {
				type.setType("long");
			} else if (field.getType().equals(Double.class)) {
				type.setType("double");
			} else if (field.getType().equals(Double.TYPE)) {
				type.setType("double");
			} else if (field.getType().equals(Float.class)) {
				type.setType("double");
			} else if (field.getType().equals(Float.TYPE)) {
				type.setType("double");
			} else if (field.getType().equals(Boolean.class)) {
				type.setType("boolean");
			} else if (field.getType().equals(Boolean.TYPE)) {
				type.setType("boolean");
			} else if (field.getType().equals(Date.class)) {
				type.setType("date");
			} else {
				type.setType("string");
			}
			// Set after the type, which replaces the value holder. A null field value becomes an empty default.
			type.setDefaultValue(value == null ? "" : value.toString());
			pluginPropertyTypeList.add(type);
		}
		return pluginPropertyTypeList;
	}

	/**
	 * Reverses the flat form, writing values into the given bean and returning it. It returns null
	 * for a null or empty config or a null bean.
	 */
	public static <T> T pluginConfig2Bean(
			Collection<PluginPropertyInstanceConfig> config, T bean) {
		Field field = null;
		if (config == null) {
			return null;
		}
		if (config.isEmpty()) {
			return null;
		}
		if (bean == null) {
			return null;
		}
		Class<? extends Object> clazz = bean.getClass();
		// A single entry keyed "class" is the scalar form produced by beanProvider2Config: the
		// value itself is returned instead of the bean, parsed for an Integer bean, with a null
		// value read as 0.
		if (config.size() == 1) {
			PluginPropertyInstanceConfig conf = config.iterator().next();
			if ("class".equals(conf.getKey())) {
				if (bean.getClass().equals((Object) Integer.class)) {
					return (T) new Integer(conf.getValue() == null ? "0"
							: conf.getValue());
				}
				return (T) conf.getValue();
			}
		}
		for (PluginPropertyInstanceConfig conf : config) {
			field = null;
			try {
				field = clazz.getDeclaredField(conf.getKey());
			} catch (SecurityException e) {
				logger.log(Level.WARNING,
						"Unable to access field " + conf.getKey(), e);
				continue;
			} catch (NoSuchFieldException e) {
				logger.log(Level.WARNING,
						"Unable to access field " + conf.getKey(), e);
				continue;
			}
			field.setAccessible(true);
			try {
				Class<?> type = field.getType();
				// Only int and Integer fields are parsed from the string value; every other field
				// is set to the raw string, so a field of another non-String type fails here and
				// is only logged.
				if (type.equals(Integer.class) || type.equals(Integer.TYPE)) {
					field.set(bean, new Integer(conf.getValue()));
				} else {
					field.set(bean, conf.getValue());
				}
			} catch (IllegalArgumentException e) {
				logger.log(Level.WARNING,
						"Unable to access field " + conf.getKey(), e);
			} catch (IllegalAccessException e) {
				logger.log(Level.WARNING,
						"Unable to access field " + conf.getKey(), e);
			}
		}
		return bean;
	}

	/**
	 * Fills the given pluginConfig in place and returns that same object; pluginInfo and
	 * pluginConfig must be non-null because both are used before any check. Properties are added
	 * only for PluginInterface20 plugins, taken from the supplied bean or, when that is null, from
	 * the plugin's getConfig.
	 */
	public static PluginTypeConfig pluginInfo2PluginConfig(
			PluginInfo pluginInfo, Object bean, PluginTypeConfig pluginConfig) {
		logger.info("pluginInfo2PluginConfig(" + pluginInfo.getKey()
				+ ", bean: " + bean + ", pluginConfig: " + pluginConfig
				+ ") called.");
		pluginConfig.setName(pluginInfo.getPluginClassName());
		pluginConfig.setKey(pluginInfo.getKey());
		pluginConfig.setDisplayname(pluginInfo.getPluginName());
		pluginConfig.setDescription(pluginInfo.getPluginDescription());
		if (pluginInfo.getPlugin() == null) {
			logger.info("pluginInfo.getPlugin() == null  --> returning empty list");
			return pluginConfig;
		}
		NoConfigPluginInterface10 plugin = pluginInfo.getPlugin();
		Collection<PluginPropertyTypeConfig> config = null;
		if (plugin instanceof PluginInterface20) {
			PluginInterface20 plugin2 = (PluginInterface20) plugin;
			if (bean == null) {
				bean = plugin2.getConfig();
				if (bean == null) {
					logger.info("plugin.getConfig() returned null  --> returning empty list");
					return pluginConfig;
				}
			}
			// Properties are appended to whatever pluginConfig already holds; nothing is cleared
			// first.
			config = bean2Config(bean);
			if (config != null) {
				for (PluginPropertyTypeConfig c : config) {
					pluginConfig.addPluginPropertyConfig(c);
				}
			}
			config = pluginConfig.getPluginPropertyConfigs();
			if (config == null) {
				logger.info("returned collection is null");
			} else {
				logger.info("returned collection contains " + config.size()
						+ " entries");
			}
			return pluginConfig;
		}
		logger.info("pluginInfo.getPlugin() not instanceof PluginInterface20  --> returning empty list");
		return pluginConfig;
	}

	/**
	 * Maps primitive type names to their classes; for a primitive class, toString returns the bare
	 * name, so the keys are strings such as "int" and "boolean".
	 */
	private static final HashMap<String, Class<?>> primitiveTypes = new HashMap<String, Class<?>>();

	static {
		primitiveTypes.put(boolean.class.toString(), boolean.class);
		primitiveTypes.put(char.class.toString(), char.class);
		primitiveTypes.put(byte.class.toString(), byte.class);
		primitiveTypes.put(short.class.toString(), short.class);
		primitiveTypes.put(int.class.toString(), int.class);
		primitiveTypes.put(long.class.toString(), long.class);
		primitiveTypes.put(float.class.toString(), float.class);
		primitiveTypes.put(double.class.toString(), double.class);
	}
}
