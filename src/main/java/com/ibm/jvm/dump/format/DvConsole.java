package com.ibm.jvm.dump.format;

import com.ibm.jvm.dump.plugins.CommandPlugin;
import com.ibm.jvm.dump.plugins.DvObjectsCommands;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Console front end of the dump formatter.
 * Parses the command line options, then reads commands and hands them
 * to the command plugins that support them.
 */
public class DvConsole implements Observer {
	 
	// Static reference to the utility Properties file
	public static Properties supplementalP = null;
	
	//The current (dumped) process being processed or being acted on
	public static DvDump theDump=null;
	public static String fullVersion;
	public static boolean bSystemErrTrace=false;
	public static boolean bGuiRequested=false;
	/**
	 * Captured at class load, before any redirection, so prompts can still reach the original
	 * console.
	 */
	static PrintStream original_output = System.out;
	static PrintStream original_error = System.err;

	public static Vector sanityCheckVector = new Vector();
	
	//typing input
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	boolean traceOn = false;
	String traceFileName = null;
	String output=null;
	String inputFileName = null;
	
	static Properties inParams;	
	//Dynamic array of command plugins.
	//Dynamic array of Commands.
	static CommandPlugin currentCP;
	static Vector cmdList = new Vector();
	public static Vector commandPlugins = new Vector();
	static Vector fastPath = new Vector();
	static String currDump=null;
	private static Properties myHelpProps=null;
	private static Enumeration myPropsEnum;
	static int currASIndex=0;
	static int currProcessIndex=0;
	static int currThreadIndex=0;
	static int currWidth=80;
	static char currOffset='N';
	static Vector viewerInit;
	public static boolean echoOn=false;

	static boolean ipDump=false;
	static boolean ipInput=false;
	static boolean ipOutput=false;
	static boolean ipWorkingDir=false;
	static boolean ipDumpDir=false;
	static boolean ipSdffDir=false;
	static boolean ipLibDir=false;
	static boolean ipForce=false;
	static boolean ipSuffix=false;
	static int traceHandle;
	static boolean runningUnderGUI=false;

	static Dumpviewer theGUI=null;
	static String lastMemCommandPosition;
	static int lastMemCommandLength;
    private static Vector outputVector = null;
    private static boolean useOutputVector = false;
    /**
     * The last DvConsole constructed; the static helpers that need an instance use it.
     */
    private static DvConsole that = null;
    private static CommandPlugin childCP;
    
    public static boolean bHeapTraversalInprogress = false;
    
    private static Vector jvmsInDump=new Vector();
    private static Vector jvmsInDumpAs=new Vector();                // DvAddressSpace
    private static Vector jvmsInDumpThread=new Vector();            // DvThread

	/**
	 * innerclass holding definition of commands
	 */
	public class DvCommand {
		String verb=null;
		String verbShort=null;
		String modifier=null;
		String modifierShort=null;
		String method=null;
		boolean bDumpOpen = false;
		boolean bHeapTraversed = false;
		int index;  //ordinal position in plugin list

		/**
		 * @param s comma separated definition: verb,short verb,modifier,short modifier,method[,dump open,heap traversed]
		 * @param i index of the owning plugin
		 */
		public DvCommand(String s, int i) {
			index = i; //save position in cmdlist
			StringTokenizer st = new StringTokenizer(s, ",");
			// A definition with the wrong field count leaves verb null, so it never matches a
			// typed command, although it is still added to cmdList.
			if ((5!=st.countTokens())&&(7!=st.countTokens())) {
				System.err.println("!!!Bad command definition!!! " + s);
				return;
			}
			verb = st.nextToken().toUpperCase();
			verbShort = st.nextToken().toUpperCase();
			modifier = st.nextToken().toUpperCase();
			// A field of one space stands for "no modifier". StringTokenizer skips empty fields,
			// so leaving the field empty would shift the count instead.
			if (true==modifier.equals(" ")) {
				modifier = null;
			}
			modifierShort = st.nextToken().toUpperCase();
			if (true==modifierShort.equals(" ")) {
				modifierShort = null;
			}
			method = st.nextToken();
			// countTokens counts only the tokens left, so 2 here means the seven-field form. Each
			// flag is set by a value starting with Y or y.
			if (2 == st.countTokens()) {
				String dQ = st.nextToken();
				String hQ = st.nextToken();
				if (dQ.toUpperCase().startsWith("Y")) {
					bDumpOpen=true;
				}
				if (hQ.toUpperCase().startsWith("Y")) {
					bHeapTraversed=true;
				}
			}
		}

	}

