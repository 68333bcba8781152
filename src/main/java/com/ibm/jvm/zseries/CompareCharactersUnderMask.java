package com.ibm.jvm.zseries;

/**
 * CLM - Compare Logical Characters under Mask
 *
 */
public class CompareCharactersUnderMask extends RSInstruction
{
   CompareCharactersUnderMask (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CLM ";}

   String middle (int m3) {return "," + m3;}
}
