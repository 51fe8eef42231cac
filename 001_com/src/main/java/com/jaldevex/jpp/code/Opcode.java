/*
 * Describes each defined JVM instruction once, in a static table that the disassembler indexes by
 * the opcode byte, together with how its operands are read, which value kinds it pops and pushes,
 * and the text emitted for it. The static initializer fills the table through def, one call per
 * opcode, so every entry exists as soon as the class is initialised, and no entry's fields change
 * after construction. Initialisation reads Jpp's global types and constants, so the class must not
 * be touched before they exist. Callers branch first on getCategory and then on the full
 * getCodeType.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;

/**
 * JVM opcode table, indexed by the unsigned opcode; reserved opcodes (202-255) have no entry.
 *
 * codeType is a category ORed with the low byte the callers switch on. The category, returned by
 * getCategory(), picks the node class in Parser.disassemble: 0x8000 VariantRef, 0x4000 Field,
 * 0x2000 ArrayItem, 0x1000 Method, 0x400 Branch, 0x200 SpecialOperator, 0 PrimitiveOperator.
 * 0x800 is added for stores (xstore, iinc, xastore, putfield, putstatic).
 *
 * oprs has two characters per operand: how it is read ('0'-'3' implicit value, 'B' s1, 'b' u1,
 * 'S' s2, 'C' u2, 'I' s4; under wide 'B' becomes 'S' and 'b' becomes 'C') and what it becomes
 * (see Parser.parseOperands). Switches have no oprs; Parser reads their tables itself.
 *
 * pop and push hold one value kind each ('I', 'J', 'F', 'D', 'L', 'B', 'C', 'S', 'Z', 'V' for
 * nothing); '?' is a kind taken from the constant pool or a field or method descriptor. For
 * pop..swap they hold word counts as digits (ParsingBlock.pumpStack).
 *
 * The table uses Jpp.const_null, so this class must not be initialised before
 * Jpp.loadGlobalClasses(); the first use is Opcode.table in Parser.disassemble.
 */
public class Opcode
{
	/**
	 * The opcode byte, equal to this entry's index in table; only 0x00 to 0xc9 are ever defined.
	 */
	final int		code;
	/**
	 * Always an even length, and empty both for instructions without operand bytes and for the two
	 * switches.
	 */
	final String	oprs;
	/**
	 * Listed deepest first, so iastore's "LII" is the array reference, then the index, then the
	 * value on top; empty when nothing is popped.
	 */
	final String	pop;
	/**
	 * A single character because each instruction here pushes at most one value, with 'V' for
	 * none; only the stack opcodes use it as a word count instead.
	 */
	final char		push;
	/**
	 * The C++ text for the operation, where it has one. It is a spaced binary operator such as " +
	 * ", the prefix "-" for negation, a cast such as "(jint)", a helper name ending in $ for the
	 * F2I and CMP groups, or a word such as "goto", "return" or "switch"; otherwise it is null.
	 */
	final String	mnemonic;
	/**
	 * Only the conditional branches set this, to the condition that fails the test, so ifeq holds
	 * " == 0" as mnemonic and " != 0" here; null for every other opcode.
	 */
	final String	reverse_mnemonic;
	/**
	 * Null unless the instruction pushes a fixed value (aconst_null and the xconst_n group), in
	 * which case it is a one-element array holding that Constant.
	 */
	final Object[]	const_value;

	/**
	 * The JVM mnemonic, such as "iload_0", returned by toString.
	 */
	private final String	name;
	/**
	 * Category bits above the low byte, store bit 0x800 included, and an opcode of the group in
	 * the low byte.
	 */
	private final int		codeType;

	/**
	 * Slots never passed to def stay null, so looking up an undefined byte yields null rather than
	 * throwing.
	 */
	static final Opcode[] table = new Opcode[256];

	private Opcode(int code, String name, int codeType, String oprs, String pop, char push,
			String mnemonic, String reverse_mnemonic, Constant value)
	{
		this.code				= code;
		this.name				= name;
		this.codeType			= codeType;
		this.oprs				= oprs;
		this.pop				= pop;
		this.push				= push;
		this.mnemonic			= mnemonic;
		this.reverse_mnemonic	= reverse_mnemonic;
		this.const_value		= (value == null) ? null : new Object[] { value };
	}

