/*
 * Loads compiled Java class files and models them as types for generating C++ code, including the
 * mangled C++ names, access-flag expressions and subtype queries that code generation needs.
 * loadClassFile keeps one object per class path in a global cache; the constructor registers the
 * object through initNameInfo, then createClassFileInputStream finds the .class file and reads its
 * header once: constant pool, access flags, super class and interfaces. Constant-pool entries stay
 * raw until getConstant resolves them into types, constant strings, fields or methods through
 * parseTypeInfo and resolveRef. Resolving an entry can load further classes through the same
 * cache, and each class referenced this way is recorded in the importing class's importedClasses.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.ArrayType;
import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.ConstantPool;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.Sys;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.UncompilableReferenceException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for loaded class types; it is also the constant pool through which its own class-file
 * references are resolved.
 */
public abstract class Clazz extends TypeInfo implements ConstantPool {
    /**
     * Several of these constants share one bit value, so a bit's meaning depends on whether it
     * sits in a class, field or method flag word. For example, 0x0020 is ACC_SUPER,
     * ACC_SYNCHRONIZED and ACC_PHANTOM_REF.
     */
    final static int ACC_PUBLIC = 0x0001;
    final static int ACC_PRIVATE = 0x0002;
    final static int ACC_PROTECTED = 0x0004;
    final static int ACC_INTERNAL_DEFAULT_CONSTRUCTOR = 0x0004;
    final static int ACC_STATIC = 0x0008;
    final static int ACC_FINAL = 0x0010;
    final static int ACC_SUPER = 0x0020;
    final static int ACC_PHANTOM_REF = 0x0020;
    final static int ACC_SYNCHRONIZED = 0x0020;
    final static int ACC_BRIDGE = 0x0040;
    final static int ACC_VOLATILE = 0x0040;
    final static int ACC_SOFT_REF = 0x0040;
    final static int ACC_WEAK_REF = 0x0060;
    final static int ACC_TRANSIENT = 0x0080;
    final static int ACC_NATIVE = 0x0100;
    final static int ACC_EX_FINALIZE = 0x0100;
    final static int ACC_INTERFACE = 0x0200;
    final static int ACC_ABSTRACT = 0x0400;
    final static int ACC_STRICTFP = 0x0800;
    final static int ACC_PRELOAD = 0x0100;
    final static int ACC_SYNTHETIC = 0x1000;  //compiler generated
    final static int ACC_ANNOTATION = 0x2000;
    final static int ACC_ENUM = 0x4000;
    final static int ACC_META_CLASS = 0x10000;
    
    /**
     * Flags from here on lie above the 16 bits a class file stores, so they can only be set by
     * this code after loading.
     */
    final static int ACC_FINALIZER_REF =  0x20000;
    final static int ACC_GENERIC_IMPL = 0x40000;
    final static int ACC_EXPORTED_NATIVE_CLASS = 0x80000; // referenced by java.*
    final static int ACC_NOT_FINAL = 0x10000;
    
    final static int ACC_EXPORT_SUPER_INTERNAL_METHOD = 0x20000;  // for class loaded by ClassFile
    final static int ACC_MODIFIER_CHANGED_BY_OVERRIDING = 0x40000;
    final static int ACC_DALVIK_OVERRIDE = 0x80000;
    final static int ACC_RET_TYPE_MERGED = 0x100000;  
    final static int ACC_PURE_FINAL = 0x400000; // not included in vTable even as same as super's method
    final static int ACC_CONDITIONAL_SECTION = 0x1000000;
    final static int ACC_EXPORTED_NATIVE_METHOD = 0x2000000;  // for optimization
    final static int ACC_CONDITIONAL_IMPL = 0x4000000;  // for optimization
    final static int ACC_RESERVED_1 = 0x8000000; 
    final static int ACC_RESERVED_2 = 0x10000000;
    final static int ACC_RESERVED_4 = 0x20000000;
    final static int ACC_GENERIC = 0x40000000;
    final static int ACC_JAVA_PROXY = 0x80000000;

    /**
     * Mask matching members visible outside the package: public or protected.
     */
    final static int ACC_EXPORTED = Clazz.ACC_PUBLIC | Clazz.ACC_PROTECTED;
    /**
     * Every class whose path starts with java/ or jpp/, in first-load order; unloadAllClassFiles
     * does not clear it.
     */
    private static Vector systemClasses=new Vector(1024);
    /**
     * Global cache from class path to loaded class object, shared by loadClassFile and
     * initNameInfo.
     */
    private static Hashtable loadedClasses=new Hashtable();
    /**
     * Classes this class refers to, keyed by class path, filled as its constant pool and
     * signatures are resolved.
     */
    private ClassPathPool importedClasses=new ClassPathPool() ;

    private  String filePath;
    private  String classPath;
    private  String lastNameToken;
    private  String className;
    private  String packageName;
    /**
     * Holds one of the LD_STATE_* values. It stays LD_STATE_UNLOAD (0) until a class file is
     * found, and getLoadState retries the search while it is 0.
     */
    private  byte loadState;
    private  boolean isRefletionObject;
    private  String jarPath;

    public final static int LD_STATE_UNLOAD=0;
    public final static int LD_STATE_LOAD_AS_LIBCORE=1;
    public final static int LD_STATE_LOAD_AS_NATIVE=2;
    public final static int LD_STATE_LOAD_AS_APPLICATION=3;
    public final static int LD_STATE_LOAD_AS_EXTERNAL_LIB=4;
    public final static int LD_STATE_LOAD_AS_JNI_STUB=5;

    public final static int LD_STATE_LOAD_FAIL=-1;
   
    
    public static final int FULL_OPTIMIZED = 0;
	public static final int NOT_OPTIMIZED = 2;
	public static final int PARTIAL_OPTIMIZED = 1;


    /**
     * Computed from the base name only, so classes with the same simple name in different packages
     * share a hash code.
     */
    private int hashCode;

    final static ClassInfo[] emptyInterfaces=new ClassInfo[0];

    /**
     * Holds one of FULL_OPTIMIZED, PARTIAL_OPTIMIZED or NOT_OPTIMIZED. It is set to NOT_OPTIMIZED
     * for application classes when optimizeAsApplication is on, then reduced to 0 or 1 in
     * readRawConstants.
     */
    int finalResolveState = 0;

    Clazz super_type;
    int access_flags;
    /**
     * Number of bytes consumed by the first header read, magic number included. Later opens skip
     * this many bytes instead of parsing again.
     */
    private int readOffset ;
    /**
     * Directly declared interfaces that could be loaded, with the generic marker type left out. It
     * is never null after a header read.
     */
    ClassInfo[] aInterfacesOrg;

