/*
 * SI test under mask, printed TM D1(B1),I2; no register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * TM - Test under Mask
 *
 */
public class TestUnderMask extends SIInstruction
{
   TestUnderMask (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "TM  ";}
}
