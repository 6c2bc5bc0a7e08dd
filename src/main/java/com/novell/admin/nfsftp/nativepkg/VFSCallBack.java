/*
 * Serves as a text command channel to the native JNfsFtp wrappers: write reads an op code and an
 * argument string out of newPath, calls the matching wrapper and returns its result as text.
 * Booleans come back as "true" or "false", int codes as decimal digits, string results pass
 * through vfsReadableString, and failures come back as strings beginning with
 * "<JNfsFtp.RemoteIO.ERROR".
 */
package com.novell.admin.nfsftp.nativepkg;

import java.util.StringTokenizer;

public class VFSCallBack implements NativeOperationCodes
{

	public VFSCallBack()
	{
	
	}

	public String write(String rootPath, int flag, String oldPath, int oldPathLen, String newPath, int newPathLen, String stackID)
	{
		
	  int opCode = 0;
	  String argParms = new String("");
	  String retVal;
	  // Creating the first JNfsFtp loads the native library; if that load fails, the error is
	  // caught below and reported as Unknown Error.
	  JNfsFtp dummyHandle = new JNfsFtp();
	  
	  try
	  {	  
		// newPath is expected to read "OPCODE: <decimal> ARGS: <text>", with tokens split on
		// spaces.
		StringTokenizer st= new StringTokenizer(newPath," ");
		if(st.hasMoreTokens())
		{
		 if(st.nextToken().equals("OPCODE:"))
		 {
		  if(st.hasMoreTokens())
		  {
		   // The code is parsed as decimal, so the hex constants must be sent in decimal form:
		   // 0x6002 arrives as "24578". A non-numeric value throws and lands in the catch.
		   opCode = Integer.parseInt(st.nextToken());
		  }
		  else
		   return "<JNfsFtp.RemoteIO.ERROR : Missing native method operation code>";
  		 }	  				
		}

		if(st.hasMoreTokens())
		{
		 if(st.nextToken().equals("ARGS:"))
		 {
		  if(st.hasMoreTokens())
		  {
		   // Passing an empty delimiter set makes nextToken return the whole remainder, so "ARGS:
		   // bob secret" yields "bob secret" with its inner space kept.
		   argParms = (new String(st.nextToken("").trim()));
		  }
		  else
		   return "<JNfsFtp.RemoteIO.ERROR : Missing arguments to native method>";
		 }
  		}
 		 
 		// If newPath did not start with "OPCODE:", opCode is still 0 and the default branch
 		// reports an unsupported code. argParms stays empty when ARGS: is absent.
 		switch(opCode)
 		{
		
 	  //Invoke the native function and return its result as a string
	  case NATIVE_GEN_IS_NLM_LOADED:
	  	retVal = Boolean.toString(dummyHandle.nativeIsNLMLoaded(argParms));
	 	break;	 	
	  case NATIVE_GEN_LOAD_NLM: 
	  	retVal = Boolean.toString(dummyHandle.nativeLoadNLM(argParms));
	 	break;	 
	  case NATIVE_GEN_UNLOAD_NLM:
	  	retVal = Boolean.toString(dummyHandle.nativeUnloadNLM(argParms));
	 	break;	
	  case NATIVE_GEN_EXECUTE_CMD: 
	  	retVal = Boolean.toString(dummyHandle.nativeExecuteCommand(argParms));
	 	break;	
	  case NATIVE_GEN_EXECUTE_CONSOLE_CMD:
	  	retVal = Boolean.toString(dummyHandle.nativeExecuteConsoleCommand(argParms));
	 	break;	
	  case NATIVE_NFS_GET_CONFIG_VOL:
	  	retVal = vfsReadableString(dummyHandle.nativeGetConfigVolName());
	 	break;	
	  case NATIVE_XNFS_EXECUTE_CMD:
	  	retVal = Integer.toString(dummyHandle.nativeExecuteXNfsCommand(argParms));
	 	break;	
	  case NATIVE_XNFS_CONV_PATH_TO_UNIX:
	  	retVal = vfsReadableString(dummyHandle.nativeConvertPathToUnixNS(argParms));
	 	break;	
	  case NATIVE_XNFS_IS_VALID_UNIX_PATH:
	  	retVal = Boolean.toString(dummyHandle.nativeIsValidUnixPath(argParms));
	 	break;	
	  case NATIVE_XNFS_GET_CMD_LINE_SHARES:
	  	retVal = vfsReadableString(dummyHandle.nativeGetCmdLineShares());
	 	break;	
	  case NATIVE_XNFS_GET_MOUNTED_NSS_VOLUMES:
	  	retVal = vfsReadableString(dummyHandle.nativeGetMountedNSSVolumes());
	 	break;	
	  case NATIVE_FTP_CLEAR_INTRUDER_LIST:
	  	retVal = Integer.toString(dummyHandle.nativeFtpClearIntruderList());
	 	break;	
	  case NATIVE_FTP_GET_INSTANCE_COUNT:
	  	retVal = Integer.toString(dummyHandle.nativeFtpGetInstanceCount());
	 	break;	
	  case NATIVE_FTP_GET_INSTANCE_CFG_FILES:
	  	retVal = vfsReadableString(dummyHandle.nativeFtpGetInstanceCFGFiles());
	 	break;	
	  case NATIVE_FTP_GET_TIME_STAMP:
	  	retVal = vfsReadableString(dummyHandle.nativeFtpGetTimeStamp());
	 	break;	
	  case NATIVE_GWY_GET_REMOTE_EXP_LIST:
	  	retVal = vfsReadableString(dummyHandle.nativeGwyGetRemoteExpList(argParms));
	 	break;	
	  case NATIVE_GWY_GET_GATEWAY_PARAMETERS:
	  	retVal = vfsReadableString(dummyHandle.nativeGwyGetAllGatewayParams());
	 	break;	
	  case NATIVE_GWY_SET_GATEWAY_PARAMETERS:
	  	retVal = Integer.toString(dummyHandle.nativeGwySetGatewayParams(argParms));
	 	break;	
	  case NATIVE_GWY_SET_VOLUME_PARAMETERS:
	  	retVal = Integer.toString(dummyHandle.nativeGwySetVolumeParams(argParms));
	 	break;	
	  case NATIVE_NIS_GET_NIS_BINDINGS:
	  	retVal = dummyHandle.nativeNisGetNISBindings();
	 	break;	
	  case NATIVE_NIS_SET_PASSWD:
	  	retVal = Integer.toString(dummyHandle.nativeNisSetPasswd(argParms));
	 	break;	
	  case NATIVE_NIS_SET_PASSWD_ALL_DOMAINS:
	  	retVal = dummyHandle.nativeNisSetPasswdForAllDomains(argParms);
	 	break;	
	  default:
		return "<JNfsFtp.RemoteIO.ERROR : Unsupported native method operation code>";
	  }
 
 	} 
 	catch(Throwable t)
 	{
		// Catches any Throwable, including number parse errors and library link failures, so the
		// caller still receives a string.
		t.printStackTrace();
  		retVal = "<JNfsFtp.RemoteIO.ERROR : Unknown Error>";
 	}

	return retVal;
		
	} // End write	

	//Since NULL return values cannot be handled, a newline char is sent 
	//as the return value. 
	private String vfsReadableString(String sreadable)
	{
	// Empty results are mapped as well, so a caller never receives a zero-length reply.
	if(sreadable == null || sreadable.length() == 0)
		return "\n";
	else
		return sreadable;
	}

} // End VFSCallBack
