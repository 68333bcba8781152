/*
 * RX subtract, printed S; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * S - Subtract
 *
 */
public class Subtract extends RXAssignInstruction
{
   Subtract (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "S   ";}
}
