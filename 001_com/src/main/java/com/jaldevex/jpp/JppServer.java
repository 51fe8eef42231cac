/*
 * Runs a blocking TCP server that receives a named file into a working directory, runs ./dex2jpp
 * on it, streams the tool's output back, then sends the built shared library. Connections are
 * served one after another on this thread, so a long compile delays every later client. The wire
 * format uses DataInputStream and DataOutputStream: UTF strings and big-endian ints.
 */
package com.jaldevex.jpp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class JppServer extends Thread {

	private int port;
	private String fastiva_dir;
	public JppServer(String fastiva_dir, int port){
		this.fastiva_dir = fastiva_dir;
		// Adds a trailing slash so that file names can be appended directly.
		if(this.fastiva_dir.charAt(this.fastiva_dir.length()-1) != '/')
			this.fastiva_dir = this.fastiva_dir + '/';
		this.port = port;
	}
	public void run() {
		try {
			doRun();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void doRun() throws IOException{
		ServerSocket ss = new ServerSocket();
		ss.bind(new InetSocketAddress(port));
		for(;;){
			DataOutputStream so=null;
			try {
				Socket s = ss.accept();
				s.setTcpNoDelay(true);
				InputStream is = s.getInputStream();
				OutputStream os = s.getOutputStream();
				so = new DataOutputStream(os);
				processCompile(new DataInputStream(is), so);
				is.close();
				so.close();
				os.close();
			}catch (Exception e) {
				e.printStackTrace();
				try {
					if(so!=null){
						// On failure the client is sent the message, an empty UTF string and a
						// zero length, the same shape as the normal end-of-output and no-library
						// replies.
						so.writeUTF(e.getMessage());
					}
					so.writeUTF("");
					so.writeInt(0);
				}catch (Exception e2) {
				}
			} 
		}
	}

	private void processCompile(DataInputStream si, DataOutputStream so) throws Exception{
		// The request is a UTF file name, an int byte count, then the raw bytes.
		String fileName = si.readUTF();
		int size = si.readInt();
		System.out.println("start receive : "+fileName);
		File f = new File(fastiva_dir+fileName);
		String base_path = new File(fastiva_dir).getCanonicalPath();
		if(!base_path.endsWith(File.separator))
			base_path = base_path + File.separator;
		// Names whose canonical path falls outside the base directory are refused.
		if(!f.getCanonicalPath().startsWith(base_path))
			throw new IOException("invalid file name : "+fileName);
		f.getParentFile().mkdirs();
		FileOutputStream fo = new FileOutputStream(f);
		byte[] buf=new byte[8192];
		// Copies until the announced byte count has arrived.
		for(int offset=0; offset<size; ){
			int len = si.read(buf);
			fo.write(buf, 0, len);
			offset +=len;
		}
		fo.close();
		String dex_path = f.getPath();
		System.out.println("compiling "+dex_path+" ...");
		ProcessBuilder pb = new ProcessBuilder("./dex2jpp", dex_path);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		InputStream process_in = p.getInputStream();
		for(;;){
			int count = process_in.read(buf);
			if(count <0) break;
			System.out.write(buf, 0, count);
			// Each chunk of tool output is forwarded as its own UTF string; the empty string
			// written after the process ends marks the end.
			so.writeUTF(new String(buf, 0, count));
		}
		p.waitFor();
		so.writeUTF("");
		
		// Prefers the armeabi-v7a build and falls back to armeabi.
		File so_f=new File(dex_path+".fastiva/libs/armeabi-v7a/libfandroid.so");
		if(!so_f.exists())
			so_f=new File(dex_path+".fastiva/libs/armeabi/libfandroid.so");
		if(so_f.exists()){
			size = (int) so_f.length(); 
			// The reply ends with the library length and then its bytes, or with a zero length
			// when no library was found.
			so.writeInt(size);
			System.out.println("sending compiled.so file "+size+" bytes ...");
			FileInputStream so_fi = new FileInputStream(so_f);
			for(int offset=0; offset<size; ){
				int len = so_fi.read(buf);
				so.write(buf, 0, len);
				offset +=len;
			}
			so.flush();
			si.read(buf);   //wait for close.
			so_fi.close();
			System.out.println("send completed.");
		}else{
			so.writeInt(0);
			System.out.println("!!!"+" check compile error. ");
		}
	}
	/**
	 * Reads four bytes as a big-endian int, most significant byte first.
	 */
	private int readInt(InputStream is) throws IOException{
		int v=0;
		for(int i=0; i<4; i++){
			v <<=8;
			v += is.read();
		}
		return v;
	}
	private void writeInt(OutputStream os, int v) throws IOException{
		for(int i=32-8; i>=0;i-=8 ){
			int b = v >> i;
			os.write(b &0xff);
		}
	}
    /**
     * Arguments are the working directory, then the port.
     */
    public static void main(String[] args) {
    	String fastiva_dir = args[0];
		int port = Integer.parseInt(args[1]);
    	new JppServer(fastiva_dir, port).start();
	}

}
