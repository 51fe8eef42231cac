/*
 * OpcodeTest compiles this against the boot classes and disassembles it with javap -c -p. It then
 * checks that each listed instruction's name is in the opcode table and that its operand bytes end
 * where the next instruction begins.
 */
package ops;

/** Bytecode for the opcode table test: each method brings in a group of instructions. */
public class Ops {
	static long counter;
	int field;

	/**
	 * Brings in int arithmetic, shifts, bitwise logic and ineg, sipush for 300, and the i2b, i2s
	 * and i2c narrowing casts.
	 */
	static int ints(int a, int b) {
		int c = a + b - a * b / (b | 1) % 7;
		c = (c << 2) >> 1 >>> 3 & 0xff ^ a | -b;
		c += 300;
		byte x = (byte) c;
		short y = (short) c;
		char z = (char) c;
		return x + y + z;
	}

	/**
	 * Brings in long, float and double arithmetic and negation, the lcmp, fcmp and dcmp compares,
	 * and conversions between all four types.
	 */
	static double wide(long l, float f, double d) {
		l = l * 3 + l / 2 - l % 5;
		l = (l << 1) >> 2 >>> 3 & l | l ^ -l;
		f = f * 2 - f / 3 + f % 4 + -f;
		d = d * 2 - d / 3 + d % 4 + -d;
		int i = (int) l + (int) f + (int) d;
		return (l < 3 ? 1 : 0) + (f > d ? 2 : 0) + (f < 1 ? 1 : 0) + (d < 2 ? 1 : 0) + i + (long) f + (long) d + (float) d + (double) i + (float) l + (double) l;
	}

	/**
	 * Brings in every primitive array kind through newarray, anewarray for String[] and
	 * multianewarray for int[2][3], along with their loads and stores, arraylength, instanceof and
	 * checkcast.
	 */
	static Object arrays(Object o) {
		int[] ia = new int[3];
		long[] la = { 1L };
		float[] fa = { 1f };
		double[] da = { 1d };
		byte[] ba = { 1 };
		char[] ca = { 'a' };
		short[] sa = { 2 };
		String[] oa = { "s" };
		int[][] ma = new int[2][3];
		ia[0] = ia[1] + (int) la[0] + (int) fa[0] + (int) da[0] + ba[0] + ca[0] + sa[0] + oa[0].length() + ma.length;
		la[0] = 2; fa[0] = 2; da[0] = 2; ba[0] = 2; ca[0] = 'b'; sa[0] = 3; oa[0] = null; ma[1] = ia;
		if (o instanceof String) return (String) o;
		if (o == null || o != oa) return ia;
		return null;
	}

	int branches(int a, Object o) {
		// The dense cases 1 to 3 compile to tableswitch and the sparse 10 and 1000 below to
		// lookupswitch. The test skips the next position check after each, because padding and
		// jump tables are outside the operand string.
		switch (a) {
		case 1: a++; break;
		case 2: a--; break;
		case 3: a = 5; break;
		default: a = 0;
		}
		switch (a) {
		case 10: a = 1; break;
		case 1000: a = 2; break;
		}
		for (int i = 0; i < 3; i++) {
			if (a == i) continue;
			if (a > i && a >= 0 && a <= 9 && a != 7) a--;
		}
		// Brings in monitorenter and monitorexit, with getfield/putfield and getstatic/putstatic
		// on the two fields.
		synchronized (o) {
			field += counter > 0 ? 1 : 0;
			counter = field;
		}
		// The catch rethrows with athrow, and finally is copied onto each exit path.
		try {
			a = ints(a, 3);
		} catch (RuntimeException e) {
			throw e;
		} finally {
			counter++;
		}
		return a;
	}
}
