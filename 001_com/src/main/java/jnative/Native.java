/*
 * Static helpers over java.io.File and java.util.zip.CRC32. They open input and output file
 * streams, compute a CRC-32 as an int, list files and subfolders, check for and create folders,
 * and map a one-letter JVM type code to its primitive Class. The two nested filter classes are
 * passed to File.list and File.listFiles by the listing methods. The class and both filters carry
 * @ConditionalSection("0").
 */
package jnative;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import jpp.preprocess.ConditionalSection;

@ConditionalSection("0")
public class Native {
	
	public static InputStream createFileInputStream(String src_filename) throws IOException
	{
		File f = new File(src_filename);
		// A missing path throws a FileNotFoundException with no message instead of opening a
		// stream.
		if(f.exists()){
			return new FileInputStream(src_filename);
		}
		throw new FileNotFoundException();
	}
	
	/**
	 * CRC32.getValue holds an unsigned 32-bit value in a long; casting to int keeps the low 32
	 * bits, so values of 2^31 or more come out negative.
	 */
	public static int getCRC32(byte[] f_buff)
	{
		// Create a CRC object
		CRC32 CRC = new CRC32();
		// Calculate the CRC
		CRC.update(f_buff);
		// Get the calculated value
		return (int)CRC.getValue();
	}
	
	public static OutputStream createFileOutputStream(String outfile) throws IOException
	{
		return new FileOutputStream(outfile);
	}

	@ConditionalSection("0")
	static class FileExtFilter implements FilenameFilter 
	{ 
		String ext; 
		FileExtFilter(String ext) { 
			this.ext = ext; 
		}
		@Override
		public boolean accept(File dir, String name) { 
			return name.endsWith(".class"); 
		} 
	}
	
	@ConditionalSection("0")
	static class FolderFilter implements FileFilter 
	{ 
		@Override
		public boolean accept(File f) { 
			return f.isDirectory(); 
		} 
	}
	
	public static String[] listFiles(String path, String ext)
	{ 
	        File dir = new File(path); 
	        // File.list returns bare names with no directory prefix, or null when path is not a
	        // readable directory.
	        return dir.list(new FileExtFilter(ext)); 
	}

	public static boolean isFileExist(String path)
	{ 
	        File dir = new File(path); 
	        return dir.exists(); 
	}

	public static String[] listFolders(String path)
	{ 
	        File dir = new File(path); 
	        File[] aFile = dir.listFiles(new FolderFilter());
	        // listFiles returns null when path is not a directory or cannot be read, and that null
	        // is passed on to the caller.
	        if(aFile == null) 
	        	return null;
	        String[] aFilename = new String[aFile.length]; 
	        for(int i=0; i<aFile.length; i++) 
	        	aFilename[i] = aFile[i].getPath(); 
	        return aFilename; 
	}
	
	public static boolean createFolder(String path){
		File f = new File(path);
		// mkdir creates only the last path element and returns false if it already exists or its
		// parent is missing.
		return f.mkdir();
	}

	public static boolean isFolder(String folder_name){
		File f = new File(folder_name);
		return f.isDirectory();
	}
	
	public static Class getPrimitiveClass(char var_type, int dimension)
	{
		// Any array dimension gives Object.class, so 'I' with dimension 1 returns Object.class and
		// not int.class.
		if(dimension > 0)
			return Object.class;

		switch(var_type)
		{
		case 'Z':
			// The component type of a primitive array class is that primitive's Class, e.g.
			// int[].class gives int.class.
			return boolean[].class.getComponentType();
		case 'C':
			return char[].class.getComponentType();
		case 'F':
			return float[].class.getComponentType();
		case 'D':
			return double[].class.getComponentType();
		case 'B':
			return byte[].class.getComponentType();
		case 'S':
			return short[].class.getComponentType();
		case 'I':
			return int[].class.getComponentType();
		case 'J':
			return long[].class.getComponentType();
		}
		
		// Any other letter, including 'V' and 'L', reaches this throw.
		throw new RuntimeException("unknown stack type");
	}
}
