/*
 * Provides file helpers that treat any path containing ".zip/", ".jar/" or ".apk/" as pointing
 * inside that archive, and otherwise use the plain file system. Each archive is opened once and
 * kept in a static cache. Its folder tree is built from the entry list the first time a folder
 * lookup needs it. Output streams honour two Jpp flags: no_file_output discards everything, and
 * utfOutput writes UTF-8 with a byte order mark.
 */
package com.jaldevex.jpp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jnative.Native;

import jpp.preprocess.ConditionalImplementation;

public class Sys {
	public static InputStream createFileInputStream(String path) throws IOException
	{
		FileInputStream file=new FileInputStream(path);
		return file;
	}
	 /**
	  * Discards every byte written; it backs nullPrintStream and is returned instead of a file
	  * when file output is switched off.
	  */
	 public static class NullOutputStream extends OutputStream{
		@Override public void write(int ch)
		{
			
		}
	}
	final public static PrintStream nullPrintStream=new PrintStream(new NullOutputStream());
	public static OutputStream createFileOutputStream(String path) throws IOException
	{
		if (Jpp.no_file_output)
			return new NullOutputStream();
		return createRawFileOutputStream(path);
	}
	/**
	 * Parent folders are created first so that writing into a not-yet-existing output folder
	 * works.
	 */
	public static OutputStream createRawFileOutputStream(String path) throws IOException
	{
		File f=new File(path);
		File parent=f.getParentFile();
		if (parent!=null)
			parent.mkdirs();
		return new FileOutputStream(path);
	}
	/**
	 * Accepts only non-folder names ending with ext, so an empty ext accepts every file.
	 */
	static class FileExtFilter implements FilenameFilter
	{  
		String ext;
		FileExtFilter(String ext)
		{
			this.ext=ext;
		}

