/*
 * Package-private class of methods that combine if-else chains, short-circuit conditions with side
 * effects, early returns, a thrown checked exception, nested try-catch-finally blocks and a
 * synchronized while loop. Inside the class, the only call between methods is from the two try
 * methods to testAbnormalExit. The branch methods read and change the shared three-element aInt
 * array.
 */
package com.jaldevex.jpp.util;

class Test {
	int[] aInt = new int[3];
	
	public Test(){}
	
	void testStackVariant(){
		int i = 3;
		System.out.println("---"+i);
		i = 4;
		System.out.println("---"+i);
	}
	
	int testBrachChain() {
		if(aInt[0] == 9) {
			System.out.println("9");
		}
		else if(aInt[0] == 8) {
			System.out.println("8");
		}
		else if(aInt[1] == 7) {
			System.out.println("7");
		}
		else {
			System.out.println("?");
		}
		
		
		for(int i=0; i<40; i++) {
			// Because of &&, aInt[1]++ runs only when aInt[0] is 0, so the increment happens only
			// on that path; the first branch prints when aInt[1] was 0 before the increment.
			if(aInt[0] == 0 && aInt[1]++ == 0) {
				System.out.println("if-first");				
			}
			else if(aInt[2] != 0 && ++aInt[3] != 0) {
				System.out.println("else if");
				// Leaves the 40-pass loop at the first time the else-if matches.
				break;
			}
			else {
				System.out.println("else");				
			}
		}
		
		// aInt[1]++ runs only when aInt[0] is 0, and the second group is evaluated only when the
		// first group is true.
		if((aInt[0] != 0 || aInt[1]++ != 0) && (aInt[2] == 0 || ++aInt[3] == 0)) {
			return 3;
		}
		System.out.println("hhhh");
		return 0;
	}
	
	/**
	 * Returns 0 when aInt[0] is 0, throws a checked Exception when aInt[2] is nonzero, and
	 * otherwise returns -1.
	 */
	int testAbnormalExit() throws Exception {
		if(aInt[0] == 0) {
			System.out.println("hhhh");
			return 0;
		}
		else if(aInt[2] != 0) {
			throw new Exception();
		}
		else {
			return -1;
		}
	}
	
	int testTrySection(){
		try {
			// RuntimeException is matched first and any other Exception goes to the second
			// handler; the outer Throwable catch sees only what these let through, and the finally
			// then prints.
			try {
				this.testAbnormalExit();
			}
			catch(RuntimeException e) {
				e.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Throwable t) {
		}
		finally {
			System.out.println("in finally");
		}
		
		return 0;
	}
	
	void testTrySection2() {
		try {
			this.testAbnormalExit();
		}
		catch(RuntimeException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// The inner try drops any RuntimeException from these prints, so the finally block
			// completes normally.
			try{
			System.out.print("ghghghgh");
			System.out.println("in finally899");
			System.out.print("ghghghgh");
			System.out.println("in finally899");
			System.out.print("ghghghgh");
			System.out.println("in finally899");
			System.out.print("ghghghgh");
			System.out.println("in finally899");
			System.out.print("ghghghgh");
			System.out.println("in finally899");

		}
		catch(RuntimeException re) {}
		}
		System.out.print("ghghghgh");
		System.out.println("in finally899");
		System.out.print("ghghghgh");
		System.out.println("in finally899");
		System.out.print("ghghghgh");
		System.out.println("in finally899");
		System.out.print("ghghghgh");
		System.out.println("in finally899");
	}

	public synchronized Object testNullRefInLoop(String cacheKey, Object[] buckets) {
		
		int key = 3;
		int modCount = 0;
		// Post-increment reads buckets[key] before key grows, so the second pass compares
		// buckets[3] again and then moves to buckets[4], until a null slot or a match ends the
		// loop.
		Object value = buckets[key];
		Object prev = null;
		while (value != null) {
			if (cacheKey.equals(value)) {
				modCount++;
				if (prev == null)
					buckets[key] = value;
				else
					prev = value;
				return value;
			}
			prev = value;
			value = buckets[key++];
		}

		return null;
	}
}
