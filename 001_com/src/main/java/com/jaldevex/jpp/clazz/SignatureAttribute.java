package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds the generic signature string of a "Signature" attribute.
 */
class SignatureAttribute extends AnnotationAttribute 
{
	String sig;
    SignatureAttribute( Clazz cf, DataInputStream data_is, int length) 
		   throws IOException
    {
		super( "Signature" );
   		// The attribute body is exactly one constant pool index.
   		Jpp.Assert( length == 2 );
   		sig = (String)cf.getConstant( data_is.readUnsignedShort());

    } /* SignatureAttribute */
    
    
    public String getSignature()
    {
    	return sig;
    }
} /* class SignatureAttribute */
