/*
 * Represents the JVM object, array and monitor instructions (new, arraylength, checkcast,
 * instanceof, monitor enter/exit, array creation) while they are translated into C++ text built on
 * FASTIVA macros. initArgs runs first: it pops operands from the parsing block, settles the result
 * type, and for instanceof creates a temporary variable. toString and dump rely on the state it
 * leaves in valueType, currBlock and typeCastedVar, so they must not be called before it. toString
 * returns the expression text and records imported types on the current method; dump wraps that
 * text as a statement, or writes a monitor macro.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.util.CodeOutputStream;

public class SpecialOperator extends Bytecode {
	/**
	 * When non-null, array creation passes this C array name and its sizeof-derived element count
	 * to create$ instead of the popped dimension lengths.
	 */
	private String initialized_array = null;
	
	SpecialOperator(int pc,Opcode op,Object[] aOperand) {
		super(pc,op,aOperand);
	}
	
	public TypeInfo getGenericTypeByIndex(int typeIndex,Clazz accessType) {
		return null;
	}

	/**
	 * Result type chosen by initArgs and returned unchanged by getValueType.
	 */
	private TypeInfo valueType;
	/**
	 * Kept so that toString can ask the block, during checkcast, for a variable already checked
	 * against the target type.
	 */
	private ParsingBlock currBlock;

	/**
	 * Temporary that receives the instanceof result. It has the tested type and is assigned inside
	 * the generated condition.
	 */
	Variant typeCastedVar;
	/**
	 * Checkcast statistics: casts to non-interface types and how many of them were resolved
	 * through the generic value type.
	 */
	static int cntFail,cntSuccess,cntTotal;

	ParsedNode initArgs(ParsingBlock block) {
		currBlock = block;

		ParsedNode result;

		// Multi-dimensional array creation pops one length per dimension, so aArg[0] holds the
		// last-pushed length; for example, pushed lengths 3 and 4 give aArg = {4, 3}.
		if (getMachineCode() == 0xc5) {
			int dimension = ((Integer)aOperand[1]).intValue();
			aArg = new ParsedNode[dimension];
			for (int i = 0; i < aArg.length; i++)
				aArg[i] = block.popStack();
			
			result = this;
		}
		else
			result = super.initArgs(block);

		// Code types 0x2bb and 0x2bc take their type from the operand; every other type defers to
		// Bytecode.
		switch(getCodeType()) {
		case 0x2bb:
		case 0x2bc:
			valueType = (TypeInfo)aOperand[0];
			break;
		default:
			valueType = super.getValueType();
		}
		switch(getMachineCode()) {
		// Checkcast sets its target type and then falls through, so its argument is cast to object
		// just like a monitor operand.
		case 0xc0:
			valueType = (TypeInfo)aOperand[0];
		case 0xc2:
		case 0xc3:
			aArg[0].check_cast(Jpp.object_type);
			break;
		case 0xc1:
			// Only one instanceof per node is supported, because the temporary is created once and
			// stored in the field.
			Jpp.Assert(typeCastedVar == null); //nested "instanceof" is not allowed,yet
			typeCastedVar = block.codeAttr.createUniqueTemporaryVariant(block);
			typeCastedVar.assignValueType((TypeInfo)aOperand[0]);
			typeCastedVar.check_cast((TypeInfo)aOperand[0]);
			break;
		}
		return result;
	}

	public TypeInfo getValueType() {
		return valueType;
	}

	/**
	 * Array length adds bit 0x01 to the inherited level; every other opcode reports 0xffff
	 * whatever the base value is.
	 */
	public int getSideEffectLevel(){
		int effect = super.getSideEffectLevel();
		switch (getMachineCode()) {
		case 0xbe:
			return effect | 0x01;
		default:
			return 0xffff;
		}
	}

	public TypeInfo getAllocatedType() {
		if (getMachineCode() == 0xbb)
			return getValueType();
		else
			return null;
	}

	public String toString() {
		//default is inline
		if (getMachineCode() != 0xbe && Jpp.current_method != null)
			Jpp.current_method.markNotInline();
		
		switch (getMachineCode()) {
		case 0xbb:// NEW
		{
			Jpp.current_method.addLocalImportedType(getValueType());
			// Without proxy generation, a type that cannot be compiled is allocated through the
			// runtime unknown-class macro rather than FASTIVA_ALLOC.
			if (!Jpp.generateProxy && !getValueType().isCompilable())
				return "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + getValueType().getClassPath() + "\", \"ALLOCATE\", (), " + getValueType().getVariantType() + ")";
			else
				return "FASTIVA_ALLOC(" + getValueType().getClassName() + ")";
		}
		case 0xbe:// ARRAY LENGTH
		{
			ParsedNode arg = aArg[0];
			arg = aArg[0];
			if (!Jpp.generateProxy && Jpp.dalvik && !arg.getValueType().isCompilable()) {
				return "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + arg.getValueType().getClassPath() + "\", \"ARRAYLENGTH\", (), int)";
			}
			Jpp.Assert( arg.getValueType().getDimension() > 0 || arg == Jpp.const_null);
			if (arg == Jpp.const_null) {
				return "((Int_ap)NULL)->length()";
			}
			else if (Jpp.doCacheArrayLength && arg instanceof Variant){
				return arg.toString() + "_length$";
			}
			else {
				return arg.toString() + "->length()";
			}
		}
		case 0xc0: //CHECKCAST
		{
			ParsedNode arg = aArg[0];
			TypeInfo argType = aArg[0].getValueType();
			// A cast to the argument's own type emits the argument unchanged.
			if (argType.equals(getValueType()))
				return arg.toString();
				
			if (!Jpp.generateProxy && (!valueType.isCompilable() || !arg.getValueType().isCompilable())) {
				return "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + valueType.getClassPath() + "\", \"checkcast\", (), " + valueType.getVariantType() + ")";
			}
			Jpp.Assert(!arg.getValueType().isPrimitive());

			// A null constant, or a target that is a supertype of the argument type, needs only a
			// static conversion with no runtime check.
			if (aArg[0] == Jpp.const_null) {
				return "( ( ( " + arg.toString(valueType) + " ) ) )";
			}
			else if (valueType.isAssignableFrom(argType)) {
				return "( ( ( " + arg.toString(valueType) + " ) ) )";
			}
			else {
				CodeAttribute.currMethod.addLocalImportedType(argType);
				CodeAttribute.currMethod.addLocalImportedType(arg.getValueType());

				// If the block already holds a variable checked against this type for this
				// argument, that variable's text is reused.
				String castedVar = currBlock.getCheckedType(aArg[0], valueType);
				if (castedVar != null)
					return castedVar;
				
				if (Jpp.enum_type.isAssignableFrom(valueType))
					return "((" + valueType.getVariantType() + ")" + arg.getInstance() + ")";

				if (!valueType.isInterface())
					cntTotal++;
				// When the argument's generic type differs from its declared type, a class target
				// that is a supertype of the generic type uses dbg_cast$. An interface target with
				// a class generic type first casts to the generic type's variant and then uses
				// ptr_cast$.
				if (Jpp.enableGenericOptimization) {
					TypeInfo genType = arg.getGenericValueType();
					if (genType != argType) {
						if (valueType.isAssignableFrom(genType) && 
								!valueType.isInterface()) {
							cntSuccess++;
							return valueType.getClassName() + "::dbg_cast$(" + arg.getInstance() + ")";
						}
						else if (valueType.isInterface() && !genType.isInterface()) {
							Jpp.current_method.addLocalImportedType(genType);
							return valueType.getClassName() + "::ptr_cast$((" + genType.getVariantType() +")" + arg.getInstance() + ")";
						}
					}
				}
				if (valueType.getDimension() > 0)
					return valueType.getClassName() +  "::ptr_cast$(" + arg.getInstance() + ")";
				else
					return valueType.getClassName() +  "::ptr_cast$(" + arg.getInstance() + ")";
			}
		}
		case 0xc1: //INSTANCEOF
		{
			ParsedNode arg = aArg[0];
			TypeInfo checkType = (TypeInfo)aOperand[0];
			if (!Jpp.generateProxy && Jpp.dalvik && (!checkType.isCompilable() || !arg.getValueType().isCompilable())) {
				return "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + checkType.getClassPath() + "\", \"instanceof\", (), " + typeCastedVar.getValueType().getVariantType() + ")";
			}
			Jpp.Assert(!arg.getValueType().isPrimitive());
			// A test that is known to succeed becomes the literal true, with the converted
			// argument kept only inside a C comment.
			if (checkType.isAssignableFrom(arg.getValueType())) {
				return "true/*" + arg.toString(checkType) + "*/";
			}
			if (!Jpp.generateProxy && !checkType.isCompilable() && !Jpp.dalvik)
				return "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + checkType.getClassPath() + "\", \"instanceof\", (), " + typeCastedVar.getValueType().getVariantType() + ")";
			else {
				String suffix = "";
				// An interface temporary whose type differs from the tested type is converted with
				// an as__Name$() call on the result.
				if (typeCastedVar.getValueType().isInterface() && typeCastedVar.getValueType() != checkType)
					suffix = "->as__" + typeCastedVar.getValueType().getClassName() + "$()";
				if (arg == Jpp.const_null)
					return "( (" + typeCastedVar + " = " + arg.toString(checkType) + suffix + ") != FASTIVA_NULL )";
				else if (checkType.isAssignableFrom(arg.getValueType())) {
					return "( (" + typeCastedVar + " = " + arg.toString(checkType) + suffix + ") != FASTIVA_NULL ) ";
				}
				else {
					CodeAttribute.currMethod.addLocalImportedType(checkType);
					CodeAttribute.currMethod.addLocalImportedType(arg.getValueType());

					// Interface tests compare the getInstance$() of isImplemented$ with
					// FASTIVA_NULL; class tests compare isInstance$ directly. Both assign the
					// temporary within the condition.
					if (checkType.isInterface())
						return "((" + typeCastedVar + " = " + checkType.getClassName() + "::isImplemented$(" + 
								arg.getInstance() + ")" + suffix + ")->getInstance$() != FASTIVA_NULL)";
					else
						return "((" + typeCastedVar + " = " + checkType.getClassName() + "::isInstance$(" + 
								arg.getInstance() + ")" + suffix + ") != FASTIVA_NULL)";
				}
			}
		}
		default: // array creation
		{
			// Only code type 0x2bc is accepted here; any other opcode that reaches this default
			// throws.
			if (getCodeType() != 0x2bc)
				throw new RuntimeException("unknown SPECIAL Opcode");
			StringBuffer sb = new StringBuffer();
			sb.append(getValueType().getClassName());
			sb.append("::create$(");
			if (initialized_array == null) {
				// Walking backwards restores push order: aArg = {4, 3} gives "create$(3, 4".
				for (int i = aArg.length; i-- > 0; ) {
					sb.append(aArg[i].toString(Jpp.int_type));
					sb.append(", ");
				}
				// Removes the trailing ", " left after the last length.
				sb.setLength(sb.length() - 2);
			}
			else {
				sb.append(initialized_array);
				sb.append(", sizeof(" + initialized_array + ") / sizeof(" + initialized_array + "[0])");
			}
			sb.append(')');
			return sb.toString();
		}
		}
	}

	/**
	 * Monitor enter and exit are emitted as standalone macro statements. Every other opcode prints
	 * its expression followed by a semicolon.
	 */
	public void dump(CodeOutputStream out) {
		switch (op.code) {
		case 0xc2:
			out.println("FASTIVA_MONITOR_ENTER(" + aArg[0].toString(Jpp.object_type) + ");");
			break;
		case 0xc3:
			out.println("FASTIVA_MONITOR_EXIT(" + aArg[0].toString(Jpp.object_type) + ");");
			break;
		default:
			out.print(toString());
			out.println(";");
		}
	}
}
