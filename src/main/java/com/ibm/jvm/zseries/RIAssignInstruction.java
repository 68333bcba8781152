package com.ibm.jvm.zseries;

/**
 * An RI instruction that writes R1, which so becomes unknown.
 */
public abstract class RIAssignInstruction extends RIInstruction
{
   RIAssignInstruction (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }
}
