package unnamed;

/**
 * A mutable int box whose field can also be written directly.
 */
public class IntHolder {

    public int value = 0;

    /**
     * Setter for property value.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
