/*
 * Prints R1 or a mask, then D2(X2,B2): D2 is the low 12 bits, B2 the nibble above, X2 the one
 * above that.
 */
package com.ibm.jvm.zseries;

/**
 * RX format: R1,D2(X2,B2).
 */
public abstract class RXInstruction extends Instruction
{
   RXInstruction (Engine engine, int word)
   {
      super(engine, word);
      ops = first(r1) + "," + address(word & 0xFFF, word >> 16 & 0xF, word >> 12 & 0xF, "");
   }
}
