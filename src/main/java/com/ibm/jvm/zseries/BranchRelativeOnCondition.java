/*
 * BRC prints its mask, then the target addr + 2 * signed low halfword: addr 0x1000 with 0xFFFE
 * gives 0xFFC.
 */
package com.ibm.jvm.zseries;

/**
 * BRC - Branch Relative on Condition
 *
 */
public class BranchRelativeOnCondition extends RelativeInstruction
{
   BranchRelativeOnCondition (Engine engine, int addr, int word)
   {super(engine, word, addr, (short) word);}

   public String mnemonic() {return "BRC ";}

   String first (int m) {return "" + m;}
}