    /**
     * A null path builds a placeholder marked as libcore with no names or header. Any other path
     * is named, registered in the cache and has its header read right away.
     */
    Clazz(String filePath){
        if (filePath == null){
             loadState = Clazz.LD_STATE_LOAD_AS_LIBCORE;
             return;
        }
        
        // '>' cannot occur in a class path, so such input is rejected before it reaches the cache.
        if (filePath.indexOf('>') >= 0) {
            throw new RuntimeException("wrong class path: " + filePath);
        }

        if (filePath.endsWith("a$a")) {
            int probe = 3;
            probe++;
        }

        // Interning lets the reflection test below, and later name checks, compare paths with ==.
        this.classPath = filePath.intern();
        initNameInfo();
        // Marks reflection-related types: everything in java.lang.reflect except Array, plus
        // java/io/Externalizable and every java/io/Object* class.
        isRefletionObject = packageName == "java_lang_reflect" 
                            && classPath != "java/lang/reflect/Array"
                                || classPath == "java/io/Externalizable" 
                                    || classPath.startsWith("java/io/Object");
        if (isRefletionObject) {
            int probe = 3;
            probe++;
        }
        // Opening the stream locates the file, sets loadState and parses the header as a side
        // effect, so the stream itself is closed unused. A class that cannot be found or read
        // leaves the constructor normally, while an I/O failure becomes unchecked.
        try {
            createClassFileInputStream().close();
        } 
        catch(IOException e){
            throw new RuntimeException(e);
        }
        catch(UncompilableReferenceException e){
        }
    }

    @Override
    public boolean isReflectionClass() {
        return isRefletionObject;
    }


    /**
     * this must be overrided
     */
    public abstract ClassInfo   init();  
   
    public abstract ClassInfo optimizeInheritance();

    boolean hasStaticInitializer(){
        return false;
    }

    /**
     * Class file whose super class name is supplied by the caller instead of taken from the file.
     */
    private static class SpecialClassFile extends ClassFile{
        String superClassName;

        SpecialClassFile(String filePath,String superClassName){
            super(filePath);
            this.superClassName=superClassName;
        }

        @Override
        String getSuperClassName(){
            return superClassName;
        }

    }




    /**
     * Only the path cache is cleared, so later loads create fresh objects while existing
     * references and systemClasses keep the old ones.
     */
    public static void unloadAllClassFiles(){
       loadedClasses.clear();
    }

    public static ClassFile loadGlobalClass(String filePath) {
        return loadClassFile(filePath, null);
    }


    /**
     * Returns the cached object for the path, or creates and caches one. On a cache hit
     * superClassName is ignored, so only the first load of a path decides whether it becomes a
     * SpecialClassFile.
     */
    public static ClassFile loadClassFile(String filePath, String superClassName) {
        // Leading slashes are stripped so "/java/lang/Object" and "java/lang/Object" share one
        // cache entry.
        for (; filePath.charAt(0) == '/'; filePath = filePath.substring(1)) {
            ;
        }
        ClassFile stored = null;
        stored = (ClassFile) loadedClasses.get(filePath);
        if (stored == null){
            if (superClassName == null){
                stored = new ClassFile(filePath);
            } 
            else {
                stored = new SpecialClassFile(filePath, superClassName);
            }
            loadedClasses.put(filePath, stored);
            // The test uses the stripped path, so only paths in the java and jpp packages are
            // recorded as system classes.
            if (filePath.startsWith("java/") || filePath.startsWith("jpp/")) {
                systemClasses.addElement(stored);
            }
        }
        return stored;         

    }

    /**
     * Returns the most specific type both this and peer_t can be assigned to. The null type merges
     * to this, and an array merges to this only if this is a supertype of arrays, otherwise to
     * Object. For Integer and Long, each side's nearest superclass assignable from the other is
     * Number, so Number is returned.
     */
    @Override
    public TypeInfo intersectType(TypeInfo peer_t) {
        if (this==peer_t || peer_t == Jpp.null_type){
            return this;
        }
        if (peer_t.getDimension() > 0)
          return Jpp.isSuperTypeOfArray(this)? this: Jpp.object_type;
         
       Clazz peer=peer_t.asClazz();

       Jpp.Assert(!peer_t.isPrimitive());
      
       if (isAssignableFrom(peer)){
           return this;
       }

       if (peer.isAssignableFrom(this)){
         return peer;
       }

       // Each side's nearest assignable superclass is found, and the more general of the two is
       // kept.
       Clazz t2_super = peer.getSuperType_AssignableFrom(this); // super class...
       Clazz t1_super = getSuperType_AssignableFrom(peer);
       Clazz super_of_both = t2_super.isAssignableFrom(t1_super)? t2_super: t1_super;
       if (super_of_both != Jpp.object_type)
          return super_of_both;

       // When the common superclass is only Object, a shared interface found depth-first is
       // preferred. If neither side finds one, the result is Object.
       t2_super = peer.getSuperInterface_AssignableFrom(this);
       t1_super = getSuperInterface_AssignableFrom(peer);
       super_of_both =  t2_super.isAssignableFrom(t1_super) ? t2_super : t1_super;
       return super_of_both;        
    }

    /**
     * Depth-first search of the declared interfaces and their super-interfaces for the first one
     * that accepts value. Object is returned as the "not found" marker.
     */
    Clazz getSuperInterface_AssignableFrom(Clazz value) {
        for (int i = 0; i < aInterfacesOrg.length; i++) {
            Clazz c = aInterfacesOrg[i];
            if (c.isAssignableFrom(value)) {
                return c;
            }
            c = c.getSuperInterface_AssignableFrom(value);
            // object_type means nothing was found below this interface
            if (c != Jpp.object_type) {
                return c;
            }
        }
        return Jpp.object_type;
    }

    /**
     * True when this type is ifc, declares it, or inherits it through an interface or, for classes
     * only, through the super-class chain.
     */
    private boolean isInterfaceOf0(Clazz ifc) {
        if (equals(ifc)) {
            return true;
        }
        for (int i = 0; i < aInterfacesOrg.length; i++) {
            Clazz ic = aInterfacesOrg[i];
            if (ic.equals(ifc)) {
                return true;
            }
            if (ic.isInterfaceOf0(ifc)) {
                return true;
            }
        }
        if (!isInterface() && super_type != null) {
            return super_type.isInterfaceOf0(ifc);
        } 
        else {
            return false;
        }
    }

