package com.ibm.jvm.zseries;

/**
 * OILL - Or Immediate (Low Low)
 *
 */
public class OrImmediateLowLow extends RIAssignInstruction
{
   /**
    * Engine selects this for opcode A5 when bits 16-19 are 0xB.
    */
   OrImmediateLowLow (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "OILL";}
}
