package swdl.Util;

/**
 * The status of a transaction, as a number that the transaction sets while it runs
 * (1 success, 2 failure, 5 in progress; 0 before it has run).
 */
public class StatusType {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