    /**
     * A nested type's name is its declaring type's Java name, then '.', then this type's mangled
     * base token.
     */
    @Override
    protected String getJavaNameOfBaseType() {
        if (declaring_type == null) {
            return classPath.replace('/', '.');
        }
        String n = declaring_type.getJavaNameOfBaseType();
        return n + '.' + getBaseName();
    }

    /**
     * The walk starts at the super class, not at this. Reaching a null super without a match means
     * the chain does not end in Object, which callers rely on, hence the exception.
     */
    private Clazz getSuperType_AssignableFrom(Clazz value) {
        Clazz ci = this;
        if (ci.isInterface()) {
            return ci.getSuperInterface_AssignableFrom(value);
        }
        for (ci = ci.super_type; ci != null; ci = ci.super_type) {
            if (ci.isAssignableFrom(value)) {
                return ci;
            }
        }
        throw new RuntimeException("wrong class info hierarchy");
    }

    ClassInfo getInitializedSuperType(){
        return null;
    }

    Enumeration getImportedClasses(){
        return importedClasses.elements();
    }

    /**
     * The class is recorded once per path, but the native-export checks below run on every call. A
     * class that is not native or libcore importing a natively loaded class reports that class as
     * an exported native class.
     */
    void addImportedClass(Clazz type){
        String filePath=type.getClassPath();
        if(importedClasses.get(filePath)==null){
            importedClasses.put(filePath,type);
        }

        if (loadState==Clazz.LD_STATE_LOAD_AS_NATIVE){
            if (type.isForienClass()){
                Jpp.addImportedForienClass(type);
            }
        } 
        else if (loadState != Clazz.LD_STATE_LOAD_AS_LIBCORE && type.loadState == Clazz.LD_STATE_LOAD_AS_NATIVE) {
            Jpp.addExportedNativeClass(type);
        }

    }

    /**
     * Loads the class through the global cache if this class has not imported it yet. When the
     * requested dimension is higher than the stored type's, the type is wrapped in an array type
     * with the difference.
     */
    private TypeInfo importClass(String filePath, int dimension) {
        TypeInfo stored = (TypeInfo) importedClasses.get(filePath);
        if (stored == null) {
            stored = loadGlobalClass(filePath);
            addImportedClass((Clazz)stored);
        }
        int dim_offset = dimension - stored.getDimension();
        if (dim_offset > 0) {
            stored = stored.makeArrayType(dim_offset);
        }
        return stored;
    }

    /**
     * Accepts a loaded class, any other TypeInfo, or a class-path or array-descriptor string, and
     * makes sure every class involved is imported. A string not starting with '[' is taken as a
     * plain class path.
     */
    public TypeInfo parseTypeInfo(Object path){
        if (path instanceof Clazz){
            Clazz clazz=(Clazz)path;
            addImportedClass(clazz);
            return clazz;
        } 
        else if (path instanceof TypeInfo) {
            // Only an array's element class is imported; primitive element types need no import.
            if(path instanceof ArrayType){
                TypeInfo type=((ArrayType)path).getBaseType();
                if(!type.isPrimitive()){
                    addImportedClass((Clazz)type);
                }
            }
            return (TypeInfo)path;
        }

        Jpp.Assert(path instanceof String);

        String filePath = (String) path;
        int dimension = 0;

        // Leading '[' characters are counted as dimensions. For "[[Ljava/lang/String;" the
        // dimension is 2 and the path becomes "java/lang/String".
        char ch = filePath.charAt(dimension);
        if (ch == '[') {
            while (ch == '[') {
                dimension++;
                ch = filePath.charAt(dimension);
            }

            // A non-'L' element after the brackets is a primitive descriptor character, such as
            // 'I' in "[I", which gives a one-dimensional int array.
            if (ch != 'L') {
                TypeInfo type = Jpp.getCppPrimitive(ch);
                return type.makeArrayType(dimension);
            }
           // Drops the 'L' and the trailing ';' around the class path.
           filePath = filePath.substring(dimension + 1, filePath.length() - 1);

        }
        return importClass(filePath, dimension);
    }

    //use static map for dependency management...
    final void initNameInfo(){
      
        // Caching happens before the file is read, so a reference back to this class from its own
        // constant pool, or from classes it loads, finds this same object.
        loadedClasses.put(classPath,this);
        // Only a slash after the first character counts as a package separator. "java/lang/String"
        // gives package "java_lang", class name "java_lang_String" and token "String".
        int i = classPath.lastIndexOf('/');
        String packagePath = "";
        String baseName;
        if (i > 0) {
            baseName = classPath.substring(i + 1);
            filePath = classPath;
            packagePath = classPath.substring(0, i);
            this.packageName =  makeCppName(packagePath).intern();
            this.className =  makeCppName(classPath).intern();
            this.hashCode = StringPool.getHashCode(baseName);
            this.lastNameToken =  makeCppName(baseName).intern();

        } 
        else {
            // A path without a package goes into the configured default package, which must be
            // set. Its C++ class name is the default prefix plus the mangled name.
            if (Jpp.default_package_prefix == null) {
                throw Jpp.throwError("package name is not specified!!");
            }

           baseName =  classPath;
           filePath =  Jpp.default_package_name + "/" + classPath;
           packageName = Jpp.default_package_name ;
           hashCode = StringPool.getHashCode(classPath);
           lastNameToken =   makeCppName(classPath).intern();
           className =  Jpp.default_package_prefix + lastNameToken;

        }

        // The base name "p", and any base name that is a suffix of one of these letter runs (such
        // as "ap", "aaa" or "AA"), gets '$' appended to both the class name and the base token.
        if("p".equals(baseName) 
            || "aaaaaaaaaaaaaaaap".endsWith(baseName)
            || "aaaaaaaaaaaaaaaa".endsWith(baseName)
            || "AAAAAAAAAAAAAAAAAA".endsWith(baseName)){
                className += "$";
                lastNameToken += "$";
        }

        // The appended '$' creates a new string, so the class name is interned again to keep
        // identity comparisons valid.
        className = className.intern();

    }

    /**
     * Two generic marker types are always compatible. An interface target asks whether
     * derivedClass implements it; otherwise derivedClass's super-class chain, itself included, is
     * searched for this.
     */
    public final boolean isAssignableFrom(Clazz derivedClass) {
        if (derivedClass == Jpp.generic_type && this == Jpp.generic_type) {
            return true;
        }
        if (isInterface()) {
            return derivedClass.isInterfaceOf0(this);
        }
        do {
            if (derivedClass.equals(this)) {
                return true;
            }
            if (derivedClass.super_type == null) {
                return false;
            }
            derivedClass = derivedClass.super_type;
        } while (derivedClass != null);
        return false;
    }

