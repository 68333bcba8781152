/*
 * Tracks AHI: a known R1 gains the sign-extended low halfword (0xFFFF adds -1); an unknown R1
 * stays unknown.
 */
package com.ibm.jvm.zseries;

/**
 * AHI - Add Halfword Immediate
 *
 */
public class AddHalfwordImmediate extends RIInstruction
{
   AddHalfwordImmediate (Engine engine, int word)
   {
      super(engine, word);
      Integer v = value(r1);
      set(r1, v == null ? null : v + (short) word);
   }

   public String mnemonic() {return "AHI ";}
}
