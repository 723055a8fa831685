package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Helps pasting objects next to existing ones.
 */
public final class PasteUtils {

    private PasteUtils() {
    }

    /**
     * @return the key id itself if no existing object has it, else the first free of "id (Copy)", "id (Copy 2)", ...
     */
    public static String findUniqueCopyNameForReferenceObject(String keyId,
            Iterable<? extends ReferenceObjectInterface<?>> existingObjects) {
        // The taken ids are collected once, so each candidate is checked with a set lookup instead
        // of a scan over all objects.
        Set<String> taken = new HashSet<String>();
        for (ReferenceObjectInterface<?> existing : existingObjects) {
            taken.add(existing.getKeyId());
        }
        if (!taken.contains(keyId)) {
            return keyId;
        }
        String candidate = keyId + " (" + Messages.PasteUtils_CopyAppendix + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        // Numbering starts at 2 because the plain "(Copy)" counts as the first copy. If the id and
        // "id (Copy)" are both taken, the result is "id (Copy 2)".
        for (int i = 2; taken.contains(candidate); i++) {
            candidate = keyId + " (" + Messages.PasteUtils_CopyAppendix + " " + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return candidate;
    }
}
