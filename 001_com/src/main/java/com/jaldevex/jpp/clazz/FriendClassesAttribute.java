/*
 * Parses a class attribute made of records that each hold an inner-class index, an outer-class
 * index, a name index and access flags. When a record's inner class is the class being parsed, its
 * outer class and simple name are stored on that class. dump prints a friend struct declaration
 * for each class held in innerClassTypes, and prints nothing when the table is null.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class FriendClassesAttribute extends Attribute {
        private Hashtable innerClassTypes;
        Clazz      outerClass;
        
		Clazz getOuterClass(){
		      return outerClass;
	    }
        
        /**
         * Copies the values in the Hashtable's enumeration order, which has no defined sequence.
         */
        Clazz[] getInnerClasses(){
            Clazz[] aType = new Clazz[innerClassTypes.size()];
            int cnt = 0;
            for(Enumeration e = innerClassTypes.elements(); e.hasMoreElements();){
                Clazz t = (Clazz)e.nextElement();
                aType[cnt++] = t;
            }
            
            return aType;
        }
        
        
        
        FriendClassesAttribute(String attr_name, Clazz cf, DataInputStream data_is) throws IOException {
            super(attr_name);
            
             if(cf.getClassPath() == "java/lang/Daemons$ReferenceQueueDaemon"){
                 int a=3;
                 a++;
             }
            
            // All four fields of every record must be read, even the ones that go unused, so the
            // stream stays aligned for the next record and the next attribute.
            int number_of_classes = data_is.readShort();
            if(number_of_classes == 0) return;
            
           innerClassTypes = new Hashtable();
           
            for(int i=0; i < number_of_classes; i++){
              int idx = data_is.readShort();
              TypeInfo inner_t =null,outer_t = null;
              // An index of 0 means no class is given, and the slot stays null.
              if(idx != 0){
                   inner_t =(TypeInfo) cf.getConstant(idx);
              }
              
              idx = data_is.readShort();
              
              if(idx != 0){
                  outer_t =(TypeInfo) cf.getConstant(idx);
                  // Identity against cf means only the record that describes the parsed class
                  // itself sets its outer class.
                  if(inner_t == cf){
                      cf.setOuterClass((Clazz)outer_t);
                  }
              }else if(inner_t == cf){
                  int a =3;
                  a++;
            }
              
              // The name index is read for every record, but the name is stored only for the
              // parsed class.
              int name_idx = data_is.readShort();
              String name = (String) cf.getConstant(name_idx);
              if(inner_t == cf){
                  cf.setInnerClassName(name);
                  String s =  outer_t ==null? null: outer_t.getClassPath() ;
                 
              }
              
              // inner class access flags (unused)
              data_is.readShort();
      }
    }
    
   void dump(PrintStream out){
       if(innerClassTypes == null) return;
       
       for(Enumeration e= innerClassTypes.elements();e.hasMoreElements();){
           Clazz t = (Clazz) e.nextElement();
           out.println("\t friend struct "+t.getClassName()+";");
       }
       out.println();
   }

}
