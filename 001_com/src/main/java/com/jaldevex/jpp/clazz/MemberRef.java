/*
 * Base for the field and method members of a class. It holds the access flags, an interned name,
 * the value type built by the subclass's setSignature, and the member's attributes. readAttributes
 * runs after construction to replace the empty attribute array and pick up a preprocessor
 * condition. That condition sets high flag bits and drives the header and footer printed around
 * the member. The generic helpers walk Signature strings with skipGenericTypeSig, and map type
 * variables through the declaring class's parameter positions and a ParsedNode. SortedVector keeps
 * members ordered by compareTo and builds text summaries of them.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public abstract class MemberRef {
	/**
	 * Class-file flags plus bits set here: 0x1000000 for an include condition, 0x4000000 for an
	 * implement condition, and 0x80000000 as the foreign-class marker.
	 */
	int access_flags;
	private ClassInfo declaredClass;
	private String pure_name;

	final TypeInfo value_type;
	Attribute[] aAttribute;
	CppPreprocessor CPP;
	private static Attribute[] no_attribute = new Attribute[0];
	protected static int aInt[] = new int[1];
	
	/**
	 * Builds a member with no class-file source. Its flags start at 1 (public) and it has no
	 * attributes.
	 */
	protected MemberRef(ClassInfo ci, String name, String sig)
	{
		declaredClass = ci;
		access_flags = 1;
		
		// Names are interned so that equals can compare them with ==.
		pure_name = name.intern();
		value_type = setSignature(sig);
		
		aAttribute = no_attribute;
	}
	
	/**
	 * Reads the flags, the name index and the descriptor index in class-file order. The attributes
	 * come next in the stream and are read by readAttributes.
	 */
	protected MemberRef(ClassInfo ci, DataInputStream data_is)
			throws IOException
	{
		declaredClass = ci;
		
		access_flags = data_is.readShort();
		Object o = null;
		try {
			o = ci.getConstant(data_is.readShort());
			String name = (String) o;		
			String type = (String) ci.getConstant(data_is.readShort());
			pure_name = name.intern();
			value_type = setSignature(type);
		}catch(RuntimeException  e) {
			o.toString();
			throw e;
		}

	}
	protected MemberRef(ClassInfo ci, MemberRef ref)
	{
		this(ci, ref, ref.value_type);
	}
	
	/**
	 * Copies the flags and name but not the attributes or the preprocessor, so aAttribute and CPP
	 * stay null. getGenericSignature and the printing methods accept that.
	 */
	protected MemberRef(ClassInfo ci, MemberRef ref, TypeInfo valueType)
	{
		declaredClass = ci;

		access_flags = ref.access_flags;
		pure_name    = ref.pure_name;
		value_type = valueType;
	}
	
	abstract TypeInfo setSignature(String sig);
	void readAttributes(DataInputStream data_is)
			throws IOException
	{
		aAttribute = Attribute.readAttributes(declaredClass, data_is, this);
		CPP = Attribute.getPreprocessor(aAttribute);
		
		if(CPP != null) {
			if(CPP.includeCondition != null) {
				access_flags |= 0x1000000;
			}
			if(CPP.implementCondition != null) {
				access_flags |= 0x4000000;
			}
		}
	}
	public final String getPureName()
	{
		return pure_name;
	}
	/**
	 * Returns true whenever a condition exists, even when nothing was written. A blank line
	 * follows only if enterConditionalSection reports output.
	 */
	public boolean printPreprocessingHeader(PrintStream out) throws IOException
	{
		if(CPP != null) {
			boolean res = CPP.enterConditionalSection(out, false);
			if(res)
				out.println();
			return true;
		}
		return false;
	}
	
	public void printPreprocessingFooter(PrintStream out) throws IOException
	{
		if(CPP != null) {
			boolean res = CPP.leaveConditionalSection(out, false);
			if(res)
				out.println();
		}
	}
	/**
	 * Two members are equal only when they have the same declaring class, the same interned name
	 * and the identical TypeInfo instance.
	 */
	public boolean equals(Object obj)
	{
		if(obj != this) {
			if(obj instanceof MemberRef) {
				MemberRef ref = (MemberRef)obj;
				if(declaredClass == ref.declaredClass &&
						pure_name   == ref.pure_name &&
						value_type  == ref.value_type )
					return true;
			}
			return false;
		}
		return true;
	}
	public final ClassInfo getDeclaredClazz()
	{
		return declaredClass;
	}

	public final TypeInfo getValueType()
	{
		return value_type;
	}
	
	/**
	 * Bit 8 is ACC_STATIC. The assert rejects a flag value of -1.
	 */
	public final boolean isStatic() {
		Jpp.Assert(access_flags != -1);
		if((access_flags & 8) != 0) {
			return true;
		}
		return false;
	}
	/**
	 * Insertion keeps ascending compareTo order. The scan stops at the first strictly greater
	 * element, so equal elements go after the existing ones.
	 */
	static class SortedVector extends Vector {
		void addMethod(MethodInfo new_ref)
		{
			int index;
			int idxOverloading = 0;
			for(index = 0; index < elementCount; index++) {
				MethodInfo s = (MethodInfo)elementData[index];
				if(s.compareTo(new_ref) > 0)
				{
					break;
				}
			}
			new_ref.idxOverloading = idxOverloading;
			super.insertElementAt(new_ref, index);
		}

		void addField(FieldInfo new_ref)
		{
			int index;
			for(index = 0; index < elementCount; index++) {
				FieldInfo s = (FieldInfo)elementData[index];
				if(s.compareTo(new_ref) > 0)
				{
					break;
				}
			}
			super.insertElementAt(new_ref, index);
		}
		/**
		 * Writes one line per method: name, parameter signature, a space and the return type's
		 * variant type. Private methods (0x2) are skipped, as are synthetic methods that are
		 * neither constructors nor abstract (0x400).
		 */
		public String getMethodCRC()
		{
			StringBuffer sb = new StringBuffer();
			int privateSize = 0;
			for(int index = 0; index < elementCount; index++) {
				MethodInfo ref = (MethodInfo)elementData[index];
				// skip synthetic non-constructor, non-abstract methods and private methods
				if((ref.isSynthetic() && !ref.isConstructor() && (ref.access_flags & 0x400) == 0)
						|| (ref.access_flags & 2) != 0) {
					continue;
				}	
				sb.append(ref.getPureName() + ref.getParamSignature() + ' ' + ref.getValueType().getVariantType());
				sb.append('\n');
			}
			return sb.toString();
		}
		
		
		public String getFieldCRC()
		{
			StringBuffer sb = new StringBuffer();
			int privateSize = 0;
			for(int index = 0; index < elementCount; index++) {
				MemberRef ref = (MemberRef)elementData[index];
				// Mask 5 covers public (1) and protected (4). Other fields contribute only their
				// type's class name, so their names do not affect the text.
				if((ref.access_flags & 5) != 0)
				{
					sb.append(ref.getPureName() + ' ' + ref.getValueType().getVariantType());
					sb.append('\n');
				}
				else {
					sb.append(ref.getValueType().getClassName());

					sb.append('\n');
				}
			}
			return sb.toString();
		}
		
	}


	public String getGenericSignature() 
	{
		if(aAttribute == null)
			return null;
		for(int i = 0; i < aAttribute.length; i++) {
			String s = aAttribute[i].getSignature();
			if(s != null)
				return s;
		}
		return null;
	}
	/**
	 * Returns the index of the first end or '*' character at nesting level 0, recursing over <...>
	 * groups. For "Ljava/util/List<TT;>;" from 0 with end ';', the "<TT;>" group is skipped and
	 * the final ';' is returned.
	 */
	public static int skipGenericTypeSig(String sig, int idx, int end)
	{
		for(int ch; (ch = sig.charAt(idx)) != end && ch != '*'; idx++ ) {
			if(ch == '<') {
				do {
					idx = skipGenericTypeSig(sig, idx + 1, '>');
				} while(sig.charAt(idx) == '*');
			}
		}
		return idx;
	}
	/**
	 * Reads type arguments of the return type, which follows ')'. With no signature and no
	 * synthetic bit (0x1000), it asks the class of accessType instead.
	 */
	public TypeInfo getGenericTypeByIndex(int typeIndex, ParsedNode instance, Clazz accessType)
	{
		String sig = getGenericSignature();
		if(sig == null) {
			if((access_flags & 0x1000) == 0) {
				ClassInfo cc = accessType.asClazz().init();
				TypeInfo ti = cc.getGenericTypeByIndex(typeIndex, accessType, null);
				if(ti != null)
					return ti;
				int counter = 3;
				counter++;
				System.err.println("check Generic Type of " + this.toString());
			}
			return null;
		}
		int idx_rt = sig.indexOf(')') + 1;
		int left = sig.indexOf('<', idx_rt) + 1;
		int i, right;
		for(i = 0; i < typeIndex; i++)
		{
			left = skipGenericTypeSig(sig, left, ';') + 1;
			if(sig.charAt(left) == '>')
				return null;
		}
		right = skipGenericTypeSig(sig, left, ';');
		// A type variable is turned into its position among the declaring class's parameters and
		// then looked up in instance.
		if(sig.charAt(left) == 'T'){
			String typeSig = sig.substring(left + 1, right);
			int idx2 = getDeclaredClazz().getGenericTypeIndex(typeSig);
			return instance.getGenericTypeByIndex(idx2, getDeclaredClazz());		
		}
		else {
			String typeSig = sig.substring(left, right + 1);
			TypeInfo type = getDeclaredClazz().parseValueType(typeSig, null);
			return type;			
		}
	}
	/**
	 * Returns the first signature's type after ')', resolved. A name without '/' is treated as a
	 * type variable: it is looked up among the method's own parameters when the signature starts
	 * with '<', otherwise through instance. Other kinds move on to the next attribute. An
	 * unresolved type falls back to getValueType.
	 */
	public TypeInfo getGenericType(ParsedNode instance)
	{
		for(int i = 0; aAttribute != null && i < aAttribute.length; i++) {
			String s = aAttribute[i].getSignature();
			if(s != null) {
				int idx = s.lastIndexOf(')');
				if(idx < 0){
					int counter = 3;
					counter++;
				}
				String rs = s.substring(idx + 1);
				int array_depth = 0;
				while(s.charAt(array_depth) == '[') {
					array_depth++;
				}
				switch(rs.charAt(0)) {
				case 'T':
				case 'L':
				{
					int right = 	skipGenericTypeSig(rs, array_depth, ';');
					String filePath = rs.substring(array_depth + 1, right);
					TypeInfo t = null;
					if(filePath.indexOf('/') < 0) {
						if(s.charAt(0) == '<')
							t = ClassInfo.getGenericTypeByID(s, filePath);
						else{
							int typeIndex = getDeclaredClazz().getGenericTypeIndex(filePath);
							t = instance.getGenericTypeByIndex(typeIndex, getDeclaredClazz());										
						}
					}else {
						t = getDeclaredClazz().parseValueType(rs, null);									
					}
					if(t == null) {
						if(filePath.indexOf('/') < 0) {
							int typeIndex;
							if(s.charAt(0) == '<')
								typeIndex = ClassInfo.getGenericTypeIndex(s, filePath);
							else 
								typeIndex = getDeclaredClazz().getGenericTypeIndex(filePath);
							if(t == null)
								t = instance.getGenericTypeByIndex(typeIndex, null);
						}
						return getValueType();
					}
					return t.makeArrayType(array_depth);
				}
				}
			}
		}
		return getValueType();
	}
	/**
	 * Scans attributes from last to first and returns the pool index of the first annotation array
	 * found, or -1.
	 */
	int getAnnotationsId()
	{
		Annotation[] annos;
		if(aAttribute != null) {
			int i = aAttribute.length;
			while(--i >= 0) {
				annos = aAttribute[i].getAnnotations();
				if(annos != null) {
					return StringPool.getAnnotationsIndex(null, annos);
				}
			}
		}
		return -1;
	}
	
	public void markAsForienClass() {
		access_flags |= 0x80000000;
	}
	public boolean isJavaProxy() {
		if((access_flags & 0x80000000) != 0) {
			return true;
		}
		return false;
	}
}
