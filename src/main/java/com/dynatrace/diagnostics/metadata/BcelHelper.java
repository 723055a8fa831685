/*
 * Translates BCEL type descriptions into the MetaType model. bcelTypeToBaseType first reduces raw
 * BCEL type codes to a BaseType. bcelTypeToMetaType then picks a shared MetaType constant for
 * primitives and three common java.lang types, or builds a new MetaType carrying BCEL's type name.
 * Annotation element values follow a parallel path keyed on their element-value tag.
 * parseArguments turns the parameter-list text of a method into MetaArguments by letting BCEL
 * build and reparse a JVM descriptor.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.metadata.MetaType.BaseType;

import org.apache.bcel.classfile.AnnotationElementValue;
import org.apache.bcel.classfile.ElementValue;
import org.apache.bcel.classfile.Utility;
import org.apache.bcel.generic.Type;

/**
 * contains static utility methods for helping with the task
 * of transforming BCEL objects into the MetaClass framework
 *
 */
public class BcelHelper {
    
    /**
     * Shared zero-length result for an empty parameter list; it has no slots to change, so one
     * instance can serve every caller.
     */
    private static final MetaArgument[] emptyArguments = new MetaArgument[0];
    
    /**
     * Maps the numeric code from Type.getType onto a BaseType; any code not listed yields
     * unknownType rather than an exception.
     */
    public static BaseType bcelTypeToBaseType(Type type) {
        switch(type.getType()) {
        case 12: // void
            return BaseType.voidType;
        case 8: // byte
            return BaseType.byteType;
        case 4: // boolean
            return BaseType.booleanType;
        case 9: // short
            return BaseType.shortType;
        case 10: // int
            return BaseType.intType;
        case 11: // long
            return BaseType.longType;
        case 6: // float
            return BaseType.floatType;
        case 7: // double
            return BaseType.doubleType;
        case 5: // char
            return BaseType.charType;
        case 14: // reference
            return BaseType.objectType;  // unqualified object type
        case 13: // array
            return BaseType.arrayType;
        case 16: // address
            return BaseType.addressType;
        default:
            return BaseType.unknownType;
        }
    }
    
    /**
     * Derives the BaseType first and switches on it, so primitive kinds reuse shared MetaType
     * constants while references and arrays get a fresh MetaType named by the string form of the
     * BCEL type.
     */
    public static MetaType bcelTypeToMetaType(Type type) {        
        switch(bcelTypeToBaseType(type)) {
        case longType:
            return MetaType.longType;
        case objectType:
        {
            // reference type - try retrieving qualified name
            String name = type.getSignature();
            // Switching on the hashCode of the signature narrows the choice quickly. The equals
            // check inside each case stops a different signature that shares a hash from being
            // taken for one of these three; such a signature falls through to the generic path
            // below.
            switch(name.hashCode()) {
            case 1379658506:
                if(name.equals("Ljava/lang/String;")) {
                    return MetaType.stringMetaType;
                }
                break;
            case 1518216451:
                if(name.equals("Ljava/lang/Class;")) {
                    return MetaType.classType;
                }
                break;
            case 1601768860:
                if(name.equals("Ljava/lang/Object;")) {
                    return MetaType.objectType;
                }
                break;
            }
            
            // Any other reference, e.g. signature Ljava/util/List;, becomes a new objectType
            // MetaType named by type.toString().
            return MetaType.newMetaType(bcelTypeToBaseType(type), type.toString());
        }
        case arrayType:
        {
            // array type
            return MetaType.newMetaType(bcelTypeToBaseType(type), type.toString());
        }
        case intType:
            return MetaType.intType;
        case doubleType:
            return MetaType.doubleType;
        case floatType:
            return MetaType.floatType;
        case charType:
            return MetaType.charType;
        case booleanType:
            return MetaType.booleanType;
        case shortType:
            return MetaType.shortType;
        case byteType:
            return MetaType.byteType;
        case voidType:
            return MetaType.voidType;
        // Only addressType and unknownType reach this point, being the two values
        // bcelTypeToBaseType can return that the cases above omit.
        default:
            return MetaType.newMetaType(bcelTypeToBaseType(type), type.toString());
        }
    }
    
