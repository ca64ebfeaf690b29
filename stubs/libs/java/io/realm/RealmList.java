// A small replacement for Realm Java (io.realm), which is not served here: a to-many link of a model.
// A plain ArrayList (with a public no-arg constructor), so Gson reads and writes it as a JSON array.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
