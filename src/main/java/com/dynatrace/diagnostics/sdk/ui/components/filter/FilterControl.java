/*
 * Builds a search-as-you-type filter bar (label, editable combo with recent-search history, a
 * hidden 1×1 button and a toolbar with a clear action) and forwards its text to registered
 * Filterable targets. createControl must run before most other methods, because it creates the
 * widgets and the listener strategy (on-type or on-enter) that set filterString from the combo
 * text. Both strategies end in applyFilterAction, which applies the string to every filterable
 * target or clears their filters when it is empty. On-type filtering goes through one static
 * background thread shared by all instances, which debounces keystrokes and then runs the action
 * on the display thread. The search history is also static, so every instance sees the same recent
 * strings.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.ComboComponent;
import com.dynatrace.diagnostics.util.modern.LongWrapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public class FilterControl {
	public static final int DEFAULT_TEXT_WIDTH = 150;
	private static final int INSET_FILTER_CONTROL_WIDTH = 80;
	private static final int INSET_FILTER_CONTROL_HEIGHT = 0x06;
	/**
	 * Milliseconds that must pass after the last keystroke before a debounced filter runs.
	 */
	private static final int EXECUTION_DELAY = 300;
	/**
	 * Static, so recent filter strings added by any instance show up in every instance's
	 * drop-down.
	 */
	private static final FilterStringsAccessInterface filterStringsAccess = new FilterStringsStorage();

	private boolean isLayouted = true;
	private boolean isFilterOnType = true;
	private int textfieldWidth = DEFAULT_TEXT_WIDTH;
	private String filterString = "";
	
	private Composite filterComposite;
	private Label label;
	private ComboComponent<String> filterCombo;
	private Font normalFont;
	private Font italicFont;
	private ToolBar toolBar;
	private boolean isEnabled = true;
	private boolean isVisible = true;
	private boolean useCCombo;
	/**
	 * A negative value means no limit on registered filterables.
	 */
	private int maxFilterables = -1;
	private boolean disableCloseShellOnEnter = true;
	private Button addFilterButton;
	private Button lastDefaultButton;
	private FilterTextModifyListener filterTextModifyListener;

	private final ArrayList<Filterable> filterables = new ArrayList<Filterable>( 0 );
	/**
	 * Created and started once, by the first createControl call of any instance, and bound to that
	 * parent's Display.
	 */
	private static DelayedFilterExecutionThread delayedExecThread;

	private AbstractAction clearFilterAction;
	/**
	 * Runs on the display thread, either directly or through asyncExec. It refreshes the clear
	 * button first, then applies the current string to each filterable that reports isFilterable,
	 * or clears it when the string is empty.
	 */
	private final AbstractAction applyFilterAction = new AbstractAction() {
		@Override
		public void run() {
			enableClearFilterAction();
			for( Filterable filterable : filterables ) {
				if( filterable.isFilterable() ) {
					if( hasFilterString() ) {
						filterable.applyFilter( filterString );
					}
					else {
						filterable.clearFilter();
					}
				}
			}
		}
	};

	public FilterControl() {
		this( true );
	}

	public FilterControl( boolean isLayouted ) {
		this( isLayouted, true );
	}

	public FilterControl( boolean isLayouted, boolean isFilterOnType ) {
		this( isLayouted, isFilterOnType, DEFAULT_TEXT_WIDTH );
	}

	/**
	 * With isLayouted false, the composite is left out of the parent's grid layout and is placed
	 * only through setLocation or overlayOnControl.
	 */
	public FilterControl( boolean isLayouted, boolean isFilterOnType, int textfieldWidth ) {
		this.isLayouted = isLayouted;
		this.isFilterOnType = isFilterOnType;
		this.textfieldWidth = textfieldWidth;
	}

	public void setUseCCombo( boolean useCCombo ) {
		this.useCCombo = useCCombo;
	}

	public void setDisableCloseShellOnEnter( boolean disableCloseShellOnEnter ) {
		this.disableCloseShellOnEnter = disableCloseShellOnEnter;
	}

	public static FilterStringsAccessInterface getFilterStringsAccess() {
		return filterStringsAccess;
	}

	public Composite createControl( Composite parent ) {
		return createControl( parent, GridData.VERTICAL_ALIGN_END );
	}

	public Composite createControl( Composite parent, int gridStyle ) {
		return createControl( parent, SWT.BORDER | SWT.DROP_DOWN, gridStyle );
	}

	public Composite createControl( Composite parent, int comboStyle, int gridStyle ) {
		if( delayedExecThread == null ) {
			delayedExecThread = new DelayedFilterExecutionThread( parent.getDisplay() );
			delayedExecThread.start();
		}

		if( isFilterOnType ) {
			filterTextModifyListener = new OnTypeFilterTextModifyListener();
		}
		else {
			filterTextModifyListener = new OnEnterFilterTextModifyListener();
		}

		filterComposite = new Composite( parent, SWT.NONE );
		// Four columns hold the label, the combo, the hidden default button (when
		// disableCloseShellOnEnter is set) and the toolbar that init creates.
		GridLayout gridLayout = new GridLayout( 0x04, false );
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		filterComposite.setLayout( gridLayout );

		GridData data = new GridData( GridData.FILL_HORIZONTAL | gridStyle );
		data.exclude = !isLayouted;
		filterComposite.setLayoutData( data );

		label = new Label( filterComposite, SWT.NONE );
		label.setLayoutData( new GridData( GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END ) );

		filterCombo = new ComboComponent<String>( filterComposite, comboStyle, useCCombo );
		normalFont = filterCombo.getFont();
		FontData[] fontData = normalFont.getFontData();
		// An italic copy of the combo font is used for the hint text. The combo's own font is only
		// borrowed, and just the copy is disposed with the combo.
		if( fontData != null && fontData.length > 0 ) {
			fontData[0].setStyle( SWT.ITALIC );
			italicFont = new Font( normalFont.getDevice(), fontData[0] );
			final Font fontToDispose = italicFont;
			filterCombo.getComboComponent().addDisposeListener( new DisposeListener() {
				@Override
				public void widgetDisposed( DisposeEvent e ) {
					fontToDispose.dispose();
				}
			} );
		}
		filterCombo.setVisibleItemCount( 0x0A );
		// Loads the shared history into the combo before any text is set.
		applyFilterStrings( true );
		data = new GridData( GridData.HORIZONTAL_ALIGN_END | gridStyle );
		data.widthHint = textfieldWidth;
		filterCombo.getComboComponent().setLayoutData( data );
		setFilter( filterString, false );
		// The modify listener is attached only after this text is set, so showing the hint text
		// does not copy it into filterString or start a filter run.
		if( !"".equals( filterString ) ) {
			internalSetText( filterString );
		}
		else {
			if (italicFont != null) {
				filterCombo.setFont( italicFont );
			}
			internalSetText( "Type To Search" );
		}
		addModifyListener( filterTextModifyListener );
		// While the combo has focus the hint is removed, and when focus leaves an empty field the
		// hint comes back.
		filterCombo.getComboComponent().addFocusListener( new FocusAdapter() {
			@Override
			public void focusGained( FocusEvent e ) {
				hideHint();
			}

			@Override
			public void focusLost( FocusEvent e ) {
				showHint();
			}
		} );

		filterTextModifyListener.init( filterComposite );

		setEnabled( isEnabled );
		// setVisible skips an unchanged flag, so the recorded flag is inverted before it is applied.
		isVisible = !isVisible;
		setVisible( !isVisible );
		return filterComposite;
	}

	private void showHint() {
		// Shows the hint only when the filter string is empty. The listener is detached around the
		// text change so that the hint text never becomes filterString or triggers filtering.
		if( filterCombo == null || filterCombo.isDisposed() ) {
			return;
		}
		if( "".equals( filterString ) ) {
			removeModifyListener( filterTextModifyListener );
			if (italicFont != null) {
				filterCombo.setFont( italicFont );
			}
			internalSetText( "Type To Search" );
			addModifyListener( filterTextModifyListener );
		}
	}

	private void hideHint() {
		if( filterCombo == null || filterCombo.isDisposed() ) {
			return;
		}
		// Also treats filterString equal to the hint text as empty, then clears the field with the
		// listener detached so no filter run is started.
		if( "Type To Search".equals( filterString ) || "".equals( filterString ) ) {
			filterCombo.setFont( normalFont );
			filterString = "";
			removeModifyListener( filterTextModifyListener );
			internalSetText( filterString );
			addModifyListener( filterTextModifyListener );
		}
	}

	private void internalSetText( String filterString ) {
		if( filterCombo.isDisposed() ) {
			return;
		}
		filterCombo.setText( filterString );
	}

	public void setFilterWithoutDelay( String filterString ) {
		setFilterWithoutDelay( filterString, true );
	}

	public void setFilterWithoutDelay( String filterString, boolean applyToControl ) {
		setFilterWithoutDelay( filterString, applyToControl, true );
	}

	public void setFilterWithoutDelay( String filterString, boolean applyToControl, boolean showHint ) {
		// Requires createControl to have run. It turns off debouncing for the duration of the
		// call, so the modify event raised by setting the text filters at once, and then restores
		// the caller's earlier setting.
		boolean useTypeDelay = filterTextModifyListener.useTypeDelay();
		filterTextModifyListener.setUseTypeDelay( false );
		setFilter( filterString, applyToControl, showHint );
		filterTextModifyListener.setUseTypeDelay( useTypeDelay );
	}

	public void setFilter( String filterString ) {
		setFilter( filterString, true );
	}

	public void setFilter( String filterString, boolean applyToControl ) {
		setFilter( filterString, applyToControl, true );
	}
	
	public void setFilter(String filterString, boolean applyToControl, boolean showHint) {
		// A null argument is stored as an empty string, and an unchanged value returns before
		// touching the widget.
		if (this.filterString == filterString) {
			return;
		}
		else if (this.filterString != null && this.filterString.equals(filterString)) {
			return;
		}
		if (filterString != null) {
			this.filterString = filterString;
		}
		else {
			this.filterString = "";
		}
		// Setting the text fires the modify listener, which reads the text back into filterString
		// and starts filtering the way the active strategy does.
		if (applyToControl && (filterCombo != null && !filterCombo.isDisposed() )) {
			filterCombo.setFont( normalFont );
			internalSetText( this.filterString );
		}
		// An empty string shows the hint. For a non-empty string, hideHint changes nothing,
		// because it only acts on an empty or hint-valued string.
		if( showHint ) {
			setIsShowingHint( this.filterString.isEmpty() );
		}
	}

	private void setIsShowingHint( boolean showHint ) {
		if( showHint ) {
			showHint();
		}
		else {
			hideHint();
		}
	}

	public void forceShowingHint() {
		// Resets the string without running applyFilterAction, so the filterables keep their
		// current filter.
		filterString = "";
		showHint();
	}

	private void addModifyListener( ModifyListener modifyListener ) {
		filterCombo.addModifyListener( modifyListener );
	}

	private void removeModifyListener( ModifyListener modifyListener ) {
		filterCombo.removeModifyListener( modifyListener );
	}

	public void overlayOnControl( final Composite composite ) {
		// The bounds are read once, when this method is called, so later size changes of the
		// filter bar are not used in the position.
		final Rectangle filterControlBounds = getBounds();
		composite.addControlListener( new ControlAdapter() {
			@Override
			public void controlResized( ControlEvent e ) {
				Rectangle clientArea = composite.getClientArea();
				// For example, a client width of 600 and a filter width of 200 give x = 600 − 80 −
				// 200 = 320 and y = 6.
				int locationX = clientArea.width - INSET_FILTER_CONTROL_WIDTH - filterControlBounds.width;
				setLocation( locationX, INSET_FILTER_CONTROL_HEIGHT );
			}
		} );
	}

	public Rectangle getBounds() {
		if( filterComposite.isDisposed() ) {
			return null;
		}
		return filterComposite.getBounds();
	}

	public void setLocation( int x, int y ) {
		// Positions only an unlayouted control, giving it its preferred size at (x, y).
		if( isLayouted ) {
			return;
		}
		if( filterComposite != null && !filterComposite.isDisposed() ) {
			Point size = filterComposite.computeSize( -1, -1 );
			filterComposite.setBounds( x, y, size.x, size.y );
			// Moving above null places the composite on top of its siblings, so it draws over the
			// control it overlays.
			filterComposite.moveAbove( null );
		}
	}

	public void setBackground( Color color ) {
		if( filterComposite != null && !filterComposite.isDisposed() ) {
			filterComposite.setBackground( color );
		}
		if( label != null && !label.isDisposed() ) {
			label.setBackground( color );
		}
		if( toolBar != null && !toolBar.isDisposed() ) {
			toolBar.setBackground( color );
		}
	}

	public void setEnabled( boolean enabled ) {
		// The flag is kept so that a call made before createControl is applied when the widgets
		// are created.
		isEnabled = enabled;
		if( label != null && !label.isDisposed() ) {
			label.setEnabled( enabled );
		}
		if( filterCombo != null && !filterCombo.isDisposed() ) {
			filterCombo.setEnabled( enabled );
		}
		if( toolBar != null && !toolBar.isDisposed() ) {
			toolBar.setEnabled( enabled );
		}
	}

	public void setVisible( boolean visible ) {
		if( isVisible == visible ) {
			return;
		}

		isVisible = visible;
		if( filterComposite != null && !filterComposite.isDisposed() ) {
			filterComposite.setVisible( visible );
		}
		if( label != null && !label.isDisposed() ) {
			label.setVisible( visible );
		}
		if( filterCombo != null && !filterCombo.isDisposed() ) {
			filterCombo.getComboComponent().setVisible( visible );
		}
	}

	private void enableClearFilterAction() {
		// Needs clearFilterAction, which init creates, so it can only be called after
		// createControl.
		clearFilterAction.setEnabled( hasFilterString() );
	}

	private boolean hasFilterString() {
		return ( filterString != null && !filterString.isEmpty() );
	}

	public Control getControl() {
		if( filterCombo.isDisposed() ) {
			return null;
		}
		return filterCombo.getComboComponent();
	}

	public void addFilterable( Filterable filterable ) {
		// Once the limit is reached, a new filterable replaces the last slot. With a limit of 2
		// and two entries, a third add overwrites index 1.
		if( maxFilterables >= 0 && filterables.size() >= maxFilterables ) {
			filterables.set( maxFilterables - 1, filterable );
		}
		else {
			filterables.add( filterable );
		}
	}

	public void clearFilterables() {
		filterables.clear();
	}

	public void removeFilterable( Filterable filterable ) {
		filterables.remove( filterable );
	}

	public void setMaxFilterables( int maxFilterables ) {
		this.maxFilterables = maxFilterables;
	}

	public void applyFilterStrings( boolean notifyListeners ) {
		if( filterCombo.isDisposed() ) {
			return;
		}
		String text = filterCombo.getText();
		// Rebuilds the items from the shared history and then puts the typed text back, since
		// removing all items can change the shown text. It finally gives the combo focus.
		filterCombo.removeAll();
		List<String> filterStrings = filterStringsAccess.getFilterStrings();
		for( String filterString : filterStrings ) {
			filterCombo.addItem( filterString, filterString );
		}
		filterCombo.applyItemSet( notifyListeners );
		filterCombo.setText( text );
		filterCombo.getComboComponent().forceFocus();
	}

	public void disableCloseShellOnEnter( final Shell shell ) {
		if( !disableCloseShellOnEnter || shell == null || shell.isDisposed() ) {
			return;
		}
		// Expects createControl to have created addFilterButton, which it does only while
		// disableCloseShellOnEnter is true.
		addFilterButton.setVisible( true );
		addFilterButton.setEnabled( true );
		getControl().addFocusListener( new FocusAdapter() {
			@Override
			public void focusGained( FocusEvent e ) {
				// The swap happens only if the shell already has a default button. Enter then
				// selects the hidden button, which filters, instead of that default button.
				lastDefaultButton = shell.getDefaultButton();
				if( lastDefaultButton != null ) {
					setDefaultButton( shell, addFilterButton );
				}
			}

			@Override
			public void focusLost( FocusEvent e ) {
				// Restores the saved default. setDefaultButton ignores null, so a shell that had
				// no default button is left unchanged.
				setDefaultButton( shell, lastDefaultButton );
			}
		} );
		getControl().addDisposeListener( new DisposeListener() {
			@Override
			public void widgetDisposed( DisposeEvent e ) {
				setDefaultButton( shell, lastDefaultButton );
			}
		} );

	}

	private void setDefaultButton( Shell shell, Button button ) {
		if( shell == null || shell.isDisposed() ) {
			return;
		}
		if( button != null ) {
			shell.setDefaultButton( button );
		}
	}

	public void enterPressedInControl() {
		filterTextModifyListener.enterPressedInControl();
	}

	public void addCurrentFilterString() {
		// Stores the string in the static history that all instances share. Null or empty strings
		// are ignored by the storage.
		filterStringsAccess.addFilterString( filterString );
	}

	public void clearPressed() {
		// Empties the text and filters without delay, and does not show the hint. With the
		// on-enter strategy, the modify callback does nothing, so the filterables change only when
		// a filter is applied.
		setFilterWithoutDelay( "", true, false );
	}

	private abstract class FilterTextModifyListener implements ModifyListener {
		protected boolean useTypeDelay = true;
		protected ToolBarManager toolBarManager;

		public void init( Composite composite ) {
			filterCombo.getComboComponent().addKeyListener( new KeyAdapter() {
				@Override
				public void keyPressed( KeyEvent e ) {
					// Enter typed in the combo records the string in the history and then triggers
					// the strategy's enterPressed hook.
					if( e.keyCode == SWT.CR ) {
						FilterTextModifyListener.this.enterPressedInControl();
					}
				}
			} );

			clearFilterAction = new AbstractAction() {
				@Override
				public void run() {
					clearPressed();
				}
			};
			clearFilterAction.setImage( "clear_text.gif" );
			clearFilterAction.setDisabledImage( "clear_text_d.gif" );
			clearFilterAction.setToolTipText( "Clear current filter" );
			// The clear button starts disabled when the starting text is empty.
			enableClearFilterAction();

			if( disableCloseShellOnEnter ) {
				// to make sure enter doesn't close the shell
				// we say the search button is the default button,
				// and it has no size and is not visible
				addFilterButton = new Button( composite, SWT.PUSH );
				addFilterButton.setVisible( false );
				addFilterButton.setEnabled( false );
				GridData gridData = new GridData( SWT.BEGINNING, SWT.BEGINNING, false, false );
				// The button is given a 1×1 size, so it takes almost no room in its grid column
				// while still being able to act as the shell's default button.
				gridData.widthHint = 1;
				gridData.heightHint = 1;
				addFilterButton.setLayoutData( gridData );
				addFilterButton.addSelectionListener( new SelectionListener() {
					@Override
					public void widgetDefaultSelected( SelectionEvent e ) {
						widgetSelected( e );
					}

					@Override
					public void widgetSelected( SelectionEvent e ) {
						enterPressedInControl();
					}
				} );
			}

			toolBarManager = new ToolBarManager( SWT.FLAT );
			toolBar = toolBarManager.createControl( composite );
			toolBarManager.add( clearFilterAction );
			toolBarManager.update( true );
		}

		public void enterPressedInControl() {
			// Records the string in the history and refreshes the drop-down without notifying
			// listeners, then calls the subclass hook. Only the on-enter strategy overrides that
			// hook, to apply the filter.
			addCurrentFilterString();
			applyFilterStrings( false );
			enterPressed();
		}

		public void setUseTypeDelay( boolean useTypeDelay ) {
			this.useTypeDelay = useTypeDelay;
		}

		public boolean useTypeDelay() {
			return useTypeDelay;
		}

		@Override
		public final void modifyText( ModifyEvent e ) {
			if( filterCombo.isDisposed() ) {
				return;
			}
			filterString = filterCombo.getText();
			filterModified( filterString );
		}

		protected void enterPressed() {
			// for subclasses
		}

		protected abstract void filterModified( String filterString );
	}

	private class OnEnterFilterTextModifyListener extends FilterTextModifyListener {
		@Override
		public void init( Composite composite ) {
			super.init( composite );
			applyFilterAction.setImage( "update.gif" );
			applyFilterAction.setToolTipText( "Apply current filter" );
			// Index 0 puts the apply button ahead of the clear button on the same toolbar.
			toolBarManager.insert( 0, new ActionContributionItem( applyFilterAction ) );
			toolBarManager.update( true );
		}

		@Override
		public void filterModified( String filterString ) {
			// waits for enterPressed
		}

		@Override
		protected void enterPressed() {
			applyFilterAction.run();
		}
	}

	private class OnTypeFilterTextModifyListener extends FilterTextModifyListener {
		@Override
		public void filterModified( String filterString ) {
			// With debouncing on, the action is queued on the shared thread. Otherwise it runs
			// here on the display thread, as setFilterWithoutDelay requests.
			if( useTypeDelay ) {
				delayedExecThread.executeFilter( applyFilterAction );
			}
			else {
				applyFilterAction.run();
			}
		}
	}

	/**
	 * A single daemon thread that debounces filter requests. Each request moves the deadline
	 * forward, and when the deadline passes, the most recent action is posted to the display
	 * thread.
	 */
	private static class DelayedFilterExecutionThread extends Thread {
		private final Display display;
		private AbstractAction action;
		private final LongWrapper timeToExecute = new LongWrapper( 0 );
		private final Object waitLock = new Object();

		private DelayedFilterExecutionThread( Display display ) {
			super( DelayedFilterExecutionThread.class.getSimpleName() );
			setDaemon( true );
			this.display = display;
		}

		@Override
		public void run() {
			boolean sleep;
			while( true ) {
				try {
					synchronized( waitLock ) {
						// Blocks until executeFilter sends a notification.
						waitLock.wait();
						sleep = true;
					}
					// keep waiting until no new filter request arrived within the delay
					while( sleep ) {
						// Polls every 50 ms until the deadline has passed. For example, keystrokes
						// at 0, 100 and 200 ms move the deadline to 500 ms, so the filter runs on
						// the first poll after that.
						sleep( 50 );
						synchronized( timeToExecute ) {
							sleep = ( System.currentTimeMillis() < timeToExecute.getValue() );
						}
					}
					// Takes the pending action and sets the field to null, so one burst of
					// requests runs the action only once.
					if( action != null ) {
						final AbstractAction actionToRun = action;
						action = null;
						if( !display.isDisposed() ) {
							// Widgets may only be touched on the display thread, so the action is
							// queued there instead of being run on this thread.
							display.asyncExec( new Runnable() {
								@Override
								public void run() {
									actionToRun.run();
								}
							} );
						}
					}
				}
				catch( Exception e ) {
					// do nothing
				}
			}
		}

		/**
		 * Stores the action and sets the deadline to now plus the delay, then wakes the thread if
		 * it is waiting.
		 */
		public void executeFilter( AbstractAction action ) {
			synchronized( timeToExecute ) {
				this.action = action;
				timeToExecute.setLong( System.currentTimeMillis() + EXECUTION_DELAY );
			}
			synchronized( waitLock ) {
				waitLock.notify();
			}
		}
	}
}
