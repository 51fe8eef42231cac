/*
 * Checks the translator's command-line jobs end to end. Each test starts DumpClass in a separate
 * JVM with work as its working folder, then inspects the exit status, the merged output and the
 * files written under the folder named by -out. Setup builds the shared inputs once, a core
 * library compiled without platform classes and jarred into lib plus an app compiled against it,
 * and then translates the core library itself. Each test writes its own output folder, and the
 * last one drives the compile server over sockets.
 */
package com.jaldevex.jpp;

import static com.jaldevex.jpp.JppFixture.RESOURCES;
import static com.jaldevex.jpp.JppFixture.read;
import static com.jaldevex.jpp.JppFixture.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jaldevex.jpp.JppFixture.Run;

/**
 * The translator's jobs, each run through DumpClass.main in a process of its own, on a small core
 * library and app compiled for the test; the generated files are read back.
 */
public class TranslateJobsTest {

	/**
	 * Created before the BeforeClass method and deleted after the last test, so every test shares
	 * one work folder.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static File work, boot, lib, app;
	static Run core;

	/** T2, run once for all: the core library holds java/lang/Object, so this is a libcore run. */
	@BeforeClass
	public static void translateCoreLibrary() throws Exception {
		work = tmp.getRoot();
		// boot gets no boot class path because it defines the java.lang classes that everything
		// else compiles against.
		boot = JppFixture.compile(new File(RESOURCES, "boot"), null, new File(work, "boot"));
		lib = new File(work, "lib");
		// The jar gets a folder of its own because -ap_jars and -cp_jars are given the folder lib,
		// not the jar.
		JppFixture.jar(boot, new File(lib, "core.jar"));
		app = JppFixture.compile(new File(RESOURCES, "app"), boot, new File(work, "app"));
		// -out core is relative and the child runs in work, so the output lands in work/core.
		core = translate(work, "-ap_jars", lib.getPath(), "-out", "core");
	}

	@Test
	public void coreLibraryRunWritesLibcoreSourcesAndTheListsModulesRead() throws Exception {
		assertEquals(core.output, 0, core.exit);
		assertTrue(read(new File(work, "core/cpp/java/lang/Object.cpp")).contains("java_lang_Object"));
		assertTrue(read(new File(work, "core/inc/java/lang/String.hpp")).contains("\"length\", \"()I\""));
		assertTrue(new File(work, "core/inc/precompiled_libcore.h").isFile());
		// This list is written into lib beside core.jar, not under the output folder.
		assertTrue(new File(lib, "indirectVMStackCallMethods.lst").isFile());
		assertTrue(new File(work, "libcoreConstans.db").isFile());
	}

	@Test
	public void appModuleIsTranslatedAgainstTheCoreLibrary() throws Exception {
		Run r = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-out", "t1");
		assertEquals(r.output, 0, r.exit);
		assertTrue(r.output.contains("10 java classes are translated"));
		String cpp = read(new File(work, "t1/cpp/demo/Hello.cpp"));
		assertTrue(cpp.contains("jint demo_Hello_C$::fact_("));
		assertTrue(cpp.contains("pStatic->fact_("));
		assertTrue(cpp.contains("FASTIVA_CATCH"));
		String hpp = read(new File(work, "t1/inc/demo/Hello.hpp"));
		assertTrue(hpp.contains("FASTIVA_METHOD_STATIC(package, fact_, VAL$(jint), 1, (jint), demo_Hello"));
		assertTrue(hpp.contains("\"nat\", \"(ILjava/lang/String;)I\""));
		assertTrue(new File(work, "t1/inc/demo/Hello.h").isFile());
		assertTrue(new File(work, "t1/inc/demo/Hello.ptr").isFile());
		assertTrue(new File(work, "t1/inc/precompiled_module.h").isFile());
		assertTrue(read(new File(work, "t1/cpp/00_prj/00_demo.cpp")).contains("demo/Hello"));
		assertTrue(new File(work, "t1/ImportedPackages.lst").isFile());
		assertTrue(read(new File(work, "t1/cpp/00_main.cpp")).contains("START_MIDLET("));
	}

	@Test
	public void bootPathGivenWithCpFindsTheCoreLibraryListBesideIt() throws Exception {
		// -cp names core.jar itself rather than the lib folder, and the run still succeeds with
		// only Extra selected.
		Run r = translate(work, "-cp", new File(lib, "core.jar").getPath(), "-ap", app.getPath(), "-src", "demo.extra.Extra", "-out", "r1");
		assertEquals(r.output, 0, r.exit);
		assertTrue(new File(work, "r1/cpp/demo/extra/Extra.cpp").isFile());
	}

