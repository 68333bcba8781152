package com.ibm.jvm.zseries;

/**
 * BALR - Branch and Link
 *
 */
public class BranchAndLinkR extends RRInstruction
{
   BranchAndLinkR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BALR";}

   /** Also sets R1 to the link, the address that follows. */
   public int nextAddress (int addr)
   {
      int next = super.nextAddress(addr);
      engine.putRegister(r1, next);
      return next;
   }
}
