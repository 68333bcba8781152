/*
 * SS exclusive or, printed XC D1(L,B1),D2(B2) from this word and the next; registers unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * XC - Exclusive Or (character)
 *
 */
public class XorC extends SSInstruction
{
   XorC (Engine engine, int word, int word2)
   {super(engine, word, word2);}

   public String mnemonic() {return "XC  ";}
}
