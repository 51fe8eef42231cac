/*
 * Builds an object key from the file key once, in the constructor. On reset() it pulls the whole
 * source into memory and decrypts it, so readByte(), peek() and getBytes() only walk the decrypted
 * array through pos. RC4 carries its state from byte to byte and CBC chains each block to the one
 * before, so the data is decrypted whole rather than per read.
 */
package com.qo.android.pdflib.pdf;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts one object's string or stream data with the document key of the standard security
 * handler: RC4, or AES-128 in CBC mode when cryptMode is 1 (the first 16 bytes are the IV). The
 * whole source is read and decrypted by reset(), which must run before any read.
 */
final class ByteStream extends FilterStream {
    private byte[] objectKey;
    private int objectKeyLength;
    private int cryptMode;
    private byte[] data;
    private int pos;

    ByteStream(FilteredStream source, byte[] fileKey, int cryptMode, int keyLength, int objNum, int objGen) {
        super(source);
        this.cryptMode = cryptMode;
        // The object key is the MD5 of the file key, the object number's low 3 bytes and the
        // generation's low 2 bytes (low byte first), plus "sAlT" for AES; keyLength + 5 bytes of
        // it are used, at most 16.
        byte[] buf = new byte[keyLength + 9];
        // keyLength + 9 leaves room for the five number bytes and the four salt bytes. A 5-byte
        // file key gives a 14-byte buffer and n = 10 for RC4; a 16-byte key gives n = 25 for AES.
        System.arraycopy(fileKey, 0, buf, 0, keyLength);
        buf[keyLength] = (byte)objNum;
        buf[keyLength + 1] = (byte)(objNum >> 8);
        buf[keyLength + 2] = (byte)(objNum >> 16);
        buf[keyLength + 3] = (byte)objGen;
        buf[keyLength + 4] = (byte)(objGen >> 8);
        int n = keyLength + 5;
        if (cryptMode == 1) {
            buf[n++] = 's';
            buf[n++] = 'A';
            buf[n++] = 'l';
            buf[n++] = 'T';
        }
        this.objectKey = new byte[16];
        md5(buf, n, this.objectKey);
        // A 5-byte file key gives a 10-byte object key; file keys of 11 bytes or more are capped
        // at the 16 bytes MD5 yields.
        this.objectKeyLength = Math.min(keyLength + 5, 16);
    }

    @Override
    public void reset() {
        // The source is restarted first so every reset decrypts from the start of the data with a
        // fresh cipher state.
        this.source.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        int c;
        while ((c = this.source.readByte()) != -1) {
            out.write(c);
        }
        byte[] in = out.toByteArray();
        if (this.cryptMode == 1) {
            // Only whole 16-byte blocks after the IV are decrypted; the last byte of the result
            // tells how many padding bytes (1..16) end it.
            int n = in.length < 16 ? 0 : (in.length - 16) & ~15;
            // For 50 input bytes, (50 - 16) & ~15 = 32, so two blocks after the IV are decrypted
            // and the last 2 bytes are dropped; any input shorter than 32 bytes gives n = 0 and
            // empty data.
            byte[] plain = new byte[0];
            if (n > 0) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(this.objectKey, 0, this.objectKeyLength, "AES"), new IvParameterSpec(in, 0, 16));
                    plain = cipher.doFinal(in, 16, n);
                } catch (GeneralSecurityException e) {
                    throw new PDFIOException(e.getMessage());
                }
            }
            // A last byte of 4 removes four bytes; a value outside 1..16 leaves the result whole.
            int pad = n > 0 ? plain[n - 1] & 0xFF : 0;
            this.data = pad >= 1 && pad <= 16 ? Arrays.copyOf(plain, n - pad) : plain;
        } else {
            // A new state for each reset, so the key stream starts again from its first byte.
            Rc4State state = new Rc4State();
            rc4Init(this.objectKey, this.objectKeyLength, state);
            for (int i = 0; i < in.length; ++i) {
                in[i] = rc4Crypt(state, in[i]);
            }
            this.data = in;
        }
        this.pos = 0;
    }

    @Override
    int readByte() {
        // -1 marks the end; the & 0xFF keeps every data byte in 0..255, so no byte can be taken
        // for the end.
        if (this.pos >= this.data.length) {
            return -1;
        }
        return this.data[this.pos++] & 0xFF;
    }

    @Override
    int peek() {
        if (this.pos >= this.data.length) {
            return -1;
        }
        return this.data[this.pos] & 0xFF;
    }

    /**
     * The decrypted bytes not read yet; right after reset() that is all of them.
     */
    byte[] getBytes() {
        // Returns a copy from pos on and leaves pos where it was, so a later read still starts at
        // the same byte.
        return Arrays.copyOfRange(this.data, this.pos, this.data.length);
    }

    /**
     * Writes the 16-byte MD5 digest of in's first len bytes to out, which may be in itself.
     */
    static void md5(byte[] in, int len, byte[] out) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(in, 0, len);
            System.arraycopy(md.digest(), 0, out, 0, 16);
        } catch (GeneralSecurityException e) {
            throw new InternalException(e.getMessage());
        }
    }

    /**
     * RC4 key schedule over key's first len bytes.
     */
    static void rc4Init(byte[] key, int len, Rc4State state) {
        int[] s = state.sbox;
        // Starts from the identity permutation. The second pass swaps each entry with one chosen
        // by the key, reusing the key every len bytes: with a 10-byte key, key[0] is used again at
        // i = 10.
        for (int i = 0; i < 256; ++i) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; ++i) {
            j = (j + s[i] + (key[i % len] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // i and j start at 0, so the first rc4Crypt call steps i to 1.
        state.i = 0;
        state.j = 0;
    }

    /**
     * Encrypts or decrypts one byte (RC4 is its own inverse).
     */
    static byte rc4Crypt(Rc4State state, byte c) {
        int[] s = state.sbox;
        // Each call advances i and j and swaps two entries, so bytes must go through one state in
        // stream order; the swapped pair picks the key-stream byte that is XORed with c.
        state.i = (state.i + 1) & 0xFF;
        state.j = (state.j + s[state.i]) & 0xFF;
        int t = s[state.i];
        s[state.i] = s[state.j];
        s[state.j] = t;
        return (byte)(c ^ s[(s[state.i] + s[state.j]) & 0xFF]);
    }
}
