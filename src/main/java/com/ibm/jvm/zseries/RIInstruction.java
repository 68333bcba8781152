package com.ibm.jvm.zseries;

/**
 * RI format: R1,I2, the immediate a halfword.
 */
public abstract class RIInstruction extends Instruction
{
   RIInstruction (Engine engine, int word)
   {
      super(engine, word);
      ops = "R" + r1 + "," + Engine.hx(word & 0xFFFF);
   }
}
