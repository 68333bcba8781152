/*
 * Decodes MHI; RIAssignInstruction handles the operands and this class supplies the mnemonic.
 */
package com.ibm.jvm.zseries;

/**
 * MHI - Multiply Halfword Immediate
 *
 */
public class MultiplyHalfwordImmediate extends RIAssignInstruction
{
   MultiplyHalfwordImmediate (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "MHI ";}
}
