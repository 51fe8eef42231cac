/*
 * Holds one method's Code attribute and turns its bytecode into generated C++ source. The
 * constructor reads the raw code, the exception table and the nested attributes. initLocalVariants
 * then builds self and argument variants in per-index local slots, while the Parser, which
 * receives this attribute, works alongside the temporary and static-instance tables that the dump
 * later declares. dump() ties it together: it parses again, then writes the argument list,
 * prologue, local declarations, static-reference macros and section bodies, with static fields
 * such as currMethod tracking the method in progress for diagnostics.
 * getReturnTypeOverridingMethod separately checks whether a short method only forwards to another
 * one.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.ArgVariant;
import com.jaldevex.jpp.CNativeClassException;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.SpecialVariant;
import com.jaldevex.jpp.TempVariant;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.code.Bytecode;
import com.jaldevex.jpp.code.CodeBlock;
import com.jaldevex.jpp.code.Method;
import com.jaldevex.jpp.code.Parser;
import com.jaldevex.jpp.code.Section;
import com.jaldevex.jpp.code.VariantSlot;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class CodeAttribute
  extends Attribute
{
  /**
   * Raw bytecode of the method body, exactly code_length bytes; its length is what getCodeLength
   * reports and what getReturnTypeOverridingMethod uses as a size limit.
   */
  private byte[] bytecodes;
  private Clazz cf;
  public final MethodInfo mi;
  private Attribute[] attributes;
  /**
   * Handler ranges grouped by protected range, or null when the table is empty; null makes
   * hasTryStatement false and skips the exception-table dump.
   */
  private ExceptionTable.TableSet exTables;
  
  /**
   * Created by initLocalVariants and compared by identity to recognise the receiver, which is
   * named "self" and needs no null check.
   */
  private ArgVariant selfVariant;
  /**
   * Shared by resolveVariantName and the definition dumper: it maps short names to their owning
   * full name and also records each emitted definition under full name plus '%' plus the self
   * flag; initLocalVariants resets it.
   */
  private HashMap variantNames;
  private int cntVariant = 100;
  
  /**
   * One slot per JVM local index (max_locals entries); a slot may hold several variants of
   * different types, which are then declared as a union.
   */
  private VariantSlot[] aLocalVarSlot;
  /**
   * Vector of Vectors indexed by temporary index; each inner Vector collects the variants created
   * for that index.
   */
  private Vector temporaryVarSlots = new Vector();
  private Vector uniqueTemporaryVars = new Vector();
  /**
   * Progress marker printed by dumpError; dump sets it to fixed markers before parsing and before
   * writing instructions.
   */
  public static int curr_offset;
  static boolean use_name_path = false;
  
  boolean skipSynchronize = false;
  boolean noNeedNullCheck = false;
  boolean nullCheckResolved = false;
  
  /**
   * Shared boolean node whose name matches the condition$ local declared when the method has a
   * conditional branch.
   */
  public static final ParsedNode branchCondition = new SpecialVariant(Jpp.bool_type, 0, "condition$");
  
  CodeAttribute(Clazz cf, DataInputStream data_is, MethodInfo mi)
    throws IOException
  {
    super("Code");
    this.cf = cf;
    this.mi = mi;
    
    // max_stack is read only to advance the stream; the next short is max_locals, which sizes the
    // local slot array.
    data_is.readShort();
    int cnt_local_var = data_is.readShort();
    

    int bytecode_length = data_is.readInt();
    
    this.bytecodes = new byte[bytecode_length];
    data_is.readFully(this.bytecodes);
    // The order follows the class-file layout: code bytes, then the exception table, then the
    // nested attributes.
    this.exTables = readExceptionTable(data_is);
    this.attributes = Attribute.readAttributes(cf, data_is, null);
    
    // Every slot starts empty so that later put and remove calls never hit a null entry.
    this.aLocalVarSlot = new VariantSlot[cnt_local_var];
    for (int i = 0; i < this.aLocalVarSlot.length; i++) {
      this.aLocalVarSlot[i] = new VariantSlot();
    }
  }
  
  public final int getCodeLength() {
    return this.bytecodes.length;
  }
  
  public final boolean isSelf(ParsedNode node) {
    if (node == this.selfVariant) {
      return true;
    }
    return false;
  }
  
  /**
   * Places self and each argument at its JVM local index and registers it in that slot; the index
   * advances by the type's stack size, so a two-word argument leaves the next entry null. Example:
   * an instance method taking (long, int) gets self at 0, the long at 1 and the int at 3, with
   * entry 2 null. Assumes max_locals covers every argument index.
   */
  public Variant[] initLocalVariants(CodeBlock entryBlock)
  {
    this.variantNames = new HashMap();
    int param_idx = 0;
    // The self variant is built even for static methods, but it goes into slot 0 only when the
    // method has a receiver.
    this.selfVariant = new SpecialVariant.Self(this.cf, 0, entryBlock);
    ArgVariant[] aVar = new ArgVariant[this.aLocalVarSlot.length];
    if (!this.mi.isStatic()) {
      aVar[0] = this.selfVariant;
      this.aLocalVarSlot[0].put("self", this.selfVariant);
      param_idx = 1;
    }
    for (int j = 0; j < this.mi.aArgType.length; j++)
    {

      TypeInfo argType = this.mi.aArgType[j];
      ArgVariant var = new ArgVariant(argType, param_idx, entryBlock);
      aVar[param_idx] = var;
      this.aLocalVarSlot[param_idx].put(argType, var);
      param_idx += argType.getStackVariantSize();
    }
    this.aArgVariant = aVar;
    
    return aVar;
  }
  
  public final TypeInfo getReturnType() {
    return this.mi.getValueType();
  }
  
  public final MethodInfo getMethodInfo() {
    return this.mi;
  }
  
  public final int getLocalVariantCount() {
    return this.aLocalVarSlot.length;
  }
  
  private Hashtable staticInstances = new Hashtable();
  private Hashtable rawStaticInstances = new Hashtable();
  /**
   * When set, dump writes an end label and a default return after the sections.
   */
  public boolean endedByFinally;
  
  public ParsedNode getStaticInstance(MemberRef ref)
  {
    TypeInfo type = ref.getDeclaredClazz();
    return getStaticInstance(type);
  }
  
  /**
   * Returns only the non-raw cache; raw instances from getRawStaticInstance are kept apart.
   */
  public Collection<StaticInstance> getStaticReferences()
  {
    return this.staticInstances.values();
  }
  
  /**
   * Caches one node per class name, so repeated references to the same class share a node; isSelf
   * marks the declaring class, which the dump handles through pStatic instead of a
   * static-reference macro.
   */
  public ParsedNode getStaticInstance(TypeInfo type)
  {
    Object obj = this.staticInstances.get(type.getClassName());
    if (obj == null)
    {
      boolean isSelf = type.equals(getDeclaredClazz());
      obj = new StaticInstance(type, isSelf, false);
      if ((isSelf) && (type == Jpp.string_type)) {
        int counter = 3;
        counter++;
      }
      this.staticInstances.put(type.getClassName(), obj);
    }
    return (ParsedNode)obj;
  }
  
  /**
   * Same caching as getStaticInstance but in a separate table with the raw flag set, so a class
   * can have both a normal and a raw node, each dumped with its own macro.
   */
  public ParsedNode getRawStaticInstance(TypeInfo type)
  {
    Object obj = this.rawStaticInstances.get(type.getClassName());
    if (obj == null)
    {
      boolean isSelf = type.equals(getDeclaredClazz());
      obj = new StaticInstance(type, isSelf, true);
      if ((isSelf) && (type == Jpp.string_type)) {
        int counter = 3;
        counter++;
      }
      this.rawStaticInstances.put(type.getClassName(), obj);
    }
    return (ParsedNode)obj;
  }
  
  /**
   * Settles the null-check decision once: the first call with self clears the need, the first call
   * with resolveNow for another object keeps it, other calls leave it open, and every call after
   * the decision is ignored.
   */
  public void resolveNullCheck(Object obj, boolean resolveNow)
  {
    if (!this.nullCheckResolved) {
      if (obj == this.selfVariant) {
        this.noNeedNullCheck = true;
        this.nullCheckResolved = true;
      } else if (resolveNow) {
        this.noNeedNullCheck = false;
        this.nullCheckResolved = true;
      }
    }
  }
  
  public Clazz getDeclaredClazz() {
    return this.cf;
  }
  
  /**
   * Unique temporaries are numbered by creation order from 0; dump clears the list, so the
   * numbering restarts for each dump.
   */
  public Variant createUniqueTemporaryVariant(CodeBlock location) {
    Variant var = new TempVariant(this.uniqueTemporaryVars.size(), location, true);
    this.uniqueTemporaryVars.addElement(var);
    return var;
  }
  
  /**
   * Requests with the same non-negative idx share one inner Vector. The char cast turns a negative
   * idx into a large value that takes the first branch, which then picks the next free index,
   * never 0. Example: with no slots and idx -1, idx becomes 1 and slots 0 and 1 are added; with 3
   * local slots the variant gets index 1 + 3 = 4, so temporary indices never overlap local ones.
   */
  public Variant createTemporaryVariant(int idx, CodeBlock location)
  {
    Vector slot = null;
    if ((char)idx >= this.temporaryVarSlots.size()) {
      if (idx < 0) {
        idx = this.temporaryVarSlots.size();
        if (idx == 0) {
          idx = 1;
        }
      }
      // Grows the table up to idx; slot ends as the Vector just added at position idx.
      while (this.temporaryVarSlots.size() <= idx) {
        slot = new Vector();
        this.temporaryVarSlots.addElement(slot);
      }
    } else {
      if (idx >= this.temporaryVarSlots.size())
        throw new RuntimeException("invalid temp index");
      slot = (Vector)this.temporaryVarSlots.elementAt(idx);
    }
    Variant var = new TempVariant(idx + this.aLocalVarSlot.length, location, false);
    slot.addElement(var);
    return var;
  }
  
  public VariantSlot[] getVariantSlots() {
    return this.aLocalVarSlot;
  }
  
  /**
   * True only when exception tables exist and the set has no synchronized table.
   */
  public final boolean hasTryStatement() {
    if ((this.exTables != null) && (this.exTables.getSynchronized() == null)) {
      return true;
    }
    return false;
  }
  
  /**
   * Reads the start, end and handler pc plus the catch class constant for each entry and groups
   * the entries by their start/end range through openTable. An entry whose handler pc lies inside
   * its own protected range is dropped, and a catch class that resolves to null is recorded as
   * Jpp.null_type. An empty table gives null.
   */
  private ExceptionTable.TableSet readExceptionTable(DataInputStream data_is) throws IOException {
    int exception_table_length = data_is.readShort();
    if (exception_table_length == 0) {
      return null;
    }
    ExceptionTable.TableSet exTables = new ExceptionTable.TableSet();
    for (int i = 0; i < exception_table_length; i++) {
      int start_pc = data_is.readShort();
      int end_pc = data_is.readShort();
      int handler_pc = data_is.readShort();
      Clazz ex = (Clazz)this.cf.getConstant(data_is.readShort());
      if ((handler_pc < start_pc) || (handler_pc >= end_pc))
      {

        if (ex == null) {
          ex = Jpp.null_type;
        }
        ExceptionTable table = exTables.openTable(start_pc, end_pc);
        table.addHandler(handler_pc, ex);
      }
    }
    return exTables;
  }
  
  /**
   * The first variant to use a short name registers its full name for it. A later variant with the
   * same short name but a different full name is resolved to and returned by its full name,
   * whatever preferShortName says; otherwise the short name is stored on the variant and the
   * preferred form is returned. Example: with s registered for f1, a variant with short name s and
   * full name f2 gets f2.
   */
  public String resolveVariantName(Variant var, boolean preferShortName) {
    String short_name = var == this.selfVariant ? "self" : var.getValueType().getVariantName(var.getIndex(), false);
    String full_name = var.getValueType().getVariantName(var.getIndex(), true);
    String reg_name = (String)this.variantNames.get(short_name);
    if (reg_name != null) {
      if (!full_name.equals(reg_name)) {
        var.setResolvedName(full_name);
        return full_name;
      }
    } else
      this.variantNames.put(short_name, full_name);
    var.setResolvedName(short_name);
    return preferShortName ? short_name : full_name;
  }
  
  /**
   * Writes each variant's definition once per method, keyed by full name plus '%' and the self
   * flag; the returned count covers only the definitions actually written.
   */
  private int dumpVariantDefinition(Enumeration e, CodeOutputStream out, boolean hasUnion)
    throws IOException
  {
    int cnt = 0;
    while (e.hasMoreElements()) {
      Variant var = (Variant)e.nextElement();
      String full_name = resolveVariantName(var, false) + '%' + (var == this.selfVariant);
      if (this.variantNames.get(full_name) == null) {
        this.variantNames.put(full_name, full_name);
        var.dumpDefinition(out, hasUnion);
        cnt++;
      }
    }
    return cnt; }
  
  /**
   * Writes the declarations that precede the body. Without handlers, arguments that are not
   * shared-local are marked as already defined and taken out of their slots, so the parameter
   * itself serves as the local; with handlers they stay and are declared as ordinary locals.
   */
  private void dumpVariantDefinition(CodeOutputStream out, Hashtable finallySections) throws IOException { if (!hasTryStatement())
    {

      ArgVariant[] args = this.aArgVariant;
      for (int i = 0; i < args.length; i++) { ArgVariant arg = args[i];
        if ((arg != null) && (!arg.isSharedLocal()))
        {

          String full_name = resolveVariantName(arg, false) + '%' + (arg == this.selfVariant);
          this.variantNames.put(full_name, full_name);
          
          VariantSlot slot = this.aLocalVarSlot[arg.getIndex()];
          
          if (arg == this.selfVariant) {
            slot.remove("self");
          } else {
            TypeInfo ti = arg.getArgType();
            slot.remove(ti);
          }
        }
      }
    }
    
    Hashtable volatileVars = new Hashtable();
    
    // Volatile marking defaults to whether the method has handlers; with C++ try/catch it is off,
    // and with minimized volatile use each slot decides for itself.
    boolean isVolatile = hasTryStatement();
    for (int idx = 0; idx < this.aLocalVarSlot.length; idx++) {
      VariantSlot slot = this.aLocalVarSlot[idx];
      int cnt = slot.size();
      if (cnt != 0)
      {

        if (Jpp.useCppTryCatch) {
          isVolatile = false;
        } else if (Jpp.minimizeVolatileVarintUsage) {
          isVolatile = slot.isVolatile();
        }
        if (isVolatile) {
          out.print("JPP_VOLATILE_STACK_VAR ");
        }
        // Several variants in one slot mean the same JVM local index holds different types; a
        // union lets them share storage.
        if (cnt > 1) {
          out.println("union {");
          out.indentIn();
        }
        
        dumpVariantDefinition(slot.elements(), out, cnt > 1);
        if (cnt > 1) {
          out.indentOut();
          out.println("}; ");
        }
        ArgVariant arg = this.aArgVariant[idx];
        // Shared-local arguments, and self in instance methods, get a local here that is
        // initialised from the parameter written by dumpArguments.
        if (((arg != null) && (arg.isSharedLocal())) || ((idx == 0) && (!this.mi.isStatic()))) {
          Enumeration e = slot.elements();
          Variant target = (Variant)e.nextElement();
          

          // Starting from the first variant, the target moves to each later compilable variant
          // whose type is assignable from the current target's type, so the assignment goes to the
          // most general compilable type in the chain.
          if (target.getValueType().isCompilable()) {
            while (e.hasMoreElements()) {
              Variant var = (Variant)e.nextElement();
              if ((var.getValueType().isCompilable()) && 
                (var.getValueType().isAssignableFrom(target.getValueType(), true)))
              {
                target = var;
              }
            }
          }
          String self = arg.getArgName();
          out.println(target + " = " + arg.toString(self, target.getValueType()) + ";");
        }
      }
    }
    // Temporaries and unique temporaries follow the local slots and go through the same duplicate
    // check.
    for (int idx = 0; idx < this.temporaryVarSlots.size(); idx++) {
      Vector v = (Vector)this.temporaryVarSlots.elementAt(idx);
      dumpVariantDefinition(v.elements(), out, false);
    }
    dumpVariantDefinition(this.uniqueTemporaryVars.elements(), out, false);
    
    if ((this.exTables != null) && (this.exTables.size() > 0)) {
      dumpVariantDefinition(volatileVars.elements(), out, false);
    }
    out.println();
    
    if (this.mi.getPureName() == "getSecurityManager") {
      int counter = 3;
      counter++;
    }
    
    // pStatic is needed by static methods and by any self static reference; it is declared and set
    // below.
    boolean selfStaticUsed = this.mi.isStatic();
    Enumeration e = this.staticInstances.elements();
    while (e.hasMoreElements()) {
      StaticInstance si = (StaticInstance)e.nextElement();
      TypeInfo class_t = si.getStaticType();
      if (si.isSelf) {
        selfStaticUsed = true;
      }
      else if ((!Jpp.isNativeClass(class_t.getClassPath())) && (class_t.getDimension() == 0))
      {
        // Only non-native, non-array classes get a macro. With proxies generated or a compilable
        // class, the reference is registered with the declaring class and the method is marked not
        // inline, and the class initialiser uses the non-fast macro. Otherwise the unknown form
        // also carries the class path as a string.
        if ((Jpp.generateProxy) || (class_t.isCompilable()))
        {
          if (this.mi.getPureName() == Jpp.clinit) {
            out.print("FASTIVA_STATIC_REF(");
          } else
            out.print("FASTIVA_FAST_STATIC_REF(");
          this.mi.getDeclaredClazz().addStaticRef(class_t, this.mi.isStatic());
          out.println(class_t.getClassName() + ");");
          

          this.mi.markNotInline();
        }
        else if (!Jpp.generateProxy) {
          out.println("FASTIVA_UNKNOWN_STATIC_REF(" + class_t.getClassName() + ", \"" + class_t.getClassPath() + "\");");
        }

      }
      
    }
    

    e = this.rawStaticInstances.elements();
    while (e.hasMoreElements()) {
      StaticInstance si = (StaticInstance)e.nextElement();
      TypeInfo class_t = si.getStaticType();
      if (si.isSelf) {
        selfStaticUsed = true;
      }
      else if ((!Jpp.isNativeClass(class_t.getClassPath())) && (class_t.getDimension() == 0))
      {
        // Raw references use the raw macros and neither register with the declaring class nor
        // affect inlining.
        if (class_t.isCompilable()) {
          out.println("FASTIVA_RAW_STATIC_REF(" + class_t.getClassName() + ");");
        } else {
          out.println("FASTIVA_UNKNOWN_RAW_STATIC_REF(" + class_t.getClassName() + ", \"" + class_t.getClassPath() + "\");");
        }
      }
    }
    if ("".length() > 0)
    {

      out.println(this.cf.getClassName() + "_C$* pStatic;");
      out.indentOut();
      out.println("} " + "".substring(0, "".length() - 1) + ";");
      out.println();
      
      int idxVar = this.mi.isStatic() ? 0 : 1;
      for (int i = 0; i < this.mi.aArgType.length; i++) {
        TypeInfo argType = this.mi.aArgType[i];
        out.println(argType.getVariantName(idxVar, false) + " = " + argType.getVariantName(idxVar, false) + ";");
        idxVar += argType.getStackVariantSize();
      }
    }
    // Outside the class initialiser, pStatic is declared and fetched unless static methods receive
    // it as a self argument.
    if (selfStaticUsed) {
      if (this.mi.getPureName() != Jpp.clinit)
      {
        if ((!Jpp.staticMethodHasSelfArg) || (!this.mi.isStatic())) {
          if ("".length() == 0) {
            out.println(this.cf.getClassName() + "_C$* pStatic;");
          }
          out.print("pStatic = ");
          out.println("STATIC$::getRawStatic$();/**/");
        }
      } else if ("".length() > 0) {
        out.println("pStatic = pStatic;");
      }
    }
    out.println();
    // A caller stack depth of zero pushes the caller class: pStatic for static methods, the
    // receiver's class otherwise.
    if (this.mi.getCallerStackDepth() == 0) {
      out.print("JPP_PUSH_CALLER_CLASS$(");
      if (this.mi.isStatic()) {
        out.print("pStatic");
      } else {
        out.print("self->getClass$()");
      }
      out.println(");");
    }
    if (this.mi.hasConditionalBranch()) {
      out.println("jbool condition$;");
    }
  }
  


  /**
   * Prints the message and the progress marker, then rethrows the same exception; a null argument
   * does nothing.
   */
  void dumpError(CodeOutputStream out, RuntimeException e)
  {
    if (e != null) {
      out.println(e.getMessage());
      out.println(" : " + curr_offset);
    }
    if (e != null) {
      throw e;
    }
  }
  
  /**
   * Sets currMethod to this method while parsing and restores the previous value in finally, so
   * nested or failing parses leave it as it was.
   */
  public void parse() {
    MethodInfo mi_org = currMethod;
    currMethod = this.mi;
    
    try {
      Parser parser = new Parser(this.bytecodes, this.cf, this);
      parser.parse(this.exTables, true);
    }
    finally {
      currMethod = mi_org;
    }
  }
  
  /**
   * Checks whether a method of at most 32 bytes with no handlers only forwards to another method.
   * It skips null entries and code type 32789 to the first instruction, which must be a Method
   * call, then requires the next instruction to be code type 1201 other than machine code 191, a
   * non-static target in a compilable class, compatible classes and return types, and only empty
   * entries after that. It returns the target only when the name and parameter signature match.
   */
  public MethodInfo getReturnTypeOverridingMethod(MethodInfo synthetic) {
    if ((this.bytecodes.length > 32) || (this.exTables != null))
      return null;
    Parser parser = new Parser(this.bytecodes, this.cf, this);
    parser.parse(this.exTables, true);
    Bytecode[] aCode = parser.getBytecodes();
    
    int pc = -1;
    Bytecode cmd;
    do {
      pc++;
    } while (((cmd = aCode[pc]) == null) || (cmd.getCodeType() == 32789));
    if (!(cmd instanceof Method)) {
      return null;
    }
    Method invoke = (Method)cmd;
    

    // redirectCommand is set before the later checks, so it stays set on the null returns that
    // follow, except for machine code 185, which resets it to 0.
    synthetic.redirectCommand = invoke.getMachineCode();
    if (synthetic.redirectCommand == 185)
    {
      synthetic.redirectCommand = 0;
      return null;
    }
    boolean mustBeFinalClasss = false;
    // A direct call to a virtual method is accepted only from a synthetic method.
    if (((Method)cmd).isDirectCallToVirtualMethod(this.cf))
    {
      if (!synthetic.isSynthetic())
      {
        return null;
      }
      mustBeFinalClasss = true;
    }
    
    MethodInfo mi = invoke.getRef();
    

    do
    {
      pc++;
    } while ((cmd = aCode[pc]) == null);
    if ((cmd.getCodeType() != 1201) || (cmd.getMachineCode() == 191) || (mi.isStatic()) || (!mi.getDeclaredClazz().isCompilable()))
    {
      return null;
    }
    if ((mi.getDeclaredClazz().isExactAssignableFrom(synthetic.getDeclaredClazz())) && ((!synthetic.getReturnValueType().isCompilable()) || ((mi.getReturnValueType().isCompilable()) && (synthetic.getReturnValueType().isExactAssignableFrom(mi.getReturnValueType())))))
    {
      // every remaining bytecode must be empty
      while (true) {
        pc++;
        if (pc >= aCode.length) {
          // A target with a different name is recorded as renamedRedirectedMethod but still yields
          // null.
          if (mi.getPureName() != synthetic.getPureName()) {
            synthetic.renamedRedirectedMethod = mi;
            return null; }
          if (mi.getParamSignature() != synthetic.getParamSignature()) {
            return null;
          }
          return mi;
        }
        Jpp.Assert(aCode[pc] == null);
      }
    }
    int counter = 3;
    counter++;
    
    return null;
  }
  
  public static int debug_stop = 2147450880;
  public static int debug_idx = -1;
  public static String curr_method_name;
  /**
   * Method being parsed or dumped; parse() restores the previous value afterwards, while dump()
   * leaves it set.
   */
  public static MethodInfo currMethod;
  public static Parser curr_parser;
  public static boolean inParsingMode;
  public static String debug_method_name = "libcore/net/http/HttpConnectionPool::get_";
  
  public static boolean inParserDump = false;
  static int debug_hit_cnt;
  
  /**
   * Skipped when corrupt bytecodes are ignored or the current method is known to be corrupted. The
   * method goes to System.err and the parser and exception tables to System.out; inParserDump is
   * set only while the parser dumps.
   */
  public static void dumpDebugInfo()
  {
    if ((Jpp.ignoreCorruptBytecodes) || (Jpp.isCorruptedMethod(Jpp.current_method)))
      return;
    System.err.println("=============================");
    System.err.println(currMethod);
    if (curr_parser != null) {
      inParserDump = true;
      curr_parser.dump(System.out);
      inParserDump = false;
    }
    if ((currMethod != null) && (currMethod.codeAttr != null) && (currMethod.codeAttr.exTables != null))
    {
      currMethod.codeAttr.exTables.dump(System.out);
    }
    

    System.err.println(currMethod);
    System.err.println(curr_method_name);
    inParserDump = false;
  }
  
  /**
   * Writes one method's generated body: the optional signature, prologue, optional condition
   * guard, declarations, synchronization and strict floating-point markers, then the parsed
   * sections. dumpArguments has to run before dumpVariantDefinition because it marks the
   * shared-local arguments that the declarations depend on.
   */
  void dump(CodeOutputStream out, CppPreprocessor CPP, boolean dumpArgs)
    throws Throwable
  {
    Parser parser = new Parser(this.bytecodes, this.cf, this);
    

    // Clearing the unique temporaries restarts their numbering at 0 for this dump.
    this.uniqueTemporaryVars.clear();
    curr_method_name = this.mi.getDeclaredClazz().getClassName() + "::" + this.mi.getCppFuncName();
    Jpp.current_method = this.mi;
    currMethod = this.mi;
    if (curr_method_name.equals("default__ghd::c_")) {
      if (++debug_hit_cnt >= 3) {
        debug_stop = 72;
        debug_idx = 32;
      }
      
    }
    else {
      debug_stop = 2147472515;
    }
    // A CNativeClassException below ends the dump quietly, keeping whatever was already written;
    // any other exception is reported through dumpDebugInfo and rethrown, and Jpp.current_method
    // is cleared in every case.
    try
    {
      getReturnType();
      curr_offset = 1120;
      Section section = parser.parse(this.exTables, false);
      
      String epilog = "";
      if (dumpArgs) {
        dumpArguments(out.out);
      }
      
      out.indentIn();
      
      // The class initialiser gets no prologue macro.
      if (this.mi.getPureName() != "<clinit>")
      {


        out.println("JPP_PROLOGUE(" + 
        
          getDeclaredClazz().getClassName() + ", " + this.mi.getCppFuncName() + ", " + 
          this.mi.aArgType.length + ", " + "(" + 
          this.mi.getArguments(64, "") + "))\n");
      }
      
      String implCond = CPP == null ? null : CPP.implementCondition;
      
      // With an implement condition the body is guarded: when the condition is false the function
      // only emits a break macro and returns 0 or nothing, and the real body follows #else, closed
      // by #endif below.
      if (implCond != null) {
        out.out.println("#if !" + CPP.implementCondition);
        

        out.out.println("\tFASTIVA_DBREAK();");
        if (this.mi.getReturnValueType() == Jpp.void_type) {
          out.out.println("\treturn;");
        } else
          out.out.println("\treturn 0;");
        out.out.println("#else");
      }
      

      dumpVariantDefinition(out, parser.getFinallySections());
      
      // Bit 0x20 of the access flags selects the synchronized macro, in its static or receiver
      // form, except for foreign classes.
      if (((this.mi.access_flags & 0x20) != 0) && (!this.mi.getDeclaredClazz().isForienClass()))
      {

        if (this.mi.isStatic()) {
          out.println("\tSYNCHRONIZED_STATIC$();");
        } else {
          out.println("\tSYNCHRONIZED_SELF$();");
        }
      }
      
      // Bit 0x800 brackets the body with the strict floating-point begin and end includes.
      if ((this.mi.access_flags & 0x800) != 0) {
        out.println("#include <fastiva/begin_strict_fp.h>");
      }
      if (this.mi.hasMethodCall_ForienClassRutrns()) {
        out.println("JPP_JNI_PUSH_LOCAL_FRAME(0);");
      }
      

      curr_offset = 1213;
      

      section.getHeaderBlock().dumpInstrcutions(out);
      

      section.dump(out, null);
      
      // Example: with an end pc of 42 the label is "A42:;", followed by return 0 or return NULL
      // for non-void methods.
      if (this.endedByFinally) {
        out.out.println("A" + section.getEndPC() + ":;");
        if (this.mi.getReturnValueType() != Jpp.void_type)
          if (this.mi.getReturnValueType().isPrimitive()) {
            out.println("return 0;");
          } else
            out.println("return NULL;");
      }
      if ((this.mi.access_flags & 0x800) != 0) {
        out.println("#include <fastiva/end_strict_fp.h>");
      }
      out.indentOut();
      if (implCond != null)
        out.out.println("#endif");
      if (dumpArgs) {
        out.println("}");
        out.println(epilog);
      }
      if (debug_stop == -1)
        throw new RuntimeException("debugging exception");
      
      out.println();
    }
    catch (CNativeClassException nce) {}catch (Exception e)
    {
      dumpDebugInfo();
      throw e;
    } finally {
      Jpp.current_method = null;

    }
    
  }
  

  /**
   * Asks the nested attributes in read order and returns the first non-null type, or null when
   * none knows the variant.
   */
  public TypeInfo getLocaVariantGenericType(Variant variant, int typeIndex)
  {
    for (int i = 0; i < this.attributes.length; i++) {
      TypeInfo ti = this.attributes[i].getLocalVarType(variant, typeIndex);
      if (ti != null)
        return ti;
    }
    return null;
  }
  

  @Override
  public String toString()
  {
    return this.mi.getDeclaredClazz().getClassPath() + "::" + this.mi.getCppFuncName();
  }
  
  private ArgVariant[] aArgVariant;
  
  /**
   * Prints the parameters in order, skipping the null entries left after two-word arguments. An
   * argument whose value type differs from its declared type, or any argument when the method has
   * handlers, becomes shared-local and gets a leading underscore, so dumpVariantDefinition can
   * declare the plain name as a local and assign it from the parameter.
   */
  public void dumpArguments(PrintStream out) {
    boolean hasExHandler = hasTryStatement();
    int i = this.aArgVariant.length;
    out.println("(");
    int cnt = 0;
    for (ArgVariant v : this.aArgVariant)
    {
      if (v != null) {
        if (cnt++ > 0) {
          out.print(", ");
          out.println();
        }
        out.print('\t');
        out.print(v.getArgType().getVariantType());
        out.print(" ");
        if (v.getArgType() != v.getValueType())
        {
          Jpp.Assert(v.getValueType() == Jpp.int_type);
          
          v.setSharedLocal(true);
        }
        if ((hasExHandler) || (v.isSharedLocal()))
        {
          v.setSharedLocal(true);
          v.setArgName("_" + v.getArgName());
        }
        

        out.print(v.getArgName());
      }
      
    }
    out.println("\n) {");
    
    // Each array argument gets a name_length$ local set from ->length(); arg_idx adds every
    // non-null entry's stack size, self included, to follow the indices used for the variant
    // names.
    if (Jpp.doCacheArrayLength)
    {
      int arg_idx = 0;
      
      for (Variant v : this.aArgVariant) {
        if (v != null) {
          TypeInfo argType = v.getValueType();
          if (argType.getDimension() > 0) {
            out.print("\t");
            out.print("int ");
            out.print(argType.getVariantName(arg_idx, false));
            out.print("_length$ = ");
            out.print(argType.getVariantName(arg_idx, false));
            out.println("->length();");
          }
          arg_idx += argType.getStackVariantSize();
        }
      }
    }
  }
}
