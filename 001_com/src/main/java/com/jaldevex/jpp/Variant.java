/*
 * Tracks one local variable or argument slot while a method is parsed and emitted. It holds the
 * declared (assigned) type, the list of types the slot is accessed as, the value first assigned to
 * it, and the first pc that touched it. assignValue records the value, narrows the assigned type
 * through getIntersectedAssignType, then pushes that type back onto the value as a cast.
 * check_cast and addAcessedType grow or merge the accessed-type list. getValueType combines both
 * types, and dumpDefinition prints the declaration. The name is resolved lazily and cleared
 * whenever the assigned type changes.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.code.CodeBlock;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;
import java.util.HashMap;

public class Variant extends ParsedNode {
	private int idx;

	// variant full type info
	private TypeInfo assigned_type;

	/**
	 * Set only by the public constructor and returned unchanged by getPrevSibling.
	 */
	private Variant prevSibling = null;

	/**
	 * toString asks this block's code attribute for a name, so it must be non-null while no name
	 * has been set.
	 */
	protected CodeBlock location;

	/**
	 * The value first assigned to the variant; a non-temporary variant accepts only this same
	 * value again (asserted in assignValue).
	 */
	private ParsedNode originValue;

	/**
	 * Stays -1 until setFirstAccessPC records the first access; getGenericTypeByIndex consults the
	 * local generic-type table only once it is non-negative.
	 */
	private int pc = -1;
	private boolean isArg = false;

	/**
	 * A shared zero-length array, so accessedTypes is never null; setAccessType allocates a fresh
	 * one-element array instead of writing into it.
	 */
	final static TypeInfo emptyTypes[] = {};
	private static final boolean use_parsed_type = true;
	/** the set of type (may) accessed to the variant */
	private TypeInfo[] accessedTypes = emptyTypes;

	/**
	 * A cached name, set through setResolvedName and cleared by resetAssignTypeCritical so it is
	 * resolved again after a type change.
	 */
	private String name;

	private boolean isSharedLocal;

	/**
	 * A null valueType becomes void_type; a known type is also recorded as the single accessed
	 * type.
	 */
	protected Variant(TypeInfo valueType, int idx, CodeBlock location) {
		this.assigned_type = (valueType != null) ? valueType : Jpp.void_type;
		if (!this.assigned_type.isUnknownType())
			setAccessType(this.assigned_type);
		this.location = location;
		this.idx = idx;
	}

	private Variant(int idx) {
		this.idx = idx;
	}

	public Variant(TypeInfo valueType, int idx, Variant prevSibling,
			boolean isArg, CodeBlock location) {
		this(valueType, idx, location);

		this.prevSibling = prevSibling;

		this.isArg = isArg;
	}

	public int getPC() {
		return this.pc;
	}

	/**
	 * Only the first call made while pc is still negative takes effect, so later accesses never
	 * move the recorded pc.
	 */
	public void setFirstAccessPC(int pc) {
		if (this.pc < 0)
			this.pc = pc;
	}

	public boolean isTemporary() {
		return false;
	}

	public boolean isMultiInherited() {
		return false;
	}

	public final int getSideEffectLevel() {
		// never affect others;
		return 0;
	}

	public Variant getPrevSibling() {
		return this.prevSibling;
	}

	public int getIndex() {
		return idx;
	}

	public CodeBlock getAccessedLocation() {
		return this.location;
	}

	/**
	 * Without a stored name, the name is resolved through the code attribute on each call and is
	 * not cached here.
	 */
	public String toString() {
		if (this.name == null) {
			String n = this.location.getCodeAttr().resolveVariantName(this,
					true);
			// debugger breakpoint hook
			if (n.equals("pObject9"))
				System.out.print("");

			return n;
		}

		return this.name;
	}

	/**
	 * 
	 * @param typeIndex
	 *            : index of the generic type argument
	 * @param accessType
	 *            : the class through which the type is accessed
	 *
	 */
	public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessType) {
		// Lookup order: the current method's local generic table (only after an access was
		// recorded), then the origin value, and finally a warning on stderr with the plain value
		// type as fallback.
		if ((this.pc >= 0)) {
			TypeInfo ti = Jpp.current_method.codeAttr.getLocaVariantGenericType(
					this, typeIndex);
			if (ti != null)
				return ti;
		}

		if (this.originValue != null)
			return originValue.getGenericTypeByIndex(typeIndex, accessType);

		if (this.isArg)
			System.err.println("check Generic Type of arguments "
					+ Jpp.current_method);

		else
			System.err.println("check Generic Type of variants "
					+ Jpp.current_method);

		return getValueType();
	}

	public boolean isGCSafe() {
		return true;
	}

	/**
	 * Returns false only for null_type, which is never recorded. For a reference type, each
	 * accessed supertype of it is replaced by it. Example: accessed {A}, new type B extends A
	 * gives {B}, collapsed to one entry. With {A, C} and B unrelated to C, the result is {B, C}.
	 * If no entry was replaced and the assigned type is known, one merged class replaces the list;
	 * otherwise the type is appended.
	 */
	protected boolean addAcessedType(TypeInfo type) {
		Jpp.Assert(type != Jpp.void_type);

		if (this.isMultiInherited())
			Jpp.debug(-2, this.getIndex());

		if (type == Jpp.null_type) {
			Jpp.Assert(!this.assigned_type.isPrimitive());
			return false;
		}

		if (this.accessedTypes.length == 0) {
			if (this.assigned_type != Jpp.void_type)
				Jpp.Assert(type.testAssignableFrom(this.assigned_type));
			else if (!type.isPrimitive())
				this.assigned_type = Jpp.null_type;
			setAccessType(type);
			return true;
		}

		if (type.isPrimitive()) {
			Jpp.Assert(type == this.assigned_type
					|| this.assigned_type == Jpp.void_type
					|| ((Constant) this.originValue).convertType(type));

			// The only primitive change allowed here is switching between int and float.
			Jpp.Assert((type == Jpp.int_type && this.accessedTypes[0] == Jpp.float_type)
					|| (type == Jpp.float_type && this.accessedTypes[0] == Jpp.int_type));

			setAccessType(type);
			return true;
		}

		Jpp.Assert(!type.isPrimitive());

		Jpp.Assert((this.assigned_type == Jpp.void_type)
				|| type.testAssignableFrom(this.assigned_type));

		boolean type_registered = false;
		boolean covered_type = true;
		for (int i = 0; i < accessedTypes.length; i++) {
			TypeInfo t = accessedTypes[i];

			Jpp.Assert(!type.isAssignableFrom(t));

			if (t.isAssignableFrom(type)) {
				// type is the senior of accessed type
				type_registered = true;
				accessedTypes[i] = type;
			} else {
				covered_type = false;
			}
		}

		if (type_registered) {
			if (covered_type) {
				/**
				 * all the accessed types can be fit in the given type, replace
				 */
				setAccessType(type);
			}
			return true;
		}

		if (!this.assigned_type.isUnknownType()) {
			/** find max common base class for above types */
			Jpp.Assert(accessedTypes.length == 1);

			// The search climbs superclasses of the assigned base class while each superclass
			// still fits both base types, then keeps the assigned array dimension.
			Clazz t = this.assigned_type.getBaseType().asClazz();
			int dim = this.assigned_type.getDimension();

			TypeInfo t1 = type.getBaseType();
			TypeInfo t2 = accessedTypes[0].getBaseType();

			while (true) {
				Clazz s = t.getSuperClass();
				if (t1.isAssignableFrom(s) && t2.isAssignableFrom(s))
					t = s;
				else
					break;
			}

			setAccessType(t.makeArrayType(dim));
			return true;
		}

		TypeInfo newSenior[] = new TypeInfo[accessedTypes.length + 1];

		System.arraycopy(accessedTypes, 0, newSenior, 0, accessedTypes.length);
		newSenior[accessedTypes.length] = type;
		accessedTypes = newSenior;
		return true;
	}

	/**
	 * Does nothing if some accessed type already accepts the cast. Otherwise it records the type
	 * and forwards the same cast to the origin value, so the whole value chain sees it.
	 */
	public void check_cast(TypeInfo type) {
		if (type == Jpp.void_type)
			return;

		for (TypeInfo t : accessedTypes) {
			if (type.testAssignableFrom(t, true))
				return;
		}

		if ((this.assigned_type == Jpp.void_type) && !type.isPrimitive())
			this.resetAssignTypeCritical(Jpp.null_type, true);

		addAcessedType(type);

		if (this.originValue != null)
			originValue.check_cast(type);
	}

	/**
	 * Falls back to the origin value only when the assigned type is exactly object_type. A passing
	 * interface target then becomes the new assigned type.
	 */
	@Override
	public boolean checkStaticCast(TypeInfo type) {
		if (super.checkStaticCast(type))
			return true;

		else if (this.originValue == null
				|| this.getAssignedType() != Jpp.object_type)
			return false;

		else {
			if (this.originValue.checkStaticCast(type)) {
				if (type.isInterface())
					this.resetAssignTypeCritical(type, true);
				return true;
			}
			return false;
		}
	}

	/**
	 * Decides the new assigned type. An identical type is kept. An unknown incoming type keeps the
	 * current one unless both are unknown. An unknown or non-compilable current type adopts the
	 * incoming one. A current type that accepts the incoming one is kept. Otherwise the types are
	 * intersected, and the single accessed type or null_type may replace the result.
	 */
	private TypeInfo getIntersectedAssignType(TypeInfo type,
			boolean doResolveAccessType) {
		if (this.idx == CodeAttribute.debug_idx)
			System.out.print("");

		if (type == this.assigned_type)
			return this.assigned_type;

		if (type.isUnknownType()) {
			if (!this.assigned_type.isUnknownType()
					|| type == Jpp.void_type)
				return this.assigned_type;
			return type;
		}

		if (this.assigned_type.isUnknownType()
				|| !this.assigned_type.isCompilable()) {
			if (doResolveAccessType && !type.isPrimitive()
					&& accessedTypes.length > 1) {
				// walk up the super classes until one no longer fits all
				// accessed types
				int dim = type.getDimension();
				TypeInfo new_access_type = type.getBaseType();
				Clazz ci = new_access_type.asClazz();
				Clazz found = ci;
				while (true) {
					ci = ci.getSuperClass();
					for (TypeInfo t : this.accessedTypes) {
						if (ci == null || !t.getBaseType().isAssignableFrom(ci)) {
							new_access_type = found.makeArrayType(dim);

							for (TypeInfo t1 : this.accessedTypes) {
								Jpp.Assert(t1.isAssignableFrom(new_access_type));
							}

							setAccessType(new_access_type);
							return type;
						}
					}
					found = ci;
				}
			}

			return type;
		}

		if (this.assigned_type.isAssignableFrom(type, true)) {
			return this.assigned_type;
		}

		if (this.assigned_type != Jpp.void_type
				&& !type.isAssignableFrom(this.assigned_type, true)) {
			// previous type is not match new type
			Jpp.Assert(!type.isUnknownType());
			if (type.isPrimitive()
					&& ((Constant) this.originValue).convertType(type))
				return type;

			Jpp.Assert(!type.isPrimitive());

			type = type.intersectType(this.assigned_type);

			// When the result must agree with the access list, a lone accessed type that rejects
			// the intersection replaces it. With no accessed types the result becomes null_type.
			if (doResolveAccessType || (type == Jpp.object_type)) {
				if (this.accessedTypes.length != 0) {
					for (TypeInfo t : this.accessedTypes) {
						if (!t.isAssignableFrom(type)) {
							Jpp.Assert(this.accessedTypes.length == 1);

							type = this.accessedTypes[0];
							break;
						}
					}
				} else {
					type = Jpp.null_type;
				}
			}
		}

		return type;
	}

	public void assignValueType(TypeInfo valueType) {
		assignValueType(valueType, true);
	}

	public void assignValueType(TypeInfo valueType,
			boolean doResolveAccessType) {
		TypeInfo res = getIntersectedAssignType(valueType, doResolveAccessType);

		// For arguments the only change permitted is to int_type.
		if ((isArg) && (this.assigned_type != res)) {
			Jpp.Assert(res == Jpp.int_type);
		}

		Jpp.Ensure(res != null);

		if (this.pc == CodeAttribute.debug_stop
				&& this.idx == CodeAttribute.debug_idx)
			System.out.print("");
		resetAssignTypeCritical(res, true);
	}

	/**
	 * Writes, and optionally clears the name, only when the type really changes. dumpDefinition
	 * passes false to keep the name.
	 */
	public final void resetAssignTypeCritical(TypeInfo type,
			boolean resetName) {
		if (type == Jpp.object_type && this.accessedTypes.length > 0
				&& this.accessedTypes[0] != type) {
			int probe = 3;
			probe++;
		}

		if (type == Jpp.void_type
				&& this.assigned_type != Jpp.void_type) {
			int probe = 3;
			probe++;
		}

		if (this.assigned_type != type) {
			this.assigned_type = type;

			if (resetName)
				this.name = null;
		}
	}

	public Variant asVariant() {
		return this;
	}

	/**
	 * Any non-array reference type collapses to null_type; primitives and arrays are returned
	 * unchanged.
	 */
	public static TypeInfo getSimpleType(TypeInfo vt) {
		if (!vt.getBaseType().isPrimitive() && vt.getDimension() == 0) {
			vt = Jpp.null_type;
		}

		return vt;
	}

	/**
	 * Temporaries never keep an origin value. A void-typed value stops after the origin is stored.
	 * A multi-inherited variant resolved later only takes the value type while still void. The
	 * assigned type is then pushed back onto the value as a cast.
	 */
	public void assignValue(ParsedNode value, boolean resolveTypeNow) {
		Jpp.Assert(value != this);
		Jpp.Assert(value != this);

		if (!isTemporary()) {
			Jpp.Assert(this.originValue == null
					|| this.originValue == value);
			this.originValue = value;
		}

		TypeInfo valueType = value.getAssignedType();

		if (valueType == Jpp.void_type)
			return;

		if (!resolveTypeNow && this.isMultiInherited()) {
			if (this.assigned_type == Jpp.void_type)
				this.resetAssignTypeCritical(valueType, true);
		} else {
			this.assignValueType(valueType);
		}

		if (resolveTypeNow) {
			value.validateValueType();
		}

		this.checkCastToAssgin(value);
	}

	/**
	 * put returns null only the first time a variant is added, which stops cycles; equals is
	 * identity and hashCode is inherited, so keys are per instance.
	 */
	public void collectOriginValue(HashMap values) {
		if (values.put(this, this) == null && originValue != null)
			originValue.collectOriginValue(values);
	}

	/**
	 * The value is cast to the assigned type once per recorded accessed type; with none recorded,
	 * or a void type, nothing happens.
	 */
	public final void checkCastToAssgin(ParsedNode value) {
		TypeInfo vt = this.assigned_type;

		if (vt == Jpp.void_type)
			return;

		for (TypeInfo t : this.accessedTypes) {
			// fix me, use t instead of vt
			value.check_cast(vt);
		}
	}

	/**
	 * A void result falls back to the origin value's type.
	 */
	public TypeInfo getValueType() {
		TypeInfo t = resolveValueType();

		if (t == Jpp.void_type && this.originValue != null)
			t = originValue.getValueType();

		return t;
	}

	/**
	 * The accessed type replaces the assigned type only when there is exactly one accessed type
	 * and the assigned type is unknown. One exception keeps null_type when the access is
	 * object_type.
	 */
	private TypeInfo resolveValueType() {
		if (this.accessedTypes.length != 1)
			return this.assigned_type;

		TypeInfo type = this.assigned_type;

		if (this.accessedTypes.length == 1) {
			TypeInfo accessed_type = this.accessedTypes[0];

			if (type.isUnknownType()
					&& (!accessed_type.isUnknownType()
							|| !accessed_type.isCompilable())) {
				if (accessed_type == Jpp.object_type
						&& this.assigned_type == Jpp.null_type) {
					return this.assigned_type;
				}

				return accessed_type;
			}
		}

		return type;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		return false;
	}

	public void dump(CodeOutputStream out) throws IOException {
		throw new RuntimeException("InvalidOperation");
	}

	/**
	 * Prints "<variant type>\t<name>;" with a joint or temp note. Inside a union, stack kind 'I'
	 * forces int_type without renaming. Cached array lengths add an int <name>_length$ line.
	 */
	public void dumpDefinition(CodeOutputStream out, boolean hasUnion)
			throws IOException {
		TypeInfo type = getValueType();

		Jpp.Assert(!type.getVariantType().equals("null_p"));

		if (hasUnion) {
			if (type.getStackVariantKind() == 'I') {
				resetAssignTypeCritical(Jpp.int_type, false);
				type = getValueType();
				Jpp.Assert(type == Jpp.int_type);
			}
		}

		out.print(type.getVariantType());
		out.print("\t");
		out.print(toString());
		out.print(";");

		if (this.isMultiInherited())
			out.print(" // joint");

		else if (this.isTemporary())
			out.print(" // temp");

		out.println();

		if (Jpp.doCacheArrayLength && type.getDimension() > 0) {
			out.println();
			out.println("int " + toString() + "_length$;");
		}
	}

	public final TypeInfo getAssignedType() {
		TypeInfo t = this.assigned_type;
		return t;
	}

	public final ParsedNode getAssignedValue() {
		return this.originValue;
	}

	/**
	 * Replaces the whole access list with one type, reusing the array when it already has length
	 * one.
	 */
	private void setAccessType(TypeInfo type) {
		Jpp.Assert(type != Jpp.null_type);
		Jpp.Assert(type != Jpp.void_type);

		if (this.isMultiInherited())
			Jpp.debug(-2, this.getIndex());

		if (accessedTypes.length != 1)
			accessedTypes = new TypeInfo[1];

		accessedTypes[0] = type;
	}

	/**
	 * The origin is detached while it validates, so any path leading back to this variant sees no
	 * origin and stops. A reference result resets the type to null_type before the value type is
	 * reassigned, and the origin is restored afterwards.
	 */
	public void validateValueType() {
		if (this.originValue != null) {
			// detach the origin value while it is validated
			ParsedNode orgValue = this.originValue;
			this.originValue = null;

			orgValue.validateValueType();
			if (!orgValue.getValueType().isPrimitive()) {
				this.resetAssignTypeCritical(Jpp.null_type, true);
			}

			TypeInfo valueType = orgValue.getAssignedType();
			if (valueType != Jpp.void_type) {
				assignValueType(valueType);
				checkCastToAssgin(orgValue);
			}

			this.originValue = orgValue;
		}
	}

	public boolean isArgument() {
		return isArg;
	}

	public void setResolvedName(String name) {
		if (getIndex() == CodeAttribute.debug_idx && name.equals("pObject9"))
			System.out.print("");
		this.name = name;
	}

	public void setSharedLocal(boolean shared) {
		this.isSharedLocal = shared;
	}

	public boolean isSharedLocal() {
		return this.isSharedLocal;
	}

	/**
	 * A slot counts as used once it has a value, a known type or any accessed type.
	 */
	public boolean isUsed() {
		if (this.originValue != null || !this.assigned_type.isUnknownType()
				|| this.accessedTypes.length > 0)
			return true;

		return false;

	}

	public TypeInfo getArgType() {
		return this.assigned_type;
	}

	/**
	 * Returns null when no value was ever assigned.
	 */
	private TypeInfo getAllocatedType0() {
		if (this.originValue != null)
			return originValue.getAllocatedType();

		return null;
	}

	@Override
	public TypeInfo getAllocatedType() {
		return getAllocatedType0();
	}
}
