/*
 * Install command that gathers file copy descriptors for one fixpack, kept in insertion order.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.global.FileCopyDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class InstallFixpackCommand extends FixpackCommand
{

	private final List<FileCopyDescriptor> files;
	
	public InstallFixpackCommand( final String fixpackId )
	{
		super( fixpackId, FixpackCommandType.INSTALL );
		
		files = new ArrayList<>();
	}
	
	public void addFile( FileCopyDescriptor fileInfo )
	{
		files.add( fileInfo );
	}
	
	public Collection<FileCopyDescriptor> getFiles()
	{
		// Read-only view over the live list, so files added later still show up in a collection
		// obtained earlier.
		return Collections.unmodifiableList( files );
	}
	
}
