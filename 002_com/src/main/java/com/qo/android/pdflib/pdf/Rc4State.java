/*
 * RC4 cipher state: a 256-entry permutation and the two running indices.
 */
package com.qo.android.pdflib.pdf;

final class Rc4State
{
    int[] sbox;
    int i;
    int j;
    int count;
    
    Rc4State() {
        super();
        this.sbox = new int[256];
    }
}
