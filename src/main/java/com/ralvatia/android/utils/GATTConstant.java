/*
 * Bluetooth GATT UUID strings for the device's services, characteristics and descriptors, plus
 * command strings, schedule action codes and connection limits. Standard entries use the Bluetooth
 * base form 0000xxxx-0000-1000-8000-00805f9b34fb; the rest are 128-bit vendor UUIDs. All are plain
 * strings, so callers convert them, for example with UUID.fromString, before using the Android
 * GATT API.
 */
package com.ralvatia.android.utils;

public class GATTConstant {

    /**
     * 133 is the status the Android Bluetooth stack reports as GATT_ERROR, often after a failed
     * connection attempt.
     */
    public static final int GATT_ERROR_133 = 133;
    /**
     * 10000 ms is 10 seconds.
     */
    public static final int CONNECTION_TIMEOUT = 10000; //milli seconds
    public static final int OOLY_NAME_MAX_LENGTH = 20;

    /**
     * Standard 16-bit UUID 0x1800 is Generic Access; its characteristics 0x2A00 and 0x2A01 hold
     * the device name and appearance.
     */
    public static final String SERVICE_GENERIC_ACCESS_1 = "00001800-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_GENERIC_ACCESS_C_DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_GENERIC_ACCESS_C_APPEARANCE = "00002a01-0000-1000-8000-00805f9b34fb";

    /**
     * 0x1801 is the Generic Attribute service.
     */
    public static final String SERVICE_GENERIC_ATTRIBUTES_2 = "00001801-0000-1000-8000-00805f9b34fb";

    /**
     * 0x180A is Device Information. Its characteristics below are 0x2A29 manufacturer name, 0x2A24
     * model number, 0x2A25 serial number, 0x2A27 hardware revision, 0x2A26 firmware revision and
     * 0x2A23 system ID.
     */
    public static final String SERVICE_DEVICE_INFORMATION_3 = "0000180a-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_DEVICE_INFORMATION_3_C_MANUFACTURE_STRING_NAME = "00002a29-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DEVICE_INFORMATION_3_C_MODEL_STRING_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DEVICE_INFORMATION_3_C_SERIAL_NUMBER_STRING = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DEVICE_INFORMATION_3_C_HARDWARE_REVISION_STRING = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DEVICE_INFORMATION_3_C_FIRMWARE_REVISION_STRING = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DEVICE_INFORMATION_3_C_SYSTEM_ID = "00002a23-0000-1000-8000-00805f9b34fb";


    /**
     * 0x180F is the Battery Service, and 0x2A19 is its Battery Level characteristic.
     */
    public static final String SERVICE_BATTERY_SERVICE_4 = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    /**
     * These descriptors are 0x2901 user description, 0x2902 Client Characteristic Configuration
     * (written to turn notifications on) and 0x2904 presentation format.
     */
    public static final String SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL_DESCRIPTOR_00002901 = "00002901-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL_DESCRIPTOR_00002902 = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL_DESCRIPTOR_00002904 = "00002904-0000-1000-8000-00805f9b34fb";


    public static final String SERVICE_TIME_5 = "7f203b8b-460b-4fa2-a79f-8da70fe8d2a4";
    public static final String SERVICE_TIME_5C_TIME_CHARACTERISTIC_READ_TIME = "7a5a0101-d04b-48eb-b3fa-32eb4f0ffac5";
    public static final String SERVICE_TIME_5C_TIME_CHARACTERISTIC_WRITE_TIME = "7a5a0101-d04b-48eb-b3fa-32eb4f0ffac4";



    public static final String SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE = "7a5a0001-d04b-48eb-b3fa-32eb4f0ffac4";
    public static final String SERVICE_MANUAL_CTRL_LED_6 = "7a5a0000-d04b-48eb-b3fa-32eb4f0ffac4";
    public static final String SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR = "7a5a0011-d04b-48eb-b3fa-32eb4f0ffac4";


