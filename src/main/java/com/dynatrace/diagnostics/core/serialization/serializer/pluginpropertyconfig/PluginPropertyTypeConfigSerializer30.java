/*
 * Reads and writes a plugin property type definition: input state, key and type id, then
 * type-specific extras, then value, default, description, label, display order and a visibility
 * map. The type id decides which extras follow: list types carry an item list and an item key map,
 * and string types carry a multi-line flag. Collections are length-prefixed, with -1 standing for
 * null. The dirty flag is saved before reading and restored afterwards, so deserializing does not
 * change it.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginpropertyconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.sdk.types.ListType;
import com.dynatrace.diagnostics.sdk.types.StringType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginPropertyTypeConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<PluginPropertyTypeConfig, EmitterType, ResolverType> {
	public PluginPropertyTypeConfigSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public PluginPropertyTypeConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		PluginPropertyTypeConfig pluginPropertyTypeConfig = new PluginPropertyTypeConfig("", null);

		// Saved here and restored at the end so the setters below leave the flag as construction
		// set it.
		boolean dirty = pluginPropertyTypeConfig.isDirty();

		// The input state travels as one byte holding the enum ordinal, so reordering the enum
		// constants would change how stored bytes are read.
		pluginPropertyTypeConfig
			.setInputState(PluginPropertyTypeConfig.InputStateType.fromOrdinal(input.readByte()));
		pluginPropertyTypeConfig.setKey(resolver.resolveString(input));
		// The type id read here is what getTypeId returns in the checks below, so the extras are
		// read exactly when serialize wrote them for the same id.
		pluginPropertyTypeConfig.setType(resolver.resolveString(input));

		//extra for ListType:
		if ("list".equals(pluginPropertyTypeConfig.getTypeId())) {
			// Item count for a list type. Both -1, which serialize writes for a null list, and 0
			// leave the items untouched; only a positive count calls setItems.
			int size = input.readInt();
			if (size > 0) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < size; ++i) {
					list.add(resolver.resolveString(input));
				}
				((ListType) pluginPropertyTypeConfig.getValueType()).setItems(list);
			}
			// Same scheme for the item key map. Each entry is a key string followed by its value
			// string, and a later duplicate key overwrites an earlier one in the HashMap.
			size = input.readInt();
			if (size > 0) {
				Map<String, String> itemKeyMap = new HashMap<String, String>();
				for (int i = 0; i < size; ++i) {
					String keyName = resolver.resolveString(input);
					String valueName = resolver.resolveString(input);
					itemKeyMap.put(keyName, valueName);
				}
				((ListType) pluginPropertyTypeConfig.getValueType()).setItemKeyMap(itemKeyMap);
			}
		}

		// String types carry one extra boolean for the multi-line setting, which serialize writes
		// only for the "string" id.
		if ("string".equals(pluginPropertyTypeConfig.getTypeId())) {
			((StringType) pluginPropertyTypeConfig.getValueType()).setMultiLine(input.readBoolean());
		}

		// Value and default value come back as strings, because serialize writes them through
		// toString, or as null.
		pluginPropertyTypeConfig.setValue(resolver.resolveString(input));
		pluginPropertyTypeConfig.setDefaultValue(resolver.resolveString(input));
		pluginPropertyTypeConfig.setDescription(resolver.resolveString(input));
		pluginPropertyTypeConfig.setLabel(resolver.resolveString(input));
		pluginPropertyTypeConfig.setDisplayOrderNumber(input.readInt());
		// The map is created up front but set on the object only when the count is not -1. A null
		// visibility written by serialize therefore leaves the object's own default in place.
		Map<String, Set<String>> visibility = new HashMap<String, Set<String>>();
		int visibilitySize = input.readInt();
		if (visibilitySize > -1) {
			Set<String> guidList = null;
			String dependsOnGuid;
			String visibilityGuid;
			// Each entry is a depends-on key followed by a counted set of keys; a set count of -1
			// stores null for that key and 0 an empty set. Example: outer count 1, key A, set
			// count 2, keys B and C gives {A=[B, C]}.
			for (int i = 0; i < visibilitySize; ++i) {
				dependsOnGuid = resolver.resolveString(input);
				guidList = null;
				int size = input.readInt();
				if (size > -1) {
					guidList = new HashSet<String>();
					for (int j = 0; j < size; ++j) {
						visibilityGuid = resolver.resolveString(input);
						guidList.add(visibilityGuid);
					}
				}
				visibility.put(dependsOnGuid, guidList);
			}
			pluginPropertyTypeConfig.setVisibility(visibility);
		}

		pluginPropertyTypeConfig.setDirty(dirty);

		return pluginPropertyTypeConfig;
	}

	@Override
	public void serialize(PluginPropertyTypeConfig pluginPropertyTypeConfig, DataOutputInterface output, EmitterType emitter) throws IOException {
		// The ordinal is narrowed to a byte to match the readByte in deserialize.
		output.writeByte((byte) pluginPropertyTypeConfig.getInputState().ordinal());
		emitter.emitString(output, pluginPropertyTypeConfig.getKey());
		emitter.emitString(output, pluginPropertyTypeConfig.getTypeId());

		// extra for ListType:
		if ("list".equals(pluginPropertyTypeConfig.getTypeId())) {
			// The ListType cast relies on the "list" type id being paired with a ListType value
			// type.
			List<String> items = ((ListType) pluginPropertyTypeConfig.getValueType()).getItems();
			// Null is written as -1 and an empty list as 0; deserialize treats both alike and
			// leaves the items unset.
			if (items == null) {
				output.writeInt(-1);
			} else {
				output.writeInt(items.size());
				for (String item : items) {
					emitter.emitString(output, item);
				}
			}

			Map<String, String> itemKeyMap = ((ListType) pluginPropertyTypeConfig.getValueType()).getItemKeyMap();
			if (itemKeyMap == null) {
				output.writeInt(-1);
			} else {
				// Entries are written in the HashMap's iteration order; the reader rebuilds a map,
				// so order carries no meaning.
				output.writeInt(itemKeyMap.keySet().size());
				for (String keyName : itemKeyMap.keySet()) {
					emitter.emitString(output, keyName);
					String valueName = itemKeyMap.get(keyName);
					emitter.emitString(output, valueName);
				}
			}
		}

		if ("string".equals(pluginPropertyTypeConfig.getTypeId())) {
			output.writeBoolean(((StringType) pluginPropertyTypeConfig.getValueType()).isMultiLine());
		}
		// Values are written in their toString form, so deserialize reads back strings rather than
		// the original value objects.
		emitter.emitString(output, pluginPropertyTypeConfig.getValue() == null ? null : pluginPropertyTypeConfig.getValue().toString());
		emitter.emitString(output, pluginPropertyTypeConfig.getDefaultValue() == null ? null
			: pluginPropertyTypeConfig.getDefaultValue().toString());
		emitter.emitString(output, pluginPropertyTypeConfig.getDescription());
		emitter.emitString(output, pluginPropertyTypeConfig.getLabel());
		output.writeInt(pluginPropertyTypeConfig.getDisplayOrderNumber());
		Map<String, Set<String>> visibility = pluginPropertyTypeConfig.getVisibility();
		// A null map is written as -1; otherwise the size is followed by key and set pairs, and
		// each inner set is likewise -1 when null.
		if (visibility == null) {
			output.writeInt(-1);
		} else {
			Set<String> guidList = null;
			String dependsOnGuid;
			String visibilityGuid;
			output.writeInt(visibility.keySet().size());
			for (Iterator<String> iter = visibility.keySet().iterator(); iter.hasNext();) {
				dependsOnGuid = iter.next();
				emitter.emitString(output, dependsOnGuid);
				guidList = visibility.get(dependsOnGuid);
				if (guidList == null) {
					output.writeInt(-1);
				} else {
					output.writeInt(guidList.size());
					for (Iterator<String> iter2 = guidList.iterator(); iter2.hasNext();) {
						visibilityGuid = iter2.next();
						emitter.emitString(output, visibilityGuid);
					}
				}
			}
		}
	}

	@Override
	public DefaultSerializer<PluginPropertyTypeConfig, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new PluginPropertyTypeConfigSerializer30<EmitterType, ResolverType>(currentVersion);
	}
}
