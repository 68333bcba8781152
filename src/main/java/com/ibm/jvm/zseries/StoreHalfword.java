/*
 * RX store halfword, printed STH; register values stay as they were.
 */
package com.ibm.jvm.zseries;

/**
 * STH - Store Halfword
 *
 */
public class StoreHalfword extends RXInstruction
{
   StoreHalfword (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STH ";}
}
