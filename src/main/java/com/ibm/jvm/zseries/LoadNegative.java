/*
 * RR load negative, printed LNR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LNR - Load Negative
 *
 */
public class LoadNegative extends RRAssignInstruction
{
   LoadNegative (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LNR ";}
}
