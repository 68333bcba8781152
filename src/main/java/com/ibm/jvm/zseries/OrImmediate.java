/*
 * SI or immediate, printed OI D1(B1),I2; no register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * OI - Or Immediate
 *
 */
public class OrImmediate extends SIInstruction
{
   OrImmediate (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "OI  ";}
}
