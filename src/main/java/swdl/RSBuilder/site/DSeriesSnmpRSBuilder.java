package swdl.RSBuilder.site;

import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.Util.SiteStructureType;

/**
 * Base of the builders of a D-series site, whose agent is the site's common agent.
 *
 * @param <T> the builder itself
 */
public abstract class DSeriesSnmpRSBuilder<T extends DSeriesSnmpRSBuilder<T>> extends SnmpRSBuilder<T> {

    protected DSeriesSnmpRSBuilder(RSBuilderCallbackIF builderCallback, int requestId) {
        super(builderCallback, requestId, SiteStructureType.DSERIES);
    }
}