	int getCategory()
	{
		// Clears only the low byte, so the store bit stays: STORE is 0x8815, giving 0x8800 rather
		// than 0x8000, while the plain arithmetic groups give 0.
		return codeType & ~0xFF;
	}

	int getCodeType()
	{
		// The whole value, low byte included; every load form from iload to aload_3 returns
		// 0x8015, so the low byte names the group, not the exact opcode.
		return codeType;
	}

	TypeInfo getResultType()
	{
		// Only 'L' is mapped here; every other push character, including 'V', '?' and the stack
		// opcodes' digits, is passed to Jpp.getCppPrimitive as it stands.
		if (push == 'L')
			return Jpp.object_type;
		return Jpp.getCppPrimitive(push);
	}

	public String toString()
	{
		return name;
	}

	private static void def(int code, String name, int codeType, String oprs, String pop, char push,
			String mnemonic, String reverse_mnemonic, Constant value)
	{
		// A second def for the same code would replace the first; each code below is defined
		// exactly once.
		table[code] = new Opcode(code, name, codeType, oprs, pop, push, mnemonic, reverse_mnemonic, value);
	}

	static
	{
		// Throwing here fails class initialisation, and Java then marks Opcode as erroneous, so
		// every later use throws NoClassDefFoundError instead of retrying.
		if (Jpp.const_null == null)
			throw new IllegalStateException("Opcode table used before Jpp.loadGlobalClasses()");

		// Category 0 groups, given in decimal; each value is an opcode of its group, mostly the
		// first, for example ARITH 96 is 0x60 iadd and is shared by the add, sub, mul, shift and
		// bitwise opcodes.
		final int NOP = 0, STACK = 87, ARITH = 96, DIV = 108, NEG = 116, USHR = 124, CONV = 133, F2I = 139, CMP = 149;
		// Branch category 0x400 ORed with a member opcode: IF 0x499 is 0x400 | 0x99 (ifeq) and
		// EXIT 0x4B1 is 0x400 | 0xB1 (return).
		final int IF = 0x499, IF_CMP = 0x49F, GOTO = 0x4A7, JSR = 0x4A8, SWITCH = 0x4AA, EXIT = 0x4B1;
		// STORE is LOAD plus the store bit 0x800, so loads and stores of locals share the
		// VariantRef category and the low byte 0x15.
		final int CONST = 0x8001, LOAD = 0x8015, STORE = 0x8815;
		// The same pattern for fields and array items: PUT is GET with 0x800 added, and ASTORE is
		// ALOAD with 0x800 added.
		final int GET = 0x40B2, PUT = 0x48B2, ALOAD = 0x202E, ASTORE = 0x282E, INVOKE = 0x10B6;
		// SpecialOperator entries carry their own opcode in the low byte; arraylength, checkcast,
		// instanceof and the monitor opcodes are built below as SPECIAL | opcode.
		final int SPECIAL = 0x200, NEW = 0x2BB, NEWARRAY = 0x2BC;

		def(0x00, "nop",             NOP,   "",   "", 'V', null, null, null);
		// Holds Jpp.const_null itself, the object checked at the top of this block.
		def(0x01, "aconst_null",     CONST, "",   "", 'L', null, null, Jpp.const_null);
		def(0x02, "iconst_m1",       CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(-1)));
		def(0x03, "iconst_0",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Jpp.int_zero));
		def(0x04, "iconst_1",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(1)));
		def(0x05, "iconst_2",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(2)));
		def(0x06, "iconst_3",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(3)));
		def(0x07, "iconst_4",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(4)));
		def(0x08, "iconst_5",        CONST, "",   "", 'I', null, null, new Constant(Jpp.int_type, Integer.valueOf(5)));
		def(0x09, "lconst_0",        CONST, "",   "", 'J', null, null, new Constant(Jpp.long_type, Long.valueOf(0)));
		def(0x0a, "lconst_1",        CONST, "",   "", 'J', null, null, new Constant(Jpp.long_type, Long.valueOf(1)));
		def(0x0b, "fconst_0",        CONST, "",   "", 'F', null, null, new Constant(Jpp.float_type, Jpp.float_zero));
		def(0x0c, "fconst_1",        CONST, "",   "", 'F', null, null, new Constant(Jpp.float_type, Float.valueOf(1)));
		def(0x0d, "fconst_2",        CONST, "",   "", 'F', null, null, new Constant(Jpp.float_type, Float.valueOf(2)));
		def(0x0e, "dconst_0",        CONST, "",   "", 'D', null, null, new Constant(Jpp.double_type, Double.valueOf(0)));
		def(0x0f, "dconst_1",        CONST, "",   "", 'D', null, null, new Constant(Jpp.double_type, Double.valueOf(1)));
		// bipush reads a signed byte and sipush a signed short; both become a 'K' operand and have
		// no fixed const_value.
		def(0x10, "bipush",          CONST, "BK", "", 'I', null, null, null);
		def(0x11, "sipush",          CONST, "SK", "", 'I', null, null, null);
		// The three ldc forms push '?', the kind of the pool entry named by the u1 or u2 index.
		def(0x12, "ldc",             CONST, "bR", "", '?', null, null, null);
		def(0x13, "ldc_w",           CONST, "CR", "", '?', null, null, null);
		def(0x14, "ldc2_w",          CONST, "CR", "", '?', null, null, null);
		// The local index is an unsigned byte here and is read as an unsigned short when wide
		// precedes the instruction.
		def(0x15, "iload",           LOAD,  "bV", "", 'I', null, null, null);
		def(0x16, "lload",           LOAD,  "bV", "", 'J', null, null, null);
		def(0x17, "fload",           LOAD,  "bV", "", 'F', null, null, null);
		def(0x18, "dload",           LOAD,  "bV", "", 'D', null, null, null);
		def(0x19, "aload",           LOAD,  "bV", "", 'L', null, null, null);
		// The digit is the implicit local index, so no operand byte is read.
		def(0x1a, "iload_0",         LOAD,  "0V", "", 'I', null, null, null);
		def(0x1b, "iload_1",         LOAD,  "1V", "", 'I', null, null, null);
		def(0x1c, "iload_2",         LOAD,  "2V", "", 'I', null, null, null);
		def(0x1d, "iload_3",         LOAD,  "3V", "", 'I', null, null, null);
		def(0x1e, "lload_0",         LOAD,  "0V", "", 'J', null, null, null);
		def(0x1f, "lload_1",         LOAD,  "1V", "", 'J', null, null, null);
		def(0x20, "lload_2",         LOAD,  "2V", "", 'J', null, null, null);
		def(0x21, "lload_3",         LOAD,  "3V", "", 'J', null, null, null);
		def(0x22, "fload_0",         LOAD,  "0V", "", 'F', null, null, null);
		def(0x23, "fload_1",         LOAD,  "1V", "", 'F', null, null, null);
		def(0x24, "fload_2",         LOAD,  "2V", "", 'F', null, null, null);
		def(0x25, "fload_3",         LOAD,  "3V", "", 'F', null, null, null);
		def(0x26, "dload_0",         LOAD,  "0V", "", 'D', null, null, null);
		def(0x27, "dload_1",         LOAD,  "1V", "", 'D', null, null, null);
		def(0x28, "dload_2",         LOAD,  "2V", "", 'D', null, null, null);
		def(0x29, "dload_3",         LOAD,  "3V", "", 'D', null, null, null);
		def(0x2a, "aload_0",         LOAD,  "0V", "", 'L', null, null, null);
		def(0x2b, "aload_1",         LOAD,  "1V", "", 'L', null, null, null);
		def(0x2c, "aload_2",         LOAD,  "2V", "", 'L', null, null, null);
		def(0x2d, "aload_3",         LOAD,  "3V", "", 'L', null, null, null);
		// Array loads pop the array reference and an int index and push the element kind; byte,
		// char and short elements keep their own kinds 'B', 'C' and 'S'.
		def(0x2e, "iaload",          ALOAD, "",   "LI", 'I', null, null, null);
		def(0x2f, "laload",          ALOAD, "",   "LI", 'J', null, null, null);
		def(0x30, "faload",          ALOAD, "",   "LI", 'F', null, null, null);
		def(0x31, "daload",          ALOAD, "",   "LI", 'D', null, null, null);
		def(0x32, "aaload",          ALOAD, "",   "LI", 'L', null, null, null);
		def(0x33, "baload",          ALOAD, "",   "LI", 'B', null, null, null);
		def(0x34, "caload",          ALOAD, "",   "LI", 'C', null, null, null);
		def(0x35, "saload",          ALOAD, "",   "LI", 'S', null, null, null);
		def(0x36, "istore",          STORE, "bV", "I", 'V', null, null, null);
		def(0x37, "lstore",          STORE, "bV", "J", 'V', null, null, null);
		def(0x38, "fstore",          STORE, "bV", "F", 'V', null, null, null);
		def(0x39, "dstore",          STORE, "bV", "D", 'V', null, null, null);
		def(0x3a, "astore",          STORE, "bV", "L", 'V', null, null, null);
		def(0x3b, "istore_0",        STORE, "0V", "I", 'V', null, null, null);
		def(0x3c, "istore_1",        STORE, "1V", "I", 'V', null, null, null);
		def(0x3d, "istore_2",        STORE, "2V", "I", 'V', null, null, null);
		def(0x3e, "istore_3",        STORE, "3V", "I", 'V', null, null, null);
		def(0x3f, "lstore_0",        STORE, "0V", "J", 'V', null, null, null);
		def(0x40, "lstore_1",        STORE, "1V", "J", 'V', null, null, null);
		def(0x41, "lstore_2",        STORE, "2V", "J", 'V', null, null, null);
		def(0x42, "lstore_3",        STORE, "3V", "J", 'V', null, null, null);
		def(0x43, "fstore_0",        STORE, "0V", "F", 'V', null, null, null);
		def(0x44, "fstore_1",        STORE, "1V", "F", 'V', null, null, null);
		def(0x45, "fstore_2",        STORE, "2V", "F", 'V', null, null, null);
		def(0x46, "fstore_3",        STORE, "3V", "F", 'V', null, null, null);
		def(0x47, "dstore_0",        STORE, "0V", "D", 'V', null, null, null);
		def(0x48, "dstore_1",        STORE, "1V", "D", 'V', null, null, null);
		def(0x49, "dstore_2",        STORE, "2V", "D", 'V', null, null, null);
		def(0x4a, "dstore_3",        STORE, "3V", "D", 'V', null, null, null);
		def(0x4b, "astore_0",        STORE, "0V", "L", 'V', null, null, null);
		def(0x4c, "astore_1",        STORE, "1V", "L", 'V', null, null, null);
		def(0x4d, "astore_2",        STORE, "2V", "L", 'V', null, null, null);
		def(0x4e, "astore_3",        STORE, "3V", "L", 'V', null, null, null);
		// Array stores pop three values, the last being the element kind, so these entries differ
		// only in their final pop character.
		def(0x4f, "iastore",         ASTORE, "",  "LII", 'V', null, null, null);
		def(0x50, "lastore",         ASTORE, "",  "LIJ", 'V', null, null, null);
		def(0x51, "fastore",         ASTORE, "",  "LIF", 'V', null, null, null);
		def(0x52, "dastore",         ASTORE, "",  "LID", 'V', null, null, null);
		def(0x53, "aastore",         ASTORE, "",  "LIL", 'V', null, null, null);
		def(0x54, "bastore",         ASTORE, "",  "LIB", 'V', null, null, null);
		def(0x55, "castore",         ASTORE, "",  "LIC", 'V', null, null, null);
		def(0x56, "sastore",         ASTORE, "",  "LIS", 'V', null, null, null);
		// For the stack opcodes, pop and push are word counts: dup_x1 takes 2 words and leaves 3,
		// pop leaves 0, and swap takes 2 and leaves 2.
		def(0x57, "pop",             STACK, "",   "1", '0', null, null, null);
		def(0x58, "pop2",            STACK, "",   "2", '0', null, null, null);
		def(0x59, "dup",             STACK, "",   "1", '2', null, null, null);
		def(0x5a, "dup_x1",          STACK, "",   "2", '3', null, null, null);
		def(0x5b, "dup_x2",          STACK, "",   "3", '4', null, null, null);
		def(0x5c, "dup2",            STACK, "",   "2", '4', null, null, null);
		def(0x5d, "dup2_x1",         STACK, "",   "3", '5', null, null, null);
		def(0x5e, "dup2_x2",         STACK, "",   "4", '6', null, null, null);
		def(0x5f, "swap",            STACK, "",   "2", '2', null, null, null);
		// Binary operators are padded with spaces so that they can be placed between two operand
		// texts as they stand.
		def(0x60, "iadd",            ARITH, "",   "II", 'I', " + ", null, null);
		def(0x61, "ladd",            ARITH, "",   "JJ", 'J', " + ", null, null);
		def(0x62, "fadd",            ARITH, "",   "FF", 'F', " + ", null, null);
		def(0x63, "dadd",            ARITH, "",   "DD", 'D', " + ", null, null);
		def(0x64, "isub",            ARITH, "",   "II", 'I', " - ", null, null);
		def(0x65, "lsub",            ARITH, "",   "JJ", 'J', " - ", null, null);
		def(0x66, "fsub",            ARITH, "",   "FF", 'F', " - ", null, null);
		def(0x67, "dsub",            ARITH, "",   "DD", 'D', " - ", null, null);
		def(0x68, "imul",            ARITH, "",   "II", 'I', " * ", null, null);
		def(0x69, "lmul",            ARITH, "",   "JJ", 'J', " * ", null, null);
		def(0x6a, "fmul",            ARITH, "",   "FF", 'F', " * ", null, null);
		def(0x6b, "dmul",            ARITH, "",   "DD", 'D', " * ", null, null);
		// Division and remainder form a group of their own, separate from ARITH, although their
		// mnemonics are plain operators.
		def(0x6c, "idiv",            DIV,   "",   "II", 'I', " / ", null, null);
		def(0x6d, "ldiv",            DIV,   "",   "JJ", 'J', " / ", null, null);
		def(0x6e, "fdiv",            DIV,   "",   "FF", 'F', " / ", null, null);
		def(0x6f, "ddiv",            DIV,   "",   "DD", 'D', " / ", null, null);
		def(0x70, "irem",            DIV,   "",   "II", 'I', " % ", null, null);
		def(0x71, "lrem",            DIV,   "",   "JJ", 'J', " % ", null, null);
		def(0x72, "frem",            DIV,   "",   "FF", 'F', " % ", null, null);
		def(0x73, "drem",            DIV,   "",   "DD", 'D', " % ", null, null);
		// Negation is a bare prefix, without the spaces the binary operators carry.
		def(0x74, "ineg",            NEG,   "",   "I", 'I', "-", null, null);
		def(0x75, "lneg",            NEG,   "",   "J", 'J', "-", null, null);
		def(0x76, "fneg",            NEG,   "",   "F", 'F', "-", null, null);
		def(0x77, "dneg",            NEG,   "",   "D", 'D', "-", null, null);
		def(0x78, "ishl",            ARITH, "",   "II", 'I', " << ", null, null);
		// Long shifts pop "JI": the shifted value is a long, but the shift count is an int.
		def(0x79, "lshl",            ARITH, "",   "JI", 'J', " << ", null, null);
		def(0x7a, "ishr",            ARITH, "",   "II", 'I', " >> ", null, null);
		def(0x7b, "lshr",            ARITH, "",   "JI", 'J', " >> ", null, null);
		// Unsigned shifts use the same " >> " text as the signed ones; only their USHR group, with
		// its own low byte, sets them apart.
		def(0x7c, "iushr",           USHR,  "",   "II", 'I', " >> ", null, null);
		def(0x7d, "lushr",           USHR,  "",   "JI", 'J', " >> ", null, null);
		def(0x7e, "iand",            ARITH, "",   "II", 'I', " & ", null, null);
		def(0x7f, "land",            ARITH, "",   "JJ", 'J', " & ", null, null);
		def(0x80, "ior",             ARITH, "",   "II", 'I', " | ", null, null);
		def(0x81, "lor",             ARITH, "",   "JJ", 'J', " | ", null, null);
		def(0x82, "ixor",            ARITH, "",   "II", 'I', " ^ ", null, null);
		def(0x83, "lxor",            ARITH, "",   "JJ", 'J', " ^ ", null, null);
		// iinc reads an unsigned local index and a signed byte increment; under wide the same
		// string reads as "CVSK", a u2 index and an s2 increment. It pops and pushes nothing, yet
		// it carries the store bit.
		def(0x84, "iinc",            STORE, "bVBK", "", 'V', null, null, null);
		// Conversions that C++ can do with a cast use the cast text as their mnemonic.
		def(0x85, "i2l",             CONV,  "",   "I", 'J', "(jlonglong)", null, null);
		def(0x86, "i2f",             CONV,  "",   "I", 'F', "(jfloat)", null, null);
		def(0x87, "i2d",             CONV,  "",   "I", 'D', "(jdouble)", null, null);
		def(0x88, "l2i",             CONV,  "",   "J", 'I', "(jint)", null, null);
		def(0x89, "l2f",             CONV,  "",   "J", 'F', "(jfloat)", null, null);
		def(0x8a, "l2d",             CONV,  "",   "J", 'D', "(jdouble)", null, null);
		// Floating-to-integral conversions get their own F2I group and a helper name ending in $
		// instead of a cast.
		def(0x8b, "f2i",             F2I,   "",   "F", 'I', "F2I$", null, null);
		def(0x8c, "f2l",             F2I,   "",   "F", 'J', "F2L$", null, null);
		def(0x8d, "f2d",             CONV,  "",   "F", 'D', "(jdouble)", null, null);
		def(0x8e, "d2i",             F2I,   "",   "D", 'I', "D2I$", null, null);
		def(0x8f, "d2l",             F2I,   "",   "D", 'J', "D2L$", null, null);
		def(0x90, "d2f",             CONV,  "",   "D", 'F', "(jfloat)", null, null);
		def(0x91, "i2b",             CONV,  "",   "I", 'B', "(jbyte)", null, null);
		def(0x92, "i2c",             CONV,  "",   "I", 'C', "(unicod)", null, null);
		def(0x93, "i2s",             CONV,  "",   "I", 'S', "(jshort)", null, null);
		// All five comparisons push an int and are emitted as helper names; lcmp pops two longs,
		// and the others pop two floats or two doubles.
		def(0x94, "lcmp",            CMP,   "",   "JJ", 'I', "LCMP$", null, null);
		def(0x95, "fcmpl",           CMP,   "",   "FF", 'I', "FCMPL$", null, null);
		def(0x96, "fcmpg",           CMP,   "",   "FF", 'I', "FCMPG$", null, null);
		def(0x97, "dcmpl",           CMP,   "",   "DD", 'I', "DCMPL$", null, null);
		def(0x98, "dcmpg",           CMP,   "",   "DD", 'I', "DCMPG$", null, null);
		// Conditional branches read a signed 16-bit offset as a 'J' operand; the mnemonic compares
		// the popped int with zero.
		def(0x99, "ifeq",            IF,    "SJ", "I", 'V', " == 0", " != 0", null);
		def(0x9a, "ifne",            IF,    "SJ", "I", 'V', " != 0", " == 0", null);
		def(0x9b, "iflt",            IF,    "SJ", "I", 'V', " < 0", " >= 0", null);
		def(0x9c, "ifge",            IF,    "SJ", "I", 'V', " >= 0", " < 0", null);
		def(0x9d, "ifgt",            IF,    "SJ", "I", 'V', " > 0", " <= 0", null);
		def(0x9e, "ifle",            IF,    "SJ", "I", 'V', " <= 0", " > 0", null);
		// Two-operand compares keep only the operator, because both sides come from the stack.
		def(0x9f, "if_icmpeq",       IF_CMP, "SJ", "II", 'V', " == ", " != ", null);
		def(0xa0, "if_icmpne",       IF_CMP, "SJ", "II", 'V', " != ", " == ", null);
		def(0xa1, "if_icmplt",       IF_CMP, "SJ", "II", 'V', " < ", " >= ", null);
		def(0xa2, "if_icmpge",       IF_CMP, "SJ", "II", 'V', " >= ", " < ", null);
		def(0xa3, "if_icmpgt",       IF_CMP, "SJ", "II", 'V', " > ", " <= ", null);
		def(0xa4, "if_icmple",       IF_CMP, "SJ", "II", 'V', " <= ", " > ", null);
		def(0xa5, "if_acmpeq",       IF_CMP, "SJ", "LL", 'V', " == ", " != ", null);
		def(0xa6, "if_acmpne",       IF_CMP, "SJ", "LL", 'V', " != ", " == ", null);
		// goto and goto_w share GOTO and differ only in offset width, "SJ" against "IJ".
		def(0xa7, "goto",            GOTO,  "SJ", "", 'V', "goto", null, null);
		// jsr and jsr_w have no mnemonic.
		def(0xa8, "jsr",             JSR,   "SJ", "", 'V', null, null, null);
		// ret shares EXIT with the returns and athrow, yet reads a local index the way a load
		// does.
		def(0xa9, "ret",             EXIT,  "bV", "", 'V', null, null, null);
		// Both switch forms pop an int key and share one group and the mnemonic "switch".
		def(0xaa, "tableswitch",     SWITCH, "",  "I", 'V', "switch", null, null);
		def(0xab, "lookupswitch",    SWITCH, "",  "I", 'V', "switch", null, null);
		def(0xac, "ireturn",         EXIT,  "",   "I", 'V', "return", null, null);
		def(0xad, "lreturn",         EXIT,  "",   "J", 'V', "return", null, null);
		def(0xae, "freturn",         EXIT,  "",   "F", 'V', "return", null, null);
		def(0xaf, "dreturn",         EXIT,  "",   "D", 'V', "return", null, null);
		def(0xb0, "areturn",         EXIT,  "",   "L", 'V', "return", null, null);
		def(0xb1, "return",          EXIT,  "",   "", 'V', "return", null, null);
		// 'F' and 'f' tell static fields from instance fields; the u2 pool index names the field,
		// whose descriptor supplies the '?' kind pushed or popped.
		def(0xb2, "getstatic",       GET,   "CF", "", '?', null, null, null);
		def(0xb3, "putstatic",       PUT,   "CF", "?", 'V', null, null, null);
		def(0xb4, "getfield",        GET,   "Cf", "", '?', null, null, null);
		def(0xb5, "putfield",        PUT,   "Cf", "?", 'V', null, null, null);
		// Calls pop nothing in the table; their argument and result kinds come from the method
		// descriptor, with 'M' for invokestatic and invokedynamic, which take no receiver, and 'm'
		// for the rest.
		def(0xb6, "invokevirtual",   INVOKE, "Cm", "", '?', null, null, null);
		def(0xb7, "invokespecial",   INVOKE, "Cm", "", '?', null, null, null);
		def(0xb8, "invokestatic",    INVOKE, "CM", "", '?', null, null, null);
		// After the u2 index, invokeinterface reads its count byte and a further byte, and
		// invokedynamic reads two further bytes, each as a 'V' operand.
		def(0xb9, "invokeinterface", INVOKE, "CmbVbV", "", '?', null, null, null);
		def(0xba, "invokedynamic",   INVOKE, "CMbVbV", "", '?', null, null, null);
		// new and the two cast checks read a u2 class index as a 'C' operand; new pops nothing and
		// pushes a reference.
		def(0xbb, "new",             NEW,   "CC", "", 'L', null, null, null);
		// newarray reads an unsigned type-code byte and anewarray a u2 class index; both pop the
		// int length.
		def(0xbc, "newarray",        NEWARRAY, "ba", "I", 'L', null, null, null);
		def(0xbd, "anewarray",       NEWARRAY, "CA", "I", 'L', null, null, null);
		def(0xbe, "arraylength",     SPECIAL | 0xbe, "", "L", 'I', null, null, null);
		def(0xbf, "athrow",          EXIT,  "",   "L", 'V', "throw", null, null);
		def(0xc0, "checkcast",       SPECIAL | 0xc0, "CC", "L", 'L', null, null, null);
		// instanceof pushes 'Z' rather than 'I', the only entry in the table that does.
		def(0xc1, "instanceof",      SPECIAL | 0xc1, "CC", "L", 'Z', null, null, null);
		def(0xc2, "monitorenter",    SPECIAL | 0xc2, "", "L", 'V', null, null, null);
		def(0xc3, "monitorexit",     SPECIAL | 0xc3, "", "L", 'V', null, null, null);
		// wide has category 0 and its own byte as codeType; it only changes how the next
		// instruction's operands are read, so it pops and pushes nothing.
		def(0xc4, "wide",            0xc4,  "",   "", 'V', null, null, null);
		// Pop is empty even though the instruction consumes as many ints as its u1 dimension
		// count, which is read after the u2 class index as the '[' operand.
		def(0xc5, "multianewarray",  NEWARRAY, "CCb[", "", 'L', null, null, null);
		// Null tests pop a reference and compare it with NULL in the emitted text.
		def(0xc6, "ifnull",          IF,    "SJ", "L", 'V', " == NULL", " != NULL", null);
		def(0xc7, "ifnonnull",       IF,    "SJ", "L", 'V', " != NULL", " == NULL", null);
		// The wide branch forms take a signed 32-bit offset.
		def(0xc8, "goto_w",          GOTO,  "IJ", "", 'V', "goto", null, null);
		def(0xc9, "jsr_w",           JSR,   "IJ", "", 'V', null, null, null);
	}
}
