package unnamed;

/**
 * Interface for toggleable user interface elements.
 */
public interface Toggleable {

    /**
     * Returns the checked state of the toggleable.
     */
    public boolean isChecked();

}
