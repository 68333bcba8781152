/*
 * RI halfword immediate compare, printed CHI R1,I2; no tracked register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * CHI - Compare Halfword Immediate
 *
 */
public class CompareHalfwordImmediate extends RIInstruction
{
   CompareHalfwordImmediate (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CHI ";}
}
