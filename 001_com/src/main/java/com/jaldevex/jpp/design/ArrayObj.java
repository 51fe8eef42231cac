/*
 * Exercises Java's static typing of arrays. Impl objects and arrays are held in variables of wider
 * declared types, and overloaded calls bind according to those declared types. Each source is then
 * assigned or cast to a range of target types that the compiler accepts. Two guarded blocks at the
 * end check run-time array casts and print SUCCESS or ERROR depending on whether
 * ClassCastException is raised.
 */
package com.jaldevex.jpp.design;

public class ArrayObj {

    interface Ifc2 { }
    /**
     * Implements both Cloneable and Ifc2, so Impl[] widens to Cloneable[] and to Ifc2[], and an
     * Impl can be cast to either interface.
     */
    static class Impl implements Cloneable, Ifc2 {
    	Ifc2[] m_aIfc2;
    }

    /**
     * These overloads have empty bodies. Each call below binds to one of them at compile time,
     * chosen by the argument's declared type rather than by the array the argument holds.
     */
    static void type_cast_test(Object obj) { }
    static void type_cast_test(Object[] obj) { }
    static void type_cast_test(Object[][] obj) { }
    static void type_cast_test(Impl[] obj) { }
    static void type_cast_test(Ifc2[] obj) { }
    static void type_cast_test(int[] obj) { }
    static void type_cast_test(Impl[][] obj) { }
    static void type_cast_test(Ifc2[][] obj) { }
    static void type_cast_test(int[][] obj) { }
    