	@Test
	public void jniNamesAreMangledCallsOnANullLocalAreCastAndNegationsStayApart() throws Exception {
		Run r = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-src", "demo.Hello", "-out", "r2");
		assertEquals(r.output, 0, r.exit);
		String cpp = read(new File(work, "r2/cpp/demo/Hello.cpp"));
		assertTrue(cpp.contains("\"nat__ILjava_lang_String_2\","));
		assertTrue(cpp.contains("\"nat__J\","));
		assertTrue(cpp.contains("\"set_1value\","));
		assertTrue(cpp.contains("\"snat\","));
		assertTrue(cpp.contains("((java_lang_Object_p)pObject0)->hashCode_()"));
		// A double negation keeps a space between its two minus signs.
		assertTrue(read(new File(work, "r2/inc/demo/Hello.inl")).contains("return - -int0;"));
	}

	/** Assembles demo.Twice into a dex file. */
	static File dex(File out) throws Exception {
		out.getParentFile().mkdirs();
		SmaliOptions o = new SmaliOptions();
		o.outputDexFile = out.getPath();
		assertTrue(Smali.assemble(o, new File(RESOURCES, "Twice.smali").getPath()));
		return out;
	}

	@Test
	public void apkIsConvertedThenTranslated() throws Exception {
		File dex = dex(new File(work, "apk/classes.dex"));
		File apk = new File(work, "apk/app.apk");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(apk.toPath()))) {
			z.putNextEntry(new ZipEntry("classes.dex"));
			Files.copy(dex.toPath(), z);
		}
		// enjarify is given as the converter for -apk; the converted jar is written beside the apk
		// as app.apk.jar.
		Run r = translate(work, "-apk", "enjarify", apk.getPath(), "-cp_jars", lib.getPath(), "-out", "t3");
		assertEquals(r.output, 0, r.exit);
		assertTrue(new File(work, "apk/app.apk.jar").isFile());
		assertTrue(read(new File(work, "t3/inc/demo/Twice.inl")).contains("demo_Twice_C$::twice_("));
	}

	@Test
	public void subsetIsChosenBySourceAndPackageFilters() throws Exception {
		Run one = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-src", "demo.extra.Extra", "-out", "t4a");
		assertEquals(one.output, 0, one.exit);
		assertTrue(new File(work, "t4a/cpp/demo/extra/Extra.cpp").isFile());
		assertFalse(new File(work, "t4a/cpp/demo/Hello.cpp").exists());

		// Excluding demo also drops its subpackage demo.extra.
		Run excluded = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-excludePackages", "demo", "-out", "t4b");
		assertEquals(excluded.output, 0, excluded.exit);
		assertFalse(new File(work, "t4b/cpp/demo/Hello.cpp").exists());
		assertFalse(new File(work, "t4b/cpp/demo/extra/Extra.cpp").exists());

		// An include for demo/extra brings Extra back although its parent package is excluded,
		// while Hello stays out.
		Run included = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(),
				"-excludePackages", "demo", "-includePackages", "demo/extra", "-out", "t4c");
		assertEquals(included.output, 0, included.exit);
		assertFalse(new File(work, "t4c/cpp/demo/Hello.cpp").exists());
		assertTrue(new File(work, "t4c/cpp/demo/extra/Extra.cpp").isFile());
	}

	@Test
	public void applicationBuildAndAnalysisOnlyRun() throws Exception {
		Run whole = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-application", "-out", "t5a");
		assertEquals(whole.output, 0, whole.exit);
		assertTrue(read(new File(work, "t5a/cpp/demo/Hello.cpp")).contains("demo_Hello_C$::fact_("));

		// -no_source writes no class sources and counts 0 classes, yet package headers such as
		// 01_demo$package.h are still written.
		Run analysis = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-no_source", "-out", "t5b");
		assertEquals(analysis.output, 0, analysis.exit);
		assertFalse(new File(work, "t5b/cpp/demo/Hello.cpp").exists());
		assertTrue(analysis.output.contains("0 java classes are translated"));
		assertTrue(new File(work, "t5b/inc/01_demo$package.h").isFile());
	}

	@Test
	public void jniStubTablesAreWrittenForStubClasses() throws Exception {
		// The stubs compile against the same boot library, with the app classes also on the class
		// path.
		File stubs = JppFixture.compile(new File(RESOURCES, "jni"), boot, new File(work, "jni"), app);
		Run r = translate(work, "-cp_jars", lib.getPath(), "-jni_stub_cp", stubs.getPath(), "-ap", app.getPath(), "-out", "t6");
		assertEquals(r.output, 0, r.exit);
		assertTrue(r.output.contains("!! Done !!"));
		String table = read(new File(work, "t6/jni/22_stub/Bridge.cpp"));
		assertTrue(table.contains("FASTIVA_JNI_STUB"));
		assertTrue(table.contains("open"));
	}

	@Test
	public void dryRunOptionFileUsageAndExitCodes() throws Exception {
		Run dry = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-no_file_out", "-out", "t7");
		assertEquals(dry.output, 0, dry.exit);
		assertFalse(new File(work, "t7/cpp/demo/Hello.cpp").exists());

		File options = new File(work, "options.txt");
		// A line starting with # is a comment, and one line may carry several options; the file is
		// named by an argument starting with @.
		Files.write(options.toPath(), ("# translate Extra only\n-cp_jars " + lib.getPath() + "\n-ap " + app.getPath()
				+ "\n-src demo.extra.Extra -out t7b\n").getBytes(StandardCharsets.UTF_8));
		Run fromFile = translate(work, "@" + options.getPath());
		assertEquals(fromFile.output, 0, fromFile.exit);
		assertTrue(new File(work, "t7b/cpp/demo/extra/Extra.cpp").isFile());

		Run usage = translate(work);
		// On POSIX systems only the low eight bits of an exit status reach the parent, so status
		// 1000 (0x3E8) arrives as 232 (0xE8) and 1003 as 235.
		assertEquals(1000 & 0xff, usage.exit);
		assertTrue(usage.output.contains("Usage : ftrans"));
		Run unknown = translate(work, "demo");
		assertEquals(1000 & 0xff, unknown.exit);
		assertTrue(unknown.output.contains("unknown option : demo"));
		Run missing = translate(work, "-cp_jars", lib.getPath(), "-ap", app.getPath(), "-src", "nosuch", "-out", "t7c");
		assertEquals(1003 & 0xff, missing.exit);
	}

	@Test
	public void compileServerStoresTranslatesAndReturnsTheLibrary() throws Exception {
		File dir = new File(work, "server");
		dir.mkdirs();
		// The source path is resolved against the test JVM's working folder; the copy goes into
		// the server's own folder and is made executable.
		Files.copy(new File("../stubs/bin/dex2jpp").toPath(), new File(dir, "dex2jpp").toPath());
		new File(dir, "dex2jpp").setExecutable(true);
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// server can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ProcessBuilder pb = JppFixture.java(dir, "com.jaldevex.jpp.JppServer", "store", String.valueOf(port));
		// JPP_LIB points the server at the core library folder, and JPP_JAR at this build's
		// classes.
		pb.environment().put("JPP_LIB", lib.getPath());
		pb.environment().put("JPP_JAR", new File("target/classes").getAbsolutePath());
		// The server's output goes to a file, so nothing has to drain its pipe.
		Process server = pb.redirectOutput(new File(work, "server.log")).start();
		try {
			byte[] library;
			try (Socket s = connect(port)) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				DataInputStream in = new DataInputStream(s.getInputStream());
				send(out, "app/classes.dex", Files.readAllBytes(dex(new File(work, "server-in/classes.dex")).toPath()));
				StringBuilder log = new StringBuilder();
				// The reply first streams the log as UTF strings ended by an empty string, then an
				// int length followed by that many bytes of a zip library.
				for (String chunk; !(chunk = in.readUTF()).isEmpty(); ) log.append(chunk);
				assertTrue(log.toString(), log.toString().contains("java classes are translated"));
				library = new byte[in.readInt()];
				in.readFully(library);
				// A single zero byte goes back once the library has been read in full.
				out.write(0);
			}
			assertTrue(new File(dir, "store/app/classes.dex").isFile());
			try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(library))) {
				boolean found = false;
				for (ZipEntry e; (e = z.getNextEntry()) != null; ) found |= e.getName().equals("inc/demo/Twice.inl");
				assertTrue(found);
			}

			try (Socket s = connect(port)) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// A name leading out of the store folder is refused: the reply is one error line,
				// the empty end marker and a zero length, and nothing is written one level above
				// store.
				send(new DataOutputStream(s.getOutputStream()), "../evil.dex", new byte[] { 1 });
				assertEquals("invalid file name : ../evil.dex", in.readUTF());
				assertEquals("", in.readUTF());
				assertEquals(0, in.readInt());
			}
			assertFalse(new File(dir, "evil.dex").exists());

			try (Socket s = connect(port)) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// Bytes that are not a dex file still produce a full log, but the library comes
				// back with zero length.
				send(new DataOutputStream(s.getOutputStream()), "app/classes.dex", new byte[] { 1, 2, 3 });
				while (!in.readUTF().isEmpty()) { }
				assertEquals(0, in.readInt());
			}
		} finally {
			// Destroyed in finally so that the server process never outlives the test, even when
			// an assertion fails.
			server.destroy();
		}
	}

	private static Socket connect(int port) throws Exception {
		// Retries every 100 ms for at most 101 attempts, about ten seconds, while the new JVM
		// starts listening; the last ConnectException, or any other error, is thrown.
		for (int i = 0; ; i++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	/**
	 * A request is writeUTF's two-byte length and name, then a four-byte big-endian length and the
	 * data; flush sends it without waiting for the socket to close.
	 */
	private static void send(DataOutputStream out, String name, byte[] data) throws Exception {
		out.writeUTF(name);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}
}
