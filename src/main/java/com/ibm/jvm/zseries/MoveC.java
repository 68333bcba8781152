/*
 * SS move, printed MVC D1(L,B1),D2(B2) from this word and the next; registers stay unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * MVC - Move (character)
 *
 */
public class MoveC extends SSInstruction
{
   MoveC (Engine engine, int word, int word2)
   {super(engine, word, word2);}

   public String mnemonic() {return "MVC ";}
}
