/*
 * RX logical subtract, printed SL; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * SL - Subtract Logical
 *
 */
public class SubtractLogical extends RXAssignInstruction
{
   SubtractLogical (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SL  ";}
}
