/*
 * Applies instanceof tests and casts to one Object in nested and combined conditions, discarding
 * each result. It then casts the Object to Integer and to Long, printing the Long value only when
 * the Integer cast throws.
 */
package com.jaldevex.jpp.design;

public class InstanceofTest {

    void test(Object obj) {
		if (obj instanceof Class) { 
    		((Class) obj).getName();
    	}
    	else if (obj instanceof Integer) { 
    		((Class) obj).getName();
    	}
    	if (!(obj instanceof Long)) {
    		if (obj instanceof Character || obj instanceof Integer) {
    			((Character) obj).charValue();
    			((Integer) obj).intValue();
    		}
    	}
    	if (obj instanceof Character && obj instanceof Integer) {
    		((Character) obj).charValue();
    		((Integer) obj).intValue();
    	}
    	try {
    		((Integer) obj).intValue();
    	}
    	catch (Exception e) {
    		System.out.print(((Long) obj).longValue());    	
    	}
		((Long) obj).longValue();    	
    }
    
}
