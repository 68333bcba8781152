/*
 * RX branch on count, printed BCT; R1 is written, so marked unknown.
 */
package com.ibm.jvm.zseries;

/**
 * BCT - Branch on Count
 *
 */
public class BranchOnCount extends RXAssignInstruction
{
   BranchOnCount (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BCT ";}
}
