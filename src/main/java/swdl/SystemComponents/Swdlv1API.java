package swdl.SystemComponents;

/**
 * The software-download API of agents of API version 1: they check the version-table row to
 * install themselves, so an install starts with its preparation.
 */
public class Swdlv1API extends DefaultAPI {
    @Override
    public String getFirstInstallMethod() {
        return params.isPerformFinish()
                ? startJob(2, "prepToInstallAPI", "goAPI", "finishAPI")
                : startJob(2, "prepToInstallAPI", "goAPI");
    }
}
