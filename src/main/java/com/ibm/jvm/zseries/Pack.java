/*
 * PACK prints two lengths, one from each nibble of the second byte plus one, so a nibble 3 shows
 * length 4.
 */
package com.ibm.jvm.zseries;

/**
 * PACK - Pack
 *
 */
public class Pack extends SSInstruction
{
   Pack (Engine engine, int word, int word2)
   {super(engine, word, word2, len(word >> 20 & 0xF), len(word >> 16 & 0xF));}

   public String mnemonic() {return "PACK";}
}
