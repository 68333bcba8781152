/*
 * RR add, printed AR; afterwards R1's value is unknown.
 */
package com.ibm.jvm.zseries;

/**
 * AR - Add
 *
 */
public class AddR extends RRAssignInstruction
{
   AddR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "AR  ";}
}
