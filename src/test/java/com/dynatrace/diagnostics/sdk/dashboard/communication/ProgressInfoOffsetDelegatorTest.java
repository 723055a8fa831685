/*
 * Checks that an offset delegator maps a part's progress into its slice of the whole, and that a
 * composite progress shares cancel and error state with its members.
 */
package com.dynatrace.diagnostics.sdk.dashboard.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressInfoOffsetDelegatorTest {

	/** Records the progress values it is given. */
	private static final class Recorder extends ProgressInfoAdapter {
		final List<Integer> values = new ArrayList<Integer>();

		@Override
		public void setProgress(int progress) {
			values.add(progress);
		}
	}

	@Test
	void partsReportTheirProgressWithinTheirRangeOfTheWhole() {
		Recorder whole = new Recorder();
		// The part owns the range 100 to 150. After startProgress(50) one unit of the part is one
		// unit of the whole: the start reports 100, 20 gives 120, 80 is capped at 150, and done
		// reports 150.
		ProgressInfoInterface second = ProgressInfoOffsetDelegator.createWithOffsetRange(whole, 100, 150);
		second.startProgress(50);
		second.setProgress(20);
		second.setProgress(80);
		second.done();
		assertEquals(java.util.Arrays.asList(100, 120, 150, 150), whole.values);

		CompositeProgressInfo composite = new CompositeProgressInfo();
		ProgressInfoAdapter first = new ProgressInfoAdapter();
		composite.addProgressInfo(first);
		composite.addProgressInfo(whole);
		List<Boolean> cancels = new ArrayList<Boolean>();
		first.addCancelListener((confirmed, index) -> cancels.add(confirmed));
		assertFalse(composite.isCanceled());
		// Cancelling one member cancels the composite, and the cancel listener fires exactly once.
		first.setCanceled();
		assertTrue(composite.isCanceled());
		assertTrue(second.isCanceled() == whole.isCanceled());
		assertEquals(1, cancels.size());
		// An error set on the composite reaches every member.
		composite.error("disk full");
		assertTrue(first.isErroneous() && whole.isErroneous() && composite.isErroneous());
	}
}
