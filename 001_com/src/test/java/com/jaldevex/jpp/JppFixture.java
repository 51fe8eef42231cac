/*
 * Builds the translator's inputs on disk and runs the translator the way a user does, in a
 * separate JVM. Sources from the test resources are compiled by the system javac and may be packed
 * into a jar. java builds a command for a new JVM from the same java.home with this build's
 * target/classes as class path, and translate starts DumpClass through it, reads all merged output
 * and waits for the exit status. The resulting Run, and files read back with read, are what the
 * tests assert on.
 */
package com.jaldevex.jpp;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Inputs for the translator (a small core library, an app, JNI stubs, compiled as Java 8 class
 * files from src/test/resources/jpp) and a way to run DumpClass.main or JppServer.main in a process
 * of its own, as a user runs the jar.
 */
public final class JppFixture {

	/**
	 * If jpp is not on the test class path, getResource returns null and class initialisation
	 * fails.
	 */
	public static final File RESOURCES = resource("jpp");

	private JppFixture() {}

	/** The process's exit status and what it printed. */
	static final class Run {
		final int exit;
		final String output;

		Run(int exit, String output) {
			this.exit = exit;
			this.output = output;
		}
	}

	static File resource(String name) {
		try {
			// new File(URI) accepts only file URIs, so this works only while the resources sit in
			// a folder rather than inside a jar.
			return new File(JppFixture.class.getClassLoader().getResource(name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Compiles the .java files under src into Java 8 class files in out, against boot (or nothing) and cp. */
	public static File compile(File src, File boot, File out, File... cp) throws IOException {
		out.mkdirs();
		List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-source", "8", "-target", "8",
				"-Xlint:-options", "-d", out.getPath()));
		// With no boot given, the boot class path is an empty folder, so javac sees no platform
		// classes and the compiled sources must supply java.lang themselves.
		File empty = new File(out.getParentFile(), "empty");
		empty.mkdirs();
		args.add("-bootclasspath");
		args.add(boot != null ? boot.getPath() : empty.getPath());
		for (File f : cp) {
			args.add("-cp");
			args.add(f.getPath());
		}
		// The stream is closed by try-with-resources because Files.walk keeps directory handles
		// open while it runs.
		try (Stream<Path> files = Files.walk(src.toPath())) {
			args.addAll(files.filter(p -> p.toString().endsWith(".java")).map(Path::toString)
					.collect(Collectors.toList()));
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// javac.run returns 0 on success; with all three stream arguments null, its messages go to
		// the standard streams.
		assertTrue("javac failed for " + src, javac.run(null, null, null, args.toArray(new String[0])) == 0);
		return out;
	}

	/** Packs a class folder into a jar. */
	static File jar(File classes, File jar) throws IOException {
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
				Stream<Path> files = Files.walk(classes.toPath())) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Entry names are relative to the class folder and use '/', which jar entries need
				// even where the platform separator is a backslash.
				out.putNextEntry(new JarEntry(classes.toPath().relativize(p).toString().replace('\\', '/')));
				Files.copy(p, out);
				out.closeEntry();
			}
		}
		return jar;
	}

	/** A new JVM working in dir that runs main of mainClass from this build's classes. */
	static ProcessBuilder java(File dir, String mainClass, String... args) {
		// The relative target/classes is made absolute against the test's own working folder,
		// because the child runs in dir.
		List<String> cmd = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", new File("target/classes").getAbsolutePath(), mainClass));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		pb.environment().put("PYTHON", "/usr/bin/python3");
		return pb;
	}

	/** Runs the translator's main with args in dir and waits for it. */
	static Run translate(File dir, String... args) throws IOException, InterruptedException {
		dir.mkdirs();
		Process p = java(dir, "com.jaldevex.jpp.DumpClass", args).start();
		// Output is read to the end before waitFor, so a child that prints more than the pipe can
		// buffer cannot block waiting for a reader.
		String out = readAll(p.getInputStream());
		return new Run(p.waitFor(), out);
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8.name());
	}

	static String read(File f) throws IOException {
		assertTrue("missing " + f, f.isFile());
		// ISO-8859-1 maps every byte to one char, so any generated bytes can be searched without
		// decoding errors.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}
}
