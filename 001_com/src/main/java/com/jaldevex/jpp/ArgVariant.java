/*
 * Represents a method argument as a Variant: it keeps the argument's type and asks the code
 * attribute of the enclosing block for a name once, at construction, which setArgName may later
 * replace.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.code.CodeBlock;

public class ArgVariant extends Variant{
    private TypeInfo argType;
    private String argName;
    
    public ArgVariant(TypeInfo valueType, int idx, CodeBlock location){
        super(valueType, idx, null, true, location);
        this.argType = valueType;
        this.argName = location.getCodeAttr().resolveVariantName(this, true);
     }
    @Override
    public TypeInfo getArgType() {
        return argType;
    }
    public String getArgName() {
        return argName;
    }
    public void setArgName(String argName) {
        this.argName = argName;
    }
}
