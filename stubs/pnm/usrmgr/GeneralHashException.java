// Stand-in for the SFTP account manager's exception: the password of an account cannot be hashed.
package pnm.usrmgr;

public class GeneralHashException extends Exception {

    public GeneralHashException(String message) {
        super(message);
    }
}
