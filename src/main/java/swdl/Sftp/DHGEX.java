package swdl.Sftp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * The SSH moduli file of the secure transfers (Diffie-Hellman group exchange). The settings name
 * the file and record its fingerprint (SHA-256, hex); a file that no longer matches it has been
 * changed and must be generated again before an operation starts.
 */
public class DHGEX {
    private static final String FILE = "DHGEX.java";
    private static final DHGEX instance = new DHGEX();

    private DHGEX() {
    }

    public static DHGEX getInstance() {
        return instance;
    }

    /**
     * This program does not generate the moduli file, so no generation is ever in progress.
     */
    public boolean isModuliGenerationInProgress() {
        return false;
    }

    /**
     * @return true when the moduli file exists and its fingerprint is the recorded one
     */
    public boolean checkModuliFingerprint() {
        String moduliFile = ApplParams.instance().getSshModuliFile();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(moduliFile)));
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : digest) {
                fingerprint.append(String.format("%02x", b));
            }
            boolean matches = fingerprint.toString().equalsIgnoreCase(ApplParams.instance().getSshModuliFingerprint());
            if (!matches) {
                SwdlLogger.error(FILE, "SSH moduli file " + moduliFile + " does not match its recorded fingerprint");
            }
            return matches;
        } catch (IOException | NoSuchAlgorithmException e) {
            SwdlLogger.error(FILE, "Cannot read SSH moduli file " + moduliFile + ": " + e);
            return false;
        }
    }
}
