// Stand-in for the SFTP account manager's exception: the account does not exist.
package pnm.usrmgr;

public class UserDoesNotExistException extends Exception {

    public UserDoesNotExistException(String message) {
        super(message);
    }
}
