/*
 * RX load halfword, printed LH; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LH - Load Halfword
 *
 */
public class LoadHalfword extends RXAssignInstruction
{
   LoadHalfword (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LH  ";}
}
