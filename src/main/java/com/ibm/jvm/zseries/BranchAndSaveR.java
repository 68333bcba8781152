package com.ibm.jvm.zseries;

/**
 * BASR - Branch and Save, the same link as BALR
 *
 */
public class BranchAndSaveR extends BranchAndLinkR
{
   BranchAndSaveR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "BASR";}
}
