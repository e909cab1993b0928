package com.lansavik.riderside.jyg_riderside;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.service.LocationService;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in (started once per JVM on the jyg.server port), a
 * seeded rider's login, waiting for the main looper while a request is under way, and the phone's
 * part (a location fix, the service the app asked the system to start).
 */
public class Backend {
    public static final String VERIFIED = "13800000001";
    public static final String NEW_RIDER = "13800000002";
    public static final String HEALTH_PENDING = "13800000003";

    public static RiderServer server() {
        // The port is parsed from Contants.PIC_URL; a URL with no explicit port gives -1.
        return RiderServer.start(java.net.URI.create(Contants.PIC_URL).getPort());
    }

    /** Logs the rider in at the stand-in (code sent, checked, login) and saves the Login it gives. */
    public static Login login(String mobile) throws Exception {
        RiderServer server = server();
        // The steps run in the app's order; the check needs the code the server issued for this
        // number.
        post(Contants.SEND_CODE, "mobile", mobile);
        post(Contants.CHECK_CODE, "mobile", mobile, "verify", server.codeFor(mobile));
        JSONObject answer = post(Contants.LOGIN, "mobile", mobile);
        // Only an answer with status 4 is read for rid, token and city.
        assertEquals(4, answer.getInt("status"));
        Login login = new Login(answer.getString("rid"), answer.getString("token"));
        login.setCity(answer.getString("city"));
        login.setPhone(mobile);
        // Saved so the app under test finds this rider logged in.
        MyApplication.saveLogin(login);
        return login;
    }

    /** A plain POST to the stand-in, as a second client would make it. */
    public static JSONObject post(String url, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues alternate key and value; an odd count throws at keyValues[i + 1]. Only values
        // are URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws on an HTTP error status, so a failed request fails the test here.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Runs the main looper until the condition holds (a request's answer has been delivered). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. The main looper is idled before each check so answers posted back to
        // it run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            // The pause lets the request's own thread make progress between looper runs.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for requests whose answer changes nothing visible. */
    public static void settle() throws Exception {
        // 25 rounds of 20 ms, about half a second; nothing is checked, so an answer slower than
        // that is missed.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The device's part: location granted, a GPS fix at this place, the Geocoder's city for it. */
    public static void fix(double latitude, double longitude, String city) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12f);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
        // Every geocoder lookup answers this city until fix is called again.
        CityGeocoder.city = city;
    }

    /** The system's part: creates the service that the app asked to start. */
    public static LocationService startLocationService() {
        // Takes only the next started service; if none was started, started is null and the next
        // line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Only create runs; onStartCommand is not called.
        return Robolectric.buildService(LocationService.class, started).create().get();
    }

    /** The Geocoder of a device whose maps know the city at any fix (set by fix()). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }
}
