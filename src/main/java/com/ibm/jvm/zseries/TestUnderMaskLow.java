package com.ibm.jvm.zseries;

/**
 * TML - Test under Mask (Low)
 *
 */
public class TestUnderMaskLow extends RIInstruction
{
   TestUnderMaskLow (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "TML ";}
}
