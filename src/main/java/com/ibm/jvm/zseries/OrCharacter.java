/*
 * SS or, printed OC D1(L,B1),D2(B2) from this word and the next; no register changes.
 */
package com.ibm.jvm.zseries;

/**
 * OC - Or (character)
 *
 */
public class OrCharacter extends SSInstruction
{
   OrCharacter (Engine engine, int word, int word2)
   {super(engine, word, word2);}

   public String mnemonic() {return "OC  ";}
}
