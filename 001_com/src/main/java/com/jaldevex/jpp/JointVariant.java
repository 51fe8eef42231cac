/*
 * Temporary variant that joins several incoming variants at one slot index. It starts from one
 * variant, reports itself as multi-inherited, and marks each non-primitive variant added later as
 * a shared local.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.code.CodeBlock;

public class JointVariant extends TempVariant {
	
    public JointVariant(Variant var, CodeBlock location){
        super( var.getIndex(), location, false);
        Jpp.debug(location.getStartPC(), super.getIndex());
        super.addInheritVariant(var);
    };
    
    public boolean isMultiInherited() { return true;}
    public void addInheritVariant(ParsedNode rookie) {
        super.addInheritVariant(rookie);
        Variant var = rookie.asVariant();
        if(!var.getValueType().isPrimitive())
        	var.setSharedLocal(true);
    }
}
