/*
 * Models an instruction that names a local variable, a static instance or a constant, including
 * the increment opcode 0x84. initArgs turns the raw operand into a node. When the opcode is not
 * 0x84 and the code type lacks bit 0x0800, it returns that node as the expression. Otherwise it
 * records type and value on the variable and returns null, leaving this node as a statement.
 * validateValueType later refines the variable's type and inserts casts on the assigned value, and
 * dump writes the assignment. getValueType and toString throw, since this node never stands as an
 * expression.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.util.CodeOutputStream;

public class VariantRef extends Bytecode {
	private Variant var;
	private boolean inited;

	VariantRef(int pc,Opcode op,Object[] aOperand) {
		super(pc,op,aOperand);
		Jpp.Assert(!(aOperand[0] instanceof Variant));
	}

	public int getSideEffectLevel(){
		// The increment opcode always reports 0xffff; all others use the inherited level.
		getCodeType();
		//side effect
		if (getMachineCode() == 0x84)
			return 0xffff;
		else
			return super.getSideEffectLevel();
	}

	ParsedNode initArgs(ParsingBlock block) {
		super.initArgs(block);

		if (aOperand[0] instanceof Integer) { //bytecode raw index,not to variant
			int idx = ((Integer)aOperand[0]).intValue();
			if (idx == 0x19) {
				int probe = 3;
					probe++;
			}
			// A raw local index is replaced by the block's inherited variable, so later calls see
			// a Variant in aOperand[0].
			aOperand[0] = var = block.getInheritedVariant(idx);
			inited = true;
		}
		else if (aOperand[0] instanceof Variant) {
			var = (Variant)aOperand[0];
			int idx = var.getIndex();
			if (idx == 0x19) {
				int probe = 2;
					probe++;
			}
		}
		else if (aOperand[0] instanceof TypeInfo)
			aOperand[0] = block.codeAttr.getRawStaticInstance((TypeInfo)aOperand[0]);
		else
			Jpp.Assert(aOperand[0] instanceof Constant);

		//emit right here...
		if ((getMachineCode() != 0x84) && ((getCodeType() & 0x0800) == 0)) {
			if (var != null && aArg.length > 0)
				var.assignValue(aArg[0], true);
			Jpp.Assert(aArg.length == 0);
			if (!(aOperand[0] instanceof ParsedNode))
				System.out.println("hh");
			// The caller uses this operand node in place of the instruction.
			return (ParsedNode)aOperand[0];
		}
		else if (getMachineCode() == 0x84)
			var.assignValueType(Jpp.int_type);
		else
			var.assignValue(aArg[0], false);

		//a bridge is necessary to prevent overwriting stored pushing by assignment
		//which happens especially between conditional operation like aArg[0] ? (x = 5) : (x = 4)
		block.replaceStack(var, var);

		return null;
	}

	public void validateValueType() {
		if (CodeAttribute.debug_stop == var.getAccessedLocation().getStartPC() &&
			var.getIndex() == CodeAttribute.debug_idx)
			System.out.print("");
		//also need to think about breaking inherited.valueType	
		if (var.getIndex() == 0x05) {
			int probe = 3;
			probe++;
		}
		// Without an argument, only the variable itself is revalidated.
		if (aArg.length == 0) {
			if (var != null)
				var.validateValueType();
		}
		else {
			aArg[0].validateValueType();

			// The argument is reassigned after its own validation so the variable's type reflects
			// the argument's final type.
			var.assignValue(aArg[0], true);
			var.validateValueType();

			//type casting
			TypeInfo target_type = var.getValueType();
			// A variable with no type is allowed only for a return address or a throwable value.
			if (target_type == null) {
				Jpp.Assert(aArg[0] == Jpp.ret_addr || Jpp.throwable_type.isAssignableFrom(aArg[0].getValueType()));
			}
			else if (target_type != Jpp.null_type) {
				//TODO add check_cast(var) rather than replace it
				aArg[0].check_cast(target_type);
			}
		}
	}

	public TypeInfo getValueType() {
		throw new RuntimeException("Is it should be allowed?");
	}

	public String toString() {
		throw new RuntimeException("invalid operation");
	}
	
	public void dump(CodeOutputStream out) {
		if (CodeAttribute.debug_stop == var.getAccessedLocation().getStartPC() &&
				var.getIndex() == CodeAttribute.debug_idx)
				System.out.print("");
		// Increment emits "target += amount;" from the two operands.
		if (getMachineCode() == 0x84) {
			Jpp.Assert(var.getValueType().isAssignableFrom(Jpp.int_type));
			out.println(aOperand[0] + " += " + aOperand[1] + ";");
			return;
		}
		ParsedNode value = aArg[0];
		TypeInfo varType = var.getValueType();
		// Types must agree unless either side cannot be compiled.
		Jpp.Assert(!value.getAssignedType().isCompilable() ||
				!var.getValueType().isCompilable() ||
				(value.getAssignedType() == Jpp.void_type &&
				var.getValueType().isAssignableFrom(value.getValueType())) ||
				var.getValueType().isAssignableFrom(value.getAssignedType()));

		// A non-constant value typed as null is emitted as the null constant.
		if (value.getValueType() == Jpp.null_type && value != Jpp.const_null) {
			Jpp.Assert(aArg[0] instanceof Variant || 
					!aArg[0].getValueType().isCompilable());
			Jpp.Assert(aArg[0] instanceof Variant || 
					!aArg[0].getValueType().isCompilable());
			value = Jpp.const_null;
		}
		
		String target$ = aOperand[0].toString();
		String value$ = value.toString(varType);
		// When the value is the target negated, for example target "x" and value "-x", the result
		// goes through a block-scoped volatile temporary: "{ volatile int vt$ = -x; x = vt$; }".
		if (value$.charAt(0) == '-' && value$.substring(1).equals(target$)) {
			String vt$ = value.getValueType().getVariantType();
			out.println("{ volatile " + vt$ + " vt$ = " + value$ + "; ");
			out.println(target$ + " = vt$; }");
		}
		else
		out.println(target$ + " = " + value$ + ";");
		
		// Refreshes the cached length that SpecialOperator reads as "name_length$" whenever an
		// array variable is assigned.
		if (Jpp.doCacheArrayLength) {
			Object target = aOperand[0];
			if (target instanceof Variant && ((Variant)target).getValueType().getDimension() > 0) {
				out.println(target + "_length$ = " + target + "->length();");
			}
		}
	}
}
