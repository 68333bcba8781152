/*
 * RS store access multiple, printed STAM R1,R3,D2(B2); no register value changes.
 */
package com.ibm.jvm.zseries;

/**
 * STAM - Store Access Multiple
 *
 */
public class StoreAccessMultiple extends RSInstruction
{
   StoreAccessMultiple (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STAM";}
}
