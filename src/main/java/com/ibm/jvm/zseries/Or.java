/*
 * RX or, printed O; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * O - Or
 *
 */
public class Or extends RXAssignInstruction
{
   Or (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "O   ";}
}
