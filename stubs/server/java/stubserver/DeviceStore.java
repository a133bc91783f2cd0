// Part of the server replacement (stands in for the push server's device records): per-device
// state kept in memory - registration, notification preferences, bookmarked stocks with their read
// marks, and saved search criteria with theirs.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DeviceStore {

    public static class Device {
        public final String udid;
        public String token = "";
        public String platform = "";
        public int version;
        public String versionName = "";
        public int marketingPush = 1;
        public int stockPush = 1;
        public String lang = "zh";
        public List<String> stocks = new ArrayList<>();
        /** Serial number -> when the device last read that stock. */
        public final Map<String, Long> stockRead = new HashMap<>();
        public List<JsonObject> criteria = new ArrayList<>();
        /** Criteria id -> when all its results were last marked read. */
        public final Map<String, Long> criteriaRead = new HashMap<>();
        /** Criteria id -> serial numbers read one by one since. */
        public final Map<String, Set<String>> criteriaStockRead = new HashMap<>();

        Device(String udid) {
            this.udid = udid;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    public synchronized Device register(String udid) {
        return devices.computeIfAbsent(udid, Device::new);
    }

    /** The device, or null when it never registered. */
    public synchronized Device get(String udid) {
        return devices.get(udid);
    }

    public synchronized List<String> udids() {
        return new ArrayList<>(new TreeSet<>(devices.keySet()));
    }
}
