package com.novell.admin.nfsftp.nativepkg;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/** 
 *-------------------------------------------------------------
 * This class provides the utility functions to perform the 
 * following operations:
 * <P>
 * <UL>
 * <li> Load a NLM
 * <li> Unload a NLM
 * <li> Check if a particular NLM is loaded or not
 * <li> Execute any command that can be executed on the server console
 * <li> Make use of some XNFS APIs
 * </UL>
 * <P>
 * This class cannot be used by itself since the native 
 * methods to be invoked are provided by the native library 
 * JNfsFtp which has to be loaded. 
 *<P>
 *------------------------------------------------------------- 
 */

public class JNfsFtp
{	
 // Load the native library.
 // This operation will get the pointers to the methods 
 // within the native library.
 
 static
 {
  try
  {  
   System.loadLibrary("JNfsFtp");
  }
  catch(UnsatisfiedLinkError ex)
  {
   System.out.println("**************************************\n"+
                      "* The dynamic library JNFSFTP cannot *\n"+
                      "* be found.  Make sure JNFSFTP.NLM   *\n"+
                      "* is in the search path.             *\n"+
                      "**************************************"   );

   throw ex;
  }
 }

 final int NIS_JAVA_ERR_CODE_START = 1000;
 final int FIRST_ARG_GARBAGE = (NIS_JAVA_ERR_CODE_START+1);
 final int SECOND_ARG_GARBAGE = (NIS_JAVA_ERR_CODE_START+2);
 final int THIRD_ARG_GARBAGE = (NIS_JAVA_ERR_CODE_START+3);


 /**
  *-------------------------------------------------------------
  * <P>
  * This native method checks if a particular NLM is loaded 
  *<P>
  *-------------------------------------------------------------
  */	

 public native int isNLMLoaded(byte [] nlmName);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method loads a particular NLM
  *<P>
  *-------------------------------------------------------------
  */	

 public native int loadNLM(byte [] nlmName);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method unloads a particular NLM
  *<P>
  *-------------------------------------------------------------
  */	

 public native int unloadNLM(byte [] nlmName);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method executes a particular command
  *<P>
  *-------------------------------------------------------------
  */	

 public native int executeCmd(byte [] cmdArgs);  

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method executes any console command
  *<P>
  *-------------------------------------------------------------
  */	

 public native int executeConsoleCmd(byte [] cmdArgs);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method executes an XNFS command
  *<P>
  *-------------------------------------------------------------
  */