    /**
     * The BaseType comes from the element-value tag, and a qualified name is attached only for
     * arrays, classes, strings and nested annotations; primitive and enum values keep a null name.
     */
    public static MetaType bcelAnnotationAttributeTypeToMetaType(ElementValue attribute) {
        String qualifiedName = null;
        int type = attribute.getElementValueType();
        BaseType baseType = bcelAnnotationAttributeTypeToBaseType(type);
        
        switch(type) {
            case ElementValue.ARRAY: // '[' array
                qualifiedName = "Array";
                break;
            case ElementValue.CLASS: // 'c' class
                qualifiedName = "java.lang.Class";
                break;
            case ElementValue.STRING: // 's' string
                qualifiedName = "java.lang.String";
                break;
            case ElementValue.ANNOTATION: // '@' annotation
                // A nested annotation is named by parsing its annotation type descriptor into a
                // BCEL Type and taking the class name of the resulting MetaType.
                AnnotationElementValue annattr = (AnnotationElementValue) attribute;
                Type annattrtype = Type.getType(annattr.getAnnotationEntry().getAnnotationType()); 
                qualifiedName = bcelTypeToMetaType(annattrtype).getClassName();
                break;
        }
        
        return MetaType.newMetaType(baseType, qualifiedName);
    }
    
    public static BaseType bcelAnnotationAttributeTypeToBaseType(int elementValueType) {
        switch(elementValueType) {
            case ElementValue.PRIMITIVE_BYTE: // 'B' byte
                return BaseType.byteType;
            case ElementValue.PRIMITIVE_BOOLEAN: // 'Z' boolean
                return BaseType.booleanType;
            case ElementValue.PRIMITIVE_CHAR: // 'C' char
                return BaseType.charType;
            case ElementValue.PRIMITIVE_SHORT: // 'S' short
                return BaseType.shortType;
            case ElementValue.PRIMITIVE_INT: // 'I' int
                return BaseType.intType;
            case ElementValue.PRIMITIVE_LONG: // 'J' long
                return BaseType.longType;
            case ElementValue.PRIMITIVE_FLOAT: // 'F' float
                return BaseType.floatType;
            case ElementValue.PRIMITIVE_DOUBLE: // 'D' double
                return BaseType.doubleType;
            // Strings, nested annotations and class literals all map to objectType, so only the
            // qualified name set in bcelAnnotationAttributeTypeToMetaType tells them apart.
            case ElementValue.STRING: // 's' string
                return BaseType.objectType;
            case ElementValue.ANNOTATION: // '@' annotation
                return BaseType.objectType;
            case ElementValue.ARRAY: // '[' array
                return BaseType.arrayType;
            case ElementValue.ENUM_CONSTANT: // 'e' enum constant
                return BaseType.enumType;
            case ElementValue.CLASS: // 'c' class
                return BaseType.objectType;
        }
        
        // Reached for any tag not matched above.
        return BaseType.unknownType;
    }
    
    public static int getPrivateAccessFlag() {
    	return 2;
    }

    /**
     * Expects text such as "foo(int,java.lang.String)". The part between the first '(' and the
     * final character is split on commas, turned by BCEL into the descriptor
     * "(ILjava/lang/String;)V", and parsed back into Types, each of which becomes a MetaArgument.
     */
    public static MetaArgument[] parseArguments(String signature) {
		// The last character is assumed to be the closing parenthesis; without a '(' indexOf
		// returns -1, so the slice starts at index 0.
		String types = signature.substring(signature.indexOf("(") + 1, signature.length() - 1);		
		String[] args = types.split(",");
		// For "()" the slice is empty and split yields one empty string, which this check turns
		// into the shared empty result.
		if (args.length == 1 && "".equals(args[0])) {
			return emptyArguments;
		}
		
		
	    // The return type only completes the descriptor; Type.getArgumentTypes reads just the
	    // parameter part.
	    String methodReturnType = "void";
	    String methodSignature = Utility.methodTypeToSignature(methodReturnType, args);
	    Type[] methodArgumentTypes = Type.getArgumentTypes(methodSignature);
	    
	    MetaArgument[] arguments = new MetaArgument[methodArgumentTypes.length];
        int i = 0;
		for(Type arg : methodArgumentTypes) {
	        MetaType metaType = BcelHelper.bcelTypeToMetaType(arg); 
			// The text carries no argument names, so each MetaArgument gets a null name.
			MetaArgument ma = new MetaArgument(metaType, null);
			arguments[i++] = ma;
		}
		
		return arguments;
    }
}
