/*
 * Contract for a cache that reports its size and stores Serializable values under Integer keys.
 */
package com.qo.android.filesystem;

import java.io.Serializable;

public interface ObjectCache {

  public int size();
    
  public void put(Integer key, Serializable value);
	
  public Object get(Integer key);
  	
}
