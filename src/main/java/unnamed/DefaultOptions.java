/*
 * Sets mode 1 and adds three options in a fixed order.
 */
package unnamed;

class DefaultOptions extends BaseOptions {
    public DefaultOptions() {
        setMode(1);
        add(new IntOption(2)).add(new DefaultIntOption()).add(new IntOption(1));
    }
}
