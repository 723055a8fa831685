/*
 * Parses class bytes with BCEL and converts a BCEL method into a MetaMethod. The argument and
 * return types come from BcelHelper, and the source line comes from the line number table of the
 * method.
 */
package com.dynatrace.diagnostics.metadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LineNumber;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Type;

/**
 * Builds MetaClass related objects using BCEL
 *
 */
public class BcelMetaClassBuilder {
	/**
	 * File name handed to ClassParser when parsing raw bytes that have no known origin.
	 */
	private static final String unknownClassName = "unknown.class";
	
	protected static final JavaClass parseByteCode(byte[] bytecode) throws ClassFormatException, IOException {
		return parseByteCode(new ByteArrayInputStream(bytecode), unknownClassName);
	}
	
	protected static final JavaClass parseByteCode(InputStream stream, String className) throws ClassFormatException, IOException {
		ClassParser parser = new ClassParser(stream, className);
		return parser.parse();
	}
	

	/**
	 * Builds a MetaMethod of the given class from a BCEL method.
	 */
	public static final MetaMethod buildMethod(MetaClass clazz, Method method) {
	    Type[] argumentTypes = method.getArgumentTypes();		
		
	    MetaArgument[] arguments = new MetaArgument[argumentTypes.length];
	    int i = 0;
	    for(Type type : argumentTypes) {
            MetaType metaType = BcelHelper.bcelTypeToMetaType(type); 
            MetaArgument ma = new MetaArgument(metaType, null);
            arguments[i] = ma;
            i++;
        }
	    
		// The method name is interned, so identical names share one String instance.
		MetaMethod m = new MetaMethod(clazz, 
									  (method.getName()).intern(),
									  method.getAccessFlags(),
									  BcelHelper.bcelTypeToMetaType(method.getReturnType()), 
									  arguments);
				
		// Methods without line information, such as abstract or native ones or classes compiled
		// without line tables, leave the source line unset here.
		if(method.getLineNumberTable() != null) {
		    LineNumber[] lineNumbers = method.getLineNumberTable().getLineNumberTable();
            
		    // The first table entry minus one is taken as the declaration line, e.g. a first entry
		    // of 42 gives 41; an empty table is skipped.
		    if(lineNumbers.length > 0) {
		        // set the function declaration line number
		        m.setSourceLineNumber(lineNumbers[0].getLineNumber() - 1);
		    }
		}
		
		return m;		
	}
}
