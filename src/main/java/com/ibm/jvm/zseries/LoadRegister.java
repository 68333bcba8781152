/*
 * LR copies R2's tracked value into R1, or marks R1 unknown when R2's value is unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LR - Load
 *
 */
public class LoadRegister extends RRInstruction
{
   LoadRegister (Engine engine, int word)
   {
      super(engine, word);
      set(r1, value(r2));
   }

   public String mnemonic() {return "LR  ";}
}
