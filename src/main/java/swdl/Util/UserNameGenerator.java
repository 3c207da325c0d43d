package swdl.Util;

/**
 * Generates the SFTP user names of secure transfers: the base name from the settings followed by
 * a number, so that each transfer gets its own account.
 */
public class UserNameGenerator {

    private static final UserNameGenerator instance = new UserNameGenerator();

    private int counter = 0;

    private UserNameGenerator() {
    }

    public static UserNameGenerator getInstance() {
        return instance;
    }

    /**
     * @param baseName the base of the user name
     * @return a user name not given out before by this program run
     */
    public synchronized String generateUserName(String baseName) {
        counter++;
        return baseName + counter;
    }
}
