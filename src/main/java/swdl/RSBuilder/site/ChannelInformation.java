package swdl.RSBuilder.site;

import java.util.Vector;

/**
 * The entries of a site's channel table, as the site's agent answers them: for each entry its
 * channel instance, alias and state, at the same index in the three lists.
 */
public class ChannelInformation {

    private final Vector<Integer> channelInstances = new Vector<Integer>();
    private final Vector<String> channelAliases = new Vector<String>();
    private final Vector<Integer> channelStates = new Vector<Integer>();

    public void addChannel(Integer instance, String alias, Integer state) {
        channelInstances.addElement(instance);
        channelAliases.addElement(alias);
        channelStates.addElement(state);
    }

    public Vector<Integer> getChannelInstances() {
        return channelInstances;
    }

    public Vector<String> getChannelAliases() {
        return channelAliases;
    }

    public Vector<Integer> getChannelStates() {
        return channelStates;
    }
}
