package unnamed;

import java.util.List;

/**
 * Extends the raw List type, so element types are not checked here.
 */
public interface EntryList extends List {
    void addEntry(EntryData entry);

    List<?> getItems();

    EntryCursor getCursor();

    EntryItem getEntry(int i);
}
