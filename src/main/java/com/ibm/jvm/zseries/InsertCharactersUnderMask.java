/*
 * RS insert under mask, printed ICM R1,M3,D2(B2): the R3 field prints as a bare mask number, and
 * R1 becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * ICM - Insert Characters under Mask
 *
 */
public class InsertCharactersUnderMask extends RSInstruction
{
   InsertCharactersUnderMask (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }

   public String mnemonic() {return "ICM ";}

   String middle (int m3) {return "," + m3;}
}
