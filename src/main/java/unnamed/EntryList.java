/*
 * Raw List extended with ByteString entries: append one, read one by index, and get the items or a
 * LazyStringList.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.LazyStringList;
import java.util.List;

public interface EntryList extends List {
    void addEntry(ByteString entry);

    List<?> getItems();

    LazyStringList getCursor();

    ByteString getEntry(int i);
}
