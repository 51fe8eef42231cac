/*
 * String literal constant, emitted as a PSTR$ macro with an index into a global list and a
 * C-escaped quoted text. The quoted text is built once per instance, while the index is assigned
 * lazily the first time the string is emitted, so only emitted strings get list entries.
 */
package com.jaldevex.jpp;

import java.util.Vector;

public class ConstantString  extends Constant {
   /**
    * Initialized after the superclass constructor has stored the value, so getConstantValue
    * already returns it here.
    */
   private String qText = getQuotatedText('"');
   private int idx=-1;
   final private static Vector<ConstantString> constantStringList = new Vector<ConstantString>();
    public ConstantString(Object obj){
        super(Jpp.string_type, obj.toString());
    }

    public static Vector<ConstantString> getConstantStringList() {
        return constantStringList;
    }

    public final int getIndex() {
        // Takes the next list position on the first call; with file output disabled, idx stays -1
        // and nothing is recorded.
        if(idx<0 && !Jpp.no_file_output ){
            idx = constantStringList.size();
            constantStringList.add(this);
        }
        return idx;
    }
    
    public TypeInfo getValueType() {
        return Jpp.string_type;
    }

    static boolean isHexDigit(char ch) {
      if( (ch >='0'&&ch<='9')|| (ch >='a'&&ch<='f')||  (ch >='A'&&ch<='F'))
          return true;
        else 
            return false;
    }
    final public String getQuotatedText(char quoto){
        String str = getConstantValue().toString();
        char[] chStr = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        if(quoto != 0)
            sb.append(quoto);
        boolean hexPrinted=false;
        for(int i=0; i < chStr.length; i++){
            
            switch (chStr[i]){
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\"':
                sb.append("\\\"");
                break;                    
            case '\\':
                sb.append("\\\\");
                break;
            default:
                // a hex digit right after a \x escape would extend that escape, so escape it too
                if(chStr[i]<32  || (hexPrinted&&isHexDigit(chStr[i]))){
                    hexPrinted=true;
                    // Control characters print as \x plus hex digits, e.g. char 1 gives \x1; the
                    // flag then keeps escaping following hex digits, so char 1 followed by 'A'
                    // becomes \x1\x41.
                    sb.append("\\x"+Integer.toHexString(chStr[i]));
                    continue;
                 }else
                    sb.append(chStr[i]);
            }
            // Any character that is not emitted as a hex escape clears the flag; the continue
            // above skips this line for hex escapes.
            hexPrinted=false;
        }
        
        if(quoto != 0)
            sb.append(quoto);
        return sb.toString();
    }

    
    public String getString() {
        return getConstantValue().toString();
    }
 
    public String toString(){
        if( Jpp.generateLibcore && Jpp.current_method!=null )
             Jpp.current_method.markNotInline();
        int idx = getIndex();
        return "PSTR$("+idx+", "+qText+')';
    }
}
