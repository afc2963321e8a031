/*
 * Runs one location attempt on the main thread: reStart takes the newest last-known location or
 * asks one enabled provider for a single update with a timeout. resolve looks up the address on a
 * new thread, toBDLocation and findCodes turn it into a BDLocation with names and codes, and
 * deliver posts every outcome back to the main thread. pending and the timeout runnable hold the
 * outstanding request, and cancelPending clears both before a new request or once a location
 * arrives.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * description:定位。位置取自系统 LocationManager（最近一次的位置，没有则请求一次新位置），
 * 地址由 Geocoder 反查，省市区编码按名字在 assets/city.json 中查找；结果在主线程交给监听。
 * 查到地址时 locType 按位置来源为 161（网络，BDLocation.TypeNetWorkLocation）或 61（GPS），
 * 无权限/无位置为 62，有位置但查不到地址（反查需联网）为 63。
 */
public class MapUtil {
    private static final int TYPE_CRITERIA_EXCEPTION = BDLocation.TypeCriteriaException;
    private static final int TYPE_NETWORK_EXCEPTION = 63;
    private static final long TIMEOUT = 15000;

    private static MapUtil instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLocationListener onLocationListener;
    /**
     * The outstanding single-update request, or null; only cancelPending unregisters it.
     */
    private LocationListener pending;

    public interface OnLocationListener {
        void onReceiveLocation(BDLocation bdLocation);
    }

    private MapUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 首次获取时即开始定位
     */
    public static synchronized MapUtil getInstance(Context context) {
        // Only the first call creates the instance and starts locating; later calls return it
        // unchanged and ignore their context.
        if (instance == null) {
            instance = new MapUtil(context);
            // Every result is posted to the main looper, so when getInstance runs there, a
            // listener set in the same task still gets the first result.
            instance.reStart();
        }
        return instance;
    }

    public void setonLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * 重新定位
     */
    public void reStart() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliver(newLocation(TYPE_CRITERIA_EXCEPTION, null));
            return;
        }
        try {
            // Drops any earlier single-update request and its timeout before starting over.
            cancelPending(manager);
            Location last = null;
            // Only enabled providers are asked, and the newest location by time wins whatever its
            // age, e.g. a GPS reading stamped later than a network one is used.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                resolve(last);
                return;
            }
            if (providers.isEmpty()) {
                deliver(newLocation(TYPE_CRITERIA_EXCEPTION, null));
                return;
            }
            // The network provider is preferred when enabled; otherwise the first enabled provider
            // is used.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : providers.get(0);
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Cancelling first also removes the timeout, so it cannot report a failure
                    // after this location.
                    cancelPending(manager);
                    resolve(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
            // If nothing arrives within TIMEOUT, the timeout runnable unregisters the request and
            // reports the criteria-exception type.
            handler.postDelayed(timeout, TIMEOUT);
        } catch (SecurityException e) {
            deliver(newLocation(TYPE_CRITERIA_EXCEPTION, null));
        }
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancelPending((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            deliver(newLocation(TYPE_CRITERIA_EXCEPTION, null));
        }
    };

    private void cancelPending(LocationManager manager) {
        handler.removeCallbacks(timeout);
        if (pending != null) {
            manager.removeUpdates(pending);
            pending = null;
        }
    }

    /**
     * 在后台线程反查地址（Geocoder 会阻塞）
     */
    private void resolve(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the no-address type with the coordinates and is replaced only when the
                // lookup returns at least one address; an exception during the lookup leaves it as
                // is.
                BDLocation bdLocation = newLocation(TYPE_NETWORK_EXCEPTION, location);
                try {
                    if (Geocoder.isPresent()) {
                        // Locale.CHINA asks for Chinese place names, which findCodes compares with
                        // the names in city.json; only the first result is used.
                        List<Address> addresses = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            bdLocation = toBDLocation(location, addresses.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(bdLocation);
            }
        }).start();
    }

    private BDLocation toBDLocation(Location location, Address address) {
        // Any provider other than GPS, passive included, is reported as a network location.
        BDLocation bdLocation = newLocation(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, location);
        String province = address.getAdminArea();
        // 直辖市没有 locality 时，城市即省
        String city = address.getLocality() != null ? address.getLocality() : province;
        String district = address.getSubLocality();
        // getMaxAddressLineIndex is -1 when the address has no lines, which leaves addrStr null.
        bdLocation.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        bdLocation.setCountry(address.getCountryName());
        bdLocation.setProvince(province);
        bdLocation.setCity(city);
        bdLocation.setDistrict(district);
        bdLocation.setStreet(address.getThoroughfare());
        String[] codes = findCodes(province, city, district);
        bdLocation.setCityCode(codes[0]);
        // Without a matching district the ad code falls back to the city code; both can be null.
        bdLocation.setAdCode(codes[1] != null ? codes[1] : codes[0]);
        return bdLocation;
    }

    /**
     * 按名字在 city.json 中查 {城市编码, 区县编码}，查不到为 null
     */
    private String[] findCodes(String province, String city, String district) {
        String[] codes = new String[2];
        try {
            // city.json is read and parsed on every lookup: an array of provinces with name and
            // cityList, each city with name, code and an area list of names and codes.
            JSONArray provinces = new JSONArray(new GetJsonDataUtil().getJson(context, "city.json"));
            for (int p = 0; p < provinces.length(); p++) {
                JSONObject provinceJson = provinces.getJSONObject(p);
                // A null province searches every province; an unknown one matches none and leaves
                // both codes null.
                if (province != null && !sameName(provinceJson.optString("name"), province)) {
                    continue;
                }
                JSONArray cities = provinceJson.optJSONArray("cityList");
                for (int c = 0; cities != null && c < cities.length(); c++) {
                    JSONObject cityJson = cities.getJSONObject(c);
                    // The first city that matches by name wins and ends the search, whether or not
                    // its district is found.
                    if (!sameName(cityJson.optString("name"), city)) {
                        continue;
                    }
                    codes[0] = cityJson.optString("code");
                    JSONArray areas = cityJson.optJSONArray("area");
                    for (int a = 0; areas != null && a < areas.length(); a++) {
                        // The loop does not stop at a match, so the last matching district's code
                        // is kept.
                        if (sameName(areas.getJSONObject(a).optString("name"), district)) {
                            codes[1] = areas.getJSONObject(a).optString("code");
                        }
                    }
                    return codes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codes;
    }

    /**
     * "杭州市" 与 "杭州" 视为同名
     */
    private static boolean sameName(String name, String other) {
        // Null or empty names never match, so a null city or district leaves its code null.
        return name != null && other != null && !name.isEmpty() && !other.isEmpty()
                && (name.startsWith(other) || other.startsWith(name));
    }

    private static BDLocation newLocation(int locType, Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLocType(locType);
        if (location != null) {
            bdLocation.setLatitude(location.getLatitude());
            bdLocation.setLongitude(location.getLongitude());
        }
        return bdLocation;
    }

    private void deliver(final BDLocation bdLocation) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so whichever one is set by then
                // receives the result; with none set, the result is dropped.
                if (onLocationListener != null) {
                    onLocationListener.onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