	public static void main (String[] args) {
		/**
		 * Set up trace in case traces come in early against constructors
		 */
		DvUtils.initTrace(); 
		int i=0;
		boolean bErr=false;
		boolean bIfVal=false;
		boolean bHelp=false;
		boolean bInp = false;
		boolean bOut = false;
		boolean bDu = false;
		boolean bTr = false;
		String dumpFileName=null;
		
		if (args.length>0) {
			
			inParams = new Properties();
			
			// A first argument not starting with '-' is taken as the dump name, as if "-d" had
			// been typed.
			if (args[0].charAt(0)!='-') {
				//arg is file name, the -d was left out
				args[0]="-d"+args[0];
			}
			
			for (i=0;i<args.length;i++) {
				if (false==bErr) {
					if (true==bIfVal) {	//tests for the 'value' after '-o' etc.
						if (args[i].charAt(0)!='-') {
							//Whole thing ok
							args[i]=args[i-1]+args[i];
							bIfVal=false;
						} else {
							output("\nError: value required for argument '"+args[i-1]+"'");
							bErr=true;
						}
					}
					
				} else {
					break;
				}				

				if ((args[i].charAt(0)=='-')&&(false==bErr)) {
					//throw away -, take single character following it
					char c='-';
					// A lone "-" keeps c as '-' and is rejected as an invalid option.
					if (args[i].length()!=1) {
						
						c=args[i].charAt(1);
					
					} 
					//put in Props if ok
					switch (c) {
					case 'i' :
					case 'I' :
						if (args[i].toUpperCase().equals("-I")) {
							bIfVal=true;
						} else if (args[i].charAt(2)=='-') {
							output("\nError: invalid value following '-i'");
							bErr=true;
						} else if (true==bInp) {
							output("\nError: '-i' option was specified twice");
							bErr=true;
						} else {
							bInp=true;
							ipInput=true;
							inParams.setProperty("i",args[i].substring(2));
						}
						break;
					case 'o' :
					case 'O' :
						if (args[i].toUpperCase().equals("-O")) {
							bIfVal=true;
						} else if (args[i].charAt(2)=='-') {
							output("\nError: invalid value following '-o'");
							bErr=true;
						} else if (true==bOut) {
							output("\nError: '-o' option was specified twice");
							bErr=true;
						} else {
							bOut=true;
							ipOutput=true;
							inParams.setProperty("o",args[i].substring(2));
						}
						break;

					case 's' :
					case 'S' :
						ipSuffix=true;
						inParams.setProperty("s",args[i].substring(2));
						break;
					case 'w' :
					case 'W' :
						ipWorkingDir=true;
						inParams.setProperty("w",args[i].substring(2));
						break;
					case 'c' :
					case 'C' :
						ipDumpDir=true;
						inParams.setProperty("dd",args[i].substring(2));
						break;
					case 'h' :
					case 'H' :
						ipSdffDir=true;
						inParams.setProperty("sd",args[i].substring(2));
						break;
					case 'l' :
					case 'L' :
						ipLibDir=true;
						inParams.setProperty("ld",args[i].substring(2));
						break;
					case 'f' :
					case 'F' :
						ipForce=true;
						break;
					case '?' :
						bHelp=true;
						break;
					case 'd' :
					case 'D' :			
						if (args[i].toUpperCase().equals("-D")) {
							bIfVal=true;
						} else if (args[i].charAt(2)=='-') {
							output("\nError: invalid value following '-d'");
							bErr=true;
						} else if (true==bDu) {
							output("\nError: '-d' option was specified twice");
							bErr=true;
						} else {
							bDu=true;
							ipDump=true;
							inParams.setProperty("d",args[i].substring(2));
							dumpFileName = args[i].substring(2);
						}
						break;
					case 'g' :
					case 'G':
						bGuiRequested=true;
						break;
					// Upper-case -T is a separate option from -t and takes no value. Both count
					// towards the once-only trace rule.
					case 'T':
						if (false==bTr) {
							bTr=true;
							DvUtils.setVerbose(true);
							inParams.setProperty("t",args[i].substring(2));
						} else {
							output("\nError: '-t' option was specified twice");
							bErr=true;
						}
						break;
					case 't':
						if (args[i].equals("-t")) {
							bIfVal = true;
							break;
						}
						if (args[i].charAt(2)!='-') {
							if (false==bTr) {
								bTr=true;
								DvUtils.setVerbose(true);
								inParams.setProperty("t",args[i].substring(2));
							} else {
								output("\nError: '-t' option was specified twice");
								bErr=true;
							}
						} else {
							output("\nError: invalid value following '-t'");
							bErr=true;
						}
						break;
					default :						
						output("\nError: invalid option '"+args[i]+"'");
						bErr=true;
					}
					
						
				}  else {
					output("\nError: options must begin with '-'");
					bErr = true;
				}
			}
						
		}
		
		// The last argument was an option still waiting for its value.
		if (true == bIfVal) {
			output("\nError: value required for argument '"+args[args.length-1]+"'");
			bErr=true;
		}  				
		
		if ((false==bErr)&&(false==bHelp)) {
			// Could need to invoke GUI
			if (true==bGuiRequested) {
				/**
				 * Can go straight into GUI mode.
				 */
				// Cleared so the constructor's Set Dump step does not run from this flag; the dump
				// name goes to Dumpviewer instead.
				ipDump=false;
				Dumpviewer x = new Dumpviewer(bTr, dumpFileName);
				x.setVisible(true);
				/**
				 * Show any output accumulated during initialisation in a message frame
				 */
				if (null != Dumpviewer.consoleInitOutput) {
					Dumpviewer.message_frame = Dumpviewer.theIFM.createNewFrame("Message",Dumpviewer.theIFM.getDefaultProperties()-2,0);
					Dumpviewer.addIFrameToDesktop(Dumpviewer.message_frame,200,400,5,Dumpviewer.selfRef.getHeight()-330);
					//Messages are about to be displayed - display on viewer message pane.
					Dumpviewer.msg_text = new JTextArea("",8,25);
					Dumpviewer.msg_text.setEditable(false);
					Dumpviewer.theIFM.addContentToFrame(Dumpviewer.message_frame,Dumpviewer.msg_text);
					String initOutput="";
					for (i=0;i<Dumpviewer.consoleInitOutput.size();i++) {
						initOutput=initOutput+Dumpviewer.consoleInitOutput.get(i);
						initOutput=initOutput+"\n";
					}				  
					Dumpviewer.showMessage(initOutput,false);
					try {
						Thread.sleep(5000); //wait 5 seconds before iconise msg pane
					} catch (InterruptedException e) {
					    	System.err.println("\nInterruptedException");
					}
					
					//Iconise msg pane
					try {
						Dumpviewer.message_frame.setIcon(true);
					} catch (PropertyVetoException e) {}
				}
			} else {
				// perform the console loop as usual
				DvUtils.writetoTrace("DvConsole:main - instantiating DvConsole instance");
				new DvConsole(false,null,null);
			}
		} else {
			output("\nUsage: jformat [[-d]dumpfilename] [other options]\n");
			output("where options include: ");
			output("       -d dumpfilename    - the dump to format");
			output("       -g                 - bring up Dumpviewer (gui)");
			output("       -o outputfilename  - output to file");
			output("       -i inputfilename   - input from file");
			output("       -t tracefilename   - trace to file");
			output("       -T                 - trace to console");
			output("       -w                 - set working directory");
			output("       -s xxx             - set dump type suffix override");
			output("       -c directory       - set directory for (core) dump");
			output("       -h directory       - set directory for sdff header");
			output("       -f                 - force (overwrite existing core/sdff)");
			output("       -?                 - help");
			output(" ");
		}
	}
	