 public native int executeXNfsCmd(byte [] cmdArgs);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method gets the volume name from the 
  * configuration file
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] getConfigVolName(); 

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method converts a path to Unix path NameSpace
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] convertPathToUnixNS(byte [] pathOld);

 /**
  *-------------------------------------------------------------
  * <P>
  * This native method checks whether a path is a valid Unix path
  *<P>
  *-------------------------------------------------------------
  */	

 public native int isValidUnixPath(byte [] pathOld);

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method retrieves the command line shares
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] getCmdLineShares();

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method clears the FTP intruder list 
  *<P>
  *-------------------------------------------------------------
  */	

 public native int ftpClearIntruderList();

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the mounted NSS volumes list from   
  * the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] getMountedNSSVolumesList();

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the number of FTP instances 
  * at the FTP host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int ftpGetInstanceCount();

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the FTP instance configuration
  * files list from the FTP host
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] ftpGetInstanceCFGFiles();

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the remote export list from the 
  * Gateway host
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] gwyGetRemoteExpList(byte[] passedParams);


 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets all the Gateway parameters
  * from the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] gwyGetAllGatewayParams();


 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method sets the Gateway parameters on the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int gwySetGatewayParams(byte[] passedParams);


 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method sets the Gateway Volume parameters on 
  * the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int gwySetVolumeParams(byte[] passedParams);

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the NIS Bindings from the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int nisGetNISBindings(byte[] buf);

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method resets/sets the NIS password for a
  * user on the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int nisSetPasswd(byte[] uname, byte[] password );

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method resets/sets the NIS password for a
  * user on the host to ALL the Domains that are bound to the host
  *<P>
  *-------------------------------------------------------------
  */	

 public native int nisSetPasswdForAllDomains(byte[] uname, byte[] oldPasswd, byte[] newPasswd, byte[] domainStatus);

 /**
  *-------------------------------------------------------------
  * <P> 
  * This native method gets the time stamp from the FTP host
  *<P>
  *-------------------------------------------------------------
  */	

 public native byte[] ftpGetTimeStamp();

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native isNLMLoaded call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeIsNLMLoaded(String nlmName)
 {
  if((nlmName == null) || nlmName.equals(""))
   return false;
  else if(isNLMLoaded(nlmName.getBytes()) ==0)
   return false;
  else
   return true;
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native loadNLM call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeLoadNLM(String nlmName)
 {
  if((nlmName == null) || nlmName.equals(""))
   return false;
  else if(loadNLM(nlmName.getBytes()) == 0)
   return false;
  else
   return true;
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native unloadNLM call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeUnloadNLM(String nlmName)
 {
  if((nlmName == null) || nlmName.equals(""))
   return false;
  else if(unloadNLM(nlmName.getBytes()) == 0)
   return false;
  else
   return true;
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native executeCmd call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeExecuteCommand(String cmd)
 {
  if((cmd == null) || cmd.equals(""))
   return false;
  else if(executeCmd(cmd.getBytes()) == 0)
   return false;
  else
   return true;
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native executeConsoleCmd call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeExecuteConsoleCommand(String cmd)
 {
  if((cmd == null) || cmd.equals(""))
   return false;
  else if(executeConsoleCmd(cmd.getBytes()) == 0)
   return false;
  else
   return true;
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native executeXNfsCmd call
  *<P>
  *-------------------------------------------------------------
  */	

 public int nativeExecuteXNfsCommand(String cmd)
 {
  if((cmd == null) || cmd.equals(""))
   return -1;
  else
   return executeXNfsCmd(cmd.getBytes());
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native getConfigVolName call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeGetConfigVolName()
 {
  byte[] retVal = getConfigVolName();
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native convertPathToUnixNS call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeConvertPathToUnixNS(String pathOld)
 {
  if((pathOld == null) || pathOld.equals(""))
   return null;

  byte[] retVal = convertPathToUnixNS(pathOld.getBytes());
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native isValidUnixPath call
  *<P>
  *-------------------------------------------------------------
  */	

 public boolean nativeIsValidUnixPath(String pathOld)
 {
  if((pathOld == null) || pathOld.equals(""))
   return false;

  if(isValidUnixPath(pathOld.getBytes()) == 0)
   return true;
  else
   return false;

 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native getCmdLineShares call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeGetCmdLineShares()
 {
  byte[] retVal = getCmdLineShares();
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native ftpClearIntruderList call
  *<P>
  *-------------------------------------------------------------
  */	

 public int nativeFtpClearIntruderList()
 {
  return ftpClearIntruderList();
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native getMountedNSSVolumesList call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeGetMountedNSSVolumes()
 {
  byte[] retVal = getMountedNSSVolumesList();
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native ftpGetInstanceCount call
  *<P>
  *-------------------------------------------------------------
  */	

 public int nativeFtpGetInstanceCount()
 {
  return ftpGetInstanceCount();
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native ftpGetInstanceCFGFiles call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeFtpGetInstanceCFGFiles()
 {
  byte[] retVal = ftpGetInstanceCFGFiles();
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native gwyGetRemoteExpList call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeGwyGetRemoteExpList(String parms)
 {
  if((parms == null) || parms.equals(""))
   return "error";

  byte[] retVal = gwyGetRemoteExpList(parms.getBytes());
  return new String(retVal,0,retVal.length);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native gwyGetAllGatewayParams call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeGwyGetAllGatewayParams()
 {
  byte[] retVal = gwyGetAllGatewayParams();
  return new String(retVal);
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native gwySetGatewayParams call
  *<P>
  *-------------------------------------------------------------
  */	

 public int nativeGwySetGatewayParams(String parms)
 {
  return gwySetGatewayParams(parms.getBytes());
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native gwySetVolumeParams call
  *<P>
  *-------------------------------------------------------------
  */	
 public int nativeGwySetVolumeParams(String parms)
 {
  return gwySetVolumeParams(parms.getBytes());
 }

 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native nisGetNISBindings call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeNisGetNISBindings()
 {
  String ret;
  byte[] buf = new byte[358];
  int retVal = nisGetNISBindings(buf);
  if(retVal != 0)
   ret = "ERROR " + retVal;
  else
   ret = "SUCCESS " + new String(buf);
  return ret;
 }


 /**
  *-------------------------------------------------------------
  * <P> 
  * Public wrapper for native nisSetPasswd call
  *<P>
  *-------------------------------------------------------------
  */	

 public int nativeNisSetPasswd(String parms)
 {
  //Parse the input string
  StringTokenizer st = new StringTokenizer(parms);
  if(!st.hasMoreTokens())
  {
   return FIRST_ARG_GARBAGE;
  }
  String uname = st.nextToken();
  String password = null;
  if(!st.hasMoreTokens())
  {
   return SECOND_ARG_GARBAGE;
  }
  else
  {
   password = st.nextToken();
  }
  if(st.hasMoreTokens())
   return THIRD_ARG_GARBAGE;
  return nisSetPasswd(uname.getBytes(), password.getBytes());
 }


 /**
  *-------------------------------------------------------------
  * <P> 
  * Public wrapper for native nisSetPasswdForAllDomains
  *<P>  
  * @param: Command-line arguments as a string format shown below
  *	   "user
  *	    old passwd
  *	    new passwd"
  * 
  * @return: Returns the native status code followed by ";" and
  *          the status list filled in by the native call.
  *                   
  *   In case of an empty input:
  *         1001 (An Error code to indicate garbage user)
  *               
  *-------------------------------------------------------------
  */

 public String nativeNisSetPasswdForAllDomains(String parms)
 {

  //Parse the input string
  StringTokenizer st = new StringTokenizer(parms, "\n");
  String uname = null;
  String oldPasswd = null;
  String newPasswd = null;
  if(!st.hasMoreTokens())
  {
   return FIRST_ARG_GARBAGE + ";";
  }
  uname = st.nextToken();
  if(st.hasMoreTokens())
  {
   oldPasswd = st.nextToken();
   if(!st.hasMoreTokens())
   {
    //Assume the new password to be empty
    newPasswd = "";
   }
   else
   {
    newPasswd = st.nextToken();
   }
  }


  //Max number of domains that a user will configure
  int MAX_NIS_DOMAINS = 256; 
  //Allocate enough memory (256 domains, 256 bytes each)
  byte[] buf = new byte[MAX_NIS_DOMAINS * 256];
  int retVal =  nisSetPasswdForAllDomains(uname.getBytes(), oldPasswd != null ? oldPasswd.getBytes():null, 
                                          newPasswd != null?newPasswd.getBytes():null, buf);
  String ret = retVal + ";";
  try
  {	

   ret = ret + new String(buf, "UTF8");
  }
  catch(UnsupportedEncodingException ex)
  {
   System.out.println("Unsupported encoding Exception occured while trying to form the passwd update status list");
   ret = ret + new String(buf);

  }
  return ret;

 }


 /**
  *-------------------------------------------------------------
  * <P>
  * Public wrapper for native ftpGetTimeStamp call
  *<P>
  *-------------------------------------------------------------
  */	

 public String nativeFtpGetTimeStamp()
 {
  byte[] retVal = ftpGetTimeStamp();
  return new String(retVal,0,retVal.length);
 }

} // End of class
