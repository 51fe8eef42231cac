/*
 * Holds a literal value with its type and renders it as C++ source text. toString chooses a
 * spelling by type: chars as code points, special float and double values as named helper calls,
 * and wide integers as hex. Conversion and cast checking let only the shared zero constants move
 * between int and float; converting any other value between those two types is refused.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.CodeAttribute;

public class Constant extends ParsedNode {

    private Object value;
    private TypeInfo valueType;
    public Constant(TypeInfo valueType, Object obj) {
        this.valueType = valueType;
        // Wrapping another Constant copies its raw value instead of nesting the Constant.
        if(obj instanceof Constant)
            this.value = ((Constant)obj).value;
        else    
           this.value=obj;
     }
    public Constant(char var_kind, Object obj){
    	this(Jpp.getCppPrimitive(var_kind), obj);
    }

    public TypeInfo getValueType() {
        return valueType;
    }
    public final int getSideEffectLevel() {return 0;}
    public final Object getConstantValue() {
        return value;
    }
    public int intValue(){
    	// Throws ClassCastException unless the stored value is an Integer.
    	return (Integer) value;
    }
    public boolean equals(Object obj){
        if ( !(obj instanceof Constant))
            return false;
        // Equality compares values only and ignores the value type.
        return value.equals(((Constant)obj).value);
    }
    private String getUnicode(char ch){
    	// Control and non-ASCII characters become their decimal code after the prefix, e.g. '\n'
    	// gives "(unicod)10"; printable ASCII is quoted, e.g. "(unicod)'A'".
    	if (ch < 32 || ch >= 128)
    		 return "(unicod)"+(int)ch;
    	else
    		return "(unicod)'"+ch+"'";
    }
    public String toString(){
        if ( getValueType() == Jpp.char_type){
            char ch = ((Character)value).charValue();
            return getUnicode(ch);
        }
        String strValue = value.toString();
        if(getValueType() == Jpp.float_type){
            // Infinity, NaN, negative zero and the extreme values are written as named helper
            // calls rather than literals; negative zero is found by its bit pattern, because it
            // compares equal to 0.
            if (strValue.equals("Infinity"))
                strValue = "fastiva_Float__POSITIVE_INFINITY()";
            else if (strValue.equals("-Infinity"))
                strValue = "fastiva_Float__NEGATIVE_INFINITY()";
            else if( ((Float)value).isNaN())
                strValue = "fastiva_Float__NaN()";
            else if (Float.floatToIntBits(((Float)value).floatValue()) ==0x80000000)
                strValue = "fastiva_Float__NEGATIVE_ZERO()";
            else if ( ((Float)value).floatValue() == Float.MAX_VALUE)
                strValue = "fastiva_Float__MAX_VALUE()";
            else if ( ((Float)value).floatValue() ==-Float.MAX_VALUE)
                strValue = "-fastiva_Float__MAX_VALUE()";
            else if ( ((Float)value).floatValue() == Float.MIN_VALUE)
                strValue = "fastiva_Float__MIN_VALUE()";
            else if ( ((Float)value).floatValue() ==-Float.MIN_VALUE)
                strValue = "-fastiva_Float__MIN_VALUE()";
           else
                strValue = "(float)"+strValue+'F';
        }
        else if(getValueType() == Jpp.double_type){
            if (strValue.equals("Infinity"))
                strValue = "fastiva_Double__POSITIVE_INFINITY()";
            else if (strValue.equals("-Infinity"))
                strValue = "fastiva_Double__NEGATIVE_INFINITY()";
            else if( ((Double)value).isNaN())
                strValue = "fastiva_Double__NaN()";
            else if (Double.doubleToLongBits(((Double)value).doubleValue()) == 0x8000000000000000L)
                strValue = "fastiva_Double__NEGATIVE_ZERO()";
            else if ( ((Double)value).doubleValue() == Double.MAX_VALUE)
                strValue = "fastiva_Double__MAX_VALUE()";
            else if ( ((Double)value).doubleValue() ==-Double.MAX_VALUE)
                strValue = "-fastiva_Double__MAX_VALUE()";
            else if ( ((Double)value).doubleValue() == Double.MIN_VALUE)
                strValue = "fastiva_Double__MIN_VALUE()";
            else if ( ((Double)value).doubleValue() ==-Double.MIN_VALUE)
                strValue = "-fastiva_Double__MIN_VALUE()";
            else
                strValue = "(double)"+strValue;
        }
        else if(getValueType() == Jpp.long_type){
            long val = ((Long)value).longValue();
            // Longs strictly inside the int range stay decimal with a cast. Others, including
            // Integer.MIN_VALUE itself, are returned in hex with an LL suffix, e.g. 1L<<40 gives
            // "(jlonglong)0x10000000000LL".
            if( val > Integer.MIN_VALUE   && val < Integer.MAX_VALUE )
                strValue = "(jlonglong)"+strValue;
            else
               return "(jlonglong)0x"+Long.toHexString(val).toUpperCase()+"LL";
        }else if(getValueType() == Jpp.int_type){
        	int val = ((Integer)value).intValue();
            // Ints within the short range stay decimal; wider ones become hex, e.g. 70000 gives
            // "(int)0x11170".
            if( val >= Short.MIN_VALUE   && val <= Short.MAX_VALUE )
               return strValue;
            else
               return "(int)0x"+Integer.toHexString(val).toUpperCase();
        }
        return strValue;
    }
    public String toString(TypeInfo access_type) {
        // The shared null constant is cast to the variant type of the access type, and that type
        // is recorded as imported by the current method.
        if (this == Jpp.const_null){
            Jpp.Assert(access_type.isPrimitive()==false || access_type.isCompilable()==false);
            CodeAttribute.currMethod.addLocalImportedType(access_type);
            return "(("+access_type.getVariantType()+")NULL)";
        }
        return super.toString(access_type);
    }
    /**
     * Only the shared zeros convert, matched by identity: float zero to int, and int zero to
     * float. Any other target type simply takes the new type and keeps the value.
     */
    public boolean convertType(TypeInfo type) {
        if(type == valueType)
            return true;
        if(type == Jpp.int_type){
            if(value != Jpp.float_zero)
                return false;
            value = Jpp.int_zero;
        }else if(type == Jpp.float_type){
            if(value != Jpp.int_zero)
                return false;
            value = Jpp.float_zero;
        }
        valueType = type;
        return true;
    }
    public void check_cast(TypeInfo access_type)  {
        // The int zero constant passes a float cast check without further checks, which matches
        // convertType.
        if ( access_type == Jpp.float_type  && value == Jpp.int_zero)
            return;
        super.check_cast(access_type);
    }
}