		public boolean accept(File folder, String name) { 
			File f=new File(folder.getPath()+'/'+name);
			if (!f.isDirectory())
			{
				if (name.endsWith(ext))
					return true;
			}
			return false;
		}  
	}
	static class FolderFilter implements FilenameFilter
	{  
		public boolean accept(File folder, String name) { 
			if (name.charAt(0)=='.' && name.equals(".svn"))
				return false;
			File f=new File(folder.getPath()+'/'+name);
			return f.isDirectory();
		}  
	}
	/**
	 * Holds the names of the files directly in one archive folder as its own elements, and its
	 * child folders in subFolders.
	 */
	static class ZipFolder extends Vector<String>{
		ZipFolder(String name){baseName=name;}
		final String baseName;
		Vector<ZipFolder>subFolders=new Vector<ZipFolder>();
	}
	static class CachedZipFile extends ZipFile
	{
		CachedZipFile(String fileName) throws IOException
		{
			super(fileName);
		}
		ZipFolder rootFolder=new ZipFolder("/");
		/**
		 * Stays null until getZipFolder indexes the entries, and makeFolder must not run before
		 * that.
		 */
		private Hashtable<String,ZipFolder> folders;
		/**
		 * Finds or creates the folder for a slash-separated path, creating ancestors recursively;
		 * for "a/b/c" it builds "a" under the root, "a/b" under "a", and then "c" under "a/b".
		 */
		ZipFolder makeFolder(String folderName)
		{
			ZipFolder folder=folders.get(folderName);
			if (folder==null)
			{
				int lastSlash=folderName.lastIndexOf('/');
				String baseName=folderName;
				ZipFolder parent;
				if (lastSlash<=0)
					parent=rootFolder;
				else {
					parent=makeFolder(folderName.substring(0,lastSlash));
					baseName=folderName.substring(lastSlash+1);
				}
				folder=new ZipFolder(baseName);				
				folders.put(folderName, folder);
				parent.subFolders.add(folder);				
			}
			return folder;
		}
	}
	/**
	 * Keyed by archive path; a failed open is not stored, so the next call tries again.
	 */
	private static Hashtable zipFiles=new Hashtable();
	private static CachedZipFile openZipFile(String zipFileName)
	{
		CachedZipFile zipFile=(CachedZipFile)zipFiles.get(zipFileName);
		if (zipFile==null)
			try {
				zipFile=new CachedZipFile(zipFileName);
				zipFiles.put(zipFileName, zipFile);
			} catch (Exception e) {
				System.out.println("jar file open fail: "+zipFileName);
				e.printStackTrace();
				zipFile=null;
			}  			
			return zipFile;
	}
	/**
	 * On the first call for an archive, every entry is walked: "src/a/B.class" adds "B.class" to
	 * folder "src/a", and "M.txt" goes to the root. Returns null if the archive cannot be opened
	 * or no entry lies under folderName.
	 */
	private static ZipFolder getZipFolder(String zipFileName, String folderName)
	{
		CachedZipFile zipF=openZipFile(zipFileName);
		if (zipF==null)
			return null;
		
		Hashtable<String, ZipFolder> folders=zipF.folders;
		if (folders==null)
		{
			folders=zipF.folders=new Hashtable();
			folders.put("", zipF.rootFolder);
			folders.put("/", zipF.rootFolder);
			Enumeration e=zipF.entries();
			while (e.hasMoreElements())
			{
				ZipEntry entry=(ZipEntry)e.nextElement();
				String name=entry.getName();
				int lastSlash=name.lastIndexOf('/');
				ZipFolder folder;
				if (lastSlash > 0) {
					String path=name.substring(0, lastSlash);
					folder=zipF.makeFolder(path);
				} else {
					folder=zipF.rootFolder;
				}
				folder.add(name.substring(lastSlash+1));
			}
		}
		return folders.get(folderName);
	}
	/**
	 * For "lib/x.jar/src/a", idx is 5, so the archive is "lib/x.jar" (substring to 9) and the
	 * inner folder is "src/a" (from 10); the result holds bare names, not full paths.
	 */
	public static String[] listFiles(String folder, String extension)
	{
		int idx=getZipExtensionPos(folder);
		// idx>0 rather than >=0, so a path that begins with the archive separator goes to the file
		// system.
		if (idx>0)
		{
			String zipFileName=folder.substring(0,idx+4);
			String innerFolder=folder.substring(idx+5);
			try
			{
				// If the folder is unknown, v is null and the resulting exception makes the method
				// return null.
				ZipFolder v=getZipFolder(zipFileName,innerFolder);

				if (extension.length()==0)
				{
					String[] aPath=new String[v.size()];
					v.copyInto(aPath);
					return aPath;
				}
				// The first pass counts matches, and the second fills the array from the end with
				// a falling index, so the names keep their folder order.
				int cntFile=0;
				for (int i=v.size(); --i>=0;)
				{
					String s=v.get(i).toString();
					if (s.endsWith(extension))
						cntFile++;
				}
				String[] aPath=new String[cntFile];
				for (int i=v.size(); --i>=0;)
				{
					String s=v.get(i).toString();
					if (s.endsWith(extension))
					{
						cntFile--;
						aPath[cntFile]=s;
					}
				}
				return aPath;
			} catch (Exception ex)
			{
				return null;
			}
		}

		File f=new File(folder);
		// File.list returns null when the folder does not exist or is not a directory.
		String[] aPath=f.list(new FileExtFilter(extension));
		return aPath;
	}
	/**
	 * Prefixes each name in place with the folder, adding '/' only when the folder doesn't already
	 * end with one; folder must be non-empty.
	 */
	private static String[] makeAbsolutePath(String folder, String[] aPath)
	{
        if (aPath!=null)
		{
			boolean hasSeperator=folder.charAt(folder.length()-1)=='/';
	        for (int i=0; i<aPath.length; i++)		        	
	        {
	        	if (hasSeperator)
	        		aPath[i]=folder+aPath[i];
	        	else
	        		aPath[i]=folder+'/'+aPath[i];
	        }
	        return aPath;
		}
		return aPath;
	}
     /**
      * Trailing slashes are stripped before testing. If the archive cannot be opened, zipF is null
      * and the exception path returns false.
      */
     public static boolean isFileExist(String path)
	{
		while (path.charAt(path.length()-1)=='/')
			path=path.substring(0,path.length()-1);
		int idx=getZipExtensionPos(path);
		if (idx>0)
		{
			String zipFileName=path.substring(0,idx+4);
			String innerpath;
			if (idx+5>path.length())
				innerpath="";
			else
				innerpath=path.substring(idx+5);
			ZipFile zipF=null;
			try
			{
				zipF=openZipFile(zipFileName);
				ZipEntry entry=zipF.getEntry(innerpath);
				if (entry==null)
				{
					return false;
				} else
				{
					return true;
				}
			} catch (Exception ex)
			{
				return false;
			}

		}

		File f=new File(path);
		return f.exists();
	}
	/**
	 * idx is found before trailing slashes are stripped, so "x.jar/" is still seen as an archive,
	 * becomes "x.jar", and lists the root folder; the results are full paths.
	 */
	public static String[] listFolders(String folder)
	{
		int idx=getZipExtensionPos(folder);
		while (folder.charAt(folder.length()-1)=='/')
			folder=folder.substring(0,folder.length()-1);
		if (idx>0)
		{
			String zipFileName=folder.substring(0,idx+4);
			String innerFolder; 
			if (idx+5>folder.length())
				innerFolder="";
			else
				innerFolder=folder.substring(idx+5);
			ZipFolder f=getZipFolder(zipFileName,innerFolder);
			if (f==null)
				return null;
			
			String[] aPath=new String[f.subFolders.size()];
			for (int i=aPath.length; --i>=0;)
					aPath[i]=f.subFolders.get(i).baseName;
			return makeAbsolutePath(folder, aPath);
		
		}
		File f=new File(folder);
		String[] aPath=f.list(new FolderFilter());
		return makeAbsolutePath(folder, aPath);
	}
	/**
	 * mkdir creates only the last path level and returns false if the folder already exists.
	 */
	public static boolean createFolder(String path)
	{
		File folder=new File(path);
		return folder.mkdir();
	}
	/**
	 * A path that ends in an archive extension counts as a folder without opening it.
	 */
	public static boolean isFolder(String folder){
		if (folder.endsWith(".zip")||folder.endsWith(".jar")||folder.endsWith(".apk"))			
			return true;
		int idx=getZipExtensionPos(folder);
		if (idx<0)
		{
			File f=new File(folder);
			return f.isDirectory();		
		}
		else
		{
			if (idx>=folder.length()-4)
				return true;
			String zipFileName=folder.substring(0,idx+4);
			String innerFolder=folder.substring(idx+5);
			try
			{
				ZipFolder f=getZipFolder(zipFileName, innerFolder);
				if (f!=null)
				return true;
				} catch (Exception ex)
				{
					return false;
				}
				return false;
		}
	}
		
