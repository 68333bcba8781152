/*
 * RR load complement, printed LCR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * LCR - Load Complement
 *
 */
public class LoadComplement extends RRAssignInstruction
{
   LoadComplement (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LCR ";}
}
