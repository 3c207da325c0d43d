package swdl.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * Resolves the host names that the IP plans give for IR, Simulcast and HPD devices, computed
 * from the names and looked up in a DNS properties file.
 */
class IPPlanTest {

    private static String name(SubSystemType type, DeviceTypeConstantInformation device, int lan, int id) {
        return IPPlan.getDnsName(type, device, 2, 3, lan, id);
    }

    @AfterEach
    void resetMode() {
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;
    }

    @Test
    void automaticModeComputesTheAddressFromTheName() throws UnknownHostException {
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_AUTO;

        assertEquals("10.102.3.201", IPPlan.resolveDNS(
                name(SubSystemType.IRSITE, DeviceTypeConstantInformation.ISC, 0, 1), SubSystemType.IRSITE));
        assertEquals("10.102.3.205", IPPlan.resolveDNS(
                name(SubSystemType.IRSITE, DeviceTypeConstantInformation.COMMON_AGENT_ASR, 0, 1), SubSystemType.IRSITE));

        assertEquals("10.102.153.201", IPPlan.resolveDNS(
                name(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.SITECONTROLLER, -1, 1), SubSystemType.SIMULCAST));
        assertEquals("10.102.153.62", IPPlan.resolveDNS(
                name(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.COMPARATOR, 0, 105), SubSystemType.SIMULCAST));
        assertEquals("10.152.8.101", IPPlan.resolveDNS(
                name(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.LSS, 4, 5), SubSystemType.SIMULCAST));
        assertEquals("10.102.153.205", IPPlan.resolveDNS(
                name(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.COMMON_AGENT, -1, 1), SubSystemType.SIMULCAST));

        assertEquals("10.102.3.211", IPPlan.resolveDNS(
                name(SubSystemType.HPDSITE, DeviceTypeConstantInformation.HPDSC, 0, 1), SubSystemType.HPDSITE));
        assertEquals("10.159.8.101", IPPlan.resolveDNS(
                name(SubSystemType.HPDSITE, DeviceTypeConstantInformation.HPDBR, 4, 5), SubSystemType.HPDSITE));

        // a section whose prefix no number follows is unknown, so the name has no address
        assertThrows(UnknownHostException.class, () -> IPPlan.resolveDNS("scx.site3.zone2", SubSystemType.IRSITE));
        // a device id outside the plan's range has no address
        assertThrows(UnknownHostException.class, () -> IPPlan.resolveDNS(
                name(SubSystemType.HPDSITE, DeviceTypeConstantInformation.HPDSC, 0, 3), SubSystemType.HPDSITE));
    }

    @Test
    void fileModeLooksTheNameUp(@TempDir Path dir) throws IOException {
        String ir = name(SubSystemType.IRSITE, DeviceTypeConstantInformation.ISC, 0, 1);
        String simulcast = name(SubSystemType.SIMULCAST, DeviceTypeConstantInformation.LSS, 4, 5);
        String hpd = name(SubSystemType.HPDSITE, DeviceTypeConstantInformation.HPDSC, 0, 1);
        Path file = dir.resolve("dns.properties");
        try (FileWriter writer = new FileWriter(file.toFile())) {
            writer.write(ir + "=127.0.0.2\n" + simulcast + "=127.0.0.3\n" + hpd + "=127.0.0.4\n");
        }
        IPPlan.loadDnsProperties(file.toString());
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_FILE;

        assertEquals("127.0.0.2", IPPlan.resolveDNS(ir, SubSystemType.IRSITE));
        assertEquals("127.0.0.3", IPPlan.resolveDNS(simulcast, SubSystemType.SIMULCAST));
        assertEquals("127.0.0.4", IPPlan.resolveDNS(hpd, SubSystemType.HPDSITE));
        assertThrows(UnknownHostException.class, () -> IPPlan.resolveDNS(
                name(SubSystemType.HPDSITE, DeviceTypeConstantInformation.HPDSC, 0, 2), SubSystemType.HPDSITE));
    }
}