	/**
	 * Returns the archive entry's stream or a plain FileInputStream; neither is wrapped in a
	 * buffer here. Slashes right after the archive separator are skipped, so "x.jar//a/B" reads
	 * entry "a/B".
	 */
	public static InputStream createBufferedFileInputStream(String path) throws IOException
	{
		if (path!=null)
		{			
			int idx=getZipExtensionPos(path);
			if (idx>0)
			{
				String zipPath=path.substring(0,idx+4);
				ZipFile zipF=openZipFile(zipPath);
				if (zipF==null)
					throw new IOException(zipPath+" cannot be opened");
				idx+=5;
				while (path.charAt(idx)=='/')
					idx++;
                String name=path.substring(idx);
				ZipEntry entry=zipF.getEntry(name);
				if (entry==null)
					throw new IOException(path+" is not found");
				InputStream stream=zipF.getInputStream(entry);
				return stream;				
			}
		}
		return Sys.createFileInputStream(path);
	}
	/**
	 * The three suffixes are tried in turn and the first one found wins, not the earliest
	 * position: "a.jar/b.zip/c" gives 7. Returns -1 when none is present.
	 */
	public static int getZipExtensionPos(String path)
	{
		int idx=path.indexOf(".zip/");
		if (idx<0)
			idx=path.indexOf(".jar/");
		if (idx<0)
			idx=path.indexOf(".apk/");
		return idx;
	}
	/**
	 * Autoflush is off and the stream sits on an 8192-byte buffer, so the caller must flush or
	 * close it for the text to reach the file.
	 */
	public static PrintStream createPrintStream(String path) throws IOException
	{
		PrintStream out;
		if (Jpp.utfOutput)
		{
			out=new PrintStream(createBufferedFileOutputStream(path),false,"UTF-8");
			// These three bytes are the UTF-8 byte order mark and go before any text.
			out.write(0xEF);
			out.write(0xBB);
			out.write(0xBF);
		} else
		{
			out=new PrintStream(createBufferedFileOutputStream(path));
		}
		return out;
	}
	private static OutputStream createBufferedFileOutputStream(String path) throws IOException {
		return new BufferedOutputStream(createFileOutputStream(path),8192);
	}
	@ConditionalImplementation("0")
	public static Class getPrimitiveClass(char var_type, int dimension)
	{
		return Native.getPrimitiveClass(var_type, dimension);
	}
	@ConditionalImplementation("0")
	public static int getCRC32(byte[] buff)
	{
		return Native.getCRC32(buff);
	}
}
