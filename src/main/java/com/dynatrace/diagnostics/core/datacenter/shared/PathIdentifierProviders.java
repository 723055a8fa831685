package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Utility class to allow for easy to create {@link PathIdentifierProvider}. <br>
 * A {@link PathIdentifierProvider} will give you some {@link PathIdentifier}
 * when called upon.
 */
public class PathIdentifierProviders {

	/**
	 * Get all the {@link PathIdentifier} that can be extracted from the
	 * {@link PathIdentifierProvider}s inside the given list.
	 * 
	 * @param providers
	 *            List of {@link PathIdentifierProvider} to call
	 *            {@link PathIdentifierProvider#getPathIdentifiers()} on.
	 * @return all contained {@link PathIdentifier}s, or <code>emptyList</code>
	 *         if nothing found.
	 */
	public static Collection<PathIdentifier> getPathIdentifiers(List<? extends PathIdentifierProvider> providers) {
		// Null results from providers are tolerated and ignored, although the interface contract
		// forbids them; duplicates are kept.
		Collection<PathIdentifier> idList = new ArrayList<PathIdentifier>();
		
		for (PathIdentifierProvider p : providers) {
			Collection<? extends PathIdentifier> pathId = p.getPathIdentifiers();
			if (pathId != null) idList.addAll(pathId);
		}
		
		return idList;
	}

	public static Collection<ExtendedPathIdentifier> getExtendedPathIdentifiers(List<? extends PathIdentifierProvider> providers) {
		Collection<ExtendedPathIdentifier> idList = new ArrayList<ExtendedPathIdentifier>();
		
		for (PathIdentifierProvider p : providers) {
			Collection<ExtendedPathIdentifier> pathId = p.getExtendedPathIdentifiers();
			if (pathId != null) idList.addAll(pathId);
		}
		
		return idList;
	}
	
	/**
	 * Use this if you're in the case you've got a
	 * {@link AbstractPortletViewer} that holds a bunch of path identifiers (row
	 * or dashlet viewer). Will call {@link AbstractPortletViewer#getSelectedPathIdentifiers()}
	 * <p/>
	 * Use this method if you have a Dashlet Viewer to which you want to provide
	 * path identifiers.
	 */
	public static PathIdentifierProvider forDashlet(AbstractPortletViewer<?, ?> viewer) {
		// Both methods read the viewer's current selection on every call, not a snapshot.
		return new DashletViewerPathIdentifierProvider(viewer);
	}

	/**
	 * Use this if you're in the case you've got a {@link TableComponentInterface} that holds a
	 * bunch of other {@link PathIdentifierProvider}s ({@link TableComponentInterface} and
	 * derived). Will call {@link TableComponentInterface#getSelectedObjects()} on it.
	 * 
	 * @param tci TableComponentInterface to call selected objects from
	 */
	public static PathIdentifierProvider forTable(TableComponentInterface<? extends PathIdentifierProvider> tci) {
	  // The selection is read from the table again on each call.
	  return new PathIdentifierProviderForTable(tci);
	}
	
	private static class DashletViewerPathIdentifierProvider implements PathIdentifierProvider {
		private final AbstractPortletViewer<?, ?> viewer;
		
		public DashletViewerPathIdentifierProvider(AbstractPortletViewer<?, ?> viewer) {
			this.viewer = viewer;
		}
		
		@Override
		public Collection<? extends PathIdentifier> getPathIdentifiers() {
			return viewer.getSelectedPathIdentifiers();
		}

		@Override
		public Collection<ExtendedPathIdentifier> getExtendedPathIdentifiers() {
			// The same selection is returned for both plain and extended identifiers.
			return viewer.getSelectedPathIdentifiers();
		}
	}

	private static class PathIdentifierProviderForTable implements PathIdentifierProvider {
	  private final TableComponentInterface<? extends PathIdentifierProvider> tableComponent;

		public PathIdentifierProviderForTable(TableComponentInterface<? extends PathIdentifierProvider> tableComponent) {
		  this.tableComponent = tableComponent;
		}

		@Override
		public Collection<? extends PathIdentifier> getPathIdentifiers() {
		  // A HashSet drops identifiers shared by several selected rows, unlike the static
		  // helpers, which keep duplicates.
		  Collection<PathIdentifier> pathIds = new HashSet<PathIdentifier>();
		  for (PathIdentifierProvider o : tableComponent.getSelectedObjects()) {
		  	Collection<? extends PathIdentifier> ids = o.getPathIdentifiers();
		  	if (ids != null) pathIds.addAll(ids);
		  }
		  return pathIds;
		}

		@Override
		public Collection<ExtendedPathIdentifier> getExtendedPathIdentifiers() {
		  Collection<ExtendedPathIdentifier> pathIds = new HashSet<ExtendedPathIdentifier>();
		  for (PathIdentifierProvider o : tableComponent.getSelectedObjects()) {
		  	Collection<ExtendedPathIdentifier> ids = o.getExtendedPathIdentifiers();
		  	if (ids != null) pathIds.addAll(ids);
		  }
		  return pathIds;
		}
	}
}
