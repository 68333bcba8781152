/*
 * RX convert to binary, printed CVB; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * CVB - Convert to Binary
 *
 */
public class ConvertToBinary extends RXAssignInstruction
{
   ConvertToBinary (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CVB ";}
}
