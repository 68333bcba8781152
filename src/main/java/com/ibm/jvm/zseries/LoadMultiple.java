package com.ibm.jvm.zseries;

/**
 * LM - Load Multiple, R1 to R3 (wrapping past R15)
 *
 */
public class LoadMultiple extends RSInstruction
{
   LoadMultiple (Engine engine, int word)
   {
      super(engine, word);
      int r = r1 - 1;
      do
         engine.killRegister(r = r + 1 & 0xF);
      while (r != (word >> 16 & 0xF));
   }

   public String mnemonic() {return "LM  ";}
}
