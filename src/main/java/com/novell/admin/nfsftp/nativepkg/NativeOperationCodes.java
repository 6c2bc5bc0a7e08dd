package com.novell.admin.nfsftp.nativepkg;

/** 
 *-------------------------------------------------------------
 * This interface provides the constants to represent the  
 * operation code of the native operation to be invoked
 * via the JNfsFtp class which contains the native method
 * implementation.
 * The op codes are divided into multiples of 0x1000.
 * For a particular type of operation the less-significant 
 * 3 digits would be incremented for each different native f(x).
 * For example:
 * 
 * 0x1001 --> General Code for isNLMLoaded
 * 0x1002 --> General Code for loadNLM
 * .
 * .
 * .
 * 0x2001 --> NFS code for GetConfigVolume
 * .
 * .
 * .
 * etc.
 *<P>
 *------------------------------------------------------------- 
 */

public interface NativeOperationCodes
{
 int NATIVE_GEN_IS_NLM_LOADED = 	0x1001;
 int NATIVE_GEN_LOAD_NLM = 		0x1002;
 int NATIVE_GEN_UNLOAD_NLM = 		0x1003;
 int NATIVE_GEN_EXECUTE_CMD = 	0x1004;
 int NATIVE_GEN_EXECUTE_CONSOLE_CMD = 0x1005;

 int NATIVE_NFS_GET_CONFIG_VOL = 	0x2001;

 int NATIVE_XNFS_EXECUTE_CMD = 0x3001;
 int NATIVE_XNFS_CONV_PATH_TO_UNIX = 	0x3002;
 int NATIVE_XNFS_IS_VALID_UNIX_PATH = 0x3003;
 int NATIVE_XNFS_GET_CMD_LINE_SHARES = 0x3004;
 int NATIVE_XNFS_GET_MOUNTED_NSS_VOLUMES = 0x3005;			

 int NATIVE_FTP_CLEAR_INTRUDER_LIST = 0x4001;			
 int NATIVE_FTP_GET_INSTANCE_COUNT = 0x4002;
 int NATIVE_FTP_GET_INSTANCE_CFG_FILES = 0x4003;
 int NATIVE_FTP_GET_TIME_STAMP = 0x4004;

 int NATIVE_GWY_GET_REMOTE_EXP_LIST = 0x5001;
 int NATIVE_GWY_GET_GATEWAY_PARAMETERS = 0x5003;
 int NATIVE_GWY_SET_GATEWAY_PARAMETERS = 0x5004;	
 int NATIVE_GWY_SET_VOLUME_PARAMETERS = 0x5005;	

 int NATIVE_NIS_GET_NIS_BINDINGS = 0x6001;
 int NATIVE_NIS_SET_PASSWD = 0x6002;
 int NATIVE_NIS_SET_PASSWD_ALL_DOMAINS = 0x6003;

} // End of interface
