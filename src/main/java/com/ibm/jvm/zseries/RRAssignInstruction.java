package com.ibm.jvm.zseries;

/**
 * An RR instruction that writes R1, which so becomes unknown.
 */
public abstract class RRAssignInstruction extends RRInstruction
{
   RRAssignInstruction (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }
}
