package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.dnd.Transfer;

/**
 * Helper class to handle copied data.
 * 
 * 
 */
public class CopyData {

	/**
	 * Internal data type for {@link CopyData} and {@link CopyDataSet}
	 * 
	 */
	public static class CopyDataEntry {

		/** The actual value, null is possible. */
		public final StatefulObjectInterface value;

		/**
		 * The unique source id for the value satisfying
		 * {@link IdentityResolver#isIdenticalTarget(String)} and
		 * {@link IdentityResolver#isSimilar(String)} (may be <code>null</code>).
		 */
		public final String uniqueSrcId;
		
		/**
		 * Whether this copy event is the replacement version of another item (default false)
		 */
		public boolean isReplaced;

		/**
		 * Creates a new {@link CopyDataEntry} instance.
		 * @param value The object that should be copied by this event
		 * @param uniqueSrcId Identifier (determined by the object's source) 
		 * to provide information about potential source when performing a 
		 * paste action on several objects.
		 */
		public CopyDataEntry(StatefulObjectInterface value, String uniqueSrcId) {
			this.value = value;
			this.uniqueSrcId = uniqueSrcId;
		}

		/**
		 * Creates a new {@link CopyDataEntry} instance.
		 * @param value The object that should be copied by this event
		 * @param uniqueSrcId Identifier (determined by the object's source) 
		 * to provide information about potential source when performing a 
		 * paste action on several objects.
		 * @param isReplaced Whether this copy event is the replacement version of another item
		 */
		public CopyDataEntry(StatefulObjectInterface value, String uniqueSrcId, boolean isReplaced) {
			this.value = value;
			this.uniqueSrcId = uniqueSrcId;
			this.isReplaced = isReplaced;
		}
	}

	/**
	 * Starts with room for one entry, since most copy actions carry a single value.
	 */
	private ArrayList<CopyDataEntry> copyData = new ArrayList<CopyDataEntry>(1);

	private Transfer transferInstance;

	/**
	 * Constructs a new CopyData instance for the given data and transfer
	 * instance.
	 * @param copyData The data that should be copied
	 * @param transferInstance The transfer for the data that should be copied 
	 */
	public CopyData(Collection<CopyDataEntry> copyData, Transfer transferInstance) {

		assert copyData != null;
		assert transferInstance != null;
		// The entries are copied into this instance's own list, so later changes to the passed
		// collection do not show up here.
		this.copyData.addAll(copyData);
		this.transferInstance = transferInstance;
	}

	/**
	 * Wraps a single value in an entry that is not marked as replaced.
	 */
	public CopyData(StatefulObjectInterface value, Transfer transfer, String uniqueSrcId) {

		assert value != null;
		assert transfer != null;

		copyData = new ArrayList<CopyDataEntry>(1);
		copyData.add(new CopyDataEntry(value, uniqueSrcId));
		this.transferInstance = transfer;
	}

	public CopyData(CopyDataEntry entry, Transfer transfer) {

		assert entry != null;
		assert transfer != null;

		copyData = new ArrayList<CopyDataEntry>(1);
		copyData.add(entry);
		this.transferInstance = transfer;
	}

	/**
	 * Neither the value nor the id is checked here; a null value is stored as a regular entry.
	 */
	public void addValue(StatefulObjectInterface value, String uniqueSrcId) {
		CopyDataEntry e = new CopyDataEntry(value, uniqueSrcId);
		copyData.add(e);
	}

	public void addValue(CopyDataEntry entry) {
		copyData.add(entry);
	}

	public void addValues(Collection<CopyDataEntry> values) {
		copyData.addAll(values);
	}

	/**
	 * Returns a new array on each call, so changing the array leaves the stored list unchanged.
	 * The null branch can never be taken, because every constructor sets the list.
	 */
	public CopyDataEntry[] getCopyData() {
		if (copyData == null) {
			return null;
		}
		return copyData.toArray(new CopyDataEntry[copyData.size()]);
	}

	/**
	 * This is the key under which a CopyDataSet files this instance.
	 */
	public Transfer getTransferInstance() {
		return transferInstance;
	}
}
