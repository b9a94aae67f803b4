/*
 * Checks two lower layers under Robolectric: the app-list store and its live Realm queries, and
 * the settings packet sent to the clock. The second test writes the packet and reads it back over
 * the paired clock's Bluetooth connection.
 */
package com.zentaren.glanceclock;

import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.RealmResults;
import proto.sources.Glance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: the local store and the clock's settings packet. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {

    private static AppModel app(String id, String name, boolean enabled) {
        AppModel app = new AppModel();
        app.setId(id);
        app.setName(name);
        app.setEnable(enabled);
        return app;
    }

    @Test
    public void appStoreUpsertsByIdAndLiveResultsFollowWrites() {
        AppDao dao = new AppDao();
        dao.save(Arrays.asList(app("a1", "Alarm", false), app("w1", "Weather", true)));
        // getEnable returns live results, so this same object is read again after the later
        // writes. Only Weather is enabled here, hence size 1.
        RealmResults<AppModel> enabled = dao.getEnable();
        AtomicInteger changes = new AtomicInteger();
        enabled.addChangeListener((results, changeSet) -> changes.incrementAndGet());
        assertEquals(1, enabled.size());

        // Saving w1 again must replace its row by id rather than add one. The name check below
        // shows the replacement.
        dao.save(Collections.singletonList(app("w1", "Weather 2", true)));
        dao.setEnableApp("a1", true);
        Host.idle(0);

        // The count is now two because a1 was switched on and the re-saved w1 stayed enabled
        // without being duplicated.
        assertEquals(2, enabled.size());
        assertEquals("Weather 2", dao.getById("w1").getName());
        assertTrue(changes.get() > 0);
    }

    @Test
    public void settingsPacketWrittenToTheClockIsReadBackAsSettings() {
        Host.pairClock();
        Glance.Settings settings = Glance.Settings.newBuilder()
                .setNightModeEnabled(true).setDisplayBrightness(120).build();
        byte[] packet = ProtobufUtils.getSettingsPacket(settings.toByteArray());
        // Only the four-byte header in front of the encoded settings is checked here. The body is
        // proved by the round trip below.
        assertArrayEquals(new byte[]{5, 0, 0, 0}, Arrays.copyOf(packet, 4));

        CharacteristicService service = new CharacteristicService();
        service.writeData(GlanceClockApplication.getRxConnection(), packet).blockingGet();
        Glance.Settings read = service.readData(GlanceClockApplication.getRxConnection()).blockingGet();

        // Protobuf messages compare by field values, so night mode and brightness 120 both
        // survived the write and the read.
        assertEquals(settings, read);
    }
}