	/**
	 * Constructor of DvConsole
	 * input from command line, accept n commands until quit
	 */
	public DvConsole (boolean _runningUnderGUI, Object gui, Vector init_output) {
	    that = this;
	    
	    runningUnderGUI = _runningUnderGUI;
	    
	    // gui must be a Dumpviewer or null.
	    theGUI = (Dumpviewer) gui;
		String s = "";
		ValidCmd vcmd = null;
		ValidCmd lastCmd = null;
		DvUtils.setConsoleOutput(!runningUnderGUI);  // some init output to console not GUI msg box
		
		//Save the GUI's view of what the initialisation output should be
		viewerInit = init_output;

		//Discover and organise available plugins
		commandPlugins = DvUtils.findCommandPlugins(false,viewerInit);
		
		//Initialise list of bootstrapped commands
		refreshCommands();

		// Initialise the SET options
		DvUtils.initSetCommand();

		// Each setting comes from the command line if given, otherwise from the properties file.
		// The steps run one at a time through execCmdWithWait. The dump is set only after
		// directories, suffix, force and output, and the input script runs last.
		if (true==ipWorkingDir) {
			s = "Set Workdir="+inParams.getProperty("w");
			execCmdWithWait(new ValidCmd(s), true);   // addReady
		} else {
		    	/*
			 * Check if the property is set in the given properties file
			 */ 
    		    	String prop = DvUtils.getDvProperty("WorkDir");
    		    	if (null != prop) {
    		    	    	s = "Set Workdir="+prop;
    		    	    	execCmdWithWait(new ValidCmd(s), true);
    		    	}
		}
		if (true==ipDumpDir) {
			s = "Set DumpDir="+inParams.getProperty("dd");
			execCmdWithWait(new ValidCmd(s), true);
		} else {
		    	/*
			 * Check if the property is set in the given properties file
			 */ 
    		    	String prop = DvUtils.getDvProperty("DumpDir");
    		    	if (null != prop) {
    		    	    	s = "Set DumpDir="+prop;
    		    	    	execCmdWithWait(new ValidCmd(s), true);
    		    	}
		}
		if (true==ipSdffDir) {
			s = "Set SdffDir="+inParams.getProperty("sd");
			execCmdWithWait(new ValidCmd(s), true);
		} else {
		    	/*
			 * Check if the property is set in the given properties file
			 */ 
    		    	String prop = DvUtils.getDvProperty("SdffDir");
    		    	if (null != prop) {
    		    	    	s = "Set SdffDir="+prop;
    		    	    	execCmdWithWait(new ValidCmd(s), true);
    		    	}
		}
		if (true==ipLibDir) {
			s = "Set LibDir="+inParams.getProperty("ld");
			execCmdWithWait(new ValidCmd(s), true);
		} else {
		    	/*
			 * Check if the property is set in the given properties file
			 */ 
    		    	String prop = DvUtils.getDvProperty("LibDir");
    		    	if (null != prop) {
    		    	    	s = "Set LibDir="+prop;
    		    	    	execCmdWithWait(new ValidCmd(s), true);
    		    	}
		}
		if (true==ipSuffix) {
			s = "Set Suffix="+inParams.getProperty("s");
			execCmdWithWait(new ValidCmd(s), true);
		}
		if (true==ipForce) {
			s = "Set Force=TRUE";
			execCmdWithWait(new ValidCmd(s), true);
		}
		
		if (true==ipOutput) {			
			s = "Set Output="+inParams.getProperty("o");
			execCmdWithWait(new ValidCmd(s), true);
		}
		
		if (true==ipDump) {
		    s = "Set Dump="+inParams.getProperty("d");
			execCmdWithWait(new ValidCmd(s), true);	
		}
		
		if (true==ipInput) {
			String file = inParams.getProperty("i");
			// A missing input file also clears ipInput, so the start-up report below does not list
			// it.
			if (new File(file).exists()) {
			    	s = "Exec "+inParams.getProperty("i");
				execCmdWithWait(new ValidCmd(s), true);	
			} else {
			    	ipInput = false;
			    	output(" !!! Input file \""+inParams.getProperty("i")+"\" ignored as not found");
			}
		}

		s = "";

		DvUtils.writetoTrace("Entering master loop - terminated with quit command");

		// Under the GUI the loop is skipped, and the constructor returns once the start-up
		// settings are applied.
		while ((false==runningUnderGUI)&&(true!=s.equals("quit"))) {
			// block until the command plugin, the last command or a start-up setting, has finished
			while ((null!=currentCP)&&(true==currentCP.getInProgress()))
			{
				try {
				    	Thread.sleep(100);
				} catch (InterruptedException e) {
				    	System.err.println("\nInterruptedException");
				}						
			}
			// The first pass reports the command line settings instead of prompting, and clears
			// each flag so that later passes prompt with Ready. DumpDir, SdffDir, LibDir and Force
			// are applied but not listed.
			if ((ipDump)||(ipWorkingDir) ||(ipSuffix)||(ipInput)||(ipOutput)) {
				//Report the parameters passed to jformat

				output("\nCommand Line parameter processing will be invoked ...\n");

				if (ipWorkingDir) {
					output("\"Set Workdir="+inParams.getProperty("w")+"\"");
					ipWorkingDir = false;
				}
				
				if (ipSuffix) {
					output("\"Set Suffix="+inParams.getProperty("s")+"\"");
					ipSuffix = false;
				}

				if (ipDump) {
					output("\"Set Dump="+inParams.getProperty("d")+"\"");
					ipDump = false;
				}
				
				if (ipInput) {
					output("\"Exec "+inParams.getProperty("i")+"\"");
					ipInput = false;
				}
				
				if (ipOutput) {
					output("\"Set out="+inParams.getProperty("o")+"\"");
					ipOutput = false;
				}
				
			} else {
				output("\nReady......");
				if (echoOn) {
					// The prompt also goes to the stream saved at class load, even if System.out
					// has since been redirected. System.out is restored at once.
					PrintStream _ps = System.out;
					System.setOut(getOriginal_output());
					System.out.println("Ready...");
					System.setOut(_ps);
				}
			}
			try {
				s = in.readLine();

			} catch (IOException e) {
				DvUtils.errorMsg(" IOException in DvConsole constructor input loop", 0);
			}		
			
			if ((echoOn)&&(null!=s)) {
				output(s);
			}
			// readLine returns null at end of input, which ends the loop as quit does.
			if (null!=s) {
				//for command swap test below, to print msg re swapping
				String temp = s.trim();
				
				String old = temp;
				temp = preProcessInput(temp);
				
				if (false==temp.equals(old)){
					output("Transformed command:"+temp+"\n");
				}
				s = temp;
				
				//Validate input and
				//determine which plugin owns the command
				//pass to command to plugin
				vcmd = validate(s);
				//An empty line repeats the previous command
				if ((vcmd.errorPos!=0)&&(vcmd.savedCmd.length()==0)&&(null!=lastCmd)) {
					vcmd=lastCmd;
				}
				if (vcmd.errorPos==0) {

					output("\n ......command executing");
					if (echoOn) {
						PrintStream _ps = System.out;
						System.setOut(getOriginal_output());
						System.out.println("\n ......command executing (output->"+DvUtils.getValue("output")+")");
						System.setOut(_ps);
					}
					execCmd(vcmd, false);

					// Only commands that validated are remembered for the empty-line repeat.
					lastCmd = vcmd;
				} else {

					String caret="";
					{
						int i=0;
						// The text before savedCmd is 21 characters and the caret line starts with
						// 20 spaces, so errorPos more spaces put the caret under character
						// errorPos. An errorPos of 1 marks the first character.
						for (i=0;i<vcmd.errorPos;i++) {
							caret = caret + " ";
						}
					}
					output("\n !!!Invalid Command: "+vcmd.savedCmd+"\n"+ "                    "+caret+"^\n");
					
					// ensure in progress flag is not set... to allow pipe to run
					if (null!=currentCP) {
						currentCP.cpInProgress = false;
					}

				}
			} else {
				s="quit";
			}
		}
		
	}

