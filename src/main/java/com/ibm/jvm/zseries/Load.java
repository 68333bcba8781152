package com.ibm.jvm.zseries;

/**
 * L - Load
 *
 */
public class Load extends RXInstruction
{
   /**
    * R1 gets the word at the effective address when that is known and readable.
    */
   Load (Engine engine, int word)
   {
      super(engine, word);
      try
      {
         set(r1, ea == null ? null : engine.ras.readInt(ea));
      }
      catch (Exception e)
      {
         engine.killRegister(r1);
      }
   }

   public String mnemonic() {return "L   ";}
}
