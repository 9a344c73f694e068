/*
 * Stands in for the Ooly night light, a Bluetooth LE device this machine lacks. It is not part of
 * the app: it sits on Robolectric's Bluetooth shadows as the device would sit in the air. While no
 * central holds a link it advertises every second to the running LE scans (its name and the status
 * and configuration service, which is what HomeActivity scans for); a connectGatt to its address
 * reaches it through the shadow device's connection interceptor, and it then answers as the
 * device's GATT server: reads are answered from its state, writes change its state, and battery and
 * charger changes are notified once the central has switched notifications on (2902 descriptor).
 *
 * The services are those of utils/GATTConstant: device information, battery level, status and
 * configuration (name, charger status), clock (read c5, write c4), LED power mode and colour,
 * light period slots, and the secure upgrade service (control point and data as HomeActivity's OTA
 * comment sets them out; app info without behaviour). Byte layouts
 * are the ones HomeActivity writes down beside its GATT code: strings UTF-8, battery and charger
 * one byte, clock 4 bytes little endian (seconds since 2010-01-01, local wall clock), LED power
 * one byte (0x81 manual, 0x01 automatic), colour three bytes r, g, b; a light period slot holds
 * the bytes last written to it (empty reads as no bytes).
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralvatia.android.utils.GATTConstant;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import static org.robolectric.Shadows.shadowOf;

public class OolyDevice {
    public static final int LIGHT_PERIOD_SLOTS = 10;

    public final String address;
    public String name = "Ooly";
    public int batteryLevel = 80;
    /** Bits 6..4 charging state, bits 1..0 source (see AppUtils.getChargingStatus). */
    public int chargerStatus;
    /** LED power mode as last written: 0x81 manual, 0x01 automatic (schedules). */
    public int ledMode = 0x01;
    /** LED colour r, g, b as written (already scaled by intensity). */
    public int[] color = {0, 0, 0};
    public final byte[][] lightPeriods = new byte[LIGHT_PERIOD_SLOTS][];
    /** Connection attempts still to fail with Android's status 133. */
    public int failingConnects;
    /** App id of the firmware it runs; it takes only upgrade images with this id. */
    public int appId = 1;

    private final String serialNumber = "0000004711";
    public String firmwareRevision = "F0.2.5";
    /** Secure upgrade: the image received so far, its announced length, the last status, verified. */
    private final ByteArrayOutputStream upgradeImage = new ByteArrayOutputStream();
    private int upgradeLength;
    private int upgradeStatus;
    private boolean isUpgradeVerified;
    private int selectedSlot;
    private long clockSeconds;
    private long clockSetAt = SystemClock.uptimeMillis();

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Set<UUID> notifying = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;

    public OolyDevice(String address) {
        this.address = address;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        addService(GATTConstant.SERVICE_GENERIC_ACCESS_1, GATTConstant.SERVICE_GENERIC_ACCESS_C_DEVICE_NAME);
        addService(GATTConstant.SERVICE_DEVICE_INFORMATION_3, GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_MODEL_STRING_NUMBER,
                GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_SERIAL_NUMBER_STRING, GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_HARDWARE_REVISION_STRING,
                GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_FIRMWARE_REVISION_STRING);
        addService(GATTConstant.SERVICE_BATTERY_SERVICE_4, GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL);
        addService(GATTConstant.SERVICE_TIME_5, GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_READ_TIME, GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_WRITE_TIME);
        addService(GATTConstant.SERVICE_MANUAL_CTRL_LED_6, GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE,
                GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR);
        addService(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7, GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE,
                GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status);
        addService(GATTConstant.SERVICE_SCHEDULE_8, GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION,
                GATTConstant.SERVICE_SCHEDULE_8_C_NUMBER_OF_LIGHT_PERIODS, GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD);
        addService(GATTConstant.UUID_WS_SECURE_UPGRADE_SERVICE, GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_APP_INFO,
                GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT, GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_DATA);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.post(advertising);
    }

    /** The device clock: seconds since 2010-01-01 as last set, running on the app's clock. */
    public long clock() {
        return clockSeconds + (SystemClock.uptimeMillis() - clockSetAt) / 1000;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        notifyValue(GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL);
    }

    public void setChargerStatus(int status) {
        chargerStatus = status;
        notifyValue(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status);
    }

    /** The link drops (the device went out of range or off); it advertises again. */
    public void loseLink() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    private void addService(String uuid, String... characteristicUuids) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String characteristicUuid : characteristicUuids) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(characteristicUuid),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GATTConstant.GATT_DESCRIPTOR_UUID),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            // The shadow answers a read only for a characteristic that holds a value.
            characteristic.setValue(new byte[0]);
            service.addCharacteristic(characteristic);
        }
        services.add(service);
    }

    /** A central's connectGatt: the services go on its GATT, the link comes up (or fails) a moment later. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
        }
        BluetoothGattCallback central = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Server(central));
        handler.post(() -> {
            if (failingConnects > 0) {
                failingConnects--;
                shadowGatt.getGattCallback().onConnectionStateChange(newGatt, GATTConstant.GATT_ERROR_133, BluetoothProfile.STATE_DISCONNECTED);
            } else if (!shadowGatt.isClosed()) {
                gatt = newGatt;
                shadowGatt.notifyConnection(address);
            }
        });
    }

    private byte[] read(String uuid) {
        switch (uuid) {
            case GATTConstant.SERVICE_GENERIC_ACCESS_C_DEVICE_NAME:
            case GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE:
                return name.getBytes(StandardCharsets.UTF_8);
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_MODEL_STRING_NUMBER:
                return "OL-1".getBytes(StandardCharsets.UTF_8);
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_SERIAL_NUMBER_STRING:
                return serialNumber.getBytes(StandardCharsets.UTF_8);
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_HARDWARE_REVISION_STRING:
                return "H1.0".getBytes(StandardCharsets.UTF_8);
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_FIRMWARE_REVISION_STRING:
                return firmwareRevision.getBytes(StandardCharsets.UTF_8);
            case GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL:
                return new byte[]{(byte) batteryLevel};
            case GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status:
                return new byte[]{(byte) chargerStatus};
            case GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_READ_TIME:
                return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) clock()).array();
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE:
                return new byte[]{(byte) ledMode};
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR:
                return new byte[]{(byte) color[0], (byte) color[1], (byte) color[2]};
            case GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION:
                return new byte[]{(byte) selectedSlot};
            case GATTConstant.SERVICE_SCHEDULE_8_C_NUMBER_OF_LIGHT_PERIODS:
                return new byte[]{LIGHT_PERIOD_SLOTS};
            case GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD:
                return lightPeriods[selectedSlot] == null ? new byte[0] : lightPeriods[selectedSlot].clone();
            case GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT:
                return new byte[]{(byte) upgradeStatus};
            default:
                return new byte[0];
        }
    }

    private void write(String uuid, byte[] value) {
        switch (uuid) {
            case GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT:
                upgrade(value);
                break;
            case GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_DATA:
                upgradeImage.write(value, 0, value.length);
                break;
            case GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE:
                name = new String(value, StandardCharsets.UTF_8);
                shadowOf(device).setName(name);
                break;
            case GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_WRITE_TIME:
                clockSeconds = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
                clockSetAt = SystemClock.uptimeMillis();
                break;
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE:
                ledMode = value[0] & 0xFF;
                break;
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR:
                color = new int[]{value[0] & 0xFF, value[1] & 0xFF, value[2] & 0xFF};
                break;
            case GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION:
                selectedSlot = value[0];
                break;
            case GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD:
                lightPeriods[selectedSlot] = value.clone();
                break;
        }
    }

    /**
     * A secure upgrade command (5 bytes: command, 4-byte little-endian argument); its status is
     * notified on the control point. Verify checks length, CRC32 and app id; finish installs a
     * verified image (its header's major and minor make the new revision) and restarts.
     */
    private void upgrade(byte[] command) {
        int argument = ByteBuffer.wrap(command, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] image = upgradeImage.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(image);
        boolean isFinished = false;
        switch (command[0]) {
            case 1: // prepare
                upgradeImage.reset();
                isUpgradeVerified = false;
                upgradeStatus = 0;
                break;
            case 2: // download
                upgradeLength = argument;
                upgradeStatus = 0;
                break;
            case 3: // verify: 5 invalid image size, 3 verification failed, 7 invalid app id
                upgradeStatus = image.length < 4 || image.length != upgradeLength ? 5 : (int) crc.getValue() != argument ? 3
                        : ((image[0] & 0xFF) | (image[1] & 0xFF) << 8) != appId ? 7 : 0;
                isUpgradeVerified = upgradeStatus == 0;
                break;
            case 4: // finish: 2 illegal state without a verified image
                upgradeStatus = isUpgradeVerified ? 0 : 2;
                isFinished = isUpgradeVerified;
                break;
            default: // 1 unsupported command
                upgradeStatus = 1;
        }
        notifyValue(GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT);
        if (isFinished) {
            firmwareRevision = "F0." + image[2] + "." + image[3];
            isUpgradeVerified = false;
            handler.postDelayed(this::loseLink, 100);
        }
    }

    private void notifyValue(String uuid) {
        if (gatt == null || !notifying.contains(UUID.fromString(uuid))) return;
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        byte[] value = read(uuid);
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    private BluetoothGattCharacteristic characteristic(String uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    /** Advertising packet: flags, complete local name, complete list of 128-bit service UUIDs. */
    private byte[] advertisement() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        bytes.write(nameBytes.length + 1);
        bytes.write(0x09);
        bytes.write(nameBytes, 0, nameBytes.length);
        UUID service = UUID.fromString(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7);
        byte[] uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array();
        bytes.write(17);
        bytes.write(0x07);
        bytes.write(uuid, 0, 16);
        return bytes.toByteArray();
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (gatt == null && scanner != null) {
                ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, SystemClock.elapsedRealtimeNanos());
                for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                    boolean matches = scan.scanFilters() == null || scan.scanFilters().isEmpty();
                    for (ScanFilter filter : scan.scanFilters() == null ? Arrays.<ScanFilter>asList() : scan.scanFilters()) {
                        matches |= filter.matches(result);
                    }
                    if (matches && scan.scanCallback() != null) {
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** The device's side of a link: sees each request before the central gets its answer. */
    private class Server extends BluetoothGattCallback {
        private final BluetoothGattCallback central;

        Server(BluetoothGattCallback central) {
            this.central = central;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                notifying.clear();
            }
            central.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            central.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            byte[] answer = read(characteristic.getUuid().toString());
            characteristic.setValue(answer);
            central.onCharacteristicRead(g, characteristic, answer, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            write(characteristic.getUuid().toString(), characteristic.getValue());
            // An upgrade data chunk goes to flash before it is acknowledged.
            if (characteristic.getUuid().toString().equals(GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_DATA)) {
                handler.postDelayed(() -> central.onCharacteristicWrite(g, characteristic, status), 10);
            } else {
                central.onCharacteristicWrite(g, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            central.onCharacteristicChanged(g, characteristic, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(descriptor.getCharacteristic().getUuid());
            }
            central.onDescriptorWrite(g, descriptor, status);
        }
    }
}
