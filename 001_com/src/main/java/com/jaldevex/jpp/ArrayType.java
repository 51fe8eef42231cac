/*
 * Models a Java array type as an element type plus a dimension from 1 to 7, and derives from these
 * the names, casts and type relations used when emitting C++. Assignability and intersection
 * compare dimensions first and only then defer to the element type. When the two sides differ in
 * depth or mix primitive elements, they fall back to Object or an array of Object. Names come from
 * fixed suffix tables that are indexed or sliced by dimension, so the dimension bound keeps those
 * lookups in range.
 */
package com.jaldevex.jpp;

public class ArrayType extends TypeInfo {
     private final static String array_suffix="AAAAAAAAA";
     private final static String array_prefix="[[[[[[[[[";
     
     /**
      * Indexed directly by dimension, e.g. dimension 2 gives "_aap".
      */
     public static String[] aVaraintSuffix = {"_p", "_ap", "_aap", "_aaap", "_aaaap", "_aaaaap", "_aaaaaap", "_aaaaaaap", "_aaaaaaaap"};
	 TypeInfo baseType;
     int dimension;
     /**
      * Rejects void elements and dimensions outside 1..7 through Jpp's assert and error helpers.
      */
     ArrayType(TypeInfo itemType, int dimension){
         Jpp.Assert(itemType != Jpp.void_type);
         this.baseType = itemType;
         this.dimension = dimension;
         if(dimension <=0 || dimension > 7){
             Jpp.throwError("invalid array dimension");
         }
     }
     
     public TypeInfo getBaseType() {
         return baseType;
     }
     
     public int getDimension() {
         return dimension;
     }

     @Override
    protected String getJavaNameOfBaseType() {
         return baseType.getJavaNameOfBaseType();
     }
    /**
     * Adds the offset to this dimension and rebuilds from the base type, so a negative offset
     * removes levels: for a two-dimensional array an offset of -1 asks the base type for dimension
     * 1.
     */
    public TypeInfo makeArrayType(int dim_offset) {
        return baseType.makeArrayType(dim_offset+getDimension());
    }
    private String getArrayTypeSuffix(){
         if(dimension <=0)
             Jpp.throwError("array dimension error "+dimension);
         // Slices the fixed suffix string by length, e.g. dimension 3 gives "AAA".
         return array_suffix.substring(0, dimension);
     }

    public boolean isAssignableFrom(TypeInfo peer_type){
        if (peer_type==Jpp.null_type)
            return true;
        int peer_dimension = peer_type.getDimension();
        TypeInfo peer_item_type = peer_type.getBaseType();
        
        Jpp.Assert(baseType != Jpp.void_type);
        Jpp.Assert(peer_item_type != Jpp.void_type);
        
        // A shallower peer never fits; a deeper peer fits only when Jpp counts this element type
        // as a supertype of arrays.
        if(peer_dimension < dimension)
        	return false;
        if(peer_dimension > dimension )
        	return Jpp.isSuperTypeOfArray(baseType);
		// At equal depth an Object element accepts any reference element but no primitive one.
		if(baseType == Jpp.object_type)
			return !peer_item_type.isPrimitive();
		return baseType.isAssignableFrom(peer_item_type);
    }
    public String getClassName() {
        String base_name = baseType.isPrimitive()?
                baseType.getBaseName():baseType.getClassName();
        // E.g. a two-dimensional int array becomes the primitive base name followed by "_AA".
        return base_name+"_"+getArrayTypeSuffix();
    }
    public String getVariantType() {
        String base_name = baseType.isPrimitive()?
                baseType.getBaseName():baseType.getClassName();
        return base_name+aVaraintSuffix[dimension];
    }
    
    public static String getVariantSuffix(int dimension) {
    	return aVaraintSuffix[dimension];
    }

