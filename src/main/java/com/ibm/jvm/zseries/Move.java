/*
 * SI move immediate, printed MVI D1(B1),I2; it changes no register value.
 */
package com.ibm.jvm.zseries;

/**
 * MVI - Move Immediate
 *
 */
public class Move extends SIInstruction
{
   Move (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "MVI ";}
}
