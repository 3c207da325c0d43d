package swdl.Util;

/**
 * Interface fields are implicitly public static final.
 */
public interface NmaNetworkSecuritySupportConstants {

	//constants specific to the Security Network-Support components of the NMA-MIB
	public final String nmaNetworkSecurityServices = ".1.3.6.1.4.1.161.3.5.13";
	public final String nmaAAAServicesControl = nmaNetworkSecurityServices +  ".2";
	public final String nmaRemoteAccessServices = nmaNetworkSecurityServices +  ".3";

	// Scalar object for getting/setting denoting encryption enabled on the SSH service.
	public final String nmaSshServiceEncryption = nmaAAAServicesControl + ".16" + ".0";
	// Scalar object denoting the maximum security value for a device.
	public final String nmaMaximumSecurityLevel = nmaAAAServicesControl + ".17" + ".0";
	// Scalar object for setting/restarting the Secure Shell Service
	public final String nmaSecureShellServiceRestartCommand = nmaRemoteAccessServices + ".7" + ".0";
}
