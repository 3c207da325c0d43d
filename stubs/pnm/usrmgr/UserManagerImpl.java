// Stand-in for the SFTP server's account manager: in-memory accounts with hashed passwords that expire.
package pnm.usrmgr;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UserManagerImpl {

    private static final UserManagerImpl INSTANCE = new UserManagerImpl();

    private final Map<String, Account> accounts = new HashMap<>();

    private static class Account {
        private final File homeDir;
        private byte[] passwordHash;
        private long expiresAt;

        Account(File homeDir) {
            this.homeDir = homeDir;
        }
    }

    private UserManagerImpl() {
    }

    public static UserManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a disabled account whose files are under homeDir.
     */
    public synchronized void createUser(String userName, String homeDir) throws UserAlreadyExistsException {
        if (accounts.containsKey(userName)) {
            throw new UserAlreadyExistsException("User " + userName + " already exists");
        }
        accounts.put(userName, new Account(new File(homeDir)));
    }

    /**
     * Gives the account a new password, usable for timeoutSeconds from now.
     */
    public synchronized void enableAccount(String userName, char[] password, int timeoutSeconds)
            throws UserDoesNotExistException, PassSameAsPreviousException, GeneralHashException {
        Account account = accounts.get(userName);
        if (account == null) {
            throw new UserDoesNotExistException("User " + userName + " does not exist");
        }
        byte[] hash = hash(password);
        if (account.passwordHash != null && Arrays.equals(account.passwordHash, hash)) {
            throw new PassSameAsPreviousException("The new password of " + userName + " equals the previous one");
        }
        account.passwordHash = hash;
        account.expiresAt = System.currentTimeMillis() + timeoutSeconds * 1000L;
    }

    /**
     * The home folder of an enabled, unexpired account whose password matches, else null.
     */
    public synchronized File authenticate(String userName, char[] password) {
        Account account = accounts.get(userName);
        try {
            if (account != null && account.passwordHash != null && System.currentTimeMillis() < account.expiresAt
                    && Arrays.equals(account.passwordHash, hash(password))) {
                return account.homeDir;
            }
        } catch (GeneralHashException e) {
            return null;
        }
        return null;
    }

    private static byte[] hash(char[] password) throws GeneralHashException {
        try {
            ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new GeneralHashException("Cannot hash the password: " + e.getMessage());
        }
    }
}
