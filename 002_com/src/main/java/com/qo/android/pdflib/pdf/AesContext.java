/*
 * AES-128 working state: 44 round-key words and 16-byte key, IV and block buffers.
 */
package com.qo.android.pdflib.pdf;

final class AesContext
{
    int[] roundKeys;
    byte[] iv;
    byte[] key;
    byte[] block;
    int rounds;
    
    AesContext() {
        super();
        this.roundKeys = new int[44];
        this.key = new byte[16];
        this.iv = new byte[16];
        this.block = new byte[16];
    }
}
