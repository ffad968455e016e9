package pixy.meta;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One metadata entry: a key, a value and, for a group, the entries nested under it.
 */
public class b_2 {

    private final String key;
    private final String value;
    private final boolean isGroup;

    // nested entries, in order
    public final Collection<b_2> a = new ArrayList<>();

    /**
     * The child list exists even for non-groups; only isGroup says whether an entry nests others.
     */
    public b_2(String key, String value, boolean isGroup) {
        this.key = key;
        this.value = value;
        this.isGroup = isGroup;
    }
}
