/*
 * Prints D1(B1) from the low halfword, then I2, the second byte of the instruction; it writes no
 * register.
 */
package com.ibm.jvm.zseries;

/**
 * SI format: D1(B1),I2.
 */
public abstract class SIInstruction extends Instruction
{
   SIInstruction (Engine engine, int word)
   {
      super(engine, word);
      ops = address(word & 0xFFF, 0, word >> 12 & 0xF, "") + "," + Engine.hx(word >> 16 & 0xFF);
   }
}
