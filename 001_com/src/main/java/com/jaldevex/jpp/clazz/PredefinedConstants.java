/*
 * Loads predefined type names, reference names, method signatures and name aliases from a stream
 * and answers membership queries on them. Each section is a 32-bit count followed by that many UTF
 * strings. The last three sections are read only when Jpp.generateConstantId is set; otherwise the
 * stream stops after the types and those queries return false. Types are looked up by toString, so
 * that text must equal the stored string.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

final public class PredefinedConstants
{
	Hashtable refTypes;
	Hashtable refNames;
	Hashtable methodSigs;
	private Hashtable refNameAlias;
	PredefinedConstants()
	{
		
	}
	void loadData(DataInputStream in) throws IOException
	{
        refTypes = new Hashtable();
        
		int i = in.readInt();
        for(; --i >= 0; ) {
        	String s = in.readUTF();
    		TypeInfo t =  Jpp.null_type.parseTypeInfo(s);
    		
        	refTypes.put(s, t);
        }
        if(!Jpp.generateConstantId) 
        	return;
        refNames = new Hashtable();
        methodSigs = new Hashtable();
        refNameAlias = new Hashtable();
        
		i = in.readInt();
        for(; --i >= 0; ) {
        	String s = in.readUTF();
        	refNames.put(s, s);
        }

        i = in.readInt();
        for(; --i >= 0; ) {
        	String s = in.readUTF();
        	methodSigs.put(s, s);
        }
        i = in.readInt();
        for(; --i >= 0; ) {
        	String s = in.readUTF();
        	refNameAlias.put(s, s);
        }
	}
	boolean hasRefNameAlias(Object s)
	{		
		if(refNameAlias != null && refNameAlias.get(s) != null)
			return true;
		return false;
	}
	boolean hasRefName(Object s)
	{		
		if(refNames != null && refNames.get(s) != null)
			return true;
		return false;
	}

	boolean hasRefType(TypeInfo t)
	{
		if(refTypes != null && refTypes.get(t.toString()) != null)
			return true;
		return false;
	}
	boolean hasMethodSig(Object s)
	{
		if(methodSigs != null && methodSigs.get(s) != null)
			return true;
		return false;
	}
}
