package swdl.Sftp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import swdl.Util.ApplParams;

/**
 * Start Operation refuses to start when the SSH moduli file no longer matches the fingerprint
 * that the settings record. This class runs in its own JVM, so its settings are read first.
 */
class DHGEXTest {
    @TempDir
    Path dir;

    @Test
    void aChangedModuliFileFailsTheFingerprint() throws Exception {
        Path moduli = dir.resolve("moduli");
        Files.copy(new File("conf/moduli").toPath(), moduli);
        Path settings = dir.resolve("settings.properties");
        String fingerprint = "8f44c1cdbc9cc3ca5c10408b9b4b1b123596d1e6bb812b8526e03fde3a274336";
        Files.writeString(settings, "ssh.moduliFile=" + moduli.toString().replace('\\', '/') + "\nssh.moduliFingerprint=" + fingerprint + "\n");
        System.setProperty(ApplParams.SETTINGS_PROPERTY, settings.toString());

        assertTrue(DHGEX.getInstance().checkModuliFingerprint());
        Files.writeString(moduli, "20260101000000 2 6 100 2047 2 C0FFEE\n", StandardOpenOption.APPEND);
        assertFalse(DHGEX.getInstance().checkModuliFingerprint());
        Files.delete(moduli);
        assertFalse(DHGEX.getInstance().checkModuliFingerprint());
    }
}