	/**
	 * Sets the current dump and notifies every plugin that wants to know
	 * about an identified dump
	 */
	public static boolean setTheDump(DvDump dump,Vector strictMode,String identity) {
	    DvUtils.writetoTrace(" Entry to DvConsole:setTheDump ("+identity+")");

	    boolean bOkay = true;
		theDump = dump;
		Vector cp=getCommandPluginVector();
		int j = 0;

		// Every plugin that asks to be told is called, even after one has failed, and the result
		// is false if any failed. Their sanity messages are appended to sanityCheckVector, which
		// is not cleared here.
		for (int i=0;i<cp.size();i++) {
			CommandPlugin x = (CommandPlugin) cp.get(i);
			if (x.hasOnDumpIdentified) {
				Vector newVector = new Vector();
				if (!x.onDumpIdentified(dump,strictMode,newVector,identity)) {
					bOkay = false;
				}

				if (newVector.size() > 0) {
					for (j = 0; j < newVector.size(); j++) {
						sanityCheckVector.add(newVector.get(j));
					}
				}

			}
		}   // for each plugin
		DvUtils.writetoTrace(" Exit from DvConsole:setTheDump");
		return bOkay;
	}

	private static void showHelp(String _id) {

		DvUtils.writetoTrace("DvConsole:showHelp entry");

		FileInputStream fis = null;
		String sThisHelp=null;
		String helpLine="";

		// The help is loaded once and cached. If no file is found it stays null, and the search is
		// repeated on the next call.
		if (null == myHelpProps) {
			try {
			    	// Looked for in the working directory first, then on the class path under
			    	// com/ibm/jvm/dump, then at the class path root.
			    	fis = new FileInputStream(".\\DvGenericHelp.properties");
			    	myHelpProps = new Properties();
				myHelpProps.load(fis);
				fis.close();

			} catch (IOException ioe) {
				//Check if we can find the props file in the 'runtime class path'
			    	String s = System.getProperty("file.separator");
				myHelpProps = DvUtils.searchClassPathForPropFile(
					"com"+s+
					"ibm"+s+
					"jvm"+s+
					"dump"+s+
					"DvGenericHelp.properties"
				);
				if (null == myHelpProps) {
				    myHelpProps = DvUtils.searchClassPathForPropFile("DvGenericHelp.properties");
				}
			}
		}
		
		if (null != myHelpProps) {
    		myPropsEnum= myHelpProps.propertyNames();
    		// Lines are read from the keys <id>1, <id>2 and so on, and joined without separators.
    		// Reading stops at the first missing number, so the numbering must have no gaps; at
    		// most 998 lines are read.
    		for (int i=1;i<999;i++) {
    	        sThisHelp=_id+i;
    			sThisHelp=myHelpProps.getProperty(sThisHelp);
    			if (null != sThisHelp) {
    				helpLine=helpLine+sThisHelp;
    			} else {
    				i=999;
    			}
    		}
		}
		
		output(helpLine);

		DvUtils.writetoTrace("DvConsole:showHelp exit");

		return;

	}

	public void execValidCommand(String validCmdString) {
		DvUtils.writetoTrace("DvConsole:execValidCommand entry ("+validCmdString+")");
		execCmd(new ValidCmd(validCmdString), false);
		DvUtils.writetoTrace("DvConsole:execValidCommand exit");
	}
	
	/**
	 * Parse the input into a command and parameters, check if command is valid and,
	 * if valid this will identify the plugin required to "process" the command.
	 * @param cmd_line
	 * @return the parsed command
	 **/ 
	private static ValidCmd validate(String cmd_line) {
				
		return new ValidCmd(cmd_line);

	}
			
	private static void output(String message) {
		// While execValidCmdToArray runs, messages are collected instead of printed. A null
		// message is then printed behind an error line instead of being collected.
		if (useOutputVector) {
			if ((outputVector == null) || (message == null)) {
				DvUtils.output("***ERROR*** Either output vector or object does not exist!\n"+message);
			} else {
				outputVector.add(message);
			}
		} else {
		    	DvUtils.output(message);
		}
	}

	/*
	* inner class for command
	*/
	static class ValidCmd {
		/**
		 * 0 means the command is valid. Any other value is the 1-based column in savedCmd where
		 * the error caret is shown, so 1 marks the first character.
		 */
		public int errorPos;
		public String mainVerb;
		
		/**
 		 * set to -1 at init... must be set to something >= 0 to execute command 
		 */
		public int pluginID = -1;  
		public boolean isNonPlugin=false; // executed internally without pluginID 
		public String seperator=null;
		public String savedCmd;
		public char mainVerbOne;
		public String restOfInput=null;
		public String params=null;
		public String modifier=null;
		public String method=null;
		public String enhancersString=null;
		