    // Array Casting을 테스트 합니다.
    static void array_casting() {
    	// Creation.
		Object obj_s = new Impl();
		Impl impl_s = new Impl();
		Cloneable clone_s = new Impl();
		Ifc2 ifc2_s = new Impl();
    	// Array covariance lets an Impl[] sit in an Object[] variable. Casts below are checked by
    	// the compiler against the declared type, while the run-time class stays Impl[].
    	Object[] aObj_s = new Impl[0];
    	// Allocates the outer array and two empty inner Impl[] arrays. By contrast, new Impl[2][]
    	// below leaves both inner slots null.
    	Object[][] aaObj_s = new Impl[2][0];
    	Impl[] aImpl_s = new Impl[0];
    	Impl[][] aaImpl_s = new Impl[2][];
    	Cloneable[] aClone_s = new Impl[0];
    	Ifc2[] aIfc2_s = new Impl[0];
    	Cloneable[][] aaClone_s = new Impl[2][0];
    	Ifc2[][] aaIfc2_s = new Impl[2][0];
    	int[] aInt_s = new int[0];
    	int[][] aaInt_s = new int[2][0];
    	
    	// Function Binding.
    	type_cast_test(aInt_s);
    	type_cast_test(aaInt_s);
    	type_cast_test(aObj_s);
    	type_cast_test(aaObj_s);
    	type_cast_test(aIfc2_s);
    	type_cast_test(aaIfc2_s);
    	type_cast_test(aImpl_s);
    	type_cast_test(aaImpl_s);
    	
    	// Allowed Assign.
    	aIfc2_s = aImpl_s[0].m_aIfc2;
    	
    	// Casting.
		Object obj_t = obj_s;
		// A cast from Object compiles for any reference or array target. It is checked only at run
		// time, against the object's actual class.
		Impl impl_t = (Impl) obj_s;
		Cloneable clone_t = (Cloneable) obj_s;
		Ifc2 ifc2_t = (Ifc2) obj_s;
		Object[] aObj_t = (Object[]) obj_s;
		Object[][] aaObj_t = (Object[][]) obj_s;
    	Impl[] aImpl_t = (Impl[]) obj_s;
    	Impl[][] aaImpl_t = (Impl[][]) obj_s;
		Cloneable[] aClone_t = (Cloneable[]) obj_s;
		Cloneable[][] aaClone_t = (Cloneable[][]) obj_s;
		Ifc2[] aIfc2_t = (Ifc2[]) obj_s;
		Ifc2[][] aaIfc2_t = (Ifc2[][]) obj_s;
		int[] aInt_t = (int[]) obj_s;
		int[][] aaInt_t = (int[][]) obj_s;
		obj_t = impl_s;
		impl_t = impl_s;
		clone_t = impl_s;
		ifc2_t = impl_s;
		obj_t = clone_s;
		// Cloneable can be cast to array types, including int[], because every array type
		// implements Cloneable.
		impl_t = (Impl) clone_s;
		clone_t = clone_s;
		ifc2_t = (Ifc2) clone_s;
		aObj_t = (Object[]) clone_s;
		aaObj_t = (Object[][]) clone_s;
    	aImpl_t = (Impl[]) clone_s;
    	aaImpl_t = (Impl[][]) clone_s;
		aClone_t = (Cloneable[]) clone_s;
		aIfc2_t = (Ifc2[]) clone_s;
		aaClone_t = (Cloneable[][]) clone_s;
		aaIfc2_t = (Ifc2[][]) clone_s;
		aInt_t = (int[]) clone_s;
		aaInt_t = (int[][]) clone_s;
		obj_t = ifc2_s;
		// No casts from Ifc2 to array types appear here. Arrays implement only Cloneable and
		// Serializable, so the compiler rejects such casts.
		impl_t = (Impl) ifc2_s;
		clone_t = (Cloneable) ifc2_s;
		ifc2_t = ifc2_s;
		obj_t = aObj_s;
		clone_t = (Cloneable) aObj_s;
		aObj_t = aObj_s;
		aaObj_t = (Object[][]) aObj_s;
    	aImpl_t = (Impl[]) aObj_s;
    	aaImpl_t = (Impl[][]) aObj_s;
		aClone_t = (Cloneable[]) aObj_s;
		aaClone_t = (Cloneable[][]) aObj_s;
		aIfc2_t = (Ifc2[]) aObj_s;
		aaIfc2_t = (Ifc2[][]) aObj_s;
		// int[][] counts as a subtype of Object[] because int[] is an Object. This cast compiles,
		// whereas a cast from Object[] to int[] would not.
		aaInt_t = (int[][]) aObj_s;
		obj_t = aaObj_s;
		clone_t = (Cloneable) aaObj_s;
		aObj_t = aaObj_s;
		aaObj_t = aaObj_s;
    	aaImpl_t = (Impl[][]) aaObj_s;
    	// No cast is needed. Each Object[] element is itself Cloneable, so Object[][] widens to
    	// Cloneable[].
    	aClone_t = aaObj_s;
		aaClone_t = (Cloneable[][]) aaObj_s;
		aaIfc2_t = (Ifc2[][]) aaObj_s;
		obj_t = aImpl_s;
		clone_t = aImpl_s;
		aObj_t = aImpl_s;
    	aImpl_t = aImpl_s;
		aClone_t = aImpl_s;
		aIfc2_t = aImpl_s;
		obj_t = aaImpl_s;
		clone_t = aaImpl_s;
		aObj_t = aaImpl_s;
		aaObj_t = aaImpl_s;
    	aaImpl_t = aaImpl_s;
		aClone_t = aaImpl_s;
		aaClone_t = aaImpl_s;
		aaIfc2_t = aaImpl_s;
		obj_t = aClone_s;
		clone_t = (Cloneable) aClone_s;
		aObj_t = aClone_s;
		aaObj_t = (Object[][]) aClone_s;
    	aImpl_t = (Impl[]) aClone_s;
    	aaImpl_t = (Impl[][]) aClone_s;
		aClone_t = aClone_s;
		aIfc2_t = (Ifc2[]) aClone_s;
		aaClone_t = (Cloneable[][]) aClone_s;
		aaIfc2_t = (Ifc2[][]) aClone_s;
		aaInt_t = (int[][]) aClone_s;
		obj_t = aaClone_s;
		clone_t = aaClone_s;
		aObj_t = aaClone_s;
		aaObj_t = aaClone_s;
    	aaImpl_t = (Impl[][]) aaClone_s;
    	aClone_t = aaClone_s;
		aaClone_t = aaClone_s;
		aaIfc2_t = (Ifc2[][]) aaClone_s;
		obj_t = aIfc2_s;
		clone_t = aIfc2_s;
		aObj_t = aIfc2_s;
    	aImpl_t = (Impl[]) aIfc2_s;
		aClone_t = (Cloneable[]) aIfc2_s;
		aIfc2_t = aIfc2_s;
		obj_t = aaIfc2_s;
		clone_t = (Cloneable) aaIfc2_s;
		aObj_t = aaIfc2_s;
		aaObj_t = aaIfc2_s;
    	aaImpl_t = (Impl[][]) aaIfc2_s;
    	aClone_t = aaIfc2_s;
		aaClone_t = (Cloneable[][]) aaIfc2_s;
		aaIfc2_t = aaIfc2_s;
		obj_t = aInt_s;
		// Primitive arrays are objects that implement Cloneable, so int[] widens without a cast.
		// Likewise, int[][] below widens to Object[] and to Cloneable[].
		clone_t = aInt_s;
      	aInt_t = aInt_s;
      	obj_t = aaInt_s;
      	clone_t = aaInt_s;
      	aObj_t = aaInt_s;
      	aClone_t = aaInt_s;
      	aaInt_t = aaInt_s;
      	
      	// ERROR CASTING.
      	try {
      		Object[] aObj = new Object[0];
      		// The array was created as Object[], so its run-time class is not a subtype of
      		// ArrayObj[] and the cast is expected to throw.
      		ArrayObj[] aArr = (ArrayObj[]) aObj;
      		System.out.println("ERROR! invalid casting allowed");
      	}
      	catch (ClassCastException e) {
      		System.out.println("SUCCESS! array casting error detected");
      	}
      	
      	// Inheritance.
      	try {
      		Ifc2[] aIfc2 = new Impl[0];
      		// The cast succeeds because the run-time class is Impl[], whatever the declared Ifc2[]
      		// type.
      		Impl[] aImpl = (Impl[]) aIfc2;
      		System.out.println("SUCCESS! casting OK.");
      	}
      	catch (Exception e) {
      		System.out.println("ERROR! somthing wrong");
      	}
    }
    
    void array_inheritance() {
    	
    }

}
