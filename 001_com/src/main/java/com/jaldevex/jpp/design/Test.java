/*
 * Builds an interface diamond in which Ifc0, IfcC and IfcD all declare test(), and Base implements
 * it once. main then exercises these types together with monitors and arrays.
 */
package com.jaldevex.jpp.design;

public class Test {

	interface Ifc0 {
	    int test();
	}

	interface IfcA extends Ifc0 {
	    int test1();
	}

	interface IfcB extends Ifc0 {
	    int test2();
	}

	interface IfcC extends IfcA, IfcB {
        int test();
	}

	interface IfcD extends Ifc0 {
		int test();
	}

	static class Base implements IfcC, IfcD {
		static {
			// Runs when Base is first initialized, which happens at new Base() in main. Allocating
			// Base[10] alone would not trigger it.
			System.out.println("Base cinit$ called.");
		}
		public int test1() { return 0; }
		@Override
		public int test2() {
			return 0;
		}
		@Override
		public int test() {
			return 0;
		}
	}

	static class Impl extends Base implements IfcA {
		public int test1() { return 0; }
	}

    public static void main(String[] aArg) {
        Ifc0 aa = new Base();
        aa.test();

		Object pMonitor = null;
		try {
			// Looks up the class of int[] by its JVM descriptor name.
			Class.forName("[I");
	        synchronized (pMonitor) {
	        	pMonitor.wait();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		pMonitor.notify();
    	Base[] aBase = new Base[10];
    	System.out.println("array of Base created.");
    	// Array classes print with a descriptor-style name, such as class
    	// [Lcom.jaldevex.jpp.design.Test$Base;.
    	System.out.println(aBase.getClass().toString());
    	System.out.println("class-name of array of Base prinited.");
    	aBase[0] = new Base();
    	
    	IfcC c = null;
    	// A null IfcC widens to both of its parent interfaces without casts.
    	IfcA a = c;
    	IfcB b = c;
    	
    	ArrayObj.array_casting();

    }
}
