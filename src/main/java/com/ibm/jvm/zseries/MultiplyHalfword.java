/*
 * RX multiply halfword, printed MH; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * MH - Multiply Halfword
 *
 */
public class MultiplyHalfword extends RXAssignInstruction
{
   MultiplyHalfword (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "MH  ";}
}
