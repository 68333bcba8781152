/*
 * RR subtract, printed SR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * SR - Subtract
 *
 */
public class SubtractR extends RRAssignInstruction
{
   SubtractR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SR  ";}
}
