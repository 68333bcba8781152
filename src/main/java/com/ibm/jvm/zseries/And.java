/*
 * RX and, printed N; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * N - And
 *
 */
public class And extends RXAssignInstruction
{
   And (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "N   ";}
}
