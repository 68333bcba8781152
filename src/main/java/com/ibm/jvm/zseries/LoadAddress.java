/*
 * LA: R1 gets the effective address, or is marked unknown when the index or base register is
 * unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LA - Load Address
 *
 */
public class LoadAddress extends RXInstruction
{
   LoadAddress (Engine engine, int word)
   {
      super(engine, word);
      set(r1, ea);
   }

   public String mnemonic() {return "LA  ";}
}
