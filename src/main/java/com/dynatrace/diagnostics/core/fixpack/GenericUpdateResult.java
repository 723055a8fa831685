package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.sdk.ui.utils.BilingualMessage;
import com.dynatrace.diagnostics.sdk.ui.utils.LocalizedServerStringsUtil;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Class for generic update results with support for sub results.
 */
public class GenericUpdateResult implements UpdateResult {

	private final String targetId;
	private final UpdateResultState resultState;
	private String rawErrorMessage;
	private String englishErrorMessage;
	private final boolean restartRequired;
	private final Collection<UpdateResult> subResults;
	
	public static UpdateResult createUpdateFailedResult(String targetId, String errorMessage, Object...args) {
		// The error message and args go through setErrorMessage, which is allowed because the
		// state is UNKNOWN_ERROR and not FINE.
		return new GenericUpdateResult(targetId, UpdateResultState.UNKNOWN_ERROR, Collections.<UpdateResult> emptyList(), false, errorMessage, args);
	}
	
	public static UpdateResult createUpdateFailedResult(String targetId, BilingualMessage localizer) {
		// The already localized text is passed without args, so it is not merged again.
		return createUpdateFailedResult(targetId, localizer.getLocalizedMessage());
	}
	
	public static UpdateResult createSuccessfulUpdateResult(String targetId, boolean restartRequired) {
		return new GenericUpdateResult(targetId, UpdateResultState.FINE, restartRequired);
	}
	
	static UpdateResult createUpdateResultWithSubResults(String targetId, boolean restartRequired, Iterable<UpdateResult> subResults) {
		return new GenericUpdateResult(targetId, UpdateResultState.FINE, restartRequired, subResults);
	}

	public GenericUpdateResult(String targetId, UpdateResultState resultState, boolean restartRequired) {
		this(targetId, resultState, restartRequired, Collections.<UpdateResult> emptyList());
	}
	
	/**
	 * Creates a generic update result with the given state and sub results.
	 */
	public GenericUpdateResult(String targetId, UpdateResultState resultState, boolean restartRequired, Iterable<UpdateResult> subResults) {
		this(targetId, resultState, subResults, restartRequired, null);
	}
	
	/**
	 * Creates a generic update result with the given state and error message
	 */
	public GenericUpdateResult(String targetId, UpdateResultState resultState, Iterable<UpdateResult> subResults, boolean restartRequired, String errorMessage, Object...args) {
		this.targetId = targetId;
		this.restartRequired = restartRequired;
		this.resultState = resultState;
		// The sub results are copied, so later changes to the passed Iterable do not affect this
		// result.
		this.subResults = Lists.newArrayList(subResults);
		if (errorMessage != null) {
			setErrorMessage(errorMessage, args);
		}
	}

	@Override
	public String getRawErrorMessage() {
		return rawErrorMessage;
	}

	public String getLocalizedErrorMessage() {
		return LocalizedServerStringsUtil.parseLocalizedServerString(rawErrorMessage);
	}

	public String getEnglishErrorMessage() {
		return englishErrorMessage;
	}

	/**
	 * Set an error message.
	 * <p>
	 * This message will be used for {@link #getLocalizedErrorMessage()} and {@link #getEnglishErrorMessage()} directly.
	 * <p>
	 * Note: this method could not be used for successful update results.
	 * Uses {@link TextUtils#merge(String, Object...)} to create the error message with provided arguments.
	 * 
	 * @param errorMessage The error message. Can contain bilingual messages and statically localized messages.
	 * @param args Optional array of variable length args for the message. Pass none if no args are needed.
	 * 
	 * @throws IllegalArgumentException if set on a successful update result.
	 */
	public final void setErrorMessage(String errorMessage, Object...args) {
		// Error messages are allowed only on non-FINE states, which keeps successful results free
		// of error text.
		Validate.isTrue(resultState != UpdateResultState.FINE, "You cannot set an error message for a successful update", new Object[0]);
			
		// With no args the raw text is stored unmerged, so placeholders stay untouched.
		rawErrorMessage = args.length == 0 ? errorMessage : TextUtils.merge(errorMessage, args);
		
		// The English form is built from the unmerged template and merged afterwards, so args are
		// never parsed as localized markup.
		String englishErrorMessage = LocalizedServerStringsUtil.parseLocalizedServerString(errorMessage); // create english string
		englishErrorMessage = LocalizedServerStringsUtil.englishify(englishErrorMessage);
		this.englishErrorMessage = args.length == 0 ? englishErrorMessage : TextUtils.merge(englishErrorMessage, args);
	}

	@Override
	public boolean isSuccess() {
		return resultState == UpdateResultState.FINE;
	}

	@Override
	public boolean isRestartRequired() {
		return this.restartRequired;
	}

	/**
	 * This is independent of this result's own restart flag; callers decide how the two are
	 * combined.
	 */
	public boolean isRestartRequiredBySubResults() {
		for (UpdateResult ur: subResults) {
			if (ur.isRestartRequired()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Collection<UpdateResult> getSubResults() {
		return Collections.unmodifiableCollection(subResults);
	}

	@Override
	public int hashCode() {
		// englishErrorMessage and targetId are left out of both hashCode and equals, so results
		// for different targets can compare equal.
		return Objects.hash(rawErrorMessage, isRestartRequired(), subResults, resultState);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		GenericUpdateResult other = (GenericUpdateResult) obj;
		if (restartRequired != other.restartRequired)
			return false;
		if (resultState != other.resultState)
			return false;
		if (!Objects.equals(rawErrorMessage, other.rawErrorMessage))
			return false;
		if (!Objects.equals(subResults, other.subResults))
			return false;
		return true;
	}

	@Override
	public String getTargetId() {
		return targetId;
	}

	@Override
	public UpdateResultState getResultState() {
		return resultState;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		builder.append("result", resultState);
		if (englishErrorMessage != null) {
			builder.append("error message", englishErrorMessage); // we always use the english message
		}
		builder.append("target", targetId);
		builder.append("restart required", restartRequired);
		builder.append("sub results", subResults);
		return builder.build();
	}

}
