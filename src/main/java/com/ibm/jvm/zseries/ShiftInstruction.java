package com.ibm.jvm.zseries;

/**
 * A shift of R1, RS format without R3: R1,D2(B2); writes R1, which so becomes unknown.
 */
public abstract class ShiftInstruction extends RSInstruction
{
   ShiftInstruction (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }

   String middle (int r3)
   {
      return "";
   }
}
