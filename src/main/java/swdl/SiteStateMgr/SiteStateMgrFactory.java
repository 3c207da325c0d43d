package swdl.SiteStateMgr;

import java.util.Hashtable;

import swdl.Gui.Multisite.MultisiteAdapter;

/**
 * The SiteStateMgr of each operation id (one per site panel).
 */
public class SiteStateMgrFactory {
    private static final Hashtable<Integer, SiteStateMgr> siteStateMgrs = new Hashtable<Integer, SiteStateMgr>();

    private SiteStateMgrFactory() {
    }

    /**
     * Creates and registers the SiteStateMgr of a new site panel's operation id.
     */
    public static SiteStateMgr createSiteStateMgr(int operationId, MultisiteAdapter adapter) {
        SiteStateMgr siteStateMgr = new SiteStateMgr(operationId, adapter);
        siteStateMgrs.put(operationId, siteStateMgr);
        return siteStateMgr;
    }

    /**
     * @return the registered SiteStateMgr, or null for an unknown operation id
     */
    public static SiteStateMgr getSiteStateMgr(int operationId) {
        return siteStateMgrs.get(operationId);
    }
}
