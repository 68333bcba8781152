/*
 * SI logical compare, printed CLI D1(B1),I2; it leaves every register value as it was.
 */
package com.ibm.jvm.zseries;

/**
 * CLI - Compare Logical Immediate
 *
 */
public class CompareLogicalImmediate extends SIInstruction
{
   CompareLogicalImmediate (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CLI ";}
}
