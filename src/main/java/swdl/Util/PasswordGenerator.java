package swdl.Util;

import java.security.SecureRandom;

/**
 * Generates random passwords for the SFTP accounts of secure transfers.
 */
public class PasswordGenerator {

    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final int PASSWORD_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();

    /**
     * @return a new password of ASCII letters and digits
     */
    public char[] generatePassword() {
        char[] password = new char[PASSWORD_LENGTH];
        for (int i = 0; i < password.length; i++) {
            password[i] = CHARACTERS.charAt(random.nextInt(CHARACTERS.length()));
        }
        return password;
    }
}
