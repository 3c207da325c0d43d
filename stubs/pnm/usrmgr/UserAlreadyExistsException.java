// Stand-in for the SFTP account manager's exception: the account to be created already exists.
package pnm.usrmgr;

public class UserAlreadyExistsException extends Exception {

    public UserAlreadyExistsException(String message) {
        super(message);
    }
}