    /**
     * The checks run in order: the null type is accepted, arrays need a supertype of arrays, and
     * primitives are rejected. Object and the generic marker accept any reference. When either
     * side failed to load, the answer is true because the hierarchy cannot be checked.
     */
    public boolean isAssignableFrom(TypeInfo peer_type) {
        Jpp.Assert(peer_type != null);
        if (peer_type == Jpp.null_type) {
            return true;
        }
        if (peer_type.getDimension() > 0) {
            return Jpp.isSuperTypeOfArray(this);
        }
        if (peer_type.isPrimitive()) {
            return false;
        }
        if (this == Jpp.generic_type || this == Jpp.object_type) {
            return true;
        }

        if (!peer_type.isCompilable()) 
           return true;

        if (!isCompilable()) {
           return true;
        }
        return isAssignableFrom(peer_type.asClazz());
    }

    public final String getClassName() {
        return className;
    }

    public final String getFilePath() {
        return filePath;
    }

    /**
     * The C++ pointer type name is the class name with "_p" appended, for example
     * "java_lang_String_p".
     */
    @Override
    public String getVariantType(){
        return className + "_p";
    }

    public String getReturnType(){
        return className + "_p";
    }

    public final String getCppArgType(){
        return className + "_p";
    }

    /**
     * A local variable name: for java/lang/String with index 2 this gives "pString2", or
     * "pjava_lang_String2" with the full name.
     */
    @Override
    public String getVariantName(int idx, boolean useFullName) {
        return "p" + (useFullName ? className : lastNameToken) + idx;
    }

    public final String getBaseName(){
        return lastNameToken;
    }

    public final String getClassPath(){
        return classPath;
    }

    public String getPackageName(){
        return packageName;
    }

    /**
     * Builds a C++ flag expression from flag names joined by " | ", ending with the access scope.
     * For 0x0411 it yields "ACC_ABSTRACT$ | ACC_FINAL$ | ACC_PUBLIC$".
     */
    static String decodeAccessFlag(int flag) {
        StringBuffer sb = new StringBuffer();

        if ((flag & Clazz.ACC_INTERFACE) != 0) {
            sb.append("ACC_INTERFACE$ | ");
        }

        if ((flag & Clazz.ACC_ABSTRACT) != 0) {
            sb.append("ACC_ABSTRACT$ | ");
        }

        if ((flag & Clazz.ACC_STRICTFP) != 0) {
            sb.append("ACC_STRICTFP$ | ");
        }

        if ((flag & Clazz.ACC_EX_FINALIZE) != 0) {
            sb.append("ACC_FINALIZE$ | ");
        }

        if ((flag & Clazz.ACC_ENUM) != 0) {
            sb.append("ACC_ENUM$ | ");
        }

        if ((flag & Clazz.ACC_ANNOTATION) != 0) {
            sb.append("ACC_ANNOTATION$ | ");
        }

        if ((flag & Clazz.ACC_FINAL) != 0) {
            sb.append("ACC_FINAL$ | ");
        }

        // The two reference bits are read together: 0x60 means weak, 0x40 means soft and 0x20
        // means phantom.
        int ref_flag = flag & (Clazz.ACC_WEAK_REF | Clazz.ACC_SOFT_REF);
        if (ref_flag == Clazz.ACC_WEAK_REF) {
            sb.append("ACC_WEAK_REF$ |");
        } else {
            if (ref_flag == Clazz.ACC_SOFT_REF) {
                sb.append("ACC_SOFT_REF$ | ");
            }
            if (ref_flag == Clazz.ACC_PHANTOM_REF) {
                sb.append("ACC_PHANTOM_REF$ | ");
            }
        }

        if ((flag & Clazz.ACC_FINALIZER_REF) != 0) {
            sb.append("ACC_FINALIZER_REF$ | ");
        }

        if ((flag & Clazz.ACC_STATIC) != 0) {
            sb.append("ACC_STATIC$ | ");
        }
        sb.append(decodeAccessScope(flag));
        return sb.toString();
    }

     /**
      * Public wins over protected, which wins over private. If none is set the member has package
      * scope.
      */
     static String getCppAccessScope(int flags){
        if ((flags & Clazz.ACC_PUBLIC) != 0) {
            return "public";
        } else if ((flags & Clazz.ACC_PROTECTED) != 0) {
            return "protected";
        } else if ((flags & Clazz.ACC_PRIVATE) != 0) {
            return "private";
        } else {
            return "package";   //refer as package scope
        }

     }

    /**
     * Unlike getCppAccessScope, private is tested before protected, which matters only when both
     * bits are set. Package scope becomes the literal "0".
     */
    static String decodeAccessScope(int flag) {
        if ((flag & Clazz.ACC_PUBLIC) != 0) {
            return "ACC_PUBLIC$";
        } else if ((flag & Clazz.ACC_PRIVATE) != 0) {
            return "ACC_PRIVATE$";
        } else if ((flag & Clazz.ACC_PROTECTED) != 0) {
            return "ACC_PROTECTED$";
        } else {
            return "0";     //refer as package scope
        }
    }

    /**
     * An empty package path maps to the default package name; others are mangled.
     */
    public static String makeCppPackageName(String packagePath) {
        if (packagePath.length() == 0) {
            return Jpp.default_package_name;
        }
        String packageName = makeCppName(packagePath);
        return packageName;
    }

    /**
     * A class path without a package gets the default package prefix.
     */
    public static String makeCppClassName(String classPath){
        String className = makeCppName(classPath);
        if (classPath.indexOf('/') < 0) 
            return Jpp.default_package_prefix + className;
        return className;
    }

