/*
 * LHI: R1 is first marked unknown by the assign superclass, then set to the sign-extended
 * halfword, so 0xFFFF gives -1.
 */
package com.ibm.jvm.zseries;

/**
 * LHI - Load Halfword Immediate
 *
 */
public class LoadHalfwordImmediate extends RIAssignInstruction
{
   LoadHalfwordImmediate (Engine engine, int word)
   {
      super(engine, word);
      engine.putRegister(r1, (short) word);
   }

   public String mnemonic() {return "LHI ";}
}
