package com.jaldevex.jpp.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.spi.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.JppFixture;

/**
 * The opcode table against the bytecode javac writes: every instruction javap shows has the entry
 * of its name, and the operand bytes that entry reads end where the next instruction starts.
 */
public class OpcodeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final Pattern INSTRUCTION = Pattern.compile("^\\s+(\\d+): ([a-z]\\w*)");
	static Map<String, Opcode> byName = new HashMap<>();
	static String listing;

	@BeforeClass
	public static void disassemble() throws Exception {
		File boot = JppFixture.compile(new File(JppFixture.RESOURCES, "boot"), null, tmp.newFolder("boot"));
		File ops = JppFixture.compile(new File(JppFixture.RESOURCES, "ops"), boot, tmp.newFolder("ops"));
		Jpp.aBootclassPath = new String[] { boot.getPath() };
		Jpp.loadGlobalClasses();
		for (Opcode op : Opcode.table) {
			if (op != null) byName.put(op.toString(), op);
		}
		StringWriter out = new StringWriter();
		ToolProvider.findFirst("javap").get().run(new PrintWriter(out), new PrintWriter(out), "-c", "-p",
				new File(ops, "ops/Ops.class").getPath());
		listing = out.toString();
	}

	@Test
	public void operandLengthsAndNamesMatchRealBytecode() {
		Set<String> seen = new HashSet<>();
		int expectedPc = 0;
		for (String line : listing.split("\n")) {
			Matcher m = INSTRUCTION.matcher(line);
			if (!m.find()) continue;
			int pc = Integer.parseInt(m.group(1));
			String name = m.group(2);
			// javap names a wide form like iinc_w: the wide prefix doubles the local index and constant
			boolean wide = !byName.containsKey(name) && name.endsWith("_w");
			Opcode op = byName.get(wide ? name.substring(0, name.length() - 2) : name);
			assertNotNull(name, op);
			assertSame(name, op, Opcode.table[op.code & 0xff]);
			if (pc > 0 && expectedPc >= 0) assertEquals("before " + name, expectedPc, pc);
			expectedPc = op.oprs.isEmpty() && name.endsWith("switch") ? -1
					: pc + (wide ? 2 + 2 * operandBytes(op.oprs) : 1 + operandBytes(op.oprs));
			seen.add(name);
		}
		assertTrue(seen.toString(), seen.size() > 120);
	}

	/** Bytes an entry's operands take: two characters each, the first telling how it is read. */
	private static int operandBytes(String oprs) {
		int n = 0;
		for (int i = 0; i < oprs.length(); i += 2) {
			n += "BbSCI".indexOf(oprs.charAt(i)) < 0 ? 0 : "11224".charAt("BbSCI".indexOf(oprs.charAt(i))) - '0';
		}
		return n;
	}
}
