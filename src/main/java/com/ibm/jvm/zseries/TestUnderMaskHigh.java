package com.ibm.jvm.zseries;

/**
 * TMH - Test under Mask (High)
 *
 */
public class TestUnderMaskHigh extends RIInstruction
{
   TestUnderMaskHigh (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "TMH ";}
}
