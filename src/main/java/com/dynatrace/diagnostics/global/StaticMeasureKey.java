/*
 * Holds the four string ids that identify a measure (measure, parent, metric and metric group key)
 * as an editable config value. A key is built from explicit ids, copied from a
 * CoreMeasureReferenceInterface, restored from a memento written by saveState, or rebuilt from a
 * map produced by asPropertyMap. equals and hashCode cover all four ids and tolerate null, so keys
 * can be compared and used in hash collections however they were built.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.HashMap;
import java.util.Map;

public class StaticMeasureKey extends AbstractEditableConfig {
   /**
    * Weights of the four id hashes in hashCode.
    */
   private static final int HASH_PRIME_KEY_ID = 13;
   private static final int HASH_PRIME_PARENT_KEY_ID = 17;
   private static final int HASH_PRIME_METRIC_KEY_ID = 19;
   private static final int HASH_PRIME_METRIC_GROUP_KEY_ID = 23;
   /**
    * Each id starts as an empty string, but the four-argument constructor and fromPropertyMap can
    * still store null.
    */
   private String measureKeyId = "";
   private String parentKeyId = "";
   private String metricKeyId = "";
   private String metricGroupKeyId = "";

   public StaticMeasureKey() {
   }

   public StaticMeasureKey(String measureKeyId, String parentKeyId, String metricKeyId, String metricGroupKeyId) {
      this.measureKeyId = measureKeyId;
      this.parentKeyId = parentKeyId;
      this.metricKeyId = metricKeyId;
      this.metricGroupKeyId = metricGroupKeyId;
   }

   /**
    * Rejects a null reference with IllegalArgumentException; otherwise copies the four ids exactly
    * as the reference returns them.
    */
   public StaticMeasureKey(CoreMeasureReferenceInterface<?> cmri) throws IllegalArgumentException {
      if(cmri == null) {
         throw new IllegalArgumentException("Invalid measure reference");
      } else {
         this.measureKeyId = cmri.getKeyId();
         this.parentKeyId = cmri.getParentKeyId();
         this.metricKeyId = cmri.getMetricKeyId();
         this.metricGroupKeyId = cmri.getMetricGroupKeyId();
      }
   }

   public String getMeasureKeyId() {
      return this.measureKeyId;
   }

   public String getParentKeyId() {
      return this.parentKeyId;
   }

   public String getMetricKeyId() {
      return this.metricKeyId;
   }

   public String getMetricGroupKeyId() {
      return this.metricGroupKeyId;
   }

   /**
    * Starts from the superclass clone and then copies the four id references onto it; strings are
    * immutable, so sharing them keeps the copy independent.
    */
   public StaticMeasureKey clone() {
      StaticMeasureKey clone = (StaticMeasureKey)super.clone();
      clone.measureKeyId = this.measureKeyId;
      clone.parentKeyId = this.parentKeyId;
      clone.metricKeyId = this.metricKeyId;
      clone.metricGroupKeyId = this.metricGroupKeyId;
      return clone;
   }

   public String getMementoTypeId() {
      return "staticmeasurekey";
   }

   /**
    * restoreValidatedState reads these same four keys, so renaming a key on one side stops stored
    * keys from restoring.
    */
   public void saveState(MementoInterface mi, MementoCacheInterface mci) {
      mi.putString("refmeasure", this.measureKeyId);
      mi.putString("refparent", this.parentKeyId);
      mi.putString("refmetric", this.metricKeyId);
      mi.putString("refmetricgroup", this.metricGroupKeyId);
   }

   protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
      // An id missing from the memento comes back as an empty string, not null.
      this.measureKeyId = mi.getString("refmeasure", "");
      this.parentKeyId = mi.getString("refparent", "");
      this.metricKeyId = mi.getString("refmetric", "");
      this.metricGroupKeyId = mi.getString("refmetricgroup", "");
   }

   public boolean equals(Object object) {
      if(this == object) {
         return true;
      } else if(!(object instanceof StaticMeasureKey)) {
         return false;
      } else {
         StaticMeasureKey smk = (StaticMeasureKey)object;
         // Compares the ids in the order measure, parent, metric, group and returns false at the
         // first pair that differs; two null ids count as equal.
         return !this.equalsNullSafe(this.measureKeyId, smk.measureKeyId)?false:(!this.equalsNullSafe(this.parentKeyId, smk.parentKeyId)?false:(!this.equalsNullSafe(this.metricKeyId, smk.metricKeyId)?false:this.equalsNullSafe(this.metricGroupKeyId, smk.metricGroupKeyId)));
      }
   }

   /**
    * Weighted sum of the id hashes in int arithmetic, so overflow wraps. A null id adds nothing,
    * which matches equals treating two nulls as equal. Example: measure id "a" (hash 97) with the
    * other three null gives 97 * 13 = 1261.
    */
   public int hashCode() {
      int sum = 0;
      if(this.measureKeyId != null) {
         sum += this.measureKeyId.hashCode() * HASH_PRIME_KEY_ID;
      }

      if(this.parentKeyId != null) {
         sum += this.parentKeyId.hashCode() * HASH_PRIME_PARENT_KEY_ID;
      }

      if(this.metricKeyId != null) {
         sum += this.metricKeyId.hashCode() * HASH_PRIME_METRIC_KEY_ID;
      }

      if(this.metricGroupKeyId != null) {
         sum += this.metricGroupKeyId.hashCode() * HASH_PRIME_METRIC_GROUP_KEY_ID;
      }

      return sum;
   }

   private boolean equalsNullSafe(String string1, String string2) {
      return string1 == null?string2 == null:string1.equals(string2);
   }

   /**
    * The property names differ from the memento keys; fromPropertyMap reads the same four names,
    * so a map built here rebuilds an equal key.
    */
   public static Map<String, String> asPropertyMap(StaticMeasureKey key) {
      HashMap properties = new HashMap();
      properties.put("measureKeyId", key.getMeasureKeyId());
      properties.put("parentKeyId", key.getParentKeyId());
      properties.put("metricGroupKeyId", key.getMetricGroupKeyId());
      properties.put("metricKeyId", key.getMetricKeyId());
      return properties;
   }

   public static StaticMeasureKey fromPropertyMap(Map<String, String> properties) {
      StaticMeasureKey key = new StaticMeasureKey();
      // An entry absent from the map leaves that id null rather than the default empty string.
      key.measureKeyId = properties.get("measureKeyId");
      key.parentKeyId = properties.get("parentKeyId");
      key.metricGroupKeyId = properties.get("metricGroupKeyId");
      key.metricKeyId = properties.get("metricKeyId");
      return key;
   }
}
