package com.ibm.jvm.zseries;

/**
 * RS format: R1,R3,D2(B2).
 */
public abstract class RSInstruction extends Instruction
{
   RSInstruction (Engine engine, int word)
   {
      super(engine, word);
      ops = "R" + r1 + middle(word >> 16 & 0xF) + "," + address(word & 0xFFF, 0, word >> 12 & 0xF, "");
   }

   /** The R3 field as printed, with its comma. */
   String middle (int r3)
   {
      return ",R" + r3;
   }
}
