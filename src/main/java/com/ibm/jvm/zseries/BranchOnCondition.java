/*
 * RX branch on condition, printed BC; its R1 field prints as a bare mask number, not a register.
 */
package com.ibm.jvm.zseries;

/**
 * BC - Branch on Condition
 *
 */
public class BranchOnCondition extends RXInstruction
{
   BranchOnCondition (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BC  ";}

   String first (int m) {return "" + m;}
}
