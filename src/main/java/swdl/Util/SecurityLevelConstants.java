/*
 * Security levels run from 1 to 2 and default to the minimum, 1.
 */
package swdl.Util;

public interface SecurityLevelConstants {

	static final int SECURITY_LEVEL_MAX = 2;
	static final int SECURITY_LEVEL_MIN = 1;

	/**
	 * -1 lies outside that range, so it can never be taken for a real level.
	 */
	static final int SECURITY_LEVEL_FAIL = -1;

	static final int DEFAULT_SECURITY_LEVEL = SECURITY_LEVEL_MIN;//1 is the normal level

	static final String SECURITY_LEVEL_MISMATCH_MESSAGE = "WARNING: Security Level will be decreased for at least one device.";
}