		public boolean bDumpOpenRqd=false;
		public boolean bHeapTraverseRqd=false;
		
		public ValidCmd (String cmd) {
			
			this.errorPos = 1;
			this.savedCmd = cmd.trim();

			StringTokenizer st = new StringTokenizer(savedCmd);

			// store tokenized value of first command token
			try {
				this.mainVerb=st.nextToken().toUpperCase();
			} catch (NoSuchElementException nsee) {
				/**
				 * Just ignore null token values and continue
				 */
				this.mainVerb = null;
			}
			if (this.mainVerb!=null) {
				
				mainVerbOne=mainVerb.charAt(0);
				
				//Extract modifier and parameters
				seperator=null;
				if (true==st.hasMoreTokens()) {
					restOfInput = savedCmd.substring(mainVerb.length()).trim();
					// The modifier is the first word after the verb, ending at '=', '(' or a
					// space, and it keeps its typed case; it is upper-cased only when matched.
					// "dis mem(1000,20)" gives verb DIS, modifier "mem", separator "(" and params
					// "1000,20".
					StringTokenizer st2 = new StringTokenizer(restOfInput,"=( ");
					this.modifier=st2.nextToken();
					this.modifier=this.modifier.trim();
					restOfInput=restOfInput.substring(modifier.length()).trim();								
				
					seperator=" ";
						
					if (true==restOfInput.startsWith("=")) {
						seperator="=";
						restOfInput=restOfInput.substring(1);
					} 
					// Both checks run in turn, so "set x=(a)" strips the '=' and then the '(' and
					// ends with '(' as the separator.
					if (true==restOfInput.startsWith("(")) {
						seperator="(";
						restOfInput=restOfInput.substring(1);
					}
				// Params are set only when something follows the modifier; otherwise they stay
				// null.
				if (true==st2.hasMoreTokens()) {
					params = restOfInput;
					if (true==seperator.equals("(")) {
						//Got a ")" ?
						if (true == params.endsWith(")")) {
							params = params.substring(0,params.length()-1); //strip trailing )
						} else {
							// Text after the first ')' is kept as the enhancer string, so "dis
							// x(a)b" gives params "a" and enhancers "b".
							int rb = params.indexOf(')');
							if (-1==rb) {
								// With no ')' at all the caret points at the end of the command:
								// "dis mem(1000" gives 4+3+3+2 = 12, its last character.
								this.errorPos = params.length()+mainVerb.length()+modifier.length()+2;
								return; // got error !
							}
							this.enhancersString = params.substring(rb+1);
							params = params.substring(0, rb);
						}
					} 
				}
				}
				
				{
					// verbs executed without a plugin
					switch (mainVerbOne) {							
					// Any verb starting with '*', '-', '+' or '!' is handled without a plugin,
					// whatever follows the first character. 'Q' and 'E' are only taken for the
					// exact verbs listed; other verbs starting with them fall through to the
					// plugin lookup.
					case '*':
						//non plugin macro display
						this.isNonPlugin=true;
						this.errorPos = 0;
						break;  // returns this object with no plugin ID assoc'ed 
					case '-':
					case '+':
						this.isNonPlugin=true;
						this.errorPos = 0;
						break;  // returns this object with no plugin ID assoc'ed 
					case '!':
						this.isNonPlugin=true;
						this.errorPos = 0;
						break;  // returns this object with no plugin ID assoc'ed 
					case 'Q':
						if ((true == mainVerb.equals("Q"))||(true == mainVerb.equals("QUIT"))) {
							    this.isNonPlugin=true;
								this.errorPos = 0;
								return;
						}
						this.errorPos = 1;

						break;
					case 'E':
						if ((true == mainVerb.equals("E"))||(true == mainVerb.equals("EXEC"))||(true == mainVerb.equals("EXECUTE"))) {
							    this.isNonPlugin=true;
								this.errorPos = 0;
								return;
						}
						this.errorPos = 1;
					}
				}

				if (0 != this.errorPos) {
					this.errorPos = 1;
					this.isNonPlugin = false;

					/**
					 * Now find the appropriate command.
					 */
					int candidate=-1;
				   	DvCommand tempCmd;
					
					boolean cmdFound = false;
					boolean bModFound=false;
					/**
					 * Give preference to exact match on modifier 
					 */
					for (int ii=0;ii<cmdList.size()&&(-1==candidate);ii++) {
						tempCmd = (DvCommand) cmdList.get(ii);
						if ((mainVerb.equals(tempCmd.verb))||(mainVerb.equals(tempCmd.verbShort))) {
							cmdFound = true;
												
							//now go from here, to handle same cmd but dif mod
							if (null==modifier && null==tempCmd.modifier ||
								null!=modifier && modifier.toUpperCase().equals(tempCmd.modifier)||
								null!=modifier && modifier.toUpperCase().equals(tempCmd.modifierShort))
							{
								candidate = tempCmd.index;
								this.pluginID = tempCmd.index;
								
								method=tempCmd.method;
								
								this.errorPos=0;
								bModFound=true;
								this.bDumpOpenRqd=tempCmd.bDumpOpen;
								this.bHeapTraverseRqd=tempCmd.bHeapTraversed;
							}							
						}
					}
					
					/**
					 * Then look for an exact match or a '*' wildcard modifier
					 */
					for (int ii=0;ii<cmdList.size()&&(-1==candidate);ii++) {
						tempCmd = (DvCommand) cmdList.get(ii);
						if ((mainVerb.equals(tempCmd.verb))||(mainVerb.equals(tempCmd.verbShort))) {
							cmdFound = true;
												
							//now go from here, to handle same cmd but dif mod
							if (null==modifier && null==tempCmd.modifier ||
									null!=modifier && modifier.toUpperCase().equals(tempCmd.modifier)||
									null!=modifier && modifier.toUpperCase().equals(tempCmd.modifierShort)||
									null!=tempCmd.modifier && tempCmd.modifier.equals("*"))
							{
								candidate = tempCmd.index;
								pluginID = tempCmd.index;
								
								method=tempCmd.method;
								
								errorPos=0;
								bModFound=true;
								this.bDumpOpenRqd=tempCmd.bDumpOpen;
								this.bHeapTraverseRqd=tempCmd.bHeapTraversed;
							}							
						}
					}		
					
					if (cmdFound) {
						// The verb exists but no entry took the modifier, so the caret goes under
						// the modifier; indexOf is 0-based, hence the +1. A missing modifier
						// leaves the caret at 1.
						if ((!bModFound)&&(null!=modifier)) {
							//Found an entry like Display xxx without valid modifier
							this.errorPos = savedCmd.indexOf(modifier.trim())+1;
						}
					} else {
						//Simple invalid command case
						this.errorPos = 1;
					}
				}
			}
		}
	}

