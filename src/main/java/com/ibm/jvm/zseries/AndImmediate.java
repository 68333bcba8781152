/*
 * SI and immediate, printed NI D1(B1),I2; no register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * NI - And Immediate
 *
 */
public class AndImmediate extends SIInstruction
{
   AndImmediate (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "NI  ";}
}
