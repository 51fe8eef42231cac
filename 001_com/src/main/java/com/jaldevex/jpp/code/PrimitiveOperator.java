/*
 * Renders a primitive operation bytecode as a C++ expression string, choosing the layout by code
 * type. Its operands come from aArg, printed with casts for their primitive types. Shift counts
 * are masked. An lcmp can merge with a pending zero-test branch. dump writes the expression as a
 * statement.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.util.CodeOutputStream;

public class PrimitiveOperator extends Bytecode {
	PrimitiveOperator(int pc, Opcode op, Object[] aOperand) {
		super(pc, op, aOperand);
	}

	/**
	 * Sets the lowest bit of the inherited level: 0 becomes 1 and 2 becomes 3, so for non-negative
	 * levels ParsingBlock's checks for a level above 0 fix these operators into temporaries.
	 */
	public int getSideEffectLevel() {
		return 1 | super.getSideEffectLevel();
	}

	public String toString() {
		String pop = op.pop;
		String[] args = new String[aArg.length];

		StringBuffer sb = new StringBuffer();
		// For opcode 0x69 each operand is cast to ulonglong and the whole result to jlonglong; the
		// closing parenthesis is added after the switch.
		if (op.code == 0x69) {
			sb.append("(jlonglong)(");
			for (int i = 0; i < pop.length(); i++) {
				args[i] = new StringBuilder("(ulonglong)")
					.append("(")
					.append(aArg[i].toString())
					.append(")")
					.toString();
			}
		} else {
			for (int i = 0; i < pop.length(); i++) {
				args[i] = aArg[i].toString(Jpp.getCppPrimitive(pop.charAt(i)));
			}
		}

		switch (getCodeType()) {
		case 96:   // 各种二元算术运算
		case 108:
			// Codes 114 and 115 print the REMAINDER$ macro with the raw operands instead of the
			// typed casts.
			if (op.code == 114 || op.code == 115) {
				sb.append("REMAINDER$(");
				sb.append(aArg[0]);
				sb.append(", ");
				sb.append(aArg[1]);
			} else {
				sb.append("(");
				sb.append(args[0]);
				sb.append(op.mnemonic);
				// These four codes mask their count through dumpShiftVariant.
				if (op.code == 121 || op.code == 123 || op.code == 120 || op.code == 122) {
					dumpShiftVariant(sb, aArg[1]);
				} else {
					sb.append(args[1]);
				}
			}
			sb.append(")");
			break;
		case 116:
			sb.append(op.mnemonic);
			// The space stops the mnemonic from fusing with a leading minus, so "-" and "-1" print
			// as "- -1".
			if (aArg[0].toString().startsWith("-")) sb.append(' ');
			sb.append(aArg[0]);
			break;
		case 124:       // 无符号右移。
			// The operand is read as unsigned by dropping the type name's first character and
			// prefixing u, then the result is cast back to the signed name.
			sb.append("(");
			sb.append(getValueType().getClassName());
			sb.append(")");

			// 当做unsigned处理
			sb.append("(((u");
			sb.append(getValueType().getClassName().substring(1));
			sb.append(")");

			sb.append(aArg[0] + ")");
			sb.append(op.mnemonic);
			dumpShiftVariant(sb, aArg[1]);
			sb.append(")");
			break;
		case 133:
			Jpp.Assert(aArg.length == 1);
			sb.append(op.mnemonic + "(");
			sb.append(aArg[0]);
			sb.append(")");
			break;
		case 139:
			sb.append(op.mnemonic);
			sb.append('(');
			sb.append(aArg[0]);
			sb.append(')');
			break;
		case 149:
			// lcmp 与后续的零值判断分支合并为一个比较表达式
			if (Branch.checkingZero != null && getMachineCode() == 148) {
				String left = aArg[0].toString();
				String right = aArg[1].toString();
				sb.append("/*LCMP*/(");
				sb.append(left);
				sb.append(Branch.mnemonic, 0, Branch.mnemonic.length() - 1);

				Branch.mnemonic = "";
				sb.append(right);
				sb.append(')');
			} else {
				sb.append(op.mnemonic);
				sb.append('(');
				sb.append(aArg[0]);
				sb.append(", ");
				sb.append(aArg[1]);
				sb.append(')');
			}
			break;
		case 34837:        // a "variant += 正整数" statement .
			// Takes the raw variant and constant from aOperand rather than popped arguments.
			Jpp.Assert(op.code == 132);
			sb.append((Variant) aOperand[0]);
			sb.append(" + ");
			sb.append(aOperand[1]);
			break;
		default:
			throw new RuntimeException("unknown code-type");
		}

		if (op.code == 0x69) {
			sb.append(")");
		} 
		return sb.toString();
	}

	/**
	 * Only the low 6 bits (two-slot type) or 5 bits count, matching Java shifts: a count of 33 on
	 * a one-slot value becomes 33 & 31 = 1.
	 */
	private void dumpShiftVariant(StringBuffer sb, ParsedNode parsedNode) {
		sb.append("((");
		sb.append(parsedNode);
		if (getValueType().getStackVariantSize() > 1) {
			sb.append(") & 63)");
		} else {
			sb.append(") & 31)");
		}
	}

	public void dump(CodeOutputStream out) {
		out.print(toString());
		out.println(";");
	}
}