	/**
	 * This command should be used to perform SINGLE actions where
	 * commands are sync'ed externally
	 */
	public void execCmdWithWait(ValidCmd vc, boolean _addReady) {
		boolean bDone=false;
		
		while (false==bDone) {
		    
			// Polls every 200 ms until the running plugin is done. An interrupt gives up without
			// running the command.
			if ((null!=currentCP)&&(true==currentCP.cpInProgress)) {
				
				//Wait some more
				try {
				    Thread.sleep(200);
				} catch (InterruptedException e) {
					bDone=true;
				}
			} else {
				execCmd(vc, _addReady);
				bDone=true;
			}
		}
	}

	/*
	 * Must be passed a validated command
	 */
	public void execCmd(ValidCmd vc, boolean _addReady) {
		/**
		 * Offloads the running of the command to a worker thread
		 */
		
		if (true==vc.isNonPlugin) {
			/**
			 * These commands are run synchronously, not in a plugin thread
			 */
			switch (vc.mainVerbOne) {	
			case '*':
				output(vc.savedCmd);
				break;
			case '+':
				doPlusMinus(true);
				break;
			case '-':
				doPlusMinus(false);
				break;					
			case 'E':
				execExecuteCmd(vc.modifier);
				break;
			case 'Q':
				// Ends the JVM at once, even if a plugin command is still running.
				System.exit(0);

				break;
			case '!':
				if (null!=currentCP) {
					/**
					 * This is a synchronous call
					 */
					currentCP.setForcedEnd(true);
				}
				break;
			default:
				if ((null!=currentCP)&&(true==currentCP.cpInProgress)) {
					doSingleOutput("\n Unable to execute "+vc.savedCmd+"\n .. last command still in progress\n");
					return;
				}
				break;
			}
		} else {
			
			// Only one plugin command runs at a time; a new one is refused, not queued.
			if ((null!=currentCP)&&(true==currentCP.cpInProgress)) {
				doSingleOutput("\n Unable to execute "+vc.savedCmd+"\n .. last command still in progress\n");
				return;
			}
			Class cc = null;
			Method m=null;
			boolean proceed = true;  // exec plugin
			String last = " ";  // use for error message

			// Both checks are made so the message can give every reason at once.
			if ((true==vc.bDumpOpenRqd)&&(null==DvConsole.getCurrentDump())) {
				proceed = false; // fail exec as no current dump
				last=last+"\nUnable to run this command until dump identified (set dump=)"; 
			}
			if ((true==vc.bHeapTraverseRqd)&&(false==DvObjectsCommands.heapsAlreadyTraversed())) {
			    proceed = false; // fail exec as heaps not traversed
				last=last+"\nUnable to run this command until heaps traversed (dis os)"; 
			}

			if (proceed) {
				CommandPlugin cp = (CommandPlugin) commandPlugins.get(vc.pluginID);

				try {
					cc = cp.getClass();
					// The method named in the syntax definition must be public and take no
					// parameters.
					m = cc.getMethod(vc.method);
				} catch (NoSuchMethodException e) {
					if (false==runningUnderGUI) {
						doSingleOutput("\n ***** Error *****\n Expected method ("+vc.method+") not found in "+cc.getName()+"\n ***** Error *****\n");
					}
					return;
				} 

				try {
					// The registered plugin only supplies the class. Every command runs on a new
					// instance made with its no-argument constructor, and that instance becomes
					// currentCP so that '!' and the busy checks refer to it.
					currentCP = (CommandPlugin) cc.newInstance();
				} catch (InstantiationException e) {
					System.err.println(" InstantiationException");
				} catch (IllegalAccessException e) {
					System.err.println(" IllegalAccessException");
				}

				currentCP.setMethod(m);

				// the actual verb typed handed to the command plugin
				currentCP.setVerb(vc.mainVerb);

				currentCP.setParamString(vc.params);   	    // the stuff in brackets following command name
				if (null != vc.enhancersString) {
    				currentCP.setEnhancers(vc.enhancersString);
				}
				
				currentCP.setVerbModifier(vc.modifier);
				
				// separator eg -- o=blabla -- o(blabla)
				currentCP.setSeperator(vc.seperator);
								
				//Ensure initial value is correct
				currentCP.setForcedEnd(false);
				currentCP.setAddReady(_addReady);
				/*
				 * When runningUnderGUI, send all outputs from command plugins to that
				 * environment.
				 */
				if (false==runningUnderGUI) {
					currentCP.addObserverToResponse(this);
				} else {
					currentCP.addObserverToResponse(theGUI);
				}				

				try {
					// start returns at once. Callers that need the result poll getInProgress or
					// cpInProgress.
					currentCP.start();
				} catch (Exception ee) {
					System.err.println("\n!!! Exception !!!");
				}

			} else {
				doSingleOutput(last);
			}
		}
		
		return;		    
	}

	
	/**
	 * Runs the commands in the given file one after another
	 * @param inputFileName
	 * @return always false
	 */
		private boolean execExecuteCmd(String inputFileName) {
			boolean retval=false;
			String reason = null;
			ValidCmd vcmd = null;
			BufferedReader br = null;
			String nameOnly = null;
			int lines=0;
			boolean bShowFileName=true;

			//Under a QA script the file name is left out of the echoed lines
			if (null!=DvUtils.getProperty("UNITTEST")) {
				bShowFileName=false;
			}

			nameOnly = (null==inputFileName) ? "" : inputFileName.trim();
			//try to read the file
			try {

				br = new BufferedReader( new FileReader (nameOnly));
			} catch (FileNotFoundException e) {
				output("File "+nameOnly+" not found");
			}

			if (null!=br) {
				boolean bEOF=false;
				while (false==bEOF) {

					try {
						String s = br.readLine();
						if (null!=s) {
							s=preProcessInput(s);
							String dbgStr=s.toUpperCase();
							// A script line holding both SET and UNITTEST switches to
							// line-number-only echo for the rest of this file.
							if (-1!=dbgStr.indexOf("SET")&&(-1!=dbgStr.indexOf("UNITTEST"))) {
								bShowFileName=false;
							}			
							lines++;
							//Diff message whether UT or not.
							if (true==bShowFileName) {
								output("\n Execute("+nameOnly+":"+lines+"): "+s+"\n");
							} else {
								output("\n Execute( line #"+lines+"): "+s+"\n");
							}
						}

						if (null==s) {
							bEOF=true;
							continue;
						}

						vcmd = validate(s);

						if (0 == vcmd.errorPos) {
							execCmd(vcmd, false);
							//Wait until the command invoked has finished
							while ((null!=currentCP)&&(true==currentCP.cpInProgress)) {
								try 
								{
									Thread.sleep(500);
								} catch (InterruptedException e)
								{
								}
							}
						} else {
							// Invalid lines, blank ones included, are reported on stderr and
							// skipped, and the script goes on.
							System.err.println("Error pos is"+vcmd.errorPos);
							reason = "Invalid Command - possible reasons:"+ "\n An expected plugin was not found";	
							reason = reason + "\n .... what else ?????";

							System.err.println(reason);
						}


					} catch (IOException e) {
						bEOF=true;
					}

				}
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			return retval;
		}
		
	/**
	 * Needs a DvConsole to have been constructed, since it runs on the last one made.
	 */
	public static String[] execValidCmdToArray(String cmd_line) {
		return that.doExecValidCmdToArray(cmd_line);
	}
	/**
	 * Runs one command to completion and returns its output as an array. It uses childCP, not
	 * currentCP, so the busy check in execCmd does not see it. While it runs, every call to
	 * output() in this class is collected, whichever thread makes it.
	 */
	private String[] doExecValidCmdToArray(String cmd_line) {
		outputVector = new Vector();
		Class cc = null;
		Method m=null;
		
		/**
		 * Get the parts of the command
		 */
		ValidCmd vc = new ValidCmd(cmd_line); 
		
		CommandPlugin cp = (CommandPlugin) commandPlugins.get(vc.pluginID);

		try {
				cc = cp.getClass();
				m = cc.getMethod(vc.method);

				
			} catch (NoSuchMethodException e) {
				System.out.println("***** Error *****\nExpected method "+vc.method+" not found in "+cc.getName()+"\n"+
									"***** Error *****\n");
				return new String[]{"***ERROR***"};
			} 
			
			
			try {
				childCP = (CommandPlugin) cc.newInstance();
			} catch (InstantiationException e) {
				System.err.println(" InstantiationException");
			} catch (IllegalAccessException e) {
				System.err.println(" IllegalAccessException");
			}
			
			childCP.setMethod(m);
			childCP.setVerb(vc.mainVerb);
			childCP.setParamString(vc.params);
			if (null != vc.enhancersString) {
				childCP.setEnhancers(vc.enhancersString);
			}
			childCP.setVerbModifier(vc.modifier);
			
			childCP.setSeperator(vc.seperator);
			childCP.setForcedEnd(false);

			// send all outputs from command plugins to that environment.
			childCP.addObserverToResponse(this);
			useOutputVector = true;
				
			try {
				childCP.start();
			} catch (Exception ee) {
				System.err.println("\n!!! Exception !!!");
			}
			while(childCP.getInProgress()) {
					//Coil this thread until command completion
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					System.err.println("\nInterruptedException");
				}
			}
		
		useOutputVector = false;  // stop collecting output in the vector
		String[] strings = new String[outputVector.size()];
		int i = 0;
        for (Enumeration<String> outputVectorEnum = outputVector.elements(); outputVectorEnum.hasMoreElements();) {
            String element = outputVectorEnum.nextElement();
            strings[i++] = element;
        }
	    outputVector = null;
		return strings;
	}

