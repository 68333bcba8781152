package com.ibm.jvm.zseries;

/**
 * BAS - Branch and Save, the same link as BAL
 *
 */
public class BranchAndSave extends BranchAndLink
{
   BranchAndSave (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BAS ";}
}
