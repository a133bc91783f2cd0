/*
 * Holds one shared instance of app-wide values: the last stored coordinates, a version-check time,
 * unread markers, read serials, a count, and two download maps. GpsTracker writes the coordinates
 * here, and the other values are only read and written through plain getters and setters.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LocationStore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LocationStore instance = new LocationStore();
    /**
     * Latitude and longitude stay -1.0 until GpsTracker stores a non-null fix; a failed or
     * timed-out request leaves them unchanged.
     */
    private double latitude = -1.0d;
    private double longitude = -1.0d;
    private long lastVersionCheckTime = 0;
    /**
     * Both unread markers start at -1 and change only through their setters.
     */
    private int hasUnreadStock = -1;
    private int hasUnreadCriteria = -1;
    private String readStockSerials = "";
    private int count = 0;
    private Map<String, Long> downloadIdsByUrl = new HashMap<>();
    private Map<Long, Integer> downloadStatusesById = new HashMap<>();

    public static LocationStore getInstance() {
        return instance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setHasUnreadStock(int hasUnreadStock) {
        this.hasUnreadStock = hasUnreadStock;
    }

    public void setLastVersionCheckTime(long lastVersionCheckTime) {
        this.lastVersionCheckTime = lastVersionCheckTime;
    }

    public void setReadStockSerials(String readStockSerials) {
        this.readStockSerials = readStockSerials;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setHasUnreadCriteria(int hasUnreadCriteria) {
        this.hasUnreadCriteria = hasUnreadCriteria;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Both map getters return the stored map itself, so anything a caller adds or removes is seen
     * by every other user of the store.
     */
    public Map<String, Long> getDownloadIdsByUrl() {
        return this.downloadIdsByUrl;
    }

    public Map<Long, Integer> getDownloadStatusesById() {
        return this.downloadStatusesById;
    }

    public long getLastVersionCheckTime() {
        return this.lastVersionCheckTime;
    }

    public int getHasUnreadStock() {
        return this.hasUnreadStock;
    }

    public int getHasUnreadCriteria() {
        return this.hasUnreadCriteria;
    }

    public String getReadStockSerials() {
        return this.readStockSerials;
    }

    public int getCount() {
        return this.count;
    }
}
