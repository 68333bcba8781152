/*
 * RR branch on condition, printed BCR; the first field prints as a mask, e.g. 15 rather than R15.
 */
package com.ibm.jvm.zseries;

/**
 * BCR - Branch on Condition
 *
 */
public class BranchOnConditionR extends RRInstruction
{
   BranchOnConditionR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BCR ";}

   String first (int m) {return "" + m;}
}
