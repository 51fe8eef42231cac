/*
 * Experiments with finalization, phantom references and handoff between threads. test() creates
 * two Finalize objects watched by three TestReference phantoms on the shared refQ and drops its
 * strong references to them. It then requests collection, polls refQ three times and reports
 * deamon if a finalizer stored itself there. Finally it starts a thread pair that passes
 * StackRefTest.staticText back and forth using wait and notify.
 */
package com.jaldevex.jpp.design;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public class GCTest {

    static class Finalize {
    	Finalize next;
    	int id;
    	static Object lock = new Object();
    	Finalize(Finalize next, int id) {
    		this.next = next;
    		this.id = id;
    	}
    	public void run() { 
    		try { Thread.sleep(50); } 
    		catch (Exception e) {}
    	}
    	protected void finalize() throws Exception { 
    		synchronized (lock) { System.out.println("Finalizing : " + id); }
    		try {
    			Thread.sleep(2000); 
    			// Only an object whose next is non-null stores itself into deamon. The two objects
    			// made in testFinalize have a null next, so their finalizers link a new
    			// Finalize(null, 5) instead.
    			if (next != null) {
    				deamon = this;
    				System.out.println("sleep in finaliz()");
    				System.out.println("waked in finaliz()");
    			}
    			else {
    				next = new Finalize(null, 5);
    			}
    		}
    		catch (Exception e) {
    		}
    		System.out.println("Finalized " + (deamon == this) + " : " + id); 
    	}
    }
    
    static Finalize deamon;
	static ReferenceQueue refQ = new ReferenceQueue();
    /**
     * These static fields keep the phantom references reachable. A reference object that is itself
     * collected is never enqueued.
     */
    static TestReference t1, t2, t3; 
    
    static class TestReference extends PhantomReference {
    	int id;
    	TestReference(Finalize ref) {
    		super(ref, refQ);
    		// The id is copied here because get() on a phantom reference always returns null.
    		this.id = ref.id;
    	}
    	/**
    	 * The collector enqueues references directly without calling this method, so this message
    	 * appears only for explicit enqueue() calls.
    	 */
    	public boolean enqueue() {
    		System.out.println(id + " is enqueued");
    		return super.enqueue();
    	}
    }
   
	public static void test() {
		testFinalize();
		try {
			System.gc();
			// System.gc() is only a request. The pause gives the finalizer thread time to run
			// before the second request.
			Thread.sleep(1000);
    		System.gc();
    		TestReference tr;
			for (int cntGC=0; cntGC<3; cntGC++) {
				// remove(0) waits with no timeout until a reference arrives. remove(1000) below
				// waits at most one second and returns null on timeout.
				tr = (TestReference) refQ.remove(0);
    			if (tr != null) {
    				System.out.println("=============== ref removed " + tr.id);
    			} 
    			else {
    				System.out.println("!!!!!!!!!!!!!! ne ref removed");
    				tr = (TestReference) refQ.remove(1000);
    				if (tr != null) {
    					System.out.println("=============== ref removed " + tr.id);
    				} 
    				else {
    					System.out.println("!!!!!!!!!!!!!! ne ref removed");
    				}
    			}
			}
    		System.out.println("GC called");
    		System.gc(); 
    		System.out.println("GC called");
			Thread.sleep(1000);
    		System.gc();
		} catch (Exception e) {}
		// Prints only if a finalizer stored into deamon.
		if (deamon != null)
		System.out.println("6 seccond after GC called and alived deamon " + deamon.id);
		
		testStackRef();
	}
	private static void testFinalize() {
		for (int i=0; i<1; i++) {
			Finalize f;
			t1 = new TestReference(f = new Finalize(null, 0));
			// t1 and t2 watch the same Finalize, so id 0 can be dequeued twice.
			t2 = new TestReference(f);
			t3 = new TestReference(f = new Finalize(null, 2));
		}
	}
    /**
     * Serves here only as a holder for a String. It is never started.
     */
    static class StackRef extends Thread {
    	String ref;
    	StackRef(String ref) {
    		this.ref = ref;
    	}
    }
    static class StackRefTest extends Thread{
    	static String staticText = new String("OK! valid stack ref");
    	public void run() {
    		StackRef stackRef = new StackRef(staticText);
    		staticText = null;
    		int i = 0;
    		while (i++ < 1000) {
    			try { Thread.sleep(10); } catch (Exception e) {}
    			System.out.println(stackRef.ref);
    			stackRef = new StackRef(stackRef.ref);
    			// Locks this thread object, which is the same monitor SuspendTest waits on. notify
    			// then wakes SuspendTest after staticText is set to the loop count as text, for
    			// example "1".
    			synchronized (this) {
    				staticText = i + "";
    				notify();
    			}
    		}
    	}
    }
    static class SuspendTest extends Thread {
    	Thread chockingThread;
    	SuspendTest(Thread t) {
    		chockingThread = t;
    	}
    	public void run() {
    		chockingThread.start();
    		int i = 0;
    		while (i++ < 1000) {
    			try {
    				String st;
    				synchronized (chockingThread) {
    				// The isAlive check avoids waiting once the other thread has ended. A
    				// terminating thread also notifies the waiters on its Thread object.
    				if (chockingThread.isAlive()) chockingThread.wait();
    				st = StackRefTest.staticText;
    				StackRefTest.staticText = null; 
    				}
    				System.out.println("static text = " + st);
    				Thread.sleep(10); 
    			} catch (Exception e) {}
    		}
    	}
    }
    
    static void testStackRef() {
    	new SuspendTest(new StackRefTest()).start();
    }
}
