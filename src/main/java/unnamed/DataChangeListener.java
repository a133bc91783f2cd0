package unnamed;

/**
 * Told when the data a screen shows has changed (bookmarks, read state).
 */
public interface DataChangeListener {
    void onDataChanged();
}
