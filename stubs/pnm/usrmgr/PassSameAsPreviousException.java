// Stand-in for the SFTP account manager's exception: the new password of an account equals its previous one.
package pnm.usrmgr;

public class PassSameAsPreviousException extends Exception {

    public PassSameAsPreviousException(String message) {
        super(message);
    }
}