    /**
     * Makes a Java path into a C++ identifier. '/' becomes '_', '$' becomes "_0", '_' becomes
     * "_1", '-' becomes "_4_0", and any other non-alphanumeric character becomes "_0" plus four
     * hex digits ('.' becomes "_0002e"). If nothing changed, the input string itself is returned.
     */
    public static String makeCppName(String javaName){
        // A path under the JNI stub prefix ending in "_jni" is mapped back to its java package.
        // The first 11 characters are replaced by "java" and the suffix is dropped, so a path like
        // "<prefix>/lang/Foo_jni" becomes "java/lang/Foo".
        if (javaName.startsWith("fastiva/jni/") && javaName.endsWith("_jni")) {
            javaName="java" + javaName.subSequence(11, javaName.length() - 4);
        }

        boolean package_found=false;
        StringBuffer sb=new StringBuffer();

        boolean translated=false;
        for(int i=0;i<javaName.length();i++){
            char ch=javaName.charAt(i);

            switch(ch){
                case '/':
                	translated=true;
                    sb.append('_');
                    package_found=true;
                    break;
                case '-':
                	translated=true;
                    sb.append("_4");
                    // no break: '-' is also followed by the "_0" mark
                case '$':  // inner class
                	translated=true;
                    sb.append("_0");
                    break;
                case '_': // in case of name
                	translated=true;
                    sb.append("_1");
                    break;
                default:
                    if(!isAlphaNumeric(ch)){
                    	translated=true;
                        sb.append("_0");
                        // Left-pads the hex code to four digits. For ' ' (0x20), "00020" becomes
                        // "0020".
                        String s="000" + Integer.toHexString(ch);
                        s=s.substring(s.length()-4);
                        sb.append(s);
                    }
                    else{
                        sb.append(ch);
                    }
            }
        }

        // Returning the input unchanged when nothing was translated keeps already-interned strings
        // interned.
        if(translated){
            javaName=sb.toString();
        }

        return javaName;
    }

    static boolean isAlphaNumeric(int ch) {
        if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;
    }

    /**
     * The result depends only on flags and matches getCppAccessScope; class_flags and isMethod do
     * not change it.
     */
    static String getCppAccessDeclaration(int flags, int class_flags, boolean isMethod) {
        StringBuffer sb = new StringBuffer();
        if ((flags & Clazz.ACC_PUBLIC) != 0) {
            sb.append("public");
        } 
        else if ((flags & Clazz.ACC_PROTECTED) != 0) {
            sb.append("protected");
        } 
        else if ((flags & Clazz.ACC_PRIVATE) != 0) {
            sb.append("private");
        } 
        else {
            sb.append("package");   //refer as package scope
        }
        return sb.toString();
    }

    public Clazz asClazz(){
        return this;
    }