    public static final String SERVICE_STATUS_AND_CONFIGURATION_7 = "e8b00141-7fbb-44cf-b876-97812acde53a";

    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_MANUAL_SWITCH_OFF_CONTROL_OPERATION_MODE = "85207f88-1742-b7a2-4946-551c53f18fb9";
    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_COLOR_CHANGE_SHAKE_MODE_CONTROL_OPERATION_MODE = "2fc9156e-23aa-1e90-a242-1224494debfd";
    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE = "62fd015f-4326-4fac-9e45-6d62678d8de0";

    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_Bluetooth_Boost_Mode = "20aafd0f-eadf-49be-b79d-ee9769a3d116";
    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status = "06c15e11-b9b4-4050-9772-f926cba10a90";
    /**
     * Descriptor UUIDs repeat across characteristics, so these equal the battery-level descriptor
     * UUIDs above. A descriptor is found through its characteristic, not by its UUID alone.
     */
    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status_DESCRIPTOR_1 = "00002901-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status_DESCRIPTOR_2 = "00002902-0000-1000-8000-00805f9b34fb";


    public static final String SERVICE_SCHEDULE_8 = "eaba7f4a-d6b6-49c2-a64f-fbda5ea9fd9e";
    public static final String SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION = "be1227b3-3330-40b4-a71a-e06804b10a74";
    public static final String SERVICE_SCHEDULE_8_C_NUMBER_OF_LIGHT_PERIODS = "4b5b3460-3a5a-4848-b152-d9321872848a";
    public static final String SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD = "a45b0e19-7f0c-49e3-820c-30ed3be1a00a";



    public static final String SERVICE_BATTERY_MONITORING_10 = "040d448b-c27a-8ab1-6a4c-4e6e624b9a68";
    public static final String SERVICE_BATTERY_MONITORING_10_C_BATMON = "6bd9e88b-da10-81a6-324f-c66ef610a1fb";
    public static final String SERVICE_BATTERY_MONITORING_10_C_VBUSMON = "a06dc0f0-ebdc-efa2-ca41-c4011b799900";


    /**
     * This is the same UUID as UUID_WS_SECURE_UPGRADE_SERVICE below, but in lower case.
     * UUID.fromString treats the two as equal; String.equals does not.
     */
    public static final String SERVICE_BROADCOM_VENDOR_SPECIFIC_WICED_SMART_SECURE_UPGRADE_11 = "a86abc2d-d44c-442e-99f7-80059a873e36";


    public static final String SERVICE_SCRATCHPAD_9 = "d720099f-3509-e3a2-f04b-b12170edbac6";



    /**
     * The 0x2902 configuration descriptor again, in upper case; compare it as a UUID object or
     * ignoring case.
     */
    public static final String GATT_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805F9B34FB";

    /**
     * These commands are stored as two-character text, not as bytes.
     */
    public static final String MANUAL_LED_CONTROL_DISABLE_COMMAND = "80";
    public static final String MANUAL_LED_CONTROL_ENABLE_COMMAND = "81";
    public static final String AUTOMATIC_LED_CONTROL_DISABLE_COMMAND = "00";
    public static final String AUTOMATIC_LED_CONTROL_ENABLE_COMMAND = "01";

    /**
     * Read as hexadecimal, the commands 01 and 81 equal the decimal values 1 and 129 held here.
     */
    public static final String OOLY_VALUE_IN_AUTOMATIC_MODE_1 = "1";
    public static final String OOLY_VALUE_IN_MANUAL_MODE_129 = "129";

    // Scheduler actions
    public static final int ACTION_ADD_SCHEDULE = 102;
    public static final int ACTION_UPDATE_SCHEDULE = 103;
    public static final int ACTION_DELETE_SCHEDULE = 104;
    /**
     * The four action codes 101 to 104 differ from one another, which is all a switch on them
     * needs.
     */
    public static final int ACTION_FETCHED_SCHEDULE = 101;

    // OTA

    /* OOLY WICED Smart Secure Upgrade service */
    public static final String UUID_WS_SECURE_UPGRADE_SERVICE            = "A86ABC2D-D44C-442E-99F7-80059A873E36";
    /* OOLY Application Information */
    public static final String UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_APP_INFO          = "6AA5711B-0376-44F1-BCA1-8647B48BDB55";
    /* OOLY Control Point characteristic */
    public static final String UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT   = "1bd19c14-b78a-4e0f-aeb5-8e0352bac382";
    /* OOLY  data characteristic */
    public static final String UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_DATA            = "279f9dab-79be-4663-af1d-24407347af13";

}
