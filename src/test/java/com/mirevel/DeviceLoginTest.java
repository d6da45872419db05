/*
 * Records the URLs that Door.init requests by installing a default ProxySelector that logs every
 * http or https URI and then connects directly; restore puts the previous selector back after each
 * test. init sets the UMENG_CHANNEL meta-data, and the msa.oaid property when one is given, before
 * UnityHost.init. awaitRequests polls until the expected number of requests has been seen, and
 * login builds each expected URL from its path and channel.
 */
package com.mirevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 10: the device login report that Door.init sends, watched through the JVM's ProxySelector. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    /**
     * Synchronized because select runs on the report's worker thread while the test thread reads
     * the list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private ProxySelector old;

    @Before
    public void watch() {
        old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The "http" prefix also matches https, and URIs with other schemes are not
                // recorded.
                if (uri.getScheme().startsWith("http")) {
                    requests.add(uri.toString());
                }
                // NO_PROXY makes every connection go direct, so the selector only watches traffic
                // and never reroutes it.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void restore() {
        ProxySelector.setDefault(old);
    }

    /** oaid null: the device is unsupported. */
    private UnityHost init(String channel, String oaid) {
        UnityHost host = new UnityHost();
        // Writes into the package's meta-data in place, so init reads the new channel.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        if (oaid != null) {
            System.setProperty("msa.oaid", oaid);
        }
        return host.init(false);
    }

    private void awaitRequests(UnityHost host, int count) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds in all, idling the looper each time,
        // and returns early once count requests are in. A timeout does not fail here; the
        // assertion that follows does.
        for (int i = 0; i < 200 && requests.size() < count; i++) {
            Thread.sleep(25);
            host.idle();
        }
    }

    private static String login(String path, String channel) {
        return "https://api.example/app/" + path + "?IMEI=none&Channel=" + channel + "&Mac="
                + DeviceLoginHelper.getMacAddress(null) + "&AndroidID=none&Version=1.0.0&PkgName=com.app.application";
    }

    @Test
    public void ttChannelReportsTheDeviceWithItsOaid() throws InterruptedException {
        awaitRequests(init("ttgame", "oaid-42"), 1);
        awaitRequests(init("ttgame", ""), 2);
        awaitRequests(init("ttgame", null), 3);
        // oaid-42 is sent as is, an empty oaid becomes none, and an unsupported device omits the
        // OAID parameter.
        assertEquals(List.of(login("login", "ttgame") + "&OAID=oaid-42", login("login", "ttgame") + "&OAID=none",
                login("login", "ttgame")), requests);
    }

    @Test
    public void onlyTtAndQttChannelsReportAndQttUsesLogin2() throws InterruptedException {
        // Every report runs on AsyncTask's serial executor in start order, so one from the first
        // two would come before the qtt one.
        init("huawei", null);
        // Waiting for one request after the qtt init is enough for all three inits, because of the
        // serial order noted above.
        init("other", null);
        awaitRequests(init("qttgame", null), 1);
        assertEquals(List.of(login("login2", "qttgame")), requests);
    }
}