    final boolean isAbstract(){
        if ((access_flags & Clazz.ACC_ABSTRACT) != 0) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Reads everything from the access flags through the interface list. Resolving the super class
     * and interfaces here loads those classes through the global cache.
     */
    private void readRawConstants(DataInputStream data_is) throws IOException, UncompilableReferenceException {
        access_flags = readConstants(data_is);

        Jpp.Assert((access_flags & Clazz.ACC_STATIC) == 0);

        // Only classes given a non-zero optimization state are checked. A non-abstract class that
        // the string pool reports as final gets ACC_FINAL and state 0; every other such class gets
        // state 1.
        if (finalResolveState != 0 && !Jpp.no_source_generation) {
            if ((isAbstract() == false) && Jpp.stringPool.isFinalClass(this)) {

                if (getBaseName() == "Watson") {
                    int probe = 3;
                    probe++;
                }
                if (Jpp.printOptimizeInfo) {
                    System.err.println("/*final class*/ "+ getClassPath().replace('/', '.') + " c = null;");
                }
                access_flags |= Clazz.ACC_FINAL;
                finalResolveState = 0;
            } 
            else {
                finalResolveState = 1;
            }
        }

        // The this_class entry must resolve to this very object. Because the name was cached in
        // initNameInfo first, a file under the wrong path resolves to a different object.
        int cntConstant=data_is.readShort();
        Clazz this_type=(Clazz)getConstant(cntConstant);
        if(this_type!=this){
            Jpp.throwError("class loded form wrong file");
        }
    
        // Resolving the super class may load it. If it cannot be loaded, this class is marked as
        // failed and the exception reaches the caller.
        Clazz super_c = (Clazz)getConstant(data_is.readShort());
        super_type = super_c;
        if(super_c!=null && !super_c.isCompilable() ){
            markUncompilable();
            throw new UncompilableReferenceException(super_c);
        }

        // Interfaces that could not be loaded are dropped without error. The generic marker
        // interface is not kept and sets ACC_GENERIC instead.
        int interfaces_count=data_is.readShort();
        Vector interfaces=new Vector();
        for(int i=0;i<interfaces_count;i++){
            Object path=getConstant(data_is.readShort());
            Clazz ci=(Clazz)parseTypeInfo(path);
            if(ci.isCompilable()){
               Jpp.Assert(ci.isInterface());
               if(ci!=Jpp.generic_type){
                  interfaces.addElement(ci);
               }
               else{
                   access_flags|=Clazz.ACC_GENERIC;
               }
            }
        }

        // A class with no usable interfaces shares the one empty array.
        if(interfaces.size()==0){
            aInterfacesOrg =emptyInterfaces;
        }else{
            aInterfacesOrg =new ClassInfo[interfaces.size()];
            interfaces.copyInto(aInterfacesOrg);
        }

    }

    private static NullType null_type=new NullType();

    public static Clazz loadNullType() {
        return null_type;
    }

    public int getAccessFlag() {
        throw new RuntimeException("not implemented");
    }

    private static TypeInfo[] noParams = new TypeInfo[0];
    private static int[] len = new int[1];

    /**
     * Parses the types between a method descriptor's parentheses, such as "ILjava/lang/String;".
     * Each step advances past the last character that parseValueType reports, using the shared
     * one-element len buffer. For that input, 'I' ends at 0, so i becomes 1; the object type ends
     * at offset 17, so i becomes 19, which is the end.
     */
    final TypeInfo[] getMethodArgumentTypes(String sig_params) {
        if (sig_params == null || sig_params.length() == 0) {
            return noParams;
        }

        Vector args = new Vector();

        for (int i = 0; i < sig_params.length(); i += len[0], i++) {
            int array_depth = 0;
            TypeInfo value_type = parseValueType(sig_params.substring(i), len);
            args.addElement(value_type);
        }
        TypeInfo[] types = new TypeInfo[args.size()];
        args.copyInto(types);
        return types;
    }

    /**
     * Parses one field type at the start of value_type_sig and returns it wrapped in the counted
     * array dimensions. When sig_len is not null, it receives the index of the type's last
     * character.
     */
    final TypeInfo parseValueType(String value_type_sig, int[] sig_len) {
    	int array_depth;
        for (array_depth = 0; value_type_sig.charAt(array_depth) == '['; array_depth++) {
            ;
        }

        TypeInfo value_type;
        char c = value_type_sig.charAt(array_depth);

        int left=array_depth;
        switch (c) {
            // '*' becomes Object and is returned before the array wrapping below, so leading '['
            // characters are not applied to it.
            case '*':
                if(sig_len!=null) sig_len[0] = left;
                return Jpp.object_type;
            // A '+' prefix is skipped, and parsing continues as for an 'L' class type.
            case '+':
                left++;
            case 'L':
                // A class type ends at ';' or at a '<' that starts generic arguments, whichever
                // comes first.
                int gen_right = value_type_sig.indexOf('<', left);
                int right = value_type_sig.indexOf(';', left);
                // When there is no '<', indexOf returns -1, and the char cast turns it into 65535,
                // so the ';' position is kept for any realistic signature length.
                if (right > (char) gen_right) {
                    right = gen_right;
                }
                String filePath = value_type_sig.substring(left + 1, right);
                value_type = parseTypeInfo(filePath);
                if (sig_len != null) sig_len[0] = right;
                break;
            default:
                value_type = Jpp.getCppPrimitive(c);
                if (sig_len != null) sig_len[0] = left;
        }

        return value_type.makeArrayType(array_depth);

    }

    /**
     * Buffered stream that counts the bytes passing through its two read overrides.
     */
    public class DebugIS extends BufferedInputStream {
        int offset;

        DebugIS(InputStream is) {
            super(is);
         }

        @Override 
        public int read() throws IOException {
            offset++;
            return super.read();
        }

        @Override
        public int read(byte[] buf, int offset, int length) throws IOException {
            int len = super.read(buf, offset, length);
            this.offset += len;
            return len;
         }
    }

    
    /**
     * A class whose file was never found is searched for again on each call. Failures are ignored
     * and the state stays unchanged.
     */
    public final int getLoadState(){
    	if(loadState==LD_STATE_UNLOAD){
			try {
				createClassFileInputStream().close();
			} 
			catch (Exception e) {
			}    		
    	}
        return loadState;
    }
    
    public final String getJarPath(){
        return jarPath;
    }
    

    /**
     * The class file is searched for in this order: boot class path, JNI stub paths, application
     * paths from last to first, then external paths. The first hit sets jarPath and loadState. The
     * first successful open also parses the header; later opens skip past it.
     */
    final DataInputStream createClassFileInputStream() throws IOException,UncompilableReferenceException {
        InputStream is=null;
        
        // try libs are standard system libraries
        for(int i=0;i<Jpp.aBootclassPath.length;i++) {
        	String cp=Jpp.aBootclassPath[i];
        	
            try{
            	InputStream stream=Sys.createBufferedFileInputStream(cp + '/' + classPath + ".class");            	
            	jarPath=cp;
            	loadState=LD_STATE_LOAD_AS_LIBCORE;
            	if (is == null) {
                    is = stream;
                } 
            	else {
                    stream.close();
                }
            	break;
            }
            catch (Exception e) {             
            } 
        }
        
        // Each search group after the boot path is tried only if no earlier group found the file.
        if (is == null && Jpp.aJniStubPath != null) {
            for(int i=0;i<Jpp.aJniStubPath.length;i++) {
            	String cp = Jpp.aJniStubPath[i];
                try {
                    is = Sys.createBufferedFileInputStream(cp + '/' + classPath	+ ".class");
                    jarPath=cp;
                    loadState = LD_STATE_LOAD_AS_JNI_STUB;
                    break;
                } 
                catch (Exception e) {
                }
            }
        }
        
        if (is == null && Jpp.aAppPath != null){
        	// Application paths are searched from the end of the list, so a later entry overrides
        	// an earlier one.
        	for(int i=Jpp.aAppPath.length;--i>=0;){
        		String cp = Jpp.aAppPath[i];
        		try{            		
                    is = Sys.createBufferedFileInputStream(cp + '/' + classPath + ".class");
                    jarPath=cp;
                    loadState=LD_STATE_LOAD_AS_APPLICATION;
                    if (Jpp.optimizeAsApplication) {
                        finalResolveState = Clazz.NOT_OPTIMIZED;
                    }
                    break;
               } 
        		catch(Exception e){
               }
        	}
        }
        
        if (is == null && Jpp.aExternalPath!=null){
            for(int i=0;i<Jpp.aExternalPath.length;i++) {
                String cp=Jpp.aExternalPath[i];
                try{
                    is=Sys.createBufferedFileInputStream(cp + '/' + classPath + ".class");
                    jarPath=cp;
                    loadState=LD_STATE_LOAD_AS_EXTERNAL_LIB;
                    break;
                } 
                catch(Exception e){
                }
            }
        }
        
        // A class found nowhere gets an UncompilableReferenceException, and its load state is left
        // as it was.
        if (is == null){
            throw new UncompilableReferenceException(this);
        }
        else{
        	// With this option, classes in packages ending in "_jproxy" are treated as application
        	// classes wherever they were found.
        	if (Jpp.resolveLoadStateByPackageName && getPackageName().endsWith("_jproxy")) {
        		loadState=LD_STATE_LOAD_AS_APPLICATION;
        	}
        	DataInputStream in=new DataInputStream(is);
        	// The header has already been parsed, so the stream is moved to the first byte after
        	// the interface list.
        	if(readOffset!=0){
        	    in.skipBytes(readOffset);
        	}
        	else{
               // The byte count available before parsing is recorded so the header length can be
               // computed afterwards.
               int f_length=in.available();

               // The file must start with the standard class-file magic 0xCAFEBABE.
               if(in.read()!=0xca || in.read()!=0xfe || in.read()!=0xba || is.read()!=0xbe){
            	   throw new UncompilableReferenceException(this);
               }

               // readOffset is set only after a full header parse, so an exception during parsing
               // leaves it at 0 and the next open parses again.
               readRawConstants(in);
               int remain=in.available();
               readOffset=f_length-remain;
        	}
        	return in;
        }
    }
    
    /**
     * Fills aConstant with raw entries. References stay int arrays of the tag and their indices,
     * Utf8 entries become Strings and numeric entries become Constants. Entries are resolved later
     * by getConstant. Returns the class access flags with ACC_SUPER removed. Any tag not listed
     * throws.
     */
    int readConstants(DataInputStream data_is) throws IOException {
        minor_version = data_is.readShort();
        major_version = data_is.readShort();

        // get conatant pool
        int constant_count=data_is.readShort();
        // Slot 0 stays null, because constant-pool indices start at 1.
        aConstant=new Object[constant_count];
        for(int idxConstant=1;idxConstant<constant_count; idxConstant++ ){
            byte tag=data_is.readByte();
            Object info;
            switch(tag){
                case 12: // NameAndType
                    info=new int[]{tag,
                                  data_is.readShort(),
                                  data_is.readShort()
                    };
                    break;
                case 7: // Class
                    info  = new int[]{tag,data_is.readShort()};
                    break;
                case 9: // Fieldref
                case 10: // Methodref
                case 11: // InterfaceMethodref
                    info  = new int[]{tag,data_is.readShort(),data_is.readShort()};
                    break;
                case 1: // Utf8
                    info  = data_is.readUTF();
                    break;
                case 3: // Integer
                    info  = new Constant('I', new Integer(data_is.readInt()));
                    break;
                case 4: // Float
                    info=new Constant('F',new Float(data_is.readFloat()));
                    break;
                case 6: // Double
                    info=new Constant('D',new Double(data_is.readDouble()));
                    break;
                case 5: // Long
                    info=new Constant('J',new Long(data_is.readLong()));
                    break;
                case 8: // String
                    info=new int[]{tag,data_is.readShort()};
                    break;
                default:
                    throw new RuntimeException("got bad tag "+tag);
            }
            aConstant[ idxConstant]= info;
            // Long and Double take two constant pool slots
            if(tag==5 || tag==6){
                idxConstant++;
            }
        }

        int access_flags = data_is.readShort();
        access_flags &= ~Clazz.ACC_SUPER;

       return access_flags;
    }

    /**
     * Resolves a constant-pool entry on first use and stores the result in its slot, so later
     * calls return the same object. Utf8 and numeric entries are returned as read.
     */
    public Object getConstant(int idxConstant) {
        Object obj=aConstant[idxConstant];
        if(!(obj instanceof int[])) return obj;

        int[] data=(int[])obj;

        // Entries this one refers to are resolved first. This way a reference sees its class as a
        // TypeInfo and its NameAndType as a String[] when resolveRef reads them.
        for(int i=1;i<data.length;i++){
            if(aConstant[data[i]] instanceof int[]){
                getConstant(data[i]);
            }
        }

        Object info=data;
        // The tag picks the resolution: a class name goes through parseTypeInfo, a string goes to
        // the string pool, and NameAndType becomes an interned name and descriptor pair.
        switch(data[0]){
            case 7: // Class
                String cp=(String)aConstant[data[1]];
                info = parseTypeInfo(cp);
            break;
            case 8: // String
                info=Jpp.stringPool.registerConstantString(this,aConstant[data[1]].toString());
                break;
            case 12: // NameAndType
                String[] nameAndType = {
                                        ((String) aConstant[data[1]]).intern(),
                                        ((String) aConstant[data[2]]).intern()
                };
                info=nameAndType;
                break;
            case 10: // Methodref
            case 9: // Fieldref
            case 11: // InterfaceMethodref
                info=resolveRef(data);
            break;
            default:
                Jpp.throwError("got bad tag "+data[0]);
        }

        aConstant[idxConstant]=info;
        return info;
    }

    /**
     * Turns a field or method reference into a FieldInfo or MethodInfo on its owning class. When
     * no member is found, one is created. The value, argument and throws types are then imported
     * as well.
     */
    Object resolveRef(int[] data) {
        TypeInfo type=parseTypeInfo(aConstant[data[1]]);

        // get name and type info
        ClassInfo  ci;
        // Members referenced on an array type are looked up on Object.
        if(type.getDimension()==0){
            ci=(ClassInfo)type;
        }
        else{
            ci=(ClassInfo)Jpp.object_type;
        }

        // Another class is initialized before the member lookup; this class is not, because it may
        // still be loading.
        if(ci!=this){
            ci.init();
        }
        String[] nameAndType=(String[])aConstant[data[2]];
        Object info;
        if (data[0] == 9) { // Fieldref
            String name = nameAndType[0];
            FieldInfo fi = null;

            // Members of a class that could not be loaded are not looked up. A placeholder field
            // is created and recorded on that class as unknown.
            if (ci.isCompilable()) {
                fi = ci.getField(name, nameAndType[1], ci != this || this.major_version >= 46);
            }

            if (fi == null) {
                fi =  new FieldInfo(ci, name, nameAndType[1]);
                if (!ci.isCompilable()) {
                    ci.addUnknownField(fi);
                }
            }
            info = fi;
            parseTypeInfo(fi.getValueType());
        } 
        else {
            String name = nameAndType[0].intern();
            if (name == "next")  {
                int probe = 3;
                probe++;
            }
            String full_sig = nameAndType[1];
            int idx = full_sig.lastIndexOf(')');
            full_sig.substring(1, idx).intern();

            MethodInfo mi;
            // With strict checking, a method of this class itself must be found, since no
            // placeholder is created and the assertion below requires a result.
            if (ci == this && Jpp.strict_checking) {
                info = mi = ci.findMethod(name, full_sig, Clazz.ACC_PUBLIC, true);
            } 
            else {
                mi = null;
                info = null;
                if (ci.isCompilable()) {
                    info = mi = ci.findMethod(name, full_sig, Clazz.ACC_PUBLIC, true);
                }
                // If the method was not found, a placeholder MethodInfo is built from the name and
                // descriptor. It is recorded as unknown only when the owner could not be loaded.
                if (info == null) {
                    info = mi = new MethodInfo(ci, name, full_sig);
                    if (!ci.isCompilable()) {
                        ci.addUnknownMethod(mi);
                    }
                }
                // The method's declaring class is imported too, since it can be a super class
                // rather than the referenced one.
                addImportedClass(mi.getDeclaredClazz());
            }
            Jpp.Assert(info != null);

            parseTypeInfo(mi.getValueType());
            for (int k = 0; k < mi.aArgType.length; k++) {
                parseTypeInfo(mi.aArgType[k]);
            }

            for(Clazz c: mi.aThrowsType){
                parseTypeInfo(c);
            }
            
        }
        Jpp.Assert(info != null);
        return info;
    }

    /**
     * aConstant starts as this shared empty array until readConstants allocates the real pool.
     */
    final static Object[] noConstants = new Object[0];
    Object[] aConstant = noConstants;


    Clazz declaring_type;
    public Clazz[] declared_types = no_innder_classes;  // really do have several number of innder classes.
    private static Clazz[] no_innder_classes = new Clazz[0];

    /**
     * Defaults used until a class file header is read.
     */
    int minor_version = 3;
    int major_version = 45;

    private String  innerClassName;
    private EnclosingMethodAttribute enclosingMethod;

    public  boolean hasFastivaInlineFile;   // this class has a file stub file

    private boolean isConstantValid;

    public final boolean isNativeClass_for_MIDP(){
        String cp=getClassPath();
        if(cp.startsWith("javax/microedition/")) return true;
        if(cp.startsWith("com/sun/midp/")) return true;
        if(cp.startsWith("com/sun/cldc/")) return true;
        return false;
    }

    public final boolean isForienClass(){
       return false;
    }

    /**
     * Returns the value computed in initNameInfo from the base name.
     */
    public final int hashCode() {
        return hashCode;
    }

   /**
    * May start the class-file search through getLoadState. True only for classes loaded as native
    * or as JNI stubs.
    */
   public boolean isNonSharedCppClass() {
       if (getLoadState() != Clazz.LD_STATE_LOAD_AS_NATIVE && getLoadState() != Clazz.LD_STATE_LOAD_AS_JNI_STUB) {
           return false;
       } 
       else {
           return true;
       }
    }

    /**
     * Returns true only for the call that sets the flag; repeated calls return false.
     */
    public boolean markExportedNativeClass() {
        boolean marked = (access_flags & Clazz.ACC_EXPORTED_NATIVE_CLASS) == 0;
        if (marked) {
            access_flags |= Clazz.ACC_EXPORTED_NATIVE_CLASS;
        }
        return marked;
    }

   public boolean isExportedNativeClass(){
       if((access_flags & Clazz.ACC_EXPORTED_NATIVE_CLASS)!=0){
           return true;
       } 
       else{
           return false;
       }
    }

   /**
    * Object must never be marked, because its super would then be set to itself and super-chain
    * walks would never end.
    */
   public void markUncompilable() {
      Jpp.Assert(this != Jpp.object_type);
      if (loadState != Clazz.LD_STATE_LOAD_FAIL) {
          loadState = Clazz.LD_STATE_LOAD_FAIL;
      }

      // A failed class gets Object as its super, so hierarchy walks still end at Object.
      if (super_type == null) {
          super_type = Jpp.object_type;
      }
      
   }

   /**
    * Makes cf the declaring class and appends this to cf's declared types once, building a new
    * array with one more slot. It must agree with any enclosing-method attribute already set.
    */
   public void setOuterClass(Clazz cf){
       if(enclosingMethod!=null){
           if(cf!=enclosingMethod.getEnclosingClass()){
             throw new RuntimeException("something wrong");
           }
       }

        this.declaring_type=cf;
        for(Clazz c:cf.declared_types){
            if(c==this) return;
        }

        int idx=cf.declared_types.length;
        Clazz[] dts=new Clazz[idx+1];
       
        System.arraycopy(cf.declared_types, 0, dts,0, idx);
        dts[idx]=this;
        cf.declared_types=dts;
    }


    public Clazz getDeclaringClass(){
        return declaring_type;
    }

    public void setInnerClassName(String name){
        innerClassName=name;
    }

    public String getInnerClassName(){
        return innerClassName;
    }

    /**
     * The enclosing class of the attribute becomes the declaring class if none is set yet;
     * otherwise the two must match.
     */
    public void setEnclosingMethod(EnclosingMethodAttribute attr){
        if(declaring_type==null){
            declaring_type=attr.getEnclosingClass();
        }
        else{
            if(declaring_type!= attr.getEnclosingClass()){
                throw new RuntimeException("something wrong");
            }
        }
        enclosingMethod=attr;
    }

    public MethodInfo getEnclosingMethod(){
        if(enclosingMethod==null) return null;
        return enclosingMethod.getEnclosingMethod();
    }

    /**
     * Asking may trigger the lazy class-file search through getLoadState.
     */
    public boolean isCompilable(){
       boolean res=getLoadState()!= Clazz.LD_STATE_LOAD_FAIL;
       if(!res){
           int probe=3;
           probe++;
       }
       return res;
    }

    /**
     * Classes referenced from static and from instance contexts, each mapping class path to C++
     * class name. Repeated references overwrite the same entry.
     */
    HashMap staticRefInStatic=new HashMap();
    HashMap staticRefInInstance=new HashMap();
    public Hashtable<String,MethodInfo> nativeExportedLibcoreMethods;

    public int calledAsNativeMethodCount;
    public int calledAsJniJavaMethodCount;

    public int nativeMethodRefCount;
    public int jniJavaMethodCallCount;

    public void addStaticRef(TypeInfo class_t, boolean isStatic) {
       HashMap map=isStatic? staticRefInStatic:staticRefInInstance;
       map.put(class_t.getClassPath(),class_t.getClassName());
    }

    /**
     * Collects methods keyed by name and parameter signature, so a method with the same key
     * replaces the earlier one. Each method's argument types are also registered for JNI.
     */
    public void addExportedNativeMethodByIndirectAccess(MethodInfo ref) {
        if (nativeExportedLibcoreMethods == null) {
            nativeExportedLibcoreMethods = new Hashtable();
        }
        
        nativeExportedLibcoreMethods.put(ref.getNamedAndParamSig(), ref);
        Jpp.addJNIArgTypes(ref, false);
    }

    /**
     * For each implemented type: a foreign type exports all its methods. An exported native type
     * whose methods are called as native exports only its exported native methods. This class must
     * be a ClassFile for these registrations.
     */
    public void addExportedNativeMethodByImplementation(ClassInfo[] aImplemented) {

        for (int i = 0; i < aImplemented.length; i++) {
            ClassInfo ci = aImplemented[i];
            if (ci.isForienClass()) {
                Jpp.addExportedNativeClass((ClassFile) this);
                for (MethodInfo mi : ci.aMethod) {
                    addExportedNativeMethodByIndirectAccess(mi);
                }
            } 
            else if (ci.isExportedNativeClass()) {
                if (ci.calledAsNativeMethodCount > 0) {
                    Jpp.addExportedNativeClass((ClassFile) this);
                    for (MethodInfo mi : ci.aMethod) {
                        if (mi.isExportedNativeMethod()) {
                            addExportedNativeMethodByIndirectAccess(mi);
                        }
                    }
                }
            }
            // Recurses through the full implemented list of each type, so types inherited
            // indirectly are also checked.
            addExportedNativeMethodByImplementation(ci.aFullImplementedList);
        }
    }
    
    public Clazz  getSuperClass(){
        return super_type;
    }

}
