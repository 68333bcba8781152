/*
 * RR logical subtract, printed SLR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * SLR - Subtract Logical
 *
 */
public class SubtractLogicalR extends RRAssignInstruction
{
   SubtractLogicalR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SLR ";}
}
