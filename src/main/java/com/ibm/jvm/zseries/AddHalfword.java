/*
 * RX halfword add, printed AH; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * AH - Add Halfword
 *
 */
public class AddHalfword extends RXAssignInstruction
{
   AddHalfword (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "AH  ";}
}
