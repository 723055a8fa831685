/*
 * Groups copied entries by their SWT Transfer, keeping one CopyData per transfer in a HashMap so
 * that one copy action can carry data for several transfer types. Every constructor and add
 * overload does the same lookup: get the CopyData for the transfer, create and store one on first
 * use, and otherwise append to it. Readers walk the map: getTransferInstances returns the keys,
 * getCopyData returns the per-transfer holders, and getCopyObjects returns the plain values
 * flattened per transfer. Entries are never merged, so adding the same object twice gives two
 * entries.
 */
package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopyData.CopyDataEntry;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.dnd.Transfer;

/**
 * Helper class to handle copied data.
 * 
 * 
 */
public class CopyDataSet {

  /**
   * <p>
   * Map&lt;TransferTyp,CopyData&gt;
   */
  private final HashMap<Transfer, CopyData> copyDataSetList = new HashMap<Transfer, CopyData>();

  /**
   * Creates an empty instance.
   */
  public CopyDataSet() {
    // empty constructor
  }

  /**
   * Creates a new instance.
   * 
   * @param entry
   *          the data entry to be stored in the new instance, must not be null
   * @param transfer
   *          The transfer instance that corresponds to the data
   */
  public CopyDataSet(CopyDataEntry entry, Transfer transfer) {

    assert entry != null;
    assert transfer != null;

    ArrayList<CopyDataEntry> entries = new ArrayList<CopyDataEntry>(1);
    entries.add(entry);
    // Routed through add so that a constructed set and an empty set filled later end up the same.
    // The list is not kept, because the CopyData constructor copies it with addAll.
    add(entries, transfer);
  }

  public CopyDataSet(StatefulObjectInterface value, Transfer transfer, String uniqueSrcId) {
    // Delegates to the entry constructor, so the single entry has isReplaced false.
    this(new CopyDataEntry(value, uniqueSrcId), transfer);
  }

  public CopyDataSet(Collection<? extends StatefulObjectInterface> collection, Transfer transfer,
      String uniqueSrcId) {

    assert collection != null;
    assert transfer != null;

    // All values share one uniqueSrcId. Elements are not null-checked here, unlike the
    // add(Collection, ...) overload, which asserts each element through add(object, ...).
    ArrayList<CopyDataEntry> entries = new ArrayList<CopyDataEntry>(collection.size());
    for (StatefulObjectInterface value : collection) {
      CopyDataEntry e = new CopyDataEntry(value, uniqueSrcId);
      entries.add(e);
    }

    add(entries, transfer);
  }

  public CopyDataSet(StatefulObjectInterface[] values, Transfer transfer, String uniqueSrcId) {

    assert values != null;
    assert transfer != null;

    ArrayList<CopyDataEntry> entries = new ArrayList<CopyDataEntry>(values.length);
    for (StatefulObjectInterface value : values) {
      CopyDataEntry e = new CopyDataEntry(value, uniqueSrcId);
      entries.add(e);
    }

    add(entries, transfer);
  }

  public void add(Collection<CopyDataEntry> entries, Transfer transfer) {

    assert entries != null;
    assert transfer != null;

    // Example: adding 2 entries for a transfer that already holds 3 leaves one CopyData with 5
    // entries. A transfer not seen before gets its own CopyData holding a copy of the given list.
    CopyData copyData = copyDataSetList.get(transfer);
    if (copyData == null) {
      copyData = new CopyData(entries, transfer);
      copyDataSetList.put(transfer, copyData);
    } else {
      copyData.addValues(entries);
    }
  }

  public void add(StatefulObjectInterface object, Transfer transfer, String uniqueSrcId) {
    add(object, transfer, uniqueSrcId, false);
  }

  public void add(StatefulObjectInterface object,
                  Transfer transfer,
                  String uniqueSrcId, 
                  boolean isReplaced) {

    assert object != null;
    assert transfer != null;

    CopyData copyData = copyDataSetList.get(transfer);
    if (copyData == null) {
      // A set built from a list of 3 objects, followed by add(obj, t, id, true), holds 4 entries
      // under t, and only the last has isReplaced true.
      copyData = new CopyData(new CopyDataEntry(object, uniqueSrcId, isReplaced), transfer);
      copyDataSetList.put(transfer, copyData);
    } else {
      copyData.addValue(new CopyDataEntry(object, uniqueSrcId, isReplaced));
    }
  }

  public void add(Collection<? extends StatefulObjectInterface> collection, Transfer transfer,
      String uniqueSrcId) {

    assert collection != null;
    assert transfer != null;

    for (StatefulObjectInterface object : collection) {
      add(object, transfer, uniqueSrcId);
    }
  }

  public void add(StatefulObjectInterface[] objects, Transfer transfer, String uniqueSrcId) {

    assert objects != null;
    assert transfer != null;

    for (StatefulObjectInterface object : objects) {
      add(object, transfer, uniqueSrcId);
    }
  }

  public void add(CopyDataEntry entry, Transfer transfer) {

    assert entry != null;
    assert transfer != null;

    CopyData copyData = copyDataSetList.get(transfer);
    if (copyData == null) {
      copyData = new CopyData(entry, transfer);
      copyDataSetList.put(transfer, copyData);
    } else {
      copyData.addValue(entry);
    }
  }

  public boolean isEmpty() {
    return copyDataSetList.isEmpty();
  }

  /**
   * Returns one element per transfer, each a Collection built by getCopyObjects(Transfer). The
   * order follows HashMap key iteration, not insertion order.
   */
  public Object[] getCopyObjects() {
    Object[] ret = new Object[copyDataSetList.size()];
    int i = 0;

    for (Iterator<Transfer> it = copyDataSetList.keySet().iterator(); it.hasNext();) {
      ret[i++] = getCopyObjects(it.next());
    }

    return ret;
  }

  public CopyData[] getCopyData() {
    CopyData[] ret = new CopyData[copyDataSetList.size()];
    int i = 0;

    for (Iterator<Transfer> it = copyDataSetList.keySet().iterator(); it.hasNext();) {
      ret[i++] = copyDataSetList.get(it.next());
    }

    return ret;
  }

  public Collection<Object> getCopyObjects(Transfer transfer) {
    ArrayList<Object> ret = new ArrayList<Object>();

    // The transfer must be a key in this set, for example one from getTransferInstances. Otherwise
    // get returns null and the chained call fails on it.
    CopyDataEntry[] copyData = copyDataSetList.get(transfer).getCopyData();

    for (CopyDataEntry copyDataEntry : copyData) {
      // Values that are themselves Collections are flattened one level: an entry holding a list of
      // 2, plus one plain entry, yields 3 objects.
      if (copyDataEntry.value instanceof Collection) {
        ret.addAll((Collection<?>) copyDataEntry.value);
      } else {
        ret.add(copyDataEntry.value);
      }
    }

    return ret;
  }

  public Transfer[] getTransferInstances() {
    Transfer[] ret = new Transfer[copyDataSetList.size()];
    int i = 0;

    for (Iterator<Transfer> it = copyDataSetList.keySet().iterator(); it.hasNext();) {
      ret[i++] = it.next();
    }
    return ret;
  }
}
