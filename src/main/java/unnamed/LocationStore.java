package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder, created eagerly, with no synchronization.
 */
public class LocationStore {
    private static LocationStore instance = new LocationStore();
    /**
     * Latitude and longitude stay -1.0 until a location is stored.
     */
    private double latitude = -1.0d;
    private double longitude = -1.0d;
    private long timestamp = 0;
    private int primaryStatus = -1;
    private int secondaryStatus = -1;
    private String label = "";
    private int count = 0;
    private Map<String, Long> stringTimestamps = new HashMap<>();
    private Map<Long, Integer> timestampCodes = new HashMap<>();

    public static LocationStore getInstance() {
        return instance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPrimaryStatus(int primaryStatus) {
        this.primaryStatus = primaryStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSecondaryStatus(int secondaryStatus) {
        this.secondaryStatus = secondaryStatus;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the live map, so callers' changes go straight into the store.
     */
    public Map<String, Long> getStringTimestamps() {
        return this.stringTimestamps;
    }

    /**
     * Also the live map, not a copy.
     */
    public Map<Long, Integer> getTimestampCodes() {
        return this.timestampCodes;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getPrimaryStatus() {
        return this.primaryStatus;
    }

    public int getSecondaryStatus() {
        return this.secondaryStatus;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }
}
