package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.global.AgentBrowserInfo;
import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.global.GlobalAgentMappingIdentifier;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelSourceProvider;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorConstants;
import com.dynatrace.diagnostics.sdk.resources.images.BaseImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.TreeComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.internal.UIComponentFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.AbstractTreeStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This is special dialog used to choose the agent.
 * That agent could be (depending on used parameters):
 * <ul>
 * 	<li>Session node
 *  <li>Group agent mapping node</li>
 *  <li>Agent mapping node</li>
 *  <li>Single agent node</li>
 * </ul>
 */
public class AgentBrowserDialog extends ConfigurationDialog {

	// static images used in dialog
	private static final ImageReference ruleImage = BaseImageManager.instance().getImageReference("rule.png");
	private static final ImageReference agentsImage = BaseImageManager.instance().getImageReference("agents.png");
	private static final ImageReference agentImage = BaseImageManager.instance().getImageReference("agent.png");

	
	/**
	 * Object containing all information about existing agents.
	 */
	private AgentBrowserInfo agentBrowserInfo;

	/**
	 * Validator which decides whether a node may be selected.
	 * Without a validator any selected node is accepted.
	 */
	public static interface SelectionValidator {

		/**
		 * Return string if given object is not valid. <code>null</code> is
		 * returned when it is ok to select it.
		 * 
		 * @param object
		 * @return
		 */
		public String validate(Object object);

	}

	
	/**
	 * Currently selected identifier which will be replaced by dialog result.
	 * If dialog is canceled, identifier is not changed.
	 * If we have SessionItem selected, all agents will be selected.
	 * If we have AgentMappingItem selected, all agents from that agent mapping will be selected.
	 * If we have AgentItem selected only that single agent will be chosen.
	 */
	private GlobalAgentIdentifier selectedIdentifier;

	/**
	 * Validator for selection node.
	 */
	private SelectionValidator selectionValidator;

	/**
	 * Version filter which excludes Agents that do not met our criteria.
	 */
	private Version versionFilter;
	
	/**
	 * Indicate that empty mapping should be included (mapping without any agent)
	 */
	private boolean includeEmptyMappings = true;
	
	/**
	 * Agent tree instance
	 */
	private TreeComponentInterface<Object> agentTree;

	/**
	 * Select configurations or instances
	 */
	private final boolean selectConfigurations;

	/**
	 * Create new dialog
	 * 
	 * @param shell
	 * @param includeEmptyMappings
	 * @param selectConfigurations should selection include mappings / groups
	 */
	public AgentBrowserDialog(Shell shell, boolean includeEmptyMappings, boolean selectConfigurations) {
		super(shell, SWT.APPLICATION_MODAL | SWT.RESIZE);
		this.includeEmptyMappings = includeEmptyMappings;
		this.selectConfigurations = selectConfigurations;
	}
	
	/**
	 * Assign new selection validatior
	 * @param selectionValidator
	 */
	public void setSelectionValidator(SelectionValidator selectionValidator) {
		this.selectionValidator = selectionValidator;
	}
	
	@Override
	protected Point getMinShellSize() {
		return new Point(310, 210);
	}
	
	@Override
	protected Composite createDialogContent(Composite parent) {
		
		if (selectConfigurations) {
			setTitle(Messages.AgentBrowserDialog_SELECT_AGENT_CONFIGURATIONS_OR_INSTANCES_DIALOG);
		} else {
			setTitle(Messages.AgentBrowserDialog_SELECT_AGENT_INSTANCES_DIALOG_TITLE);
		}
		
		return super.createDialogContent(parent);
	}

	@Override
	protected Image getTitleImage() {
		return ImageManager.instance().getImage("dlg/configure.png");
	}

	@Override
	protected String getTitleText() {
		return Messages.AgentBrowserDialog_AGENT_BROWSER_DIALOG_TITLE;
	}

	/**
	 * Set version filter which excludes all agents that do not match.
	 * @param versionFilter
	 */
	public void setVersionFilter(Version versionFilter) {
		this.versionFilter = versionFilter;
	}
	
	/**
	 * Structure builder which creates session, agent group, agent mapping
	 * and agent nodes.
	 */
	private class GlobalAgentMappingStructureBuilder extends AbstractTreeStructureBuilder<GlobalAgentMappingIdentifier> {

		/**
		 * TreeID of this builder
		 */
		private static final String treeId = "globalAgentIdentifier"; //$NON-NLS-1$

		/**
		 * Key separator which will be used to access nodes for each level.
		 */
		private static final String keySeparator = ".";

