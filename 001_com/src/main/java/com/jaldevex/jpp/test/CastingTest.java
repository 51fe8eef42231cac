/*
 * Calls test through casts: if o1 is a B, it assigns o2 to o1 and casts the result through A to B;
 * otherwise it casts o1 to A.
 */
package com.jaldevex.jpp.test;

public class CastingTest {
	void test1(Object o1, Object o2) {
	    if(o1 instanceof B) {
	       ((B)(A)(o1 = o2)).test();
	    } else {
	        ((A)o1).test();
	    }
	}
	
	interface A {
		void test();
	}
	interface B extends A {
		@Override
		void test();
	}
}
