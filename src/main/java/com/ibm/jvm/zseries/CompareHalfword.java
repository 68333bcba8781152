/*
 * RX halfword compare, printed CH; it changes no tracked register value.
 */
package com.ibm.jvm.zseries;

/**
 * CH - Compare Halfword
 *
 */
public class CompareHalfword extends RXInstruction
{
   CompareHalfword (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CH  ";}
}
