/*
 * Describes a JMX measure: the MBean domain, an ordered list of key property pairs, the attribute
 * name with a path expression and aggregation type, plus free-form tags. saveState and
 * restoreState map these fields to and from a memento tree with keyproperty, attribute and tag
 * children. clone deep-copies the pair list and the tag map. equals and hashCode cover the six
 * configuration fields. A tag named jmx_subobjectname marks the measure as sub-dynamic and
 * supplies its object name and a bracketed key suffix.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.units.AggrType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class JmxMeasureConfig extends MeasureConfig
{

	public static final String MEMENTO_TYPE_ID = "mbean"; //$NON-NLS-1$

	private static final String KEY_PROPERTY_ELEMENT = "keyproperty"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ELEMENT = "attribute"; //$NON-NLS-1$

	// KEY_ATTRIBUTE and TAG_KEY_ATTRIBUTE share the text "key", and the value constants share
	// "value", but they are written into different child elements, so they do not clash.
	private static final String KEY_ATTRIBUTE = "key"; //$NON-NLS-1$
	private static final String VALUE_ATTRIBUTE = "value"; //$NON-NLS-1$
	private static final String EXCLUDE_ATTRIBUTE = "exclude"; //$NON-NLS-1$
	private static final String DOMAIN_ATTRIBUTE = "domain"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_ATTRIBUTE = "attributename"; //$NON-NLS-1$
	private static final String PATH_EXPRESSION_ATTRIBUTE = "pathexpression"; //$NON-NLS-1$
	private static final String AGGREGATION_TYPE_ATTRIBUTE = "aggregationtype"; //$NON-NLS-1$
	private static final String TAG_ELEMENT = "tag"; //$NON-NLS-1$
	private static final String TAG_KEY_ATTRIBUTE = "key"; //$NON-NLS-1$
	private static final String TAG_VALUE_ATTRIBUTE = "value"; //$NON-NLS-1$

	private Map<String, String> jmxTags = new HashMap<>();

	// Mutable key/value pair with an exclude flag; equality looks only at key and value.
	@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public static final class KeyValuePair implements Serializable
	{

		private static final long serialVersionUID = 1L;

		private String key;

		private String value;

		private boolean exclude;

		public KeyValuePair(String key, String value, boolean exclude)
		{
			this.key = key;
			this.value = value;
			this.exclude = exclude;
		}

		/**
		 * Compares key and value with null-safe checks. The exclude flag is not compared, so two
		 * pairs that differ only in exclude are equal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if ((obj == null) || (getClass() != obj.getClass()))
			{
				return false;
			}
			KeyValuePair other = (KeyValuePair) obj;
			if (other.key == null)
			{
				if (this.key != null)
				{
					return false;
				}
			}
			else if (!other.key.equals(this.key))
			{
				return false;
			}
			if (other.value == null)
			{
				if (this.value != null)
				{
					return false;
				}
			}
			else if (!other.value.equals(this.value))
			{
				return false;
			}
			return true;
		}

		@Override
		public int hashCode()
		{
			// Uses only the key, which stays consistent with equals because equal pairs always
			// have equal keys.
			return 17 + this.key.hashCode();
		}

		public void setKey(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return this.key;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return this.value;
		}

		public void setExclude(boolean exclude)
		{
			this.exclude = exclude;
		}

		public boolean isExclude()
		{
			return this.exclude;
		}

		public boolean isWildCard()
		{
			// A key of "*" with a null or empty value counts as a wildcard; "*" with the value "x"
			// does not.
			return "*".equals(getKey()) && (getValue() == null || getValue().isEmpty());
		}
	}

	// Kept in insertion order; saveState writes the pairs in this order and restoreState appends
	// them back in the same order.
	private List<KeyValuePair> keyProperties = new ArrayList<>(0);

	private String attributeName = ""; //$NON-NLS-1$

	private String pathExpression = ""; //$NON-NLS-1$

	private String domain = ""; //$NON-NLS-1$

	// Also the fallback restoreState uses when the attribute child has no aggregation type.
	private AggrType aggregationType = AggrType.avg;

	/**
	 * @return the name of the attribute to query
	 */
	public String getAttributeName()
	{
		return attributeName;
	}

	/**
	 * @param attributeName
	 *            the name of the attribute to query
	 */
	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}

	public String getPathExpression()
	{
		return pathExpression;
	}

	public void setPathExpression(String pathExpression)
	{
		this.pathExpression = pathExpression;
	}

	/**
	 * @return the keyProperties
	 */
	public List<KeyValuePair> getKeyProperties()
	{
		return keyProperties;
	}

	/**
	 * @param keyProperties
	 *            the keyProperties to set
	 */
	public void setKeyProperties(List<KeyValuePair> keyProperties)
	{
		this.keyProperties = keyProperties;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public AggrType getAggregationType()
	{
		return aggregationType;
	}

	public void setAggregationType(AggrType aggregationType)
	{
		this.aggregationType = aggregationType;
	}

	public String getLastKeyPropertyValue()
	{
		if (this.keyProperties == null || this.keyProperties.isEmpty())
		{
			// A null or empty list yields an empty string rather than null.
			return ""; //$NON-NLS-1$
		}
		int propertiesNbr = this.keyProperties.size();
		KeyValuePair keyValuePair = this.keyProperties.get(propertiesNbr - 1);
		// A trailing wildcard is skipped when another pair precedes it: for [type=Pool, name=Eden,
		// *=""] the result is Eden. A lone wildcard returns its own value, which may be null or
		// empty.
		if (keyValuePair.isWildCard() && propertiesNbr > 1)
		{
			keyValuePair = this.keyProperties.get(propertiesNbr - 2);
		}

		return keyValuePair.getValue();
	}


	@Override
	public MeasureConfigType getMeasureConfigType()
	{
		return MeasureConfigType.JmxMeasureConfig;
	}

	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface state, StatefulObjectCacheInterface cache) throws IllegalArgumentException
	{
		// An absent domain keeps the current value instead of resetting it.
		domain = state.getString(DOMAIN_ATTRIBUTE, domain);

		MementoInterface[] keyPropsTable = state.getChildren(KEY_PROPERTY_ELEMENT);
		if (keyPropsTable != null && keyPropsTable.length > 0)
		{
			for (MementoInterface memento : keyPropsTable)
			{
				// Pairs are appended to the existing list rather than replacing it. A missing key
				// or value stays null, and a missing exclude flag reads as false.
				keyProperties.add(new KeyValuePair(memento.getString(KEY_ATTRIBUTE, null),
						memento.getString(VALUE_ATTRIBUTE, null), memento.getBoolean(EXCLUDE_ATTRIBUTE, false)));
			}
		}

		MementoInterface attributesElement = state.getChild(ATTRIBUTE_ELEMENT);
		// Without an attribute child, the attribute name, path expression and aggregation type
		// keep their current values.
		if (attributesElement != null)
		{
			attributeName = attributesElement.getString(ATTRIBUTE_NAME_ATTRIBUTE, ""); //$NON-NLS-1$
			pathExpression = attributesElement.getString(PATH_EXPRESSION_ATTRIBUTE, ""); //$NON-NLS-1$
			aggregationType = attributesElement.getEnum(AGGREGATION_TYPE_ATTRIBUTE, AggrType.avg);
		}

		MementoInterface[] tagsTable = state.getChildren(TAG_ELEMENT);
		if (tagsTable != null && tagsTable.length > 0)
		{
			for (MementoInterface tagsElem : tagsTable)
			{
				String key = tagsElem.getString(TAG_KEY_ATTRIBUTE, null);
				// Tags without a key are skipped, and a missing value is stored as an empty
				// string.
				if (key != null)
				{
					getJmxTags().put(key, tagsElem.getString(TAG_VALUE_ATTRIBUTE, "")); //$NON-NLS-1$
				}
			}
		}				
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache)
	{
		memento.putString(DOMAIN_ATTRIBUTE, domain);

		if (keyProperties != null && !keyProperties.isEmpty())
		{
			for (KeyValuePair prop : keyProperties)
			{
				// Writes one keyproperty child per pair in list order, so restoreState rebuilds
				// the same sequence.
				MementoInterface keyValueElement = memento.createChild(KEY_PROPERTY_ELEMENT);
				keyValueElement.putString(KEY_ATTRIBUTE, prop.getKey());
				keyValueElement.putString(VALUE_ATTRIBUTE, prop.getValue());
				keyValueElement.putBoolean(EXCLUDE_ATTRIBUTE, prop.isExclude());
			}
		}

		// Always written, even when name and path are empty.
		MementoInterface attributesElement = memento.createChild(ATTRIBUTE_ELEMENT);
		attributesElement.putString(ATTRIBUTE_NAME_ATTRIBUTE, attributeName);
		attributesElement.putString(PATH_EXPRESSION_ATTRIBUTE, pathExpression);
		attributesElement.putEnum(AGGREGATION_TYPE_ATTRIBUTE, aggregationType);

		if (getJmxTags() != null && !getJmxTags().isEmpty())
		{
			// Tag children follow HashMap iteration order, which is unspecified; restoring puts
			// them back into a map, so the order does not matter.
			for (Map.Entry<String, String> tagsEntry : getJmxTags().entrySet())
			{
				MementoInterface tagsElement = memento.createChild(TAG_ELEMENT);
				tagsElement.putString(TAG_KEY_ATTRIBUTE, tagsEntry.getKey());
				tagsElement.putString(TAG_VALUE_ATTRIBUTE, tagsEntry.getValue());
			}
		}
	}

	@Override
	public boolean isAgentDependent()
	{
		return true;
	}

	@Override
	public JmxMeasureConfig clone()
	{
		// The clone gets a fresh list and a fresh map in place of the fields copied by
		// super.clone, so adding pairs or tags to the clone leaves this object untouched. Each
		// pair is rebuilt because KeyValuePair is mutable.
		JmxMeasureConfig clone = (JmxMeasureConfig) super.clone();
		if (keyProperties != null)
		{
			clone.keyProperties = new ArrayList<>(keyProperties.size());
			for (KeyValuePair element : this.keyProperties)
			{
				clone.keyProperties.add(new KeyValuePair(element.key, element.value, element.exclude));
			}
		}
		if (getJmxTags() != null)
		{
			// A shallow map copy is enough because keys and values are immutable strings.
			clone.setJmxTags(new HashMap<>(getJmxTags()));
		}
		return clone;
	}


	/**
	 * @param jmxTags
	 *            the jmxTags to set
	 */
	public void setJmxTags(Map<String, String> jmxTags)
	{
		this.jmxTags = jmxTags;
	}


	/**
	 * @return the jmxTags
	 */
	public Map<String, String> getJmxTags()
	{
		return jmxTags;
	}


	/**
	 * @return true if the tags contain a sub object name
	 */
	public boolean isSubDynamic()
	{
		return isSubDynamic(this.jmxTags);
	}

	public String getSubDynamicKeyContribution()
	{
		return getSubDynamicKeyContribution(this.jmxTags);
	}
	
	public String getObjectName()
	{
		String result = null;
		if (this.jmxTags != null)
		{
			// Returns null when either the map or the jmx_subobjectname tag is absent.
			result = this.jmxTags.get("jmx_subobjectname");
		}
		return result;
	}
	
	
	public static boolean isSubDynamic(Map<String, String> map)
	{
		// True whenever the key is present, even if its mapped value is null.
		return (map != null && map.containsKey("jmx_subobjectname"));
	}
	
	
	public static String getSubDynamicKeyContribution(Map<String, String> map)
	{
		// For a tag value of Eden the result is " [Eden]", a suffix that starts with a space; a
		// missing or null tag gives null.
		String objectSegment = map.get("jmx_subobjectname");
		if (objectSegment == null)
		{
			return null;
		}
		return " [" + objectSegment + "]"; //$NON-NLS-1$//$NON-NLS-3$
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Built from the same six fields that equals compares, using 31 as the multiplier and 0
		// for null fields. State held in MeasureConfig is not included.
		result = prime * result + ((aggregationType == null) ? 0 : aggregationType.hashCode());
		result = prime * result + ((attributeName == null) ? 0 : attributeName.hashCode());
		result = prime * result + ((domain == null) ? 0 : domain.hashCode());
		result = prime * result + ((jmxTags == null) ? 0 : jmxTags.hashCode());
		result = prime * result + ((keyProperties == null) ? 0 : keyProperties.hashCode());
		result = prime * result + ((pathExpression == null) ? 0 : pathExpression.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		JmxMeasureConfig other = (JmxMeasureConfig) obj;
		// Enum constants compare by identity.
		if (aggregationType != other.aggregationType)
		{
			return false;
		}
		if (attributeName == null)
		{
			if (other.attributeName != null)
			{
				return false;
			}
		}
		else if (!attributeName.equals(other.attributeName))
		{
			return false;
		}
		if (domain == null)
		{
			if (other.domain != null)
			{
				return false;
			}
		}
		else if (!domain.equals(other.domain))
		{
			return false;
		}
		if (jmxTags == null)
		{
			if (other.jmxTags != null)
			{
				return false;
			}
		}
		else if (!jmxTags.equals(other.jmxTags))
		{
			return false;
		}
		if (keyProperties == null)
		{
			if (other.keyProperties != null)
			{
				return false;
			}
		}
		else if (!keyProperties.equals(other.keyProperties))
		{
			// List equality compares element by element through KeyValuePair.equals, so order
			// matters and exclude flags are ignored.
			return false;
		}
		if (pathExpression == null)
		{
			if (other.pathExpression != null)
			{
				return false;
			}
		}
		else if (!pathExpression.equals(other.pathExpression))
		{
			return false;
		}
		return true;
	}

}
