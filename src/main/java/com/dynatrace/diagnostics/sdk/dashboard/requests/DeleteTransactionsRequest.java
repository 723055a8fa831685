/*
 * Carries transaction ids to delete, grouped by session reference, in an interactive portlet
 * request.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeleteTransactionsRequest extends InteractivePortletRequest
{
	/**
	 * Each session maps to its list of transaction ids; the field is null until setTransactionIds
	 * is called.
	 */
	private Map<SessionReference, List<String>> transactionIds;



	public DeleteTransactionsRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	public void setTransactionIds(Map<SessionReference, List<String>> transactionIds)
	{
		this.transactionIds = transactionIds;
	}

	public Map<SessionReference, List<String>> getTransactionIds()
	{
		return transactionIds;
	}
}