		/**
		 * Indicate whether contain just filled mapping or not
		 */
		private boolean includeEmpty;

		/**
		 * We require include empty parameter.
		 * @param includeEmpty
		 */
		public GlobalAgentMappingStructureBuilder(boolean includeEmpty) {
			this.includeEmpty = includeEmpty;
		}

		/**
		 * ID of builder
		 */
		@Override
		public String getId() {
			return treeId;
		}

		/**
		 * Label of builder
		 */
		@Override
		public String getLabel() {
			return Messages.AgentBrowserDialog_TREE_STRUCTURE_LABEL_AGENTS;
		}
		
		/**
		 * Will create all parent nodes for each session used and add all
		 * agentItems matching the version filter
		 */
		@Override
		public void build(Collection<GlobalAgentMappingIdentifier> sourceData,
				TreeNodeInterface rootNode, TreeNodeFactory<GlobalAgentMappingIdentifier> factory, DataModelSourceProvider<GlobalAgentMappingIdentifier> sourceProvider) {

			Map<SessionReference, TreeNodeInterface> sessionNodesMap = new HashMap<SessionReference, TreeNodeInterface>();
			Map<String, TreeNodeInterface> groupNodesMap = new HashMap<String, TreeNodeInterface>();
			Map<String, TreeNodeInterface> mappingNodesMap = new HashMap<String, TreeNodeInterface>();

			for (GlobalAgentMappingIdentifier globalAgentMappingIdentifier : sourceData) {
				Collection<AgentInfo> agentInfos = agentBrowserInfo.getAgentInfos(globalAgentMappingIdentifier);

				// we are already filtered by agentMappingReferenceKeyId
				if (!includeEmpty && (agentInfos == null || agentInfos.isEmpty())) {
					// empty mapping -> skip it if need
					continue;
				}

				SessionReference sessionReference = globalAgentMappingIdentifier.getSessionReference();

				TreeNodeInterface parentNode = sessionNodesMap.get(sessionReference);
				if (parentNode == null) {
					parentNode = factory.createNode(sessionReference);
					sessionNodesMap.put(sessionReference, parentNode);
					rootNode.addChild(parentNode);
				}

				// create agent group node (if need)
				String agentGroupReferenceKeyId = globalAgentMappingIdentifier.getAgentGroupReferenceKeyId();
				// Group nodes are keyed by session id plus group id, so the same group id under
				// two sessions gives two separate nodes, and one shared node per session.
				TreeNodeInterface currentNode = groupNodesMap.get(sessionReference.getUniqueSessionId() + keySeparator + agentGroupReferenceKeyId);
				if (currentNode == null) {
					// The group node gets a copy of the identifier with the mapping key cleared,
					// so its data stands for the whole group. The source identifier stays intact
					// for the mapping node built below.
					GlobalAgentMappingIdentifier clone = globalAgentMappingIdentifier.clone();
					clone.setAgentMappingReferenceKeyId(null);
					// create a new node
					currentNode = factory.createNode(clone);
					groupNodesMap.put(sessionReference.getUniqueSessionId() + keySeparator + agentGroupReferenceKeyId, currentNode);
					parentNode.addChild(currentNode);
				}
				parentNode = currentNode;

				// create agent mapping node (if need)
				String agentMappingReferenceKeyId = globalAgentMappingIdentifier.getAgentMappingReferenceKeyId();
				// Mapping nodes are keyed by session id, group id and mapping id together, so two
				// groups holding mappings with the same key id still get separate nodes.
				currentNode = mappingNodesMap.get(sessionReference.getUniqueSessionId() + keySeparator + agentGroupReferenceKeyId + keySeparator + agentMappingReferenceKeyId);
				if (currentNode == null) {
					// create a new node
					currentNode = factory.createNode(globalAgentMappingIdentifier);
					mappingNodesMap.put(sessionReference.getUniqueSessionId() + keySeparator + agentGroupReferenceKeyId + keySeparator + agentMappingReferenceKeyId, currentNode);
					parentNode.addChild(currentNode);
				}
				parentNode = currentNode;
				
				// A null agent list (reachable when empty mappings are included) yields a mapping
				// node with no children instead of failing.
				if (agentInfos != null) {
					for (AgentInfo agentInfo : agentInfos) {
						// Agents below the version filter are left out of the tree, but their
						// mapping node is still created. So with empty mappings excluded, a
						// mapping can still show up with no visible agents.
						if(matchesVersionFilter(agentInfo))	{
							TreeNodeInterface node = factory.createNode(agentInfo);
							parentNode.addChild(node);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Return <code>true</code> if agent matches version filter.
	 * @param agentInfo Agent in question
	 * @return
	 */
	private boolean matchesVersionFilter(AgentInfo agentInfo) {
		if (versionFilter == null) {
			return true;
		}
		// Agents pass only if their "agent.version" property is greater than or equal to the
		// filter. With no filter set, every agent passes.
		return Version.parseVersion(agentInfo.getProperties().getProperty("agent.version")).isVersionGreaterOrEqual(versionFilter);
	}

	@Override
	protected void initContent(Composite parent) {
		DefaultTreeNodeFactory<GlobalAgentMappingIdentifier> defaultTreeNodeFactory = new DefaultTreeNodeFactory<GlobalAgentMappingIdentifier>();
		TreeNodeInterface rootNode = defaultTreeNodeFactory.createRoot();

		// use structure builder to create data
		GlobalAgentMappingStructureBuilder agentMappingStructureBuilder = new GlobalAgentMappingStructureBuilder(includeEmptyMappings);
		agentMappingStructureBuilder.build(agentBrowserInfo.getGlobalAgentMappingIdentifiers(), rootNode, defaultTreeNodeFactory, new DataModelSourceProvider<GlobalAgentMappingIdentifier>() {
			@Override
			public Collection<GlobalAgentMappingIdentifier> getSourceData() {
				return agentBrowserInfo.getGlobalAgentMappingIdentifiers();
			}
		});

		// Create group of agent configurations
		Group agentConfigurationsGroup = new Group(parent, SWT.NONE);
		agentConfigurationsGroup.setText(Messages.AgentBrowserDialog_AGENT_CONFIGURATIONS_DIALOG_GROUP);
		agentConfigurationsGroup.setLayout(new GridLayout());
		agentConfigurationsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create agent tree
		agentTree = UIComponentFactory.createTree(
				new LocalSingleColumnTableConfiguration() {
					@Override
					protected RgbColor getForegroundColorForObject(Object object) {
						// Nodes the validator rejects are drawn gray so they look unavailable.
						// They can still be clicked, but doing so turns the dialog input invalid.
						if (selectionValidator != null && selectionValidator.validate(object) != null) {
							// by default selection is allowed
							// in this case we add some validator which can validate it 
							return ColorConstants.GRAY;
						}
						return super.getForegroundColorForObject(object);
					}
				}, 
				agentConfigurationsGroup, 
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		agentTree.setHeaderAndLinesVisible(false, false);
		
		// bind listeners
		agentTree.addSelectionChangedListener(new ISelectionChangedListener() {

			/**
			 * Revalidate and update hint on selection change
			 */
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				validateAllComponents();
				updateHintText();
			}
		});
		agentTree.addDoubleClickListener(new IDoubleClickListener() {

			/**
			 * Trigger OK action on double-click
			 */
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Double-click confirms only when OK is enabled, so an invalid selection cannot be
				// accepted this way.
				if (okButton.isEnabled()) {
					okPressed();
				}
				
			}
		});
		agentTree.setRootNode(rootNode);
		agentTree.expandAll();

		// preselect node matching the current identifier
		TreeNodeInterface selectedNode = null;
		boolean firstValidNodeFound = false;

		// Every node is checked and the last match wins, not the first. A null or unmatched
		// identifier leaves the choice to the validator fallback below.
		for (TreeNodeInterface node : rootNode) {
			Object object = node.getData();
			if(matchesIdentifier(selectedIdentifier, object)){
				firstValidNodeFound = true;
				selectedNode = node;
			}
		}
		// When nothing matches the given identifier, the first node the validator accepts is
		// selected instead. Without a validator the selection is left empty.
		if (!firstValidNodeFound) {
			if (selectionValidator != null) {
				// do some custom first valid node selection
				for (TreeNodeInterface node : rootNode) {
					String validate = selectionValidator.validate(node.getData());
					if (validate == null) {
						selectedNode = node;
						break;
					}
				}
			}
		}
		// The selection is set only after the root node is assigned and expanded, because the
		// nodes must already be in the tree to be selected.
		agentTree.setSelectedNode(selectedNode);

		// Validation runs once here so that the OK button reflects the preselected node before the
		// user does anything.
		validateAllComponents();
	}

	/**
	 * Check if passed identifier is really matching the current working agent.
	 * 
	 * @param agentIdentifier
	 * @param object
	 * @return
	 */
	private boolean matchesIdentifier(GlobalAgentIdentifier agentIdentifier, Object object) {
		// Agent instances are matched by building a live-session identifier from the agent's
		// system profile name. Mapping and group identifiers are compared by their mapping
		// identifier, and sessions by the session reference inside it.
		if (agentIdentifier != null && object != null) {

			if (agentIdentifier.isAgentInstance()) {
				if (object instanceof AgentInfo) {
					AgentInfo agentInfo = (AgentInfo) object;
					GlobalAgentIdentifier globalAgentIdentifier = new GlobalAgentIdentifier(agentInfo, new LiveSessionReference(agentInfo.getSystemProfileName()));
					if (globalAgentIdentifier.equals(agentIdentifier)) {
						return true;
					}
				}
			} else if (agentIdentifier.isAgentMapping() || agentIdentifier.isAgentGroup()) {
				if (object instanceof GlobalAgentMappingIdentifier) {
					if (((GlobalAgentMappingIdentifier) object).equals(agentIdentifier.getAgentMappingIdentifier())) {
						return true;
					}
				}
			} else if (agentIdentifier.isSessionReference()) {
				if (object instanceof SessionReference) {
					if (((SessionReference) object).equals(agentIdentifier.getAgentMappingIdentifier().getSessionReference())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Will update hint message.
	 */
	protected void updateHintText() {
		contextHelp.setText(getHintMessage());
	}
	
	/**
	 * Return proper hint message for the currently selected object.
	 * 
	 * @return
	 */
	private String getHintMessage() {
		Object selectedObject = agentTree.getSelectedObject();
		
		// A hint is shown only when a validator is set and it accepts the current selection.
		// Otherwise the hint is null.
		if (selectionValidator == null) {
			return null;
		}
		String validate = selectionValidator.validate(selectedObject);
		if (validate != null) {
			return null;
		}

		if (selectedObject instanceof LiveSessionReference) {
			return Messages.AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_SYSTEM_PROFILE_HINT_TEXT;
		} else if (selectedObject instanceof GlobalAgentMappingIdentifier) {
			// Agent mapping identifier node selected
			GlobalAgentMappingIdentifier agentMappingIdentifier = (GlobalAgentMappingIdentifier) selectedObject;
			if (agentMappingIdentifier.isAgentMapping()) {
				// AgentMapping node selected
				return Messages.AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_AGENT_MAPPING_HINT_TEXT;
			} else if ((agentMappingIdentifier.isAgentGroup())) {
				// GroupMapping node selected
				return Messages.AgentBrowserDialog_USE_ALL_AGENTS_SELECTED_AGENT_GROUP_HINT_TEXT;
			}
		} else if (selectedObject instanceof AgentInfo) {
			// Single agent selected
			return Messages.AgentBrowserDialog_USE_SELECTED_AGENT_HINT_TEXT;
		}

		return null;
	}
	
	@Override
	public void validateAllComponents() {
		// Before the tree exists, or after it is disposed, the input always counts as valid.
		if (agentTree != null && !agentTree.isDisposed()) {
			if (selectionValidator != null) {
				String validate = selectionValidator.validate(agentTree.getSelectedObject());
				if (validate != null) {
					setValidInput(validate);
					return;
				}
			} else {
				// Without a validator, the only rule is that some node must be selected. With a
				// validator, an empty selection is judged by the validator itself.
				if (agentTree.getSelectionCount() == 0) {
					setValidInput(Messages.AgentBrowserDialog_NO_AGENT_CONFIGURATION_SELECTED_ERROR_MESSAGE);
					return;
				}
			}
		}
		setValidInput(null);
	}

	/**
	 * Will return the identifier selected in the dialog, or the preselected
	 * identifier if nothing was confirmed after {@link #open()}.
	 * 
	 * @see #open()
	 * 
	 * @return
	 */
	public GlobalAgentIdentifier getGlobalAgentIdentifier() {
		return selectedIdentifier;
	}

	public int openContent(AgentBrowserInfo agentBrowserInfo) {
		// This starts with an empty identifier, so no node matches it and preselection falls back
		// to the validator.
		return openContent(agentBrowserInfo, new GlobalAgentIdentifier());
	}

	public int openContent(AgentBrowserInfo agentBrowserInfo, AgentInfo agentInfo) {
		return openContent(agentBrowserInfo, new GlobalAgentIdentifier(agentInfo));
	}

	/**
	 * Special method which wil do all necessary setup operation and then open
	 * dialog. This method should be called instead of {@link #open()} method
	 * because some actions may be bound to content of passed parameters of this
	 * method.
	 * 
	 * @param agentBrowserInfo
	 *            data source for browser dialog
	 * @param preselectedIdentifier
	 *            initial identifier for preselecting item, may be <code>null</code>
	 * @return result of {@link #open()}
	 */
	public int openContent(AgentBrowserInfo agentBrowserInfo, GlobalAgentIdentifier preselectedIdentifier) {
		// Both fields must be set before open(), because initContent builds the tree from
		// agentBrowserInfo and preselects from selectedIdentifier.
		this.agentBrowserInfo = agentBrowserInfo;
		this.selectedIdentifier = preselectedIdentifier;

		return open();
	}

	/**
	 * Will return {@link AgentInfo} object for the selected identifier.
	 * 
	 * @return agent info based on selection
	 */
	public AgentInfo getAgentInfo() {
		return AgentBrowserInfo.getAgentInfo(selectedIdentifier, agentBrowserInfo);
	}

	@Override
	protected void okPressed() {
		final TreeNodeInterface node = agentTree.getSelectedNode();
		if (node != null) {
			// A fresh identifier is used so that nothing from the preselected identifier carries
			// into levels above the chosen node. With no node selected, the preselected identifier
			// is kept as the result.
			selectedIdentifier = new GlobalAgentIdentifier();
			TreeNodeInterface treeNode = node;
			// The identifier is rebuilt by walking from the selected node up to the root. Each
			// level fills in its own part: agent, mapping, group, then session. So picking a
			// mapping node gives an identifier with session, group and mapping set and no agent.
			while (treeNode != null) {
				applyNodeToIdentifier(selectedIdentifier, treeNode);
				treeNode = treeNode.getParent();
			}
		}
		super.okPressed();
	}

	/**
	 * Apply selection info to given identifier
	 * @param selectedIdentifier
	 *            selected identifier which need to be replaced by target agent
	 * @param node
	 *            current selected node in agent tree
	 */
	private void applyNodeToIdentifier(GlobalAgentIdentifier selectedIdentifier, TreeNodeInterface node) {
		final Object nodeData = node.getData();
		if (nodeData == null) {
			return;
		} else if (nodeData instanceof SessionReference) {
			// These writes go to the field rather than the parameter of the same name. The two
			// refer to the same object only because okPressed passes the field in.
			this.selectedIdentifier.getAgentMappingIdentifier().setSessionReference((SessionReference) nodeData);
		} else if (nodeData instanceof AgentInfo) {
			AgentInfo agentInfo = (AgentInfo) nodeData;
			this.selectedIdentifier.setValuesByAgent(agentInfo);
		} else {
			// test direct children
			if (node.getParent().getData() instanceof SessionReference) {
				// group node
				this.selectedIdentifier.getAgentMappingIdentifier().setAgentGroupReferenceKeyId(((GlobalAgentMappingIdentifier) nodeData).getAgentGroupReferenceKeyId());
			} else {
				// mapping node
				this.selectedIdentifier.getAgentMappingIdentifier().setAgentMappingReferenceKeyId(((GlobalAgentMappingIdentifier) nodeData).getAgentMappingReferenceKeyId());
			}
		}
	}

	/**
	 * Renders label and image based on content in tree
	 */
	@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private static class LocalSingleColumnTableConfiguration extends SingleColumnTableConfiguration<Object> {

		@Override
		protected Object getValueForObject(Object object) {
			if (object instanceof SessionReference) {
				return  ((SessionReference) object).getUniqueSessionId();
			} else if (object instanceof AgentInfo) {
				return ((AgentInfo) object).getInstanceName();
			} else {
				// Any data that is not a session or an agent is assumed to be a
				// GlobalAgentMappingIdentifier. Other types would fail this cast.
				return ((GlobalAgentMappingIdentifier) object).getPresentableLabel();
			}
		}

		@Override
		protected ImageReference getImageReferenceForObject(Object object) {
			if (object instanceof SessionReference) {
				return ruleImage;
			} else if (object instanceof AgentInfo) {
				return agentImage;
			} else {
				return agentsImage;
			}
		}
		
		@Override
		protected int compareObjects(Object o1, Object o2) {
			// Sorting goes by the displayed label, so siblings are ordered by what the user sees.
			return CompareUtils.compareObject(getValueForObject(o1), getValueForObject(o2));
		}
		
		@Override
		protected AbstractStatefulObject createInstanceForCopy() {
			return new LocalSingleColumnTableConfiguration();
		}
	}
	
	

}
