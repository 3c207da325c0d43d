package swdl.Util;

/**
 * Site objects of a G-series site controller (Simulcast and Repeater Site controllers).
 * Interface fields are implicitly public static final.
 */
public interface scSiteConstants {

	public final String scSite = ".1.3.6.1.4.1.161.3.6.1";
	// Scalar: number of rows of the site configuration (channel) table.
	public final String scSiteConfigNumOfEntries = scSite + ".1" + ".0";
	// Columns of the site configuration table, one row per channel (walked with get-next).
	public final String scSiteConfigChannelNumber = scSite + ".2.1.1";
	public final String scSiteConfigChannelAlias = scSite + ".2.1.2";
	// Channel state: a G-series controller gives 1, a D-series agent 2 for an unconfigured channel.
	public final String scSiteConfigChannelState = scSite + ".2.1.3";
	// Scalar (read with get-next): the channel that is the control channel now.
	public final String scSiteCurrCtrlChl = scSite + ".3";
	// Scalar: the minimum number of channels that must stay trunking.
	public final String scSiteMinToTrunk = scSite + ".4" + ".0";
	// Scalar: the number of subsites of a Simulcast site, numbered 1..n.
	public final String scSiteNumOfSubsites = scSite + ".5" + ".0";
}
