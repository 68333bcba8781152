/*
 * RS store multiple, printed STM R1,R3,D2(B2); no register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * STM - Store Multiple
 *
 */
public class StoreMultiple extends RSInstruction
{
   StoreMultiple (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STM ";}
}
