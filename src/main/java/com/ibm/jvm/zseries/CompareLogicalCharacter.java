/*
 * SS logical compare, printed CLC D1(L,B1),D2(B2) from this word and the next; registers
 * unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * CLC - Compare Logical (character)
 *
 */
public class CompareLogicalCharacter extends SSInstruction
{
   CompareLogicalCharacter (Engine engine, int word, int word2)
   {super(engine, word, word2);}

   public String mnemonic() {return "CLC ";}
}