	/**
	 * Receives output from the command plugins
	 */
	public void update(Observable arg0, Object arg) {
	    DvUtils.writetoTrace("Entry DvConsole:output");
		synchronized(arg0) {
			doSingleOutput(arg);
		}
	    DvUtils.writetoTrace("Exit DvConsole:output");
	}
	
	private void doSingleOutput(Object o) {
		if (o instanceof Vector) {
			for (int i = 0; i < ((Vector) o).size(); i++) {
				doSingleOutput(((Vector) o).get(i));
			}
		} else if (o instanceof Object[]) {
			for (int i = 0; i < Array.getLength(o); i++) {
				doSingleOutput(Array.get(o, i));
			}
		} else if (o instanceof String) {
			output((String) o);
		} else if (null != o) {
			output(o.toString());
		} else {
			output(" --- null --- ");
		}
	}
	
	private void doPlusMinus(boolean plus) {

		long hexToAdd, hexFromInput;
		// "+" shows the block right after the last dis mem and "-" the block before it, with the
		// same length. The address is written back in hex and the length unchanged.
		if (lastMemCommandPosition != null) {
			hexFromInput = DvUtils.hexToLong(lastMemCommandPosition);
			if (plus){
				hexToAdd = hexFromInput + lastMemCommandLength;
			} else {
				hexToAdd = hexFromInput - lastMemCommandLength;
			}
			
			String fullCommand = "dis mem("+Long.toHexString(hexToAdd)+","+
									lastMemCommandLength+")";
			doSingleOutput(fullCommand);
			
			execCmd(validate(fullCommand), false);
		} else {
			doSingleOutput("\n No previous dis mem command found\n");
		}
	}
	
