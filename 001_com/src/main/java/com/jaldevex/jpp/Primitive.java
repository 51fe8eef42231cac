/*
 * Models a primitive type by its C name and descriptor character, and derives names, stack kinds,
 * sizes and conversion ranks from that character. Assignability compares stack kinds, so boolean,
 * byte, char and short all count as 'I'. An optional rank check rejects narrowing. Ranks run '?' <
 * B < Z < S < C < I < J < F < D, and intersectType keeps the higher-ranked type.
 */
package com.jaldevex.jpp;

public class Primitive extends TypeInfo{
	private String className;
	private char var_type;

	Primitive(String class_name, char var_type){
		this.className = class_name;
		this.var_type = var_type;
	}
	public boolean isPrimitive(){return true;}

	public String getClassPath(){
		// The class path is the class name with '$' appended.
		return className + "$";
	}
	
	public String getPackageName(){
		return "";
	}
	
	/* only for primitive type */
	public boolean isAssignableFrom(TypeInfo peer_type){

		// The void type accepts any peer type.
		if(this == Jpp.void_type) return true;
		Jpp.Assert(peer_type != null);
		// Example: byte ('B') and char ('C') both map to 'I', so this passes; int ('I') against
		// long ('J') returns false.
		if (this.getStackVariantKind() == peer_type.getStackVariantKind())
			return true;
		/* this variable may be integer. however expression may be float-left is float but right is integer */
		return false;
	}

	public boolean isAssignableFrom(TypeInfo peer_type, boolean checkConversionPriority){

		if(!isAssignableFrom(peer_type)){
			return false;
		}
			
		// Example: a short target (rank 2) from an int (rank 4) shares stack kind 'I' but fails
		// here, because narrowing is rejected.
		if(checkConversionPriority
				&&
				this.getConversionPriority() < ((Primitive)peer_type).getConversionPriority()
				){
			return false;
		}
		return true;

	}
	public String getBaseName(){
		// Drops the first character of className and capitalizes the next; char uses "unicod"
		// instead, giving "Unicod".
		String base_name = (this.var_type == 'C')? "unicod": className.substring(1);
		return new StringBuilder().append(Character.toUpperCase(base_name.charAt(0))).append(base_name.substring(1)).toString();

	}
	
	public String getClassName(){
		return className;
	}
	
	/**
	 * The useFullName flag does not affect the result; the name is the base name followed by idx.
	 */
	public String getVariantName(int idx, boolean useFullName){
		String var_name = new StringBuilder().append(
				(this.var_type == 'C')? "unicod": className.substring(1)
			).append(idx).toString();
		return var_name;
	}


	
	public String getReturnType(){
		return className;
	}

	public String getVariantType(){
		return className;
	}


	public char getVarKind(){
		return var_type;
	}
	
	public char getStackVariantKind(){
		switch(this.var_type){
			case 'Z':
			case 'B':
			case 'C':
			case 'S':
			case 'b':  // no use for primitive type
				// Every sub-int kind, including 'b', is widened to 'I' on the stack.
				return 'I';
			default:
				return var_type;	
		}
	}

	public int getStackVariantSize(){
		Jpp.Assert(this.var_type != 'V');
		switch(var_type){
			case 'D':
			case 'J':
				// long and double take two stack slots and every other kind takes one; void is
				// asserted out first.
				return 2;
			default:
				return 1;
		}
	}

	public int compareConversionPriority(TypeInfo t) {
		// The result is positive when this type ranks higher; casting t to Primitive means a
		// non-primitive argument throws.
		return getConversionPriority() - ((Primitive)t).getConversionPriority();
	}
	
	public TypeInfo intersectType(TypeInfo peer_type){
		if(this == Jpp.void_type) return peer_type;
		Jpp.Assert(peer_type.isPrimitive());
		Primitive peer = (Primitive)peer_type;
		
		int t1_rate = this.getConversionPriority();
		int t2_rate = peer.getConversionPriority();

		// Example: int (4) against float (6) returns float; on a tie the peer is returned.
		if(t1_rate > t2_rate)
			return this;
		else 
			return peer;
	}

	public int getCppTypeSize(){

		switch(this.var_type){
			case 'V':
				return 0;
			case 'B':
			case 'Z':
				return 1;
			case 'C':
			case 'S':
				return 2;
			case 'D':
			case 'J':
				return 8;
			case 'F':
			case 'I':
				return 4;
			// Any other kind, including '?', has no C++ size and throws.
			default:
				throw new RuntimeException("unknown stack type");
		}
	}

	private int getConversionPriority(){
		switch(this.var_type){
			case '?':
				// The unknown kind '?' ranks below every real type.
				return -1;
			case 'B':
				return 0;
			case 'Z':
				return 1;
			case 'S':
				return 2;
			case 'C':
				return 3;
			case 'I':
				return 4;
			case 'J':
				return 5;
			case 'F':
				return 6;
			case 'D':
				return 7;
			default:
				throw new RuntimeException("unknown stack type");
		}
	}
	
	protected String getJavaNameOfBaseType(){
		switch(this.var_type){
			case 'B':
				return "byte";
			case 'Z':
				return "boolean";
			case 'S':
				return "short";
			case 'C':
				return "char";
			case 'I':
				return "int";
			case 'J':
				return "long";
			case 'F':
				return "float";
			case 'D':
				return "double";
			case 'V':
				return "void";
			default:
				throw new RuntimeException("unknown stack type");
		}
	}
	public String getJniReturnType$() {
		switch(this.var_type){
			case 'B':
				return "Byte";
			case 'Z':
				return "Boolean";
			case 'S':
				return "Short";
			case 'C':
				return "Char";
			case 'I':
				return "Int";
			case 'J':
				return "Long";
			case 'F':
				return "Float";
			case 'D':
				return "Double";
			case 'V':
				return "Void";
			default:
				throw new RuntimeException("unknown stack type");
		}
	}
	public boolean isCompilable() {
		// Only the unknown kind '?' is not compilable.
		if(this.var_type != '?') return true;
		return false;
	}
}
