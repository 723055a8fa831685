/*
 * Extends the control wrapper contract with item lookup, coordinate and bounds queries, a column
 * control count, and mouse-track and menu-detect listener registration. Every item and coordinate
 * query is marked deprecated; getColumnControlCount and the two listener registration methods are
 * the only members here that are not.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public interface ExtendedControlWrapperInterface<C extends Composite, I extends Item>
		extends ControlWrapperInterface<C, I> {

	@Deprecated
	public abstract int getItemCount();

	@Deprecated
	public abstract I getItem(Point p);

	@Deprecated
	public abstract I getItem(int index);

	@Deprecated
	public abstract I[] getItems();

	@Deprecated
	public abstract Point toControl(Point point);

	@Deprecated
	public abstract Rectangle getBounds(I item);

	@Deprecated
	public abstract Rectangle getBounds(I item, int index);

	@Deprecated
	public abstract int getTopIndex();

	public abstract int getColumnControlCount();

	public abstract void addMouseTrackListener(MouseTrackListener listener);

	public abstract void addMenuDetectListener(MenuDetectListener listener);

}
