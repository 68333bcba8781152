package com.ibm.jvm.zseries;

/**
 * D - Divide, writing the pair R1, R1+1
 *
 */
public class Divide extends RXAssignInstruction
{
   Divide (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1 | 1);
   }

   public String mnemonic() {return "D   ";}
}
