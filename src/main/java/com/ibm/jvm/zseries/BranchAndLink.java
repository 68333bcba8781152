package com.ibm.jvm.zseries;

/**
 * BAL - Branch and Link
 *
 */
public class BranchAndLink extends RXInstruction
{
   BranchAndLink (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BAL ";}

   /** Also sets R1 to the link, the address that follows. */
   public int nextAddress (int addr)
   {
      int next = super.nextAddress(addr);
      engine.putRegister(r1, next);
      return next;
   }
}
