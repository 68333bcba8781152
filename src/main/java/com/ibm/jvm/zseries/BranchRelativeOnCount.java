/*
 * BRCT prints R1 and the target addr + 2 * signed low halfword, then marks R1 unknown since it
 * writes it.
 */
package com.ibm.jvm.zseries;

/**
 * BRCT - Branch Relative on Count
 *
 */
public class BranchRelativeOnCount extends RelativeInstruction
{
   BranchRelativeOnCount (Engine engine, int addr, int word)
   {
      super(engine, word, addr, (short) word);
      engine.killRegister(r1);
   }

   public String mnemonic() {return "BRCT";}
}
