/*
 * RR load positive, printed LPR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LPR - Load Positive
 *
 */
public class LoadPositive extends RRAssignInstruction
{
   LoadPositive (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LPR ";}
}
