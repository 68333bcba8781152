package com.ibm.jvm.zseries;

/**
 * SFPC - Set FPC (RRE, R1 only)
 *
 */
public class SetFPC extends RRInstruction
{
   SetFPC (Engine engine, int word)
   {
      super(engine, word);
      ops = "R" + r1;
   }

   public String mnemonic() {return "SFPC";}
}