    public String getCastingType(TypeInfo objType, String obj) {
        
        if(objType == Jpp.null_type)
            return "("+getVariantType()+")"+obj+")";
        return "UNSAFE_ARRAY_CAST$("+getVariantType()+", "+obj+")";
     }
    /**
     * The lowercased suffix comes first, e.g. dimension 2 and index 3 give "aa", then the base
     * name, then "3".
     */
    public String getVariantName(int idx, boolean useFullName) {
        
        String base_name = useFullName?    baseType.getClassName():baseType.getBaseName();
        return 
        getArrayTypeSuffix().toLowerCase()+
        base_name+idx;
     }
    
    public String getBaseName() {
        return baseType.getBaseName()+'_'+getArrayTypeSuffix();
    }
    
    public String getClassPath() {
        return "array/"+getVariantType();
    }

    public String getPackageName() {
        throw new RuntimeException("not implemented");
    }

    public TypeInfo intersectType(TypeInfo peer) {
        
        if (this == peer || peer == Jpp.void_type || peer == Jpp.null_type)
            return this;
        int peer_dimension = peer.getDimension();
        TypeInfo baseType = this.baseType;
        Jpp.Assert(this.baseType != Jpp.void_type);
        Jpp.Assert(peer.getBaseType() != Jpp.void_type);
        
        // With different depths, t1 is the shallower type. A primitive element drops one level,
        // because a primitive array is itself only an Object. An element that is a supertype of
        // arrays is kept at the shallower depth. Otherwise the result is Object, or an Object
        // array of the remaining depth; e.g. int[] against String[][] gives 1-1=0, so Object.
        if(peer_dimension != dimension){
        	TypeInfo t1,t2;
        	
            if(dimension < peer_dimension){
            	t1 = this;
            	t2 = peer;
            }
            else{
             	t2 = this;
             	t1 = peer;
            }
            int min_dimension = t1.getDimension();
            int max_dimension = t2.getDimension();

            t1 = t1.getBaseType();
            t2 = t2.getBaseType();
            if(t1.isPrimitive()){
            	min_dimension--;
            }else if(Jpp.isSuperTypeOfArray(t1)){
            	Jpp.Assert(min_dimension < max_dimension);
            	return t1.makeArrayType(min_dimension);
            }
            if(min_dimension==0){
            	return Jpp.object_type;
            }else {
               return Jpp.object_type.makeArrayType(min_dimension);
            }
        }
        TypeInfo peer_item_type = peer.getBaseType();
        
        // At equal depth with a primitive element on either side, identical elements keep this
        // type; otherwise both sides lose one level, e.g. int[][] against long[][] gives min_dim 1
        // and so a one-dimensional array of the chosen item type.
        if (baseType.isPrimitive() || peer_item_type.isPrimitive()) {
            
            if(peer_item_type == baseType)
                return this;
            
            TypeInfo itemType = Jpp.isSuperTypeOfArray(peer_item_type)?  peer_item_type : Jpp.object_type;
            int min_dim = Math.min(getDimension(), peer.getDimension()) - 1;
            if (min_dim==0)
                return itemType; 
            if (min_dim > 0)
                return itemType.makeArrayType(min_dim);
            Jpp.throwError("can't intersect different primitive array");
        }
        // At equal depth with two reference elements, the elements are intersected, and an
        // existing side is returned when the result matches its element, so no new instance is
        // made.
        TypeInfo new_item_type = baseType.intersectType(peer_item_type);
        
        if ( new_item_type == baseType )
            return this;
        if ( new_item_type == peer_item_type )
            return peer;
        return new_item_type.makeArrayType(dimension);
    }
    
     public String toString(){
         // E.g. dimension 2 gives "[[", then 'L', the superclass text and ';'.
         return array_prefix.substring(0, getDimension())+'L'+super.toString()+';';
     }
     
     public TypeInfo getComponentType() {
         // Removes one level through makeArrayType(-1); for a one-dimensional array this asks the
         // base type for dimension 0.
         return makeArrayType(-1);
     }
    public boolean isCompilable() {
        return getBaseType().isCompilable();
    }
}
