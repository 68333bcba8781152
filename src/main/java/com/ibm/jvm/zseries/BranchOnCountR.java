/*
 * RR branch on count, printed BCTR; R1 is written, so marked unknown.
 */
package com.ibm.jvm.zseries;

/**
 * BCTR - Branch on Count
 *
 */
public class BranchOnCountR extends RRAssignInstruction
{
   BranchOnCountR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BCTR";}
}
