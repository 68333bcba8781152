/*
 * RX insert character, printed IC; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * IC - Insert Character
 *
 */
public class InsertCharacter extends RXAssignInstruction
{
   InsertCharacter (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "IC  ";}
}
