/*
 * Translates .NET type and method information, read through the Cilicium model, into the same
 * MetaType, MetaArgument, MetaMethod and MetaClass objects used for Java. Types arrive either as
 * Cilicium signature types, mapped by ciliciumTypeToBaseType with their string form as the name,
 * or as plain System type names, mapped by stringTypeToBaseType. getCallEntries loads an assembly
 * from bytes, finds one method by token and walks its instructions, producing a single-method
 * MetaClass for each call-like instruction. parseArguments reads a textual parameter list into
 * MetaArguments through the string-name path.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.cilicium.metadata.Token;
import com.dynatrace.diagnostics.cilicium.model.Method;
import com.dynatrace.diagnostics.cilicium.model.MethodBody;
import com.dynatrace.diagnostics.cilicium.model.MethodDefOrRef;
import com.dynatrace.diagnostics.cilicium.model.Module;
import com.dynatrace.diagnostics.cilicium.model.TypeDefOrRef;
import com.dynatrace.diagnostics.cilicium.model.cil.EmptyInstructionVisitor;
import com.dynatrace.diagnostics.cilicium.model.cil.Opcode;
import com.dynatrace.diagnostics.cilicium.model.cil.instructions.MethodInstruction;
import com.dynatrace.diagnostics.cilicium.model.signature.MethodDefOrRefSig;
import com.dynatrace.diagnostics.cilicium.model.signature.MultidimensionalArrayType;
import com.dynatrace.diagnostics.cilicium.model.signature.Param;
import com.dynatrace.diagnostics.cilicium.model.signature.SignatureType;
import com.dynatrace.diagnostics.cilicium.model.signature.SpecialType;
import com.dynatrace.diagnostics.cilicium.model.signature.VectorType;
import com.dynatrace.diagnostics.metadata.MetaType.BaseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CiliciumHelper {
    
    /**
     * Shared zero-length result for parameter lists with no usable entries; it has no slots to
     * change, so one instance serves every caller.
     */
    private static final MetaArgument[] emptyArguments = new MetaArgument[0];
    
    /**
     * SpecialType ids are matched first. An id not listed, and every other signature type, falls
     * through to the checks below; typeName is consulted only to single out System.Decimal.
     */
    public static BaseType ciliciumTypeToBaseType(SignatureType ciliciumType, String typeName) {
        if (ciliciumType instanceof SpecialType) {
            SpecialType ciliciumSpecialType = (SpecialType) ciliciumType;
            
            switch (ciliciumSpecialType.getId()) {
                case 1:
                        return BaseType.voidType;
                case 8:
                        return BaseType.intType;
                case 9:
                        return BaseType.uintType;
                case 3:
                        return BaseType.charType;
                case 2:
                        return BaseType.booleanType;
                case 13:
                        return BaseType.doubleType;
                case 12:
                        return BaseType.floatType;
                case 4:
                        return BaseType.byteType;
                case 5:
                        return BaseType.ubyteType;
                case 10:
                        return BaseType.longType;
                case 11:
                        return BaseType.ulongType;
                case 6:
                        return BaseType.shortType;
                case 7:
                        return BaseType.ushortType;
            }
        }
        
        // Vectors and multidimensional arrays both become arrayType; everything else becomes
        // objectType unless the name is exactly System.Decimal.
        if ( (ciliciumType instanceof VectorType) || (ciliciumType instanceof MultidimensionalArrayType)) {
                return BaseType.arrayType;
        } else {
            if ("System.Decimal".equals(typeName)) {
                return BaseType.decimalType;
            }
            
            return BaseType.objectType;
        }
    }

    /**
     * The toString output of the signature type serves both as the name stored in the MetaType and
     * as the text checked for System.Decimal.
     */
    public static MetaType ciliciumTypeToMetaType(SignatureType ciliciumType) {
        String typeName = ciliciumType.toString();
        BaseType baseType = ciliciumTypeToBaseType(ciliciumType, typeName);
        return MetaType.newMetaType(baseType, typeName);
    }
    
    public static MetaType stringTypeToMetaType(String typeName) {        
        BaseType baseType = stringTypeToBaseType(typeName);
        return MetaType.newMetaType(baseType, typeName);
    }

    /**
     * Round-trips a .NET type name through stringTypeToMetaType and returns the toString result of
     * that MetaType.
     */
    public static String stringTypeToPrimitiveStringType(String typeName) {
        MetaType metaType = stringTypeToMetaType(typeName);
        return metaType.toString();
    }
    
    /**
     * Uses exact, case-sensitive comparisons on full System names; a null name throws
     * NullPointerException at the first equals call.
     */
    private static BaseType stringTypeToBaseType(String typeName) {
        if (typeName.equals("System.Boolean")) {
            return BaseType.booleanType;
        }
        
        if (typeName.equals("System.Char")) {
            return BaseType.charType;
        }
        
        if (typeName.equals("System.Single")) {
            return BaseType.floatType;
        }
        
        if (typeName.equals("System.Double")) {
            return BaseType.doubleType;
        }
        
        // The signed System.SByte maps to byteType, while System.Byte below maps to ubyteType,
        // keeping the signed and unsigned BaseTypes apart.
        if (typeName.equals("System.SByte")) {
            return BaseType.byteType;
        }
        
        if (typeName.equals("System.Int16")) {
            return BaseType.shortType;
        }
        
        if (typeName.equals("System.Int32")) {
            return BaseType.intType;
        }
        
        if (typeName.equals("System.Int64")) {
            return BaseType.longType;
        }
        
        if (typeName.equals("System.Void")) {
            return BaseType.voidType;
        }
        
        if (typeName.equals("System.Array")) {
            return BaseType.arrayType;
        }
        
        if (typeName.equals("System.Byte")) {
            return BaseType.ubyteType;
        }
        
        if (typeName.equals("System.UInt16")) {
            return BaseType.ushortType;
        }
        
        if (typeName.equals("System.UInt32")) {
            return BaseType.uintType;
        }
        
        if (typeName.equals("System.UInt64")) {
            return BaseType.ulongType;
        }
        
        if (typeName.equals("System.Decimal")) {
            return BaseType.decimalType;
        }
        
        // Any other name, including System.String or user-defined types, becomes objectType.
        return BaseType.objectType;
    }
        
    /**
     * Returns one MetaClass for each CALL, CALLVIRT, JMP or NEWOBJ instruction in the method body,
     * so a callee invoked twice appears twice. Null bytes, a token that finds no method, or a
     * method without a body all give an immutable empty list.
     */
    public static List<MetaClass> getCallEntries(byte[] dllBytes, int methodToken) {
        if (dllBytes == null) {
            return Collections.emptyList();
        }
        
        Module module = Module.load(dllBytes);
        // Token.getRID extracts from the token the index that module.getMethod looks up.
        Method method = module.getMethod(Token.getRID(methodToken));
        
        if (method == null) {
            return Collections.emptyList();
        }
        
        if (!method.hasBody()) {
            return Collections.emptyList();
        }
        
        // Declared final so that the anonymous visitor below can add to it.
        final List<MetaClass> entries = new ArrayList<MetaClass>();
        
        final MethodBody body = new MethodBody(method);
        body.getInstructions().accept(new EmptyInstructionVisitor() {
            public void visitMethodInstruction(MethodInstruction instruction) {
                if (instruction.opcode != Opcode.CALL && instruction.opcode != Opcode.CALLVIRT && instruction.opcode != Opcode.JMP &&
                    instruction.opcode != Opcode.NEWOBJ) {
                    return;
                }

                MethodDefOrRef callee = instruction.getMethod();
                MethodDefOrRefSig signature = callee.getMethodSignature();
                TypeDefOrRef type = callee.getDeclaringType();
                // A fresh MetaClass, named by the qualified name of the declaring type, is built
                // for each call site; entries for the same type share no instance.
                MetaClass mc = new MetaClass(type.getQualifiedName(), null, MetaClass.METACLASS_TYPE_DOTNET);

                Param[] argumentParams = signature.getParameterTypes();
                MetaArgument[] arguments = new MetaArgument[argumentParams.length];
                int i = 0;
                
                for (Param param : argumentParams) {
                    SignatureType atype = param.getType();
                    MetaType metaArgumentType = ciliciumTypeToMetaType(atype);
                    MetaArgument ma = new MetaArgument(metaArgumentType, null);
                    arguments[i] = ma;
                    i++;
                }

                // The access flags of the callee are not read: every MetaMethod built here gets
                // the fixed value 1, and its types come from the signature through
                // ciliciumTypeToMetaType.
                MetaMethod mm = new MetaMethod(mc,
                                               callee.getName(),
                                               1,
                                               ciliciumTypeToMetaType(signature.getReturnType().getType()),
                                               arguments);

                // Each MetaClass holds exactly this one callee method.
                mc.setMethods(new MetaMethod[] { mm });
                entries.add(mc);
            }
        });
        
        return entries;
    }

    public static int getPrivateAccessFlag() {
            return 1;
    }

    /**
     * Reads text such as "Foo(System.Int32 count, System.String name)". The entries are split on
     * commas, trimmed, and cut at the first space so only the type name remains, which here gives
     * an intType and an objectType argument, both with null names.
     */
    public static MetaArgument[] parseArguments(String signature) {
        int start = signature.indexOf("(") + 1;
        
        // indexOf returns -1 when there is no '(', making start 0, so text without a parameter
        // list yields no arguments.
        if (start <= 0) {
            return emptyArguments;
        }
        
        // Assumes the last character closes the list.
        String types = signature.substring(start, signature.length() - 1);
        
        String[] typeParts = types.split(",");
        
        // An empty or blank list such as "()" or "(  )" gives one blank part, which is treated as
        // no arguments.
        if (typeParts.length == 1 && typeParts[0].trim().isEmpty()) {
            return emptyArguments;
        }

        MetaArgument[] arguments = new MetaArgument[typeParts.length];
        
        for (int i = 0; i < typeParts.length; i++) {
            String typeName = typeParts[i].trim();
            // Modifiers or parameter names after the type are dropped, keeping only the text
            // before the first space.
            String[] typeNameParts = typeName.split(" ");
            typeName = typeNameParts[0];
            // An empty type in any position, e.g. the first entry of "(,System.Int32)", makes the
            // whole result empty rather than returning a partly filled array.
            if (typeName == null || typeName.length() == 0) {
                return emptyArguments;
            }
            
            MetaType metaType = stringTypeToMetaType(typeName);
            
            arguments[i] = new MetaArgument(metaType, null);
        }
        
        return arguments;
    }

}
