/*
 * Stores Persistable objects as consecutive blocks in a random-access file. Each block is a
 * 10-byte header followed by the object serialized under the key "content". The header holds two
 * marker bytes, a big-endian int offset and a big-endian int content length. writeObject and
 * readObject move the file pointer one block at a time, and hasMore checks whether another header
 * fits.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.qo.android.multiext.Persistable;
import com.qo.android.multiext.PersistableParser;
import com.qo.android.multiext.PersistableSerializer;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This file stores objects in blocks. Those objects could be saved. Ex state and content.
 */
public final class BlockFile {
	private static final byte[] header = new byte[] {1, 2};

	private final RandomAccessFile file;
	private int objectCount = 0;
	/**
	 * Size of the last block read or written, which writeObject stores in the next header; for
	 * example, 120 bytes of content give 130.
	 */
	private int nextOffset = 0;

	public BlockFile( final String filePath ) throws FileNotFoundException {
		this.file = new RandomAccessFile( filePath, "rw" );
	}

	public Persistable readObject() throws IOException {
		final long pointer = file.getFilePointer();
		final byte[] rawHeader = new byte[10];
		try {
			file.readFully( rawHeader );
			// the last four header bytes hold the big-endian content size
			final int contentSize = ( ( 0xFF & rawHeader[6] ) << 24 ) + ( ( 0xFF & rawHeader[7] ) << 16 ) + ( ( 0xFF & rawHeader[8] ) << 8 ) + ( 0xFF & rawHeader[9] );
			final byte[] content = new byte[contentSize];
			file.readFully( content );
			final PersistableParser emxlParser = new PersistableParser( new String( content ) );
			final Persistable result = emxlParser.readObject( "content" );
			nextOffset = contentSize + rawHeader.length;
			objectCount++;
			return result;
		} catch (final IOException exception) {
			Log2.error( "BlockFile.readObject() ex:", exception );
			// Rewinding leaves the pointer at the start of the failed block, so a short or corrupt
			// block consumes nothing.
			file.seek( pointer );
			throw exception;
		}
	}
	
	/**
	 * Cuts the file at the current position and drops every block after it.
	 */
	public void truncate() throws IOException {
		file.setLength( file.getFilePointer());
	}

	public void writeObject(final Persistable object) throws IOException {
		final PersistableSerializer serializer = new PersistableSerializer();
		serializer.writeObject( object, "content" );
		final byte[] content = serializer.getResult().getBytes();
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(10);
		final DataOutputStream output = new DataOutputStream( bos );
		try{
			output.write( header );
			output.writeInt( nextOffset );
			output.writeInt( content.length );
			output.flush();
		} finally {
			IoUtils.closeQuietly( output );
		}
		final byte[] rawHeader = bos.toByteArray();
		// Two marker bytes plus two 4-byte ints must total exactly 10, the size readObject reads.
		if( rawHeader.length != 10 ) {
			throw new IllegalStateException( "Incorrect header length" );
		}
		file.write( rawHeader );
		file.write( content );
		nextOffset = rawHeader.length + content.length;
		objectCount ++;
	}

	public boolean hasMore() throws IOException {
		return (file.getFilePointer() + 10) < file.length(); 
	}

	public void close() throws IOException {
		file.close();
	}
}
