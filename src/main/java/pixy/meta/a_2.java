package pixy.meta;

/**
 * Base of one block of image metadata of a given kind, read as a tree of entries.
 */
public abstract class a_2 implements Iterable<b_2> {

    /**
     * The kind is fixed for the block's life and is set only through the constructor.
     */
    private final c_2 type;

    // set once the metadata has been read
    protected boolean a;

    public a_2(c_2 type) {
        this.type = type;
    }
}
