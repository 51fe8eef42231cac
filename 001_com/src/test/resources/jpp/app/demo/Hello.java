/*
 * A small program whose main runs through constructors, overloading, recursion, a loop,
 * try/catch/finally, interface and virtual calls and a covariant override. It also declares native
 * and synchronized methods and the package classes Greeter, Base, Impl, FinalSize, Sub, CovA and
 * CovB.
 */
package demo;

public class Hello implements Runnable {
	static int counter = 3;
	static final String GREETING = "hello";
	private int value;

	public Hello(int v) { value = v; }
	/**
	 * Delegates to Hello(int), so value starts at 7.
	 */
	public Hello() { this(7); }

	/**
	 * fact(5) recurses down to n = 1, giving 5*4*3*2*1 = 120.
	 */
	static int fact(int n) { return n <= 1 ? 1 : n * fact(n - 1); }

	int add(int a) { return value + a; }
	long add(long a) { return value + a; }
	String add(String s) { return s + value; }

	int getValue() { return value; }

	static int negateTwice(int x) { return -(-x); }

	public native int nat(int x, String s);
	public static native void snat(long l);
	public native int nat(long x);
	public native void set_value(int v);

	static void notifyNobody() {
		Object monitor = null;
		monitor.hashCode();
	}

	public void run() { counter++; }

	synchronized void sync() { value++; }

	static int loop(int n) {
		int s = 0;
		for (int i = 0; i < n; i++) {
			// In loop(10) the even values 0+2+4+6+8 add 20 and the five odd steps take away 5,
			// giving 15, so the halving loop never runs.
			if (i % 2 == 0) s += i; else s -= 1;
		}
		while (s > 100) s /= 2;
		return s;
	}

	static String tryIt(int x) {
		String r = "start";
		try {
			// tryIt(0) throws here, so r ends as "caught", while tryIt(5) gives "ok2". The finally
			// block bumps counter either way.
			if (x == 0) throw new RuntimeException("zero");
			r = "ok" + (10 / x);
		} catch (RuntimeException e) {
			r = "caught";
		} finally {
			counter++;
		}
		return r;
	}

	static int useShapes(Greeter g) {
		// Impl gives 1 + "hi hello".length() = 9, and Sub gives 2 + 5 = 7.
		return g.size() + g.greet(GREETING).length();
	}

	public static void main(String[] args) {
		Runnable r = new Hello(5);
		r.run();
		Hello h = new Hello();
		int m = Math.max(h.getValue(), Math.abs(-3));
		// With h.value at 7, this prints "fact 12089x715caught7".
		System.out.println("fact " + fact(5) + h.add(1) + h.add(2L) + h.add("x") + loop(10) + tryIt(0) + m);
		System.out.println(useShapes(new Impl()) + useShapes(new Sub()));
		CovA c = new CovB();
		System.out.println(String.valueOf(c.get()));
	}
}

interface Greeter {
	String greet(String n);
	int size();
}

abstract class Base implements Greeter {
	public int size() { return 1; }
}

class Impl extends Base {
	public String greet(String n) { return "hi " + n; }
}

class FinalSize {
	public final int size() { return 2; }
}

/**
 * size() comes from FinalSize, which does not itself implement Greeter.
 */
class Sub extends FinalSize implements Greeter {
	public String greet(String n) { return n; }
}

class CovA {
	Object get() { return "a"; }
}

class CovB extends CovA {
	/**
	 * javac adds a bridge method Object get() that calls this one, so c.get() in main yields "b".
	 */
	String get() { return "b"; }
}