	private String preProcessInput(String in) {
		String out = " ";
		String stripped = " ";
		boolean bSubFail = false;
		boolean bSubDone = false;
		int tildePos=0;
		boolean bRefSwapped;
		// surround with spaces so every reference has a terminator ... trim again later
		out=" "+in+" ";
		
		// Replace ~ with homedir ('user.home')
		
		while (-1!=out.indexOf("~",tildePos)) {
			tildePos=out.indexOf("~",tildePos);
			String home=System.getProperty("user.home");
			if (null==home) {
				home="???";
			}
			// The home directory is put behind a '^' so that a reference written just before the
			// '~' ends there. The marker is removed once substitution is done.
			out=out.substring(0,tildePos)+"^"+home+out.substring(tildePos+1);
			tildePos+=home.length()+1;  // a '~' in the home directory itself is not replaced
		}

		/** 
		 * Command variable substitution: replace $<name> with the value of <name>,
		 * working from the last reference backwards
		 */
		while (false == bSubDone) {
			// Get length each pass in case re swap
			int length = out.length();
			int iLoopEnd = length;
			bRefSwapped=false;
			// Each pass scans from the end and stops after one substitution, so text brought in by
			// a value is scanned again on the next pass. A scan that reaches the start without a
			// swap ends the loop.
			while ((iLoopEnd > 0) && (false == bRefSwapped)) {
				if (out.charAt(iLoopEnd-1) == '$') {
					boolean bRefEndFound = false;
					int ii = iLoopEnd;
					while ((ii < length) && (false==bRefEndFound)) {
						char c = out.charAt(ii);
						if ((c == '(')||(c == ')')||(c == ',')||(c == '^')||(c == ' ')||(c == '=')) {
							bRefEndFound = true;
						}
						ii++;
					}
					if (iLoopEnd == ii) {
						DvUtils.writetoTrace(" Invalid command format (command substitution)");
						bSubDone=true;
						bSubFail=true;
						bRefSwapped=true;
					} else {
						// The name runs from just after the '$' up to, but not including, the
						// first of ( ) , ^ space or =. For "dis $addr,10" the name is "addr".
						String var_name = out.substring(iLoopEnd, ii - 1);
						String var_value = DvUtils.getValue(var_name);
						// One unknown name abandons all substitution, and the input is returned
						// exactly as typed, tilde included.
						if (null == var_value) {
							bSubDone = true;
							bSubFail = true;
						} else {
							String s1 = out.substring(0, iLoopEnd - 1);  
							String s2 = out.substring(iLoopEnd + var_name.length());
							// A value is normally inserted behind a '^' marker, and '^' ends a
							// reference, so in "$a$b" the value of b cannot run into the name a.
							// After a doubled "$" no marker is added, so the value itself becomes
							// the next name read: if b holds "x", "$$b" turns into "$x" and then
							// into the value of x.
							if (s1.endsWith("$")) {
								out = s1  + var_value + s2;
							} else {
								out = s1  + "^" + var_value + s2;
							}
						}
						bRefSwapped = true;
					} // Got something to substitute
				} // found start char
				iLoopEnd--;
			} // string parsing char by char
			if (iLoopEnd == 0) {
				bSubDone = true;    // no more vars to swap
			}	
		} // each swap
		/** 
		 * Remove all ^ from the string and trim to remove spaces 
		 */
		if (false == bSubFail) {
			// Every '^' is removed here, both the markers inserted above and any the user typed.
			for (int i = 0; i < out.length(); i++) {
				if (out.charAt(i) != '^') {
					stripped = stripped + out.charAt(i);
				}
			}
			return stripped.trim();  // all is well if made it here
		} else {
			return in;  // if anything fails return the original
		}
	}
	
	public static Vector getCommandPluginVector() {
		return commandPlugins;
	}
	
	public static CommandPlugin getCurrentCP() {
		return currentCP;
	}
	
	public static DvDump getCurrentDump() {
		return theDump;
	}
	public static int getCurrentAsIndex() {
		return currASIndex;
	}

	public static int getCurrentProcessIndex() {
		return currProcessIndex;
	}
	public static int getCurrentThreadIndex() {
		return currThreadIndex;
	}

	/**
	 * Recorded for the '+' and '-' commands.
	 */
	public static void setLastDisMem (String address, int length) {
		lastMemCommandPosition = address;
		lastMemCommandLength = length;
		return;
	}
	
	public static PrintStream getOriginal_output() {
		return original_output;
	}

	public static PrintStream getOriginal_error() {
		return original_error;
	}
	
	public static Vector getJvmsInDumpAs() {
		return jvmsInDumpAs;
	}
	public static Vector getJvmsInDumpThread() {
		return jvmsInDumpThread;
	}

	public static Vector getJvmsInDump() {
		return jvmsInDump;
	}
	
	public static DvAddressSpace getJvmsInDumpAs(int index) {
		return (DvAddressSpace) jvmsInDumpAs.get(index);
	}
	public static DvThread getFirstThreadForJVM(int index) {
		return (DvThread) jvmsInDumpThread.get(index);
	}
	
	public static void sanityCheckDisplayFailure(Vector theVector) {
		
		String paddedmsg = "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n";
		paddedmsg += "Sanity check failure.\n";
		paddedmsg += "Sanity check output follows.\n";
		paddedmsg += "Could be: \n    a corrupted dump or ...\n    mismatch between types file and dump level or ...\n    a bad types file.";
		paddedmsg += "\n \nFurther investigation suggested.\n";
		paddedmsg += "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
		
		theVector.add(paddedmsg);
		
	}
   
	/*
	* Rebuild the list of commands supported by the plugins.
	*/
	public static void refreshCommands() {
		// Each entry stores the position of its plugin in commandPlugins, so this list must be
		// rebuilt whenever that vector changes. Creating a DvCommand needs the instance held in
		// that.
		cmdList.clear();
		
		int iPlugins = commandPlugins.size();
		int j;
		String tmpStr=null;
		CommandPlugin cx=null;
		DvUtils.writetoTrace("Asking each command plugin what it supports ");
		
		//Ask each command plugin for its syntax
		for (int i=0;i<iPlugins;i++) {

			cx = (CommandPlugin) commandPlugins.get(i);
			DvUtils.writetoTrace(" Plugin "+cx.pluginName()+" supports: ");
			String syntax[] = cx.getSyntax();
			for (j=0;j<syntax.length;j++) {
				DvCommand d = that.new DvCommand(syntax[j],i);
				tmpStr = "    "+syntax[j];
				DvUtils.writetoTrace(tmpStr);
				cmdList.add(d);
			}

		}
	}

}
