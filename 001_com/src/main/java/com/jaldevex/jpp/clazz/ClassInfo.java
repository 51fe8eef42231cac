/*
 * Models one class read from a class file and prepares it for generated C++ code. init lazily
 * parses fields, methods and attributes, links the class to its interfaces, adds stub or
 * forwarding methods for interface methods and numbers pure virtual overloads. optimizeInheritance
 * must follow init: it redirects bridge-like methods, renames methods whose C++ names collide,
 * sorts members and hashes them into a CRC, and resolveFinal may then mark the class and its
 * methods final. Field, method and generic-type lookups walk the superclass chain and, depending
 * on scope, the interfaces, calling init on each ancestor first.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.PackageInfo;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.Sys;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.UncompilableReferenceException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ClassInfo extends Clazz {
	/**
	 * Set by categorizeMethods when any method carries 0x100, the native bit.
	 */
	boolean hasNativeMethod = false;
	protected static Hashtable<String,Clazz> loadedClasses = new Hashtable<String,Clazz>();
	/**
	 * Read by AmbiguousInfo with an introduced interface's class path as the key. Nothing in this
	 * class assigns it, so it must be filled before an AmbiguousInfo is built for this interface.
	 */
	Hashtable nonAmbiguousCastingPrefixTable;
	Hashtable preloadType = new Hashtable();
	private static byte[] magic = new byte[4];
	private boolean hasInitializedStaticField;
	int interfaceHashCode;
	/**
	 * Preprocessor settings taken from the class attributes in init, or created there for
	 * reflection classes. When null, this class contributes no conditional section to the header
	 * or footer.
	 */
	CppPreprocessor CPP;

	//---------------------------------------------------------------------
	// jpp Class Info
	//---------------------------------------------------------------------
	// Interface links and method table
	public ClassInfo[] aFullImplementedList = emptyInterfaces;
	

	//--------------
	// link to another jpp classes
	//--------------
	ClassInfo[] aNewInterfaces; // link to implemented java interfaces which is introduce by this class            
	/**
	 * Instance and static fields, split and sorted in init and re-sorted in optimizeInheritance.
	 * Both stay null until init has parsed the class file.
	 */
	FieldInfo[] aMemberField;
	FieldInfo[] aStaticField;
	/**
	 * Methods other than <clinit>. The array stays null until init reads the class file, which is
	 * how init tells whether parsing is still needed; stubs and forwarders for interface methods
	 * are appended during init.
	 */
	MethodInfo[] aMethod;
	/**
	 * The <clinit> method, kept out of aMethod so method lookups never return it.
	 */
	MethodInfo initStaticMethod;
	Attribute[] aAttribute;

	public String getJNITypeInfo()
	{
		throw new RuntimeException("Not used");
	}

	/**
	 * Runs at the end of init over the parsed and synthesized methods. It records native methods,
	 * numbers pure virtual overloads that share a C++ name, and rebuilds aMethod from vMethod. An
	 * interface method that a super-interface already declares hits the continue below, so it is
	 * dropped from aMethod as well as from vMemberFunc.
	 */
	private void categorizeMethods()
	{
		MemberRef.SortedVector vMethod = new MemberRef.SortedVector();
		MemberRef.SortedVector vMemberFunc = new MemberRef.SortedVector();
		int cntOverringInterface = 1;								
		
		if ( getBaseName()=="NetworkStats_01")
		{
			int a=3;	a++;
		}

		ClassInfo ci = this;

		boolean checkGeneric = false;
		for ( int i = 0; i < aMethod.length; i++)
		{
			MethodInfo mi = aMethod[i];
			// native
			if (( mi.access_flags&0x100) != 0)
				hasNativeMethod = true;

			if ( isInterface() )
			{
				// interface getCppSingleInheritedMethod( ) invalid
				// only first inherited method can get
				if ( findExactSuperMethod( mi.getPureName(), mi.getFullSignature(), 2, false ) != null )
					continue;
				vMemberFunc.addMethod( mi);		
			} else if ( !mi.isStatic( ) && !mi.isConstructor( ))
			{
				mi.initOverridingInfo(checkGeneric);
				// A method carrying the 0x40000000 bit marks the whole class with 0x40000.
				if ( (mi.access_flags&0x40000000) != 0)
					access_flags |= 0x40000;
				
				int cntOverloding = 1;
				// Walks back from the newest entry while the C++ name matches, raising every
				// earlier pure virtual overload's count to the new total. Example, assuming
				// foo(int), foo(String) and foo(long) are added in that order and sit next to each
				// other: foo(int) gets count 1, index 1. foo(String) bumps it to 2 and takes count
				// 2, index 2. foo(long) bumps foo(String) to 3; the assertion checks that foo(int)
				// holds 2, which is then set to 3; foo(long) takes count 3, index 3.
				if ( mi.isPureVirtualMethod())
				{
					for ( int j = vMemberFunc.size(); j-->0; )
					{
						MethodInfo mi2 = (MethodInfo) vMemberFunc.elementAt( j);
						// if not overloading method, stop searching
						if ( !mi2.getCppFuncName().equals( mi.getCppFuncName() ))
							break;
						if ( mi2.isPureVirtualMethod())
						{							
							// Once the newest match has fixed the total, each older overload must
							// be exactly one behind it, which the assertion checks before
							// updating.
							if ( cntOverloding > 1)
							{
								Jpp.Assert( mi2.cntOverloading+1 == cntOverloding );
								mi2.cntOverloading = cntOverloding;
							}
							else
								cntOverloding = ++mi2.cntOverloading;							
						}
					}
					mi.cntOverloading = cntOverloding;
					mi.idxOverloading = cntOverloding;
				}
				
				vMemberFunc.addMethod( mi);
			}
			vMethod.addMethod( mi);
		}
		// vMethod holds every method except the skipped interface re-declarations, so aMethod can
		// shrink here.
		aMethod = new MethodInfo[vMethod.size( )];
		vMethod.copyInto( aMethod);
	}


	/**
	 * True only when the class has no methods at all, including any stubs that init added.
	 */
	boolean isEmptyInterface( )
	{
		if ( aMethod.length != 0)
			return false;
		return true;
	}

	/**
	 * Looks only at <clinit>. init separately sets bit 8 when a static field has an initial value,
	 * even when there is no <clinit>.
	 */
	@Override
	boolean hasStaticInitializer()
	{
		if ( initStaticMethod != null )
			return true;
		else
			return false;
	}

	/**
	 * Prints the enclosing preprocessor conditions and adds one blank line only when at least one
	 * condition was written. Returns whether anything was written.
	 */
	public boolean printPreprocessingHeader( PrintStream out) throws IOException
	{
		if ( printPreprocessingHeader_impl( out, false))
		{
			out.println();
			return true;
		}
		else
			return false;
	}

	/**
	 * Recurses through the declaring class first, then the superclass, then this class's own CPP
	 * section, ORing each result into res. An inner class of a conditional class therefore opens
	 * its outer class's condition before its own. The current res is passed down to each step.
	 */
	private boolean printPreprocessingHeader_impl( PrintStream out, boolean res) throws IOException
	{
		if ( declaring_type != null)
		{
			res |= declaring_type.init().printPreprocessingHeader_impl( out, res);
		}
		if ( super_type != null)
		{
			res |= super_type.init().printPreprocessingHeader_impl( out, res);
		}
        if (CPP!=null)
        {
        	res |= CPP.enterConditionalSection(out, res);
        }
		return res;
	}

	/**
	 * Closes sections in the same traversal order as the header: declaring class, then superclass,
	 * then this class.
	 */
	public void printPreprocessingFooter( PrintStream out) throws IOException
	{
		if ( printPreprocessingFooter_impl( out, false))
			out.println();
	}

	private boolean printPreprocessingFooter_impl( PrintStream out, boolean res) throws IOException
	{
		if ( declaring_type != null)
		{
			res |= declaring_type.init().printPreprocessingFooter_impl( out, res);
		}
		if ( super_type != null)
		{
			res |= super_type.init().printPreprocessingFooter_impl( out, res);
		}

        if (CPP!=null)
        {
			res |= CPP.leaveConditionalSection( out, res);
        }
		return res;
	}

	public String getCompileCondition()
	{
		return null;

	}

	/**
	 * Hash of the sorted member lists, computed in optimizeInheritance. It stays 0 until that has
	 * run.
	 */
	int crc32;

	public final int getCRC32()
	{
		return crc32;
	}

	protected ClassInfo( String filePath)
	{
		super( filePath);
	}

	//---------------------------------------------------------------------
	// Prepare Resolving the reference
	//---------------------------------------------------------------------
	boolean isOptimized = false;
	/**
	 * True while init is parsing. optimizeInheritance returns at once during that window, so it
	 * never works on half-filled member arrays.
	 */
	boolean inRead = false;
	private int maxVMStackCallDepth;


	/**
	 * Does its work once per class. isOptimized is set before any work, so a re-entrant call
	 * through a superclass returns at once. Later calls only run resolveFinal, and only while
	 * source generation is on and finalResolveState is nonzero.
	 */
	@Override
	public ClassInfo optimizeInheritance()
	{
		if ( !isCompilable())
			return this;

		if ( inRead)
			return this;
		Jpp.Assert( !inRead);
		if ( isOptimized)
		{
			if ( !Jpp.no_source_generation)
			{
				if ( getBaseName()=="Watson")
				{
					int a=3;a++;
				}
				
				if ( finalResolveState != 0)
				{
					resolveFinal();
				}
			}
			return this;
		}
		isOptimized = true;

		if ( getClassPath( ).equals( "???"))
			return this;

		// init must finish before the member arrays are touched. The superclass is optimized first
		// so that its methods' redirections exist before this class's bridges are examined.
		init( );
		if ( super_type != null)
			((ClassInfo)super_type).optimizeInheritance();

		int cntDelete = 0;
		//--------------------------------------------
		// resolve synthetic
		//--------------------------------------------
		for ( MethodInfo mi : aMethod )
		{
			resolveSyntheticWrapper( mi);
		}

		defuscateFuncName();

		MemberRef.SortedVector vMethod  = new MemberRef.SortedVector();
		MemberRef.SortedVector vField  = new MemberRef.SortedVector();

		for ( MethodInfo mi : aMethod )
		{
			vMethod.addMethod( mi);
		}
		// Writes the sorted order back into aMethod in place. The CRC below is taken from this
		// order.
		vMethod.copyInto( aMethod);

		if ( getClassPath()=="bho")
		{
			int a=3;
			a++;
		}

		// The CRC input is the class path followed by the method, member-field and static-field
		// digests, each ending in ";" and a newline. For class a/B it reads
		// "a/B;\n<m>;\n<f>;\n<s>;\n". getBytes below uses the platform default charset.
		String crc_str = new StringBuilder( ).append( getClassPath()).append(";\n").append(vMethod.getMethodCRC()).append(";\n").toString();

		for ( FieldInfo fi : aMemberField )
			vField.addField( fi);
		vField.copyInto( aMemberField);
		crc_str = new StringBuilder( ).append( crc_str).append(vField.getFieldCRC()).append(";\n").toString();

		vField.clear();

		for ( FieldInfo fi : aStaticField )
			vField.addField( fi);
		vField.copyInto( aStaticField);
		crc_str = new StringBuilder( ).append( crc_str).append(vField.getFieldCRC()).append(";\n").toString();

		byte[] aBuff = crc_str.toString().getBytes();
		crc32 = Sys.getCRC32( aBuff);

		// Records this class's package as an import of the package currently being generated,
		// unless the two are the same package.
		PackageInfo pPackage = Jpp.currPackage;
		if ( pPackage != null)
		{
			if ( !pPackage.getCppName().equals( getPackageName( )))
			{
				pPackage.addImport( getPackageName( ));
			}
		}
		return this;
	}

	// Resolve a method that depends on a sub-class or super-class
	// when a bridge method is found in the class.
	private void resolveSyntheticWrapper( MethodInfo mi )
	{
		if ( mi.getDeclaredClazz( ).getClassPath() == "com/google/common/collect/ImmutableSet$ArrayImmutableSet"
				&&
			 mi.getPureName()=="iterator") 
		{
			int a=13; a++;
		}	
		
		if ( mi.getDeclaredClazz( ).getClassPath() == "com/google/common/collect/ImmutableSet"
				&&
			 mi.getPureName()=="iterator") 
		{
			int a=13; a++;
		}		
		
		
		
		// Only synthetic or final methods that have bytecode are candidates. Pure final methods
		// and constructors are left alone.
		if ( mi.isPureFinal() || mi.isConstructor())
			return;
		if ( mi.codeAttr == null)
			return;
		if ( !( mi.isSynthetic( ) || mi.isFinalMethod()))
			return;
		// mi2 is the method that mi's code forwards to, as reported by the code attribute. Null
		// means mi is not a simple forwarder.
		MethodInfo mi2 = mi.codeAttr.getReturnTypeOverridingMethod( mi);
		if ( mi2 == null)
			return;

		// When the target is declared in this class, it must sit on the same super-method chain as
		// mi. The loop climbs from mi2 through its super methods until one's super method equals
		// mi's (redirected) super method, and that ancestor becomes the target. If the chain runs
		// out first, mi is left unredirected. A target with no super method instead adopts mi's
		// super method.
		if ( mi2.getDeclaredClazz( ) == this)
		{
			MethodInfo super_m = mi.getSuperMethod();
			if ( super_m != null)
			{
				if ( super_m.getRedirection() != null)
					super_m = super_m.getRedirection();

				if ( mi2.getSuperMethod() != null)
				{
					do {
						if ( super_m == mi2.getSuperMethod())
							break;
						mi2 = mi2.getSuperMethod();
					} while ( mi2 != null);
					if ( mi2 == null )
						return;
				}
				else
					mi2.setSuperMethod( super_m);

			}
			mi.setRedirection( mi2);
		}
		else if ( mi.isOverriddenMethod( mi2))
		{
			// 0x20 is the JVM synchronized bit: a synchronized forwarder is only replaced by a
			// synchronized target.
			if (( mi.access_flags&0x20) != 0)
			{
				if (( mi2.access_flags&0x20) == 0)
					return;
			}
			
			// methods of classes with different load states are only redirected to inline methods
			if (    mi.getDeclaredClazz().getLoadState() != mi2.getDeclaredClazz().getLoadState() 
				 && !mi2.isInline())
			{
				return;
			}			
			
			// differing access flags keep mi as a non-optimizable bridge call
			if ( ( 0xfbf & mi.access_flags ) != ( mi2.access_flags & 0xfff ) )
			{				
				// With 0x40000 set and its code dropped, getInvokeTarget sends calls on this
				// method to its super method's class.
				mi.access_flags |= 0x40000;
				mi.codeAttr = null;
			}
			else
			{ 
				if ( mi.getPureName() == "indexOf" 
					 			&&
					 getBaseName() == "StringBuilder")
				{
					int a=3;
					a++;			
				}	
				
				mi.setRedirection( mi2);
			}
		}
		else
		{
			// A method that forwards to something unrelated must be non-synthetic, have no super
			// method, or override an interface method.
			Jpp.Assert(  !mi.isSynthetic( ) || 
						  mi.getSuperMethod() == null || 
						  mi.getSuperMethod().getDeclaredClazz().isInterface());
		}
	}

	// Warns about inheriting from classes that are not loaded from source
    private void checkExternalClassInheritance( )
    {
	if ( super_type == null )
	    return;
	
	if ( super_type.getLoadState() == 4)
	{
	    Jpp.addClassIntrintanceWarning( this, super_type);
	}

	for ( ClassInfo ci : aFullImplementedList  )
	{
	    if ( ci.getLoadState() == 4 )
	    {
		Jpp.addClassIntrintanceWarning( this, ci);
	    }
	}
    }

    /**
     * Picks one of four C++ cast forms for expression obj; shown here for target Foo and obj x. A
     * compilable source that is not assignable to Foo gives Foo::ptr_cast$(x). An interface value
     * cast to the object type gives x->getInstance$(). A non-array compilable value cast to
     * interface Foo gives x->as__Foo$(), unless Foo is non-foreign while the source is foreign, or
     * the source is the null type. Anything else gives ((V)x), with V from getVariantType.
     */
    @Override
    public String getCastingType( TypeInfo obj_type ,String obj)
    {
	if ( obj_type.isCompilable( ) &&  this.isCompilable( ) && !this.isAssignableFrom( obj_type ))
	    return new StringBuilder( ).append(this.getClassName()).append("::ptr_cast$(").append( obj ).append(")").toString();
	if ( this == Jpp.object_type && obj_type.isInterface( ) )
	    return new StringBuilder( ).append(obj).append("->getInstance$()").toString();
	if ( obj_type.isCompilable( ) && this.isInterface( ) && obj_type.getDimension( ) == 0 && (this.isForienClass ( ) || !obj_type.isForienClass( ))  && obj_type!=Jpp.null_type )
	    return new StringBuilder( ).append(obj).append("->as__").append( this.getClassName( )).append("$()").toString();
	return new StringBuilder( "((").append( getVariantType()).append(")").append(obj).append(")").toString();
    }

	/**
	 * Counts the methods declared in this class and in every superclass, initializing each one;
	 * interfaces are not counted. Example: 3 here, 5 in the superclass and 12 in its root make 20.
	 */
	public final int getAllMethodCount()
	{
		int cnt = aMethod.length;
		if ( super_type!=null)
			cnt+=super_type.init( ).getAllMethodCount();
		return cnt;
	}



	//---------------------------------------------------------------------
	// package access
	//---------------------------------------------------------------------
	int interfaceInheritDepth;
	private static Hashtable emptyHashTable = new Hashtable();
	/**
	 * Called from init once the superclass is initialized. With no direct interfaces, both lists
	 * become the shared empty array. Otherwise it gathers, keyed by class path, every interface
	 * the superclass already implements and the interfaces first introduced here.
	 * aFullImplementedList lists the direct interfaces in declaration order, then the remaining
	 * new ones, then the remaining inherited ones; the last two groups come in Hashtable
	 * enumeration order.
	 */
	private void initImplementedInterfaces( ) throws IOException, UncompilableReferenceException	
	{
		// get all ancestors interface table
		if ( aInterfacesOrg.length == 0)
		{
			aFullImplementedList = emptyInterfaces;
			aNewInterfaces = emptyInterfaces;
			if ( isInterface())
				interfaceInheritDepth = 1;
			return;
		}
		Hashtable inherited = new Hashtable( );
		((ClassInfo)super_type).getInheritedInterfaces( inherited);
		ClassInfo super_ci = aInterfacesOrg[0];
		int max_depth = 0;
		for ( int i = 0; i < aInterfacesOrg.length; i++)
		{
			ClassInfo ci = aInterfacesOrg[i].init( );
			if ( ci.interfaceInheritDepth > super_ci.interfaceInheritDepth)
				super_ci = ci;
			else if ( ci.interfaceInheritDepth == super_ci.interfaceInheritDepth
			          && ci.getAllMethodCount() > super_ci.getAllMethodCount()
			   	    )
			{
				super_ci = ci;
			}
		}
		interfaceInheritDepth = max_depth + 1;
		// filter out already inherited interfaces.
		Hashtable newImpl = new Hashtable( );
		getNewIntroducedInterfaces( inherited, newImpl);
		aNewInterfaces = new ClassInfo[newImpl.size()];
		int k = 0;
		for ( Enumeration e = newImpl.keys(); e.hasMoreElements(); )
		{
			ClassInfo ci = (ClassInfo) newImpl.get( e.nextElement());
			aNewInterfaces[k++] = ci;
		}


		// making full impl interface list
		aFullImplementedList = new ClassInfo[ newImpl.size() + inherited.size()];
		int i = 0;
		for ( i = 0; i < aInterfacesOrg.length; i++)
		{
			ClassInfo ci = aInterfacesOrg[i];


			aFullImplementedList[i] = ci;
			newImpl.remove( ci.getClassPath());
			inherited.remove( ci.getClassPath());
		}

		for ( Enumeration e = newImpl.keys(); e.hasMoreElements();)
		{
			ClassInfo ci = (ClassInfo) newImpl.get( e.nextElement());
			aFullImplementedList[i++] = ci;
		}

		for ( Enumeration e = inherited.keys(); e.hasMoreElements();)
		{
			ClassInfo ci = (ClassInfo) inherited.get( e.nextElement());
			aFullImplementedList[i++] = ci;
		}
	}

	/**
	 * Reads the class file header lazily the first time flags are needed, while aConstant still
	 * holds the noConstants placeholder. When Jpp.optimizeAsApplication is set, source generation
	 * is on and the string pool reports the class as final, 0x10 is added here. A failed read
	 * prints the stack trace and returns 0, so callers such as isInterface see no flags at all.
	 */
	@Override
	public int getAccessFlag()
	{
		if ( aConstant == Clazz.noConstants && isCompilable())
		{
			try
			{
				DataInputStream data_is = createClassFileInputStream();
				access_flags = readConstants( data_is );
				if (Jpp.optimizeAsApplication 
						&& !Jpp.no_source_generation
						&& Jpp.stringPool.isFinalClass( this))
					access_flags |= 0x10; // final
				
				data_is.close( );
			}		
			catch (Exception e)
			{
				if ( com.jaldevex.jpp.Jpp.verbose)
					System.err.println( "class file not found : "+ getClassPath());
				e.printStackTrace();
				return 0;
			}
			
	    }
        return access_flags;
	}


	/**
	 * Gives later fields with a clashing C++ name a numeric suffix, counting from 1 for each base
	 * name. Example: three fields named a become a, a1 and a2. Entries that were already renamed
	 * are compared using their new name.
	 */
	private void defuscateFieldNames( FieldInfo[] aMemberField)
	{
		for ( int i = 0; i < aMemberField.length; i++)
		{
			String fname = aMemberField[i].getCppName( );
			int cntMatch = 1;
			for ( int j = i+1; j < aMemberField.length; j++)
			{
				FieldInfo fi = aMemberField[j];
				if ( fname.equals( fi.getCppName( )))
				{
					// prev field name : count
					// new field name  : count1
					String newName = new StringBuilder( ).append( fi.getCppName( )).append( cntMatch).toString();
					fi.setCppName_unsafe( newName);
					cntMatch++;
				}
			}
		}

	}

	/**
	 * Counts every rename made by defuscateFuncName, across all classes.
	 */
	static int cntDuplicated = 0;
	static ArrayList<MethodInfo> conflictMethods = new ArrayList<MethodInfo>();
	/**
	 * For each method mi_top, looks for later methods that would share its C++ name: the same C++
	 * name or the same non-null super method, plus the same parameter signature, both compared by
	 * reference. A synthetic duplicate whose return type is a supertype of the other's is queued
	 * in conflictMethods and redirected to the surviving method at the end. Other clashes are
	 * settled by patching one of the names. Redirected and non-compilable methods take no part.
	 */
	private void defuscateFuncName( )
	{
		if ( getBaseName() == "Pk" )
		{
			int a=13;a++;
		}

		MemberRef.SortedVector methods = null;
		for ( int i = 0; i < aMethod.length; i++)
		{
			MethodInfo mi_top = aMethod[i];
			if ( mi_top == null)
				continue;

			if ( !mi_top.isCompilable()|| mi_top.getRedirection( ) != null)
				continue;

			String fname = mi_top.getCppFuncName( );
			String param_sig = mi_top.getParamSignature( );
			// conflictMethods is static and is cleared for each top method, so its contents belong
			// only to the current scan.
			conflictMethods.clear();
			MethodInfo superMethod = mi_top.getSuperMethod( );
			nextMethod:			
			for ( int j = i+1; j < aMethod.length; j++)
			{
				MethodInfo mi = aMethod[j];
				if ( mi==null|| !mi.isCompilable() || mi.getRedirection() != null)
					continue;

				if (    ( fname == mi.getCppFuncName( ) // first compare faster than strcmp( )
				  	   	  || (( superMethod != null) && ( superMethod == mi.getSuperMethod( ))))
					 && ( param_sig == mi.getParamSignature( )) )
				{
					checkConflict:
					{
						// A static method never overrides, so any clash involving one goes
						// straight to renaming.
						if ( mi.isStatic( ) || mi_top.isStatic( ))
						{
							break checkConflict;
						}

						if ( mi_top == null)
						{						
							assert mi.getSuperMethod( )== superMethod;
							boolean is_top = true;
							for (MethodInfo mi2: conflictMethods)
							{
								is_top &= mi2.getReturnValueType().isExactAssignableFrom( mi.getReturnValueType());
							}
							if ( is_top)
							{
								mi_top = mi;
								break checkConflict;
							}					
							else
							{
								assert mi.isSynthetic();
								conflictMethods.add( mi);
								continue nextMethod;
							}
						}
						if ( ( mi.getSuperMethod( ) == superMethod && superMethod != null)
								||
							 ( mi.renamedRedirectedMethod != null
								&& mi.renamedRedirectedMethod == mi_top.renamedRedirectedMethod ))
						{
							// mi returns a supertype of mi_top's return type, so mi is the bridge.
							// It is queued for redirection to mi_top and the rename is skipped.
							if (mi.isSynthetic() 
									&& 
								 mi.getReturnValueType().isExactAssignableFrom( mi_top.getReturnValueType()))
							{						
								conflictMethods.add( mi);
								continue nextMethod;
							}
							// The reverse case: mi_top is the bridge, so it is queued and mi
							// becomes the surviving top method.
							if ( mi_top.isSynthetic()
									&& 
								 	  mi_top.getReturnValueType().isExactAssignableFrom( mi.getReturnValueType()))
							{
								conflictMethods.add( mi_top);
								mi_top = mi;
								continue nextMethod;				
							}
							if ( !mi.getReturnValueType().isInterface() &&
									  !mi_top.getReturnValueType().isInterface() )
							{
								Jpp.Assert( "Must be synthetic func" == null);
							}
							else if ( mi.isSynthetic() && mi_top.isSynthetic() )
							{
								Jpp.Error( "Something wrong");
								conflictMethods.add( mi);
								conflictMethods.add( mi_top);
								mi_top = null;
							}
						}
					}
					// rename non virtual function
					cntDuplicated++;
					if ( !mi.isNamePatched() && ( mi.getSuperMethod() == null || !mi_top.isNamePatched( )))
					{
						mi.patchConflictName();						
					}
					else 
					{
						mi_top.patchConflictName();
						mi_top = mi;						
					}
				}
			}
			
			// Each queued bridge then forwards to the method that survived the scan.
			for ( MethodInfo mi2 : conflictMethods)
				mi2.setRedirection(mi_top);
		}

		if ( methods != null )
		{
			aMethod = new MethodInfo[ methods.size()];
			methods.copyInto( aMethod);
		}

	}

	/**
	 * Runs once per class, when finalResolveState is 2, after the superclass has been optimized.
	 * The state is reset to 0 before any marking, so re-entry does nothing. Only classes with none
	 * of the abstract, interface and final bits (0x400, 0x200 and 0x10, together 0x610) and with
	 * load state 3 are considered.
	 */
	private final void resolveFinal()
	{
		super_type.optimizeInheritance();

		if ( getBaseName() == "FragmentStatePagerAdapter" )
		{
			int a = 3;
			a++;
		}


		if ( finalResolveState != 2)
			return;

		finalResolveState = 0;

		if (    ( access_flags & 0x610) == 0 
			 &&  getLoadState() == 3)
		{
			boolean isFinalClass = false;

			// The string pool decides whether the whole class can be treated as final. When it is,
			// every eligible method below is marked final without asking the pool about each
			// method.
			if ( Jpp.stringPool.isFinalClass( this))
			{
				if ( Jpp.printOptimizeInfo)
					System.err.println( "/*final class*/ " +getClassPath().replace( '/', '.')+" c = null;");
				access_flags |= 0x10;
				isFinalClass = true;
			}

			if ( getClassName() == "eu_chainfire_cfbench_ScorePreference_0SavedState_01" )
			{
				int a=0; a++;
			}

			// check methods to be final
			boolean method_flag_changed = false;
			// Methods with any of these bits set (among them 8 static, 0x10 final and 0x400
			// abstract) are skipped. So are constructors, and, in a class that is not final,
			// methods the pool does not list as final.
			int flags = 0x10418;
			for ( MethodInfo mi : aMethod)
			{
				if ( 	mi.getPureName() == "writeContainer" 
						&& 
						getBaseName() == "BasicContainer")
				{
					int a=3;
					a++;			
				}								

				if (    ( mi.access_flags&flags) != 0
					 || mi.isConstructor()
					 || (    !isFinalClass
						     && !Jpp.stringPool.isFinalMethod( mi)))
				{
					continue;
				}
				// A method that implements an interface method must stay virtual, so it is never
				// marked final.
				MethodInfo mi2 = this.findSuperMethod( mi, SELF_AND_ANY_SUPER);
				if ( mi2 != null && mi2.getDeclaredClazz().isInterface() )
					continue;

				mi.access_flags |= 0x10;
				// Only a method that overrides nothing gets 0x400000 and triggers re-sorting; a
				// final override keeps its place.
				if ( mi.getSuperMethod()==null)
				{
					method_flag_changed = true;
					mi.access_flags |= 0x400000;
					if ( Jpp.printOptimizeInfo && !isFinalClass)
						System.err.println( "/*final method*/ " + getClassName() + "::"+ mi.getPureName() + mi.getFullSignature());
				}
            }
			// Rebuilds the sorted order because some methods' flags changed.
			if (method_flag_changed)
			{
				MemberRef.SortedVector vMemberFunc  = new MemberRef.SortedVector();
				for ( MethodInfo mi : aMethod)
					vMemberFunc.addMethod( mi);
				vMemberFunc.copyInto( aMethod);
			}
		}		
	}


	public boolean isExported()
	{
		// public
		if ( ( access_flags & 0x1) != 0)
			return true;
		else
			return false;
	}

	public boolean isCppSuperType( TypeInfo type)
	{
		throw new RuntimeException( "not impl");
	}
	
	/**
	 * Parses the class file on the first call, while aMethod is still null; later calls return at
	 * once. inRead is set for the duration so that optimizeInheritance ignores the class
	 * meanwhile. A class with access bit 0x800 is returned unread and aMethod stays null. On
	 * failure the class path is printed, inRead is cleared and the error is rethrown as a runtime
	 * exception.
	 */
	@Override
    public ClassInfo init()
	{
		if ( aMethod == null && this.isCompilable( ))
		{
			inRead = true;

			Exception error = null;
			try
			{
				if ( (access_flags&0x800) != 0)
				{
					inRead = false;
					return this;
				}

				DataInputStream data_is = createClassFileInputStream();
				
				// Fields, then methods, then attributes are read in class-file order from this
				// stream, starting at the field count.
				int aField_count = data_is.readShort();
				MemberRef.SortedVector vStaticField = new MemberRef.SortedVector( );
				MemberRef.SortedVector vMemberField = new MemberRef.SortedVector( );

				StringBuffer sb = new StringBuffer(2048);
				for ( int i = 0; i < aField_count; i++)
				{
					FieldInfo fi = new FieldInfo( this, data_is);
					if ( !fi.isStatic( ) )
						vMemberField.addField( fi);
					else
					{		
						vStaticField.addField( fi);
						// A static field with an initial value counts as static initialization
						// even when there is no <clinit>; see the bit-8 step at the end.
						if ( fi.getInitialValue() != null)
						{
							hasInitializedStaticField = true;
						}
					}
				}
				aMemberField = new FieldInfo[vMemberField.size()];
				vMemberField.copyInto( aMemberField);
				aStaticField = new FieldInfo[vStaticField.size()];
				vStaticField.copyInto( aStaticField);
				// Each list is renamed on its own, so a member field and a static field can keep
				// the same C++ name.
				defuscateFieldNames( aMemberField);
				defuscateFieldNames( aStaticField);

				int aMethod_count = data_is.readShort();

				ArrayList vMethod = new ArrayList();
				for ( int i = 0; i < aMethod_count; i++)
				{
					MethodInfo mi = new MethodInfo( this, data_is); 
					// Compared by reference with Jpp.clinit, so the name must be the very same
					// string object.
					if ( mi.getPureName()==Jpp.clinit)
					{
						initStaticMethod = mi;
					}
					else
					{
						vMethod.add( mi);
					}
				}

				aMethod = new MethodInfo[ vMethod.size( )];
				vMethod.toArray( aMethod );

				sb = null;

				if ( getBaseName()=="RootTools" )
				{
					int a=3;
					a++;
				}

				// The attributes supply the preprocessor condition and the generic signature that
				// getGenSig reads.
				aAttribute = Attribute.readAttributes(this,  data_is, null);
				CPP = Attribute.getPreprocessor( aAttribute);

				data_is.close();

				
				if ( getClassPath() == "baw")
				{
					int a=3;
					a++;
				}

				// The superclass is parsed before interfaces are linked. If it cannot be compiled,
				// this class is marked uncompilable and returned without linking interfaces or
				// categorizing methods.
				if ( super_type != null)
				{
					super_type.init();
					if ( !super_type.isCompilable() )
			        	{
						markUncompilable();
						return this;
					}
					initImplementedInterfaces();
				}
				else
				{
					aFullImplementedList = emptyInterfaces;
					aNewInterfaces = emptyInterfaces;
				}

				// A class with any reflection class on its superclass chain is guarded by
				// Jpp.reflectionSupportCondition, joined to an existing include condition with "
				// && ". Example: condition A plus reflection condition R gives "A && R".
				if ( checkReflectionClass())
				{
					if ( CPP == null)
					{
						CPP = new CppPreprocessor();
					}	
					
					if ( CPP.includeCondition == null)
					{
						CPP.includeCondition = Jpp.reflectionSupportCondition;
					}
					else if ( Jpp.reflectionSupportCondition!=null)
					{
						String includeCondition = CPP.includeCondition;
						CPP.includeCondition = new StringBuilder().append(includeCondition).append(" && ").append( Jpp.reflectionSupportCondition).toString();
					}
					
					if ( CPP.includeCondition !=null && CPP.includeCondition.charAt( 0)=='-')
					{
						int a=3;a++;						
					}
				}	

				if ( getBaseName()=="CompositorViewHolder")
				{
					int a=3;a++;
				}	

				// Only classes that are not interfaces get stubs or forwarders for interface
				// methods. They are appended to vMethod, which is copied into aMethod again just
				// below.
				if ( !isInterface())
				{
					processInterfaceInheritanceEffect( vMethod);
				}

				// re-copy after the inherited interface methods were added
				aMethod = new MethodInfo[ vMethod.size( )];
				vMethod.toArray( aMethod );

				// Interfaces never take part in the final-class pass, so their pending state is
				// cleared here.
				if ( finalResolveState == 2 )
				{
					if ( isInterface())
					{
						finalResolveState = 0;
					}
					else if ( Jpp.no_source_generation )
					{
						Jpp.stringPool.addNonFinalClass( super_type );
					}	
				}

				categorizeMethods();


				// Bit 8 on the class is set directly when this class has <clinit> or an
				// initialized static field. Otherwise it is inherited from the superclass, whose
				// init has already run, and from every entry of the full interface list.
				if (     initStaticMethod == null
						&&
						!hasInitializedStaticField)
				{
					if ( super_type != null)
					{
						access_flags |=  super_type.access_flags & 8;
						Jpp.Assert( aFullImplementedList != null);
						for (ClassInfo ci : aFullImplementedList )
							access_flags |= ci.access_flags & 8;
					}
				}
				else
				{
					access_flags |= 8;
				}
				inRead = false;
				return this;
			} 
			catch (RuntimeException e)
			{
				error = e;
				inRead = false;		
				System.err.println( "classfile parsing fail: "+this.getClassPath());
				throw e;
			} 
			catch (Exception e)
			{
				error = new RuntimeException( e);				
				inRead = false;
				System.err.println( "classfile parsing fail: "+this.getClassPath());
				throw new RuntimeException( e);
			}
		}
        return this;
	}	


	/**
	 * Walks this class and its superclasses, not its interfaces.
	 */
	private boolean checkReflectionClass( )
	{
		for (ClassInfo c= this; c != null; c = (ClassInfo)c.super_type)
		{
			if ( c.isReflectionClass( ))
				return true;
		}
		return false;
	}

	/**
	 * Requires both the 0x4000 enum bit and a direct superclass of java/lang/Enum, compared by
	 * reference.
	 */
	public final boolean isEnum()
	{
		int acc_flag = getAccessFlag();

		// enum
		if ( 	(( acc_flag & 0x4000) != 0)
				&&
				( super_type.getClassPath()=="java/lang/Enum"))
		{
			return true;
		}
		else
			return false;		
	}

	@Override
	public final boolean isInterface()
	{
		int acc_flag = getAccessFlag();

		// interface
		if (( acc_flag & 0x200) != 0)
			return true;
		else
			return false;
	}

	@Override
	public ClassInfo getInitializedSuperType()
	{
		if ( super_type != null)
			return super_type.init();
		else
			return null;
	}


	public void valiateMemberConstant_unused(int loadLevel)
	{
		for ( int i = 1; i < aConstant.length; i++)
		{
			Object info = aConstant[i];
			if ( info instanceof MemberRef)
			{
				((MemberRef)info).getDeclaredClazz().init();				
			}
		}

		Object info = super.getConstant(1);
		
		for ( int i = aConstant.length; --i >=0; )
		{
			info = aConstant[i];
			if ( !(info instanceof int[]))
				continue;
			int[] data = (int[]) info;
			Jpp.Assert( data.length == 3);

			TypeInfo type = parseTypeInfo( aConstant[ data[1]]);
			ClassInfo ci;

			if ( type.getDimension() == 0)
				ci = (ClassInfo) type;
			else
				ci = (ClassInfo) Jpp.object_type;

			if ( ci != this)
				ci.init();

			String[] name$type = (String[]) aConstant[ data[2]];
			// 9 : field reference
			if ( data[0] != 9)
			{
				String name = name$type[0].intern();

				if (name == "next" )
				{
					int a=3; a++;
				}

				String full_sig =  name$type[1];
				int idx = full_sig.lastIndexOf(')');
				String aSig = full_sig.substring( 1, idx).intern();
				MethodInfo mi;	

				if ( ci == this && Jpp.strict_checking)
				{
					info = mi = findMethod( name, full_sig, SELF_AND_SUPER_INSTANCE, true);
				}
				else
				{
					mi = null;
					info = null;
					if ( ci.isCompilable() )
						info = mi = ci.findMethod( name, full_sig, SELF_AND_SUPER_INSTANCE, true);
					if ( info == null )
					{
						info = mi = new MethodInfo( ci, name, full_sig );

						// log undefined methods
						if ( !ci.isCompilable() )
							addUnknownMethod( mi);						
					}
					addImportedClass( mi.getDeclaredClazz());
				}

				Jpp.Assert( info!= null);
				parseTypeInfo( mi.getValueType( ));
				for ( int k = 0; k < mi.aArgType.length; k++)
				{
					parseTypeInfo( mi.aArgType[k] );
				}
				for ( Clazz c: mi.aThrowsType)
				{
					parseTypeInfo( c );
				}
			}
			else
			{
				String name = name$type[0];
				FieldInfo fi = null;
				if ( ci.isCompilable())
					fi = ci.getField( name, name$type[1], ci!=this || major_version >= 46);
				if ( fi == null)
				{
					fi = new FieldInfo(ci, name, name$type[1]);
					if ( !ci.isCompilable() )
						ci.addUnknownField( fi);
				}
				info = fi;
				parseTypeInfo( fi.getValueType( ));
				Jpp.Assert( info != null);
			}
			aConstant[i] = info;
		}
	}

	void addUnknownMethod( MethodInfo mi)
	{
		int cntMethod = ( (aMethod == null) ? 0 : aMethod.length);
		MethodInfo[] aMethod2 = new MethodInfo[ cntMethod+1];
		if ( cntMethod > 0)
			java.lang.System.arraycopy( aMethod, 0, aMethod2, 0, cntMethod);				
		aMethod2[cntMethod] = mi;
	}

	void addUnknownField( FieldInfo fi)
	{
		int cntField = ( (aMemberField == null) ? 0 : aMemberField.length);
		FieldInfo[] aField2 = new FieldInfo[ cntField+1];
		if ( cntField > 0)
			java.lang.System.arraycopy( aMemberField, 0, aField2, 0, cntField);				
		aField2[cntField] = fi;
	}

	static int cnt = 0;
	boolean cntMode = true;
	/**
	 * Lookup scopes for findMethod. SELF searches only this class. MUST_FOUND_IN_SELF also reports
	 * an error when this class lacks the method. SELF_AND_SUPER_INSTANCE adds the superclass
	 * chain, and SELF_AND_ANY_SUPER adds the direct interfaces at each level as well.
	 */
	public static final int MUST_FOUND_IN_SELF = 4;
    public static final int SELF = 0;

    public static final int SELF_AND_SUPER_INSTANCE = 1;
    // from JVM -> Any super interface and super class
    public static final int SELF_AND_ANY_SUPER = 2;
	/**
	 * Parses the type signature into a TypeInfo and delegates to the typed lookup.
	 */
	final FieldInfo getField( String registeredName, String typeSig, boolean recursive )
	{
		TypeInfo type = parseValueType( typeSig, null);
		return getField( registeredName, type, recursive );
	}

	/**
	 * Searches the member fields, then the static fields, of this class. Without recursion, a miss
	 * is reported through Jpp.throwError. With recursion, the superclass chain is searched next
	 * and then the direct interfaces, but only when a superclass exists.
	 */
	final FieldInfo getField( String registeredName, TypeInfo type, boolean recursive )
	{
		for ( int j = 0; j < aMemberField.length; j++)
		{
			if ( aMemberField[j].matches( registeredName, type))
				return aMemberField[j];
		}

		for ( int j = 0; j < aStaticField.length; j++)
		{
			if ( aStaticField[j].matches( registeredName, type))
				return aStaticField[j];
		}

		if ( !recursive)
		{
			Jpp.throwError( new StringBuilder( ).append( "Field not found ").append(type.getVariantType()).append(' ').append(registeredName ).toString());
		}

		if ( super_type != null )
		{
			ClassInfo ci = super_type.init();
			FieldInfo fi = ci.getField( registeredName, type, recursive );
			if ( fi != null)
			{
				return fi;
			}
			for ( int i = 0; i < aInterfacesOrg.length; i++)
			{
				fi = aInterfacesOrg[i].getField( registeredName, type, recursive );
				if ( fi != null)
					return fi;
			}
			return null;
		}
		return null;
	}

	/**
	 * Looks only at instance fields here, matching the name by reference. A non-recursive miss
	 * returns null for class files of major version 46 or later and reports an error for older
	 * ones. The recursive step hands over to getFieldByName, which also searches static fields and
	 * interfaces.
	 */
	public FieldInfo getMemberFieldByName( String name, boolean recursive)
	{
		if (!isCompilable())
			return null;
		for ( int j = 0; j < aMemberField.length; j++)
		{
			if ( aMemberField[j].getPureName() == name)
				return aMemberField[j];
		}

		if ( !recursive)
		{
			if ( major_version >= 46)
				return null;
			Jpp.throwError( new StringBuilder( ).append( "Field not found ").append(name ).toString());		
		}

		
		if ( super_type != null )
		{
			ClassInfo ci = super_type.init();
			return ci.getFieldByName( name, recursive);
		}
		return null;
	}


	/**
	 * Same search as the typed getField, but by name alone, so the first field with that name wins
	 * whatever its type.
	 */
	FieldInfo getFieldByName( String name, boolean recursive)
	{
		for ( int j = 0; j < aMemberField.length; j++)
		{
			if ( aMemberField[j].getPureName() == name)
				return aMemberField[j];
		}

		for ( int j = 0; j < aStaticField.length; j++)
		{
			if ( aStaticField[j].getPureName()  == name)
				return aStaticField[j];
		}

		if ( !recursive)
		{
			Jpp.throwError( new StringBuilder( ).append( "Field not found ").append(name ).toString());		
		}


		if ( super_type != null )
		{
			ClassInfo ci = super_type.init();
			FieldInfo fi = ci.getFieldByName( name, recursive);
			if ( fi != null)
			{
				return fi;
			}
			for ( int i = 0; i < aInterfacesOrg.length; i++)
			{
				fi = aInterfacesOrg[i].getFieldByName( name, recursive );
				if ( fi != null)
					return fi;
			}
			return null;
		}
		return null;
	}

	ClassPathPool pool = new ClassPathPool();
	/**
	 * Cached formal parameter types of this class, and the type arguments it passes to its
	 * superclass, both used by getGenericTypeByIndex.
	 */
	private TypeInfo[] genTypes;
	private TypeInfo[] superGenTypes;
	Hashtable psuedoOverrideMethod;

	// Recursive search upward & return exact matched method
	public final MethodInfo findMethod( String registeredName, String fullSig, int scope, boolean ignoreRedirection)
	{
		// Name and full signature are compared by reference. Unless ignoreRedirection is set, a
		// match that forwards elsewhere is replaced by its target, which must not forward again.
		for ( MethodInfo m: aMethod)
		{
			if ( m.getPureName( ) == registeredName
				 &&
				 m.getFullSignature( ) == fullSig)
			{
				if ( !ignoreRedirection && m.getRedirection() != null )
				{					
					MethodInfo m2 = m.getRedirection();
					Jpp.Assert( m2.getRedirection()== null);
					m =m2 ;
				}
				return m;
			}
		}	

		if ( scope == ClassInfo.SELF )
			return null;
		if ( scope == ClassInfo.MUST_FOUND_IN_SELF )
			Jpp.throwError( new StringBuilder( ).append( "Method not found ").append(registeredName ).append(fullSig).toString());
		// An interface's methods come from its super-interfaces, so lookups in an interface always
		// widen to SELF_AND_ANY_SUPER.
		if ( isInterface())
		{
			scope = SELF_AND_ANY_SUPER;
		}
		return findExactSuperMethod( registeredName, fullSig, scope, ignoreRedirection);
	}

	/**
	 * Tries the superclass chain first. Direct interfaces are searched only for
	 * SELF_AND_ANY_SUPER, and only when a superclass exists, so SELF_AND_SUPER_INSTANCE never
	 * returns an interface method for a class.
	 */
	private final MethodInfo findExactSuperMethod( String registeredName, String fullSig, int scope, boolean ignoreRedirection)
	{
		if ( super_type != null)
		{
			ClassInfo ci = super_type.init();
			MethodInfo mi = ci.findMethod( registeredName, fullSig, scope, ignoreRedirection);
			if ( mi != null)
				return mi;
			if ( scope == ClassInfo.SELF_AND_ANY_SUPER)
			{
				for ( ClassInfo ci2: aInterfacesOrg)
				{
					mi = ci2.findMethod( registeredName, fullSig, scope, ignoreRedirection);
					if ( mi != null)
						return mi;
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the class that declares the method a call reaches. For a method flagged 0x40000 by
	 * resolveSyntheticWrapper, the class of its super method is used when there is one.
	 */
	public Clazz getInvokeTarget ( MethodInfo ref)
	{
		if ( !isCompilable())
			return this;
		MethodInfo mi = findMethod ( ref, SELF_AND_ANY_SUPER);
		if ( (mi.access_flags & 0x40000) != 0)
		{
			if ( mi.getSuperMethod() != null )
				mi = mi.getSuperMethod();
			Jpp.Assert( mi != null);
		}
		return mi.getDeclaredClazz();
	}
	public final MethodInfo findMethod( MethodInfo search, int scope)
	{
		return findMethod( search.getPureName(), search.getFullSignature(), scope, false);
	}

    public final MethodInfo findSuperMethod( MethodInfo search, int scope)
    {
        return findExactSuperMethod( search.getPureName(), search.getFullSignature(), scope, false);
    }

	/**
	 * Matches name and argument signature only, so several methods that differ in return type can
	 * match. The hint chooses among them: a ParsedNode gives its value type, and any other object
	 * gives the type parsed from its Java class name. Example with returns Object then String and
	 * a String hint: Object is found first and accepts the hint, String accepts it too, so "value
	 * conflict" is reported and Object stays.
	 */
	public final MethodInfo findMethodWithoutReturnType( String registeredName, String argsSig, Object hint)
	{
		MethodInfo mi_found = null;
		for ( MethodInfo m: aMethod)
		{
			if ( m.matches( registeredName, argsSig))
			{
				TypeInfo r = m.getReturnValueType();
				if ( mi_found != null )
				{
					TypeInfo jpp_type;
					if ( hint instanceof ParsedNode)
						jpp_type = ((ParsedNode)hint).getValueType();
					else
					{
						String cn = hint.getClass().getName();
						jpp_type = parseValueType( cn, new int[1]);
					}
					if ( mi_found.getValueType().isAssignableFrom( jpp_type))
					{
						if ( r.isAssignableFrom( jpp_type))
						{
							Jpp.Error( "value conflict!!");
						}
						continue;
					}
					mi_found = null;
					if ( !r.isAssignableFrom( jpp_type))
					{
						continue;
					}
				}
				mi_found = m;
			}
		}
		return mi_found;
	}

	/**
	 * Searches this class and then its superclasses only, skipping synthetic methods, and matches
	 * on name and parameter signature.
	 */
	MethodInfo getCppSingleInheritedMethod( String registeredName, String registeredSig)
	{
		for ( int j = 0; j < aMethod.length; j++)
		{
			MethodInfo mi = aMethod[j];
			if ( !mi.isSynthetic() && mi.matches( registeredName, registeredSig) )
			{
				return mi;
			}
		}

		Clazz ci = this.super_type;
		if ( ci != null)
			return ci.init().getCppSingleInheritedMethod( registeredName, registeredSig);
		return null;	// not found
	}

	void findImplmentMethodByInherit( Hashtable hiddenMethods)
	{
		Jpp.Error( "not using");
		if ( isInterface())
			return;
		findImplmentMethodByInherit2( hiddenMethods, this);
		if ( hiddenMethods.size( ) == 0)
			return;
		Hashtable super_methods = new Hashtable( );
		ClassInfo super_class = super_type.init();
		super_class.findImplmentMethodByInherit2( super_methods, super_class);

		Enumeration e1 = super_methods.keys();

		while ( e1.hasMoreElements() )
		{
			Object key = e1.nextElement();

			// remove method before cpp class introduction
			hiddenMethods.remove( key );
		}
	}

	// find parent interface's method by traversing inheritance tree
	private void findImplmentMethodByInherit2( Hashtable hiddenMethods, ClassInfo workingClass )
	{
		Jpp.Error( "not using");
		for ( int i = 0; i < this.aInterfacesOrg.length; i++)
		{
			ClassInfo ci = this.aInterfacesOrg[i];
			for ( int j = 0; j < ci.aMethod.length; j++)
			{
				MethodInfo mi0 = ci.aMethod[j];

				// static
				if ( ( mi0.access_flags & 8 ) != 0 )
					Jpp.throwError( "static method in Interface" );

				MethodInfo mi = workingClass.getCppSingleInheritedMethod( mi0.getPureName(), mi0.getParamSignature() );
				if ( mi != null)
				{
					if ( !mi.getDeclaredClazz().equals( workingClass)) // hide interface's pure method
					{
						// public and not final
						if ( ( mi.access_flags & 1) != 0 && (mi.access_flags & 0x10) == 0)
						{
							// abstract
							if ( (mi.access_flags & 1) == 0
									&& (workingClass.access_flags & 0x400) == 0 )
							{
								Jpp.throwError( new StringBuilder().append(
										"non public method can't inherit. workingClass must be abstract ")
										.append(mi.getDeclaredClazz()
												.getClassPath()).append(" ").append(mi.getPureName())
										.append(mi.getParamSignature()).toString());
							}
						}
						else if ( mi.isPureFinal( ))
						{
							hiddenMethods.put( new StringBuilder( ).append( mi.getPureName()).append(mi.getParamSignature()).toString(), mi );
						}
					}
				}
			}
			ci.findImplmentMethodByInherit2( hiddenMethods, workingClass );
		}
	}


	/**
	 * Called from init, for classes that are not interfaces, with the method list that is about to
	 * become aMethod. Every stub or forwarder found for the class's newly introduced interfaces is
	 * appended to that list. psuedoOverrideMethod is reset to an empty table on each call.
	 */
	private void processInterfaceInheritanceEffect( ArrayList vMethod)
	{
		Jpp.Assert( !isInterface());

		if ( getBaseName() == "GLWrapperBase" )
		{
			int a = 3;
			a += 2;
		}

		Hashtable abstractMethods;

		abstractMethods = new Hashtable();

		psuedoOverrideMethod = new Hashtable();
		// find parent interface's method by traversing inheritance tree
		findInheritedAbstractMethods2( abstractMethods, this );
		for ( Enumeration e = abstractMethods.elements(); e.hasMoreElements(); )
		{
			MethodInfo mi =(MethodInfo) e.nextElement();
			vMethod.add( mi);
		}

		if ( Jpp.useCppMultiInheritance)
		{
			Hashtable inheritedMethods = new Hashtable( );
			findImplmentMethodByInherit( inheritedMethods );
			for ( Enumeration e = inheritedMethods.elements(); e.hasMoreElements(); )
			{
				MethodInfo info =(MethodInfo) e.nextElement();
			}
			return;
		}
	}

	// In a non abstract class there are two cases:
	// finding the member implementing an interface method,
	// or defining the unimplemented interface method.
	private void findInheritedAbstractMethods2(Hashtable abstractMethods, ClassInfo workingClass)
	{
		if ( getClassPath() == "com/google/common/collect/ImmutableSet" )
		{
			int a=13; a++;
		}

		// Walks the interfaces this class introduces and, recursively, those each of them
		// introduces; workingClass stays the class being built. Results are keyed by the interface
		// method, so a method reached along several paths keeps only the last entry.
		for (ClassInfo ci : aNewInterfaces)
		{
			for ( int j = 0; j < ci.aMethod.length; j++)
			{
				Jpp.Assert( ci.isInterface());

				MethodInfo mi = ci.aMethod[j];
				// static
				if ( (mi.access_flags & 8) != 0)
					Jpp.throwError( "static method in Interface");

				// An implementation found in workingClass or its superclasses, interfaces
				// excluded, is linked to the interface method and made virtual, and the string
				// pool is told it must not be final.
				MethodInfo mi_impl = workingClass.findMethod(mi, SELF_AND_SUPER_INSTANCE);
				if ( mi_impl != null 
						&& 
					 mi_impl.isOverriding( mi, true))
				{
					Jpp.stringPool.addNonFinalMethod( mi_impl);
					if ( !mi_impl.isPureFinal( ))
					{
						mi_impl.setSuperMethod( mi);
						mi_impl.makeVirtual();						
					}
					else if ( mi_impl.getDeclaredClazz( ) == workingClass)
					{
						mi_impl.setSuperMethod( mi);
						mi_impl.makeVirtual();
					}
					else
					{
						// A pure final implementation inherited from a superclass cannot be made
						// virtual. Instead, a new method in workingClass forwards to it with
						// invokeinterface (opcode 185) and takes the virtual slot.
						MethodInfo new_m = new MethodInfo( workingClass,  mi, 0x40210, null);						
						new_m.setRedirection( mi_impl);
						new_m.redirectCommand = 185; // invokeinterface
						new_m.setSuperMethod(mi);
						new_m.makeVirtual();
						Jpp.Assert( mi_impl.isPureFinal( ));
						
						abstractMethods.put( mi, new_m);
					}
				}
				else
				{
					// Unimplemented interface methods become abstract stubs in workingClass, whose
					// super method is the interface method.
					MethodInfo new_m = new MethodInfo( workingClass,  mi, 0x400, null); // abstract
					new_m.setSuperMethod(mi);
					abstractMethods.put( mi, new_m);
				}
			}
			ci.findInheritedAbstractMethods2( abstractMethods, workingClass);
		}
	}

	/**
	 * Holds an introduced interface and the cast text for reaching it through super_Interface. The
	 * prefix comes from super_Interface's nonAmbiguousCastingPrefixTable, keyed by the introduced
	 * class path. Example with prefix P and variant type V: "P(V)", or just "(V)" when there is no
	 * entry. toString returns that text.
	 */
	static class AmbiguousInfo
	{
		ClassInfo introduced;
		String super_Interface;

		AmbiguousInfo(ClassInfo introduced, ClassInfo super_Interface )
		{
			this.introduced = introduced;
			Object casting = super_Interface.nonAmbiguousCastingPrefixTable.get( introduced.getClassPath( ));
			if ( casting != null)
				this.super_Interface = new StringBuilder( ).append( casting).append("(").append( super_Interface.getVariantType()).append(")").toString();
			else
				// warn ambiguous cast
				this.super_Interface = new StringBuilder("(").append( super_Interface.getVariantType()).append(")").toString();
		}

		@Override
		public String toString()
		{
			return super_Interface;
		}
	}


	/**
	 * Collects, keyed by class path, every direct interface and its super-interfaces recursively,
	 * plus everything the superclass chain implements; for an interface the superclass is not
	 * followed. A repeated class path simply overwrites the same entry.
	 */
	private void getInheritedInterfaces( Hashtable IFCs)
	{
		for (int i=0; i < this.aInterfacesOrg.length; i++)
		{
			ClassInfo ci = this.aInterfacesOrg[i];
			IFCs.put( ci.getClassPath( ), ci );
			ci.getInheritedInterfaces( IFCs);
		}

		if ( this.super_type != null && !this.isInterface())
			((ClassInfo) this.super_type).getInheritedInterfaces( IFCs);
	}

	/**
	 * Walks the direct interfaces from last to first and adds those that are missing from the
	 * superclass set. It recurses into each one whether or not it was new, so a new interface
	 * beneath an already inherited one is still found.
	 */
	private void getNewIntroducedInterfaces( Hashtable introduced_in_super, Hashtable introducedIFCs)
	{
		for (int i=aInterfacesOrg.length; i-- > 0; )
		{
			ClassInfo ci = aInterfacesOrg[i];
			if ( introduced_in_super.get( ci.getClassPath( )) == null)
			{
				introducedIFCs.put( ci.getClassPath( ), ci);
			}
			ci.getNewIntroducedInterfaces( introduced_in_super, introducedIFCs);
		}
	}

	/**
	 * Returns the zero-based position of type variable tID in the formal parameter list of a
	 * generic signature. Each name runs from the current position to the next ":", and the
	 * position then moves past the bound using MemberRef.skipGenericTypeSig. Example for
	 * "<K:Ljava/lang/Object;V:Ljava/lang/Object;>" and tID V: K is read at index 0, the position
	 * moves past K's bound, and V is read at index 1. An unknown name throws.
	 */
	public static int getGenericTypeIndex( String genSig, String tID)
	{
		int idx = 0;
		int left = genSig.indexOf('<')+1;
		int pos;
		String t;
		while ( (pos = genSig.indexOf(':', left)) > 0)
		{
			t = genSig.substring( left, pos);
			if ( tID.equals(t))
				return idx;
			idx++;

			left= MemberRef.skipGenericTypeSig( genSig, pos, ';')+1;
			if ( left <= 0)
				break;
		}
		throw new RuntimeException("unkown Generic ID: "+tID);

	}
	
	/**
	 * Uses the first attribute that carries a signature, and throws when none does.
	 */
	public int getGenericTypeIndex( String tID)
	{
		String s;
		for (int i = 0; i< aAttribute.length; i++)
		{
			s = aAttribute[i].getSignature();
			if ( s != null)
				return getGenericTypeIndex( s, tID);
		}
		throw new RuntimeException("unkown Generic ID: "+tID);
	}

	/**
	 * Returns the signature wrapped in double quotes, or the text 0 when the class has none.
	 */
	public String getQuotatedGenSig()
	{
		String s =  getGenSig();
		if ( s == null)
			return "0";
		else			
			return new StringBuilder( ).append( '\"').append( s ).append( '\"').toString();
	}

	public String getGenSig()
	{
		String genSig = null;
		for (int ii = 0; ii< aAttribute.length; ii++)
		{
			if ( (genSig=aAttribute[ii].getSignature()) != null)
				break;
		}				
		return genSig;
	}

	/**
	 * Adds imported foreign interfaces from the full list and, recursively, from each interface's
	 * own full list, keyed by class path.
	 */
	final void getImplementedForienInterfaces( Hashtable t)
	{
		for (ClassInfo ci : aFullImplementedList)
		{
			if ( Jpp.isImportedForienClass( ci ))
			{
				t.put( ci.getClassPath( ), ci);
			}
			ci.getImplementedForienInterfaces( t);
		}
	}

	/**
	 * Counts the entries of the full list that are not foreign; nested interfaces are not visited.
	 */
	int getValidInterfaceImplementationCount()
	{
		int cntImpl = 0;
		for (ClassInfo ci : aFullImplementedList)
		{
			if ( ci.isForienClass( ))
				continue;
			cntImpl++;
		}
		return cntImpl;
	}


	//  Generic Class <?>
	// (1) use specified type when call getGenericTypeByIndex( .. specified, ...)!!
	// (2) use super generic type
	public TypeInfo getGenericTypeByIndex( int typeIndex, Clazz declaredClazz, TypeInfo[] specifiedTypes)
	{
		// When declaredClazz is a proper ancestor, the index refers to that ancestor's type
		// parameters. The call then climbs one superclass at a time, translating the arguments
		// this class passes to its superclass. When the step reaches a direct superclass, the
		// result is cached in superGenTypes.
		if ( declaredClazz != this && declaredClazz.isAssignableFrom( this)) 
		{
			if ( this.super_type == declaredClazz && this.superGenTypes != null )
			{
				return this.superGenTypes[ typeIndex];
			}

			TypeInfo[] superGenTypes = null;
			if( specifiedTypes == null)
				specifiedTypes = initGenTypes();

			String genSig = getGenSig();
			if ( genSig != null)
			{
				Vector v = new Vector();
				int right; 
				// Skips this class's own type parameters, if any, so left sits at the superclass
				// signature and right at its end; the first "<" inside that range starts the
				// superclass's type arguments. Example:
				// "<E:Ljava/lang/Object;>Ljava/util/AbstractList<TE;>;" yields one argument, TE;,
				// which maps to specifiedTypes[0].
				int left = (genSig.charAt(0)!= '<')?0: MemberRef.skipGenericTypeSig( genSig, 1, '>');
				right = MemberRef.skipGenericTypeSig( genSig, left+1, ';');
				left = genSig.indexOf('<',left ) + 1;
				if ( left > 0 && left < right)
				{
					while ( genSig.charAt(left)!='>')
					{
						TypeInfo ti;
						right = MemberRef.skipGenericTypeSig( genSig, left+1, ';');
						// A T entry names one of this class's type variables and is replaced by
						// the type supplied for it; any other entry is parsed as a concrete type.
						if ( genSig.charAt( left)=='T')
						{
							int rr = genSig.indexOf( ';', left+1);
							int idx = getGenericTypeIndex( genSig.substring( left+1, rr));
							ti = specifiedTypes[idx];
							left = rr +1;
						}
						else
						{
							ti = (TypeInfo) parseValueType( genSig.substring( left), null);
							left = right+1;
						}
						v.add( ti);
					}
					superGenTypes = new TypeInfo[v.size()];
					v.copyInto( superGenTypes);
				}	
			}
	
			// Otherwise the superclass continues the walk with the arguments just computed, which
			// can be null when the signature gives none.
			if ( this.super_type == declaredClazz && superGenTypes != null)
			{
				this.superGenTypes = superGenTypes;
				return superGenTypes[ typeIndex];
			}
			else
				return super_type.init().getGenericTypeByIndex( typeIndex, declaredClazz, superGenTypes);
		}
		else
		{
			if ( declaredClazz != this)
			{
				int a=3;a++;
			}
			// declaredClazz is this class, or it is not an ancestor: use this class's own
			// parameter bounds, built once.
			if ( genTypes==null)
				genTypes=initGenTypes();
			return genTypes[ typeIndex];
		}
	}
	
	private static TypeInfo[] noGenTypes = new TypeInfo[0]; 
	/**
	 * Builds this class's formal type parameters from its signature, taking each parameter's first
	 * bound as its type. A double colon, as in "<T::Ljava/lang/Comparable;>", means an empty class
	 * bound, so the interface bound is used. Without a leading "<" the result is the shared empty
	 * array.
	 */
	private TypeInfo[] initGenTypes()
	{
		if ( genTypes != null)
			return genTypes;
		
		String genSig = getGenSig();
		genTypes = noGenTypes;
		if ( genSig != null && genSig.charAt(0) == '<' )
		{
			Vector v = new Vector();
			int right;
			int left = 1;
			while ( genSig.charAt( left)!='>')
			{
				right = MemberRef.skipGenericTypeSig( genSig, left, ';')+1;
				left = genSig.indexOf(':',left);
				while ( genSig.charAt(++left)==':');				
				String type$ = genSig.substring( left, right);
				TypeInfo type = (TypeInfo) parseValueType( type$, null);
				v.add( type);
				left = right;
			}
			genTypes = new TypeInfo[v.size()];
			v.copyInto( genTypes);
		}
		else
		{
			int a=3;a++;
		}		
		return genTypes;
	}
		
	/**
	 * Finds type variable tID in the signature's parameter list and parses the text after its
	 * colon or colons as a type. The parse happens in the context of the class that declares
	 * Jpp.current_method, starts at the bound and leaves the rest of the signature to
	 * parseValueType. An unknown name throws with both the signature and the name in the message.
	 */
	public static TypeInfo getGenericTypeByID( String genSig, String tID)
	{
		int idx = 0;
		int left = genSig.indexOf('<')+1;
		int pos;
		String t;
		while ( (pos = genSig.indexOf(':', left)) > 0)
		{
			t = genSig.substring( left, pos);
			if ( tID.equals(t))
			{
				while ( genSig.charAt(++pos)==':');
				t = genSig.substring( pos);
				return (TypeInfo) Jpp.current_method.getDeclaredClazz().parseValueType( t, null);
			}
			idx++;
			left= MemberRef.skipGenericTypeSig( genSig, pos, ';')+1;
			if ( idx <= 0)
				break;
		}
		throw new RuntimeException( new StringBuilder( ).append("unkown Generic ID: ").append(genSig).append(" :: ").append(tID).toString());

	}

	/**
	 * Falls back to the enclosing class when no attribute carries a signature, so an inner class
	 * can resolve its outer class's type variables.
	 */
	public TypeInfo getGenericTypeByID( String tID)
	{
		String s = null;
		for (int i = 0; i< aAttribute.length; i++)
		{
			s = aAttribute[i].getSignature();
			if ( s != null)
				return getGenericTypeByID( s, tID);
		}
		if ( declaring_type != null)
			return declaring_type.init().getGenericTypeByID( tID );
		throw new RuntimeException( new StringBuilder( ).append("unkown Generic ID: ").append(s).append(" :: ").append(tID).toString());
	}






	// OuterClass.this type for Inner Class
	public Clazz getOuterClass()
	{
		return declaring_type;
	}

	/**
	 * Recurses into each foreign interface before adding its own methods, keyed by name and
	 * parameter signature. A method redeclared in the nearer interface therefore replaces the one
	 * collected from its ancestor.
	 */
	public void getForienInterfaceMethods( HashMap methodMap)
	{
		for ( ClassInfo ci : aFullImplementedList)
		{
			if ( ci.isForienClass())
			{
				ci.getForienInterfaceMethods( methodMap);
				for ( MethodInfo mi : ci.aMethod)
				{
					methodMap.put( mi.getNamedAndParamSig( ), mi);
				}
			}
		}
	}

	/**
	 * Registers as imported every non-primitive base type of fields, method returns and argument
	 * types. An interface that is not foreign also registers the argument, thrown and return types
	 * of every foreign interface method it implements. Returns the accumulated imported set from
	 * the superclass helper.
	 */
	final Enumeration getHeaderClasses()
	{
		for (FieldInfo fi : aStaticField)
		{
			TypeInfo ti = (TypeInfo) (fi.getValueType()).getBaseType();
			if ( !ti.isPrimitive())
			{
				super.addImportedClass( (Clazz) ti);
			}
		}
		for (FieldInfo fi : aMemberField)
		{
			TypeInfo ti = (TypeInfo) (fi.getValueType()).getBaseType();
			if ( !ti.isPrimitive())
			{
				super.addImportedClass( (Clazz) ti);
			}
		}
		for (MethodInfo mi : aMethod)
		{
			TypeInfo ti = mi.getValueType().getBaseType();
			if ( !ti.isPrimitive())
			{
				super.addImportedClass( (Clazz) ti);
			}

			for ( TypeInfo t : mi.aArgType)
			{
				ti = t.getBaseType();
				if ( !ti.isPrimitive())
				{
					super.addImportedClass( (Clazz) ti);
				}
			}
		}

		if ( this.isInterface() && !this.isForienClass( ))
		{
			HashMap m = new HashMap();
			getForienInterfaceMethods( m);
			for ( MethodInfo mi : (Collection<MethodInfo>) m.values())
			{
				appendRefType( mi);
			}
		}
		return super.getImportedClasses( );
	}

	private void appendRefType( MethodInfo mi)
	{
		for (TypeInfo ti : mi.aArgType)
		{
			ti = (TypeInfo) ti.getBaseType();
			if ( !ti.isPrimitive())
			{
				super.addImportedClass( (Clazz) ti);
			}
		}
		for ( Clazz ti : mi.aThrowsType)
		{
			super.addImportedClass( ti);
		}

		TypeInfo ti = (TypeInfo) mi.getReturnValueType().getBaseType();
		if ( !ti.isPrimitive())
		{
			super.addImportedClass( (Clazz) ti);
		}
	}

	public int getImplementedInterfaceCount()
	{
		Jpp.Assert( aFullImplementedList != null);
		return aFullImplementedList.length;
	}

    /**
     * Classes that have Dalvik-internal native prefixes, keyed by class path and shared by all
     * instances.
     */
    static HashMap dalvkNativePrefix =  new HashMap();

	public void markDalvikIntenalNativeMethod( String fn, String argsSig, String prefix)
	{
		markDalvikIntenalNativeMethod( fn, argsSig, prefix, false);
	}

	/**
	 * Like markDalvikIntenalNativeMethod, but also turns the method into a native one without
	 * bytecode.
	 */
	public void markFastivaReplacedDalvikIntenalNativeMethod( String fn, String argsSig, String prefix)
	{
		MethodInfo mi = markDalvikIntenalNativeMethod( fn, argsSig, prefix, false);
		mi.access_flags |= 0x100; // native
		mi.codeAttr = null;
	}


	/**
	 * The method must exist in this class itself, since MUST_FOUND_IN_SELF reports an error
	 * otherwise. It gets a CppPreprocessor on demand to carry the JNI prefix and the inline flag.
	 */
	public MethodInfo markDalvikIntenalNativeMethod( String fn, String argsSig, String prefix, boolean isInline)
	{
		dalvkNativePrefix.put( getClassPath(), this);
		MethodInfo mi = findMethod( fn, argsSig, MUST_FOUND_IN_SELF, false);
		if ( mi.CPP==null)
		{
			mi.CPP = new CppPreprocessor();
		}	
		mi.CPP.jniPrefix = prefix;
		mi.CPP.dalvikInternalInline = isInline;
		return mi;
	}

	public static void markDalvikInternalNativeClass( String cp, String prefix)
	{
		markDalvikInternalNativeClassEx( cp, prefix, false);
	}

	/**
	 * Loads and initializes the class by path, then stores the prefix and inline flag on its
	 * class-level preprocessor.
	 */
	public static void markDalvikInternalNativeClassEx( String cp, String prefix, boolean isInline)
	{
		ClassInfo ci = (ClassInfo) Clazz.loadGlobalClass( cp).init();		
		if ( ci.CPP==null)
		{
			ci.CPP = new CppPreprocessor();
		}	
		ci.CPP.jniPrefix = prefix;
		ci.CPP.dalvikInternalInline = isInline;
		dalvkNativePrefix.put( cp, ci);
	}

    static Annotation[] nil_annos = new Annotation[0];
    private ArrayList defAnnotaionValues;

    /**
     * Scans the attributes from the end and uses the first one that carries annotations, or an
     * empty array when none does; the string pool turns the result into an index.
     */
    public int getAnnotationsId ()
    {
        Annotation[] annos = nil_annos;
        if (aAttribute!= null)
        {
            for (int i = aAttribute.length; --i>= 0; )
            {
                Annotation[] v = aAttribute[i].getAnnotations();
                if (v != null)
                {
                    annos = v;
                    break;
                }
            }
        }
        return StringPool.getAnnotationsIndex( this, annos);
    }

    public ClassInfo getSuperClassInfo()
    {
        return super_type.init();
    }

    /**
     * Foreign classes register nothing. Interfaces are also recorded by name before their fields
     * and methods are registered.
     */
    public final void registerConstants()
    {

        if ( getBaseName() == "GenericArrayTypeTest_0B" )
        {
            int a = 3;
            a++;
        }

        if ( isForienClass() )
            return;

        if ( isInterface() )
            Jpp.stringPool.addInterfaceClassName( this);

        Jpp.stringPool.registerFieldInfo( aMemberField );
        Jpp.stringPool.registerFieldInfo( aStaticField );
        Jpp.stringPool.registerMethodInfo( aMethod);
    }

    public boolean isFinal()
    {
        // final
        if (( access_flags & 0x10) != 0)
            return true;
        else
            return false;
    }

    /**
     * The list is created on first use; getDefaultAnnotaionValues returns null until then.
     */
    public void addDefaultAnnotaionValue (AnnotationMember annoMember)
    {
        if (defAnnotaionValues == null)
            defAnnotaionValues = new ArrayList();
        defAnnotaionValues.add( annoMember);
    }

    public ArrayList getDefaultAnnotaionValues()
    {
        return defAnnotaionValues;
    }

    /**
     * Starts at the method found without following redirections. It then follows each redirection
     * step only while the target's return type fits the current one, and stops at the first step
     * that does not.
     */
    public MethodInfo getImplemetedMethod(MethodInfo ref)
    {
    	MethodInfo r, m = findMethod( ref.getPureName(), ref.getFullSignature(), SELF_AND_SUPER_INSTANCE, true);
    	while ((r = m.getRedirection()) != null
    				&& 
    			m.getReturnValueType().isAssignableFrom( r.getReturnValueType() ))
    	{
    		m = r;
    	}
    	return m;
    }

    /**
     * Assigns call-stack depths by method name: 2 for getCallingClassLoader and 3 for
     * getStackClass2. getClosestUserClassLoader is replaced by a native with a Dalvik VMStack
     * prefix, and getClasses is left unchanged.
     */
    public void markCallStackMethods()
    {
        for ( MethodInfo mi : aMethod )
        {
            String name = mi.getPureName( );
            if ( name == "getCallingClassLoader" )
                mi.setVMCallStackDepth( 2);
            else if ( name == "getClasses" )
                ;
            else if ( name == "getStackClass2" )
                mi.setVMCallStackDepth( 3);
            else if ( name == "getClosestUserClassLoader" )
                markFastivaReplacedDalvikIntenalNativeMethod(
                        "getClosestUserClassLoader",
                        "(Ljava/lang/ClassLoader;Ljava/lang/ClassLoader;)Ljava/lang/ClassLoader;",
                        "Dalvik_dalvik_system_VMStack_");
        }
    }


	int safeRefrenceDepth;
    /**
     * Returns early when an earlier pass already covered at least this depth, and, unless libcore
     * is being generated, for classes of load state 1. Otherwise every member reference in the
     * constant pool has its declaring class initialized, starting at index 1 as JVM constant pools
     * do. Each method with bytecode then resolves its caller stack depth, and a failure there is
     * printed while the loop continues.
     */
    public void validateAllRefrence(int depth) throws UncompilableReferenceException
    {
        if ( safeRefrenceDepth >= depth)
            return;

        if ( !Jpp.generateLibcore )
        {
            if ( getLoadState() == 1)
                return;
        }

        for ( int i = 1; i < aConstant.length; i++)
        {
            Object info = aConstant[i];
            if ( info instanceof MemberRef)
            {
                ((MemberRef)info).getDeclaredClazz().init();				
            }
        }

        for ( MethodInfo mi : aMethod)
        {
        	if ( mi.codeAttr != null)
        	{
        		try
        		{
        			mi.resolveCallerStackDepth();
        		}
        		catch ( Throwable e)
        		{
        			e.printStackTrace();
        		}
        	}
        }
    }
}
