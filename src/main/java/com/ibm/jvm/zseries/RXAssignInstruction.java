package com.ibm.jvm.zseries;

/**
 * An RX instruction that writes R1, which so becomes unknown.
 */
public abstract class RXAssignInstruction extends RXInstruction
{
   RXAssignInstruction (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }
}
