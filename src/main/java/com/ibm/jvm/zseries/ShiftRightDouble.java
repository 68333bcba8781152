package com.ibm.jvm.zseries;

/**
 * SRDA - Shift Right Double, shifting the pair R1, R1+1
 *
 */
public class ShiftRightDouble extends ShiftInstruction
{
   ShiftRightDouble (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1 | 1);
   }

   public String mnemonic() {return "SRDA";}
}
