/*
 * Holds a one-element Options array whose single entry starts at selectedIndex -1, no items, ratio
 * 50 and disabled.
 */
package unnamed;

public final class OptionsHolder {

    public final Options[] options;


    public OptionsHolder() {
        this.options = new Options[]{new Options()};
    }

    public static class Options {

        public boolean enabled;
        public int itemCount;
        public float ratio;
        public int selectedIndex;


        public Options() {
            this.selectedIndex = -1;
            this.itemCount = 0;
            this.ratio = 50.0f;
            this.enabled = false;
        }

    }

}
