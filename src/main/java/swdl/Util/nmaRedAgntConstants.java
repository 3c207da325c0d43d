package swdl.Util;

/**
 * Site objects of the D-series common agent, the counterparts of scSiteConstants.
 * Interface fields are implicitly public static final.
 */
public interface nmaRedAgntConstants {

	public final String nmaRedAgnt = ".1.3.6.1.4.1.161.3.5.30";
	// Scalar: number of rows of the site configuration (channel) table.
	public final String nmaRedAgntSiteConfigNumOfEntries = nmaRedAgnt + ".1" + ".0";
	// Columns of the site configuration table, one row per channel (walked with get-next).
	public final String nmaRedAgntSiteConfigChannelNumber = nmaRedAgnt + ".2.1.1";
	public final String nmaRedAgntSiteConfigChannelAlias = nmaRedAgnt + ".2.1.2";
	// Channel state: a G-series controller gives 1, a D-series agent 2 for an unconfigured channel.
	public final String nmaRedAgntSiteConfigChannelState = nmaRedAgnt + ".2.1.3";
	// Scalar (read with get-next): the channel that is the control channel now.
	public final String nmaRedAgntSiteCurrCtrlChl = nmaRedAgnt + ".3";
	// Scalar: the minimum number of channels that must stay trunking.
	public final String nmaRedAgntSiteMinToTrunk = nmaRedAgnt + ".4" + ".0";
	// Scalar: the number of subsites of a Simulcast site, numbered 1..n.
	public final String nmaRedAgntSiteNumOfSubsites = nmaRedAgnt + ".5" + ".0";
}
