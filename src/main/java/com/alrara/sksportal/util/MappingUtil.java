/*
 * Maps device type strings and numeric category codes to drawable and string resource IDs for
 * display. Matching uses exact, case-sensitive equals, so "computer" does not match "Computer" and
 * gets the general-device fallback. getDeviceIcon and getDeviceTypeName recognise the same type
 * strings, but only the icon lookup also checks name and vendor for game consoles. getCategoryName
 * reads the category_all string array and picks an entry by its position.
 */
package com.alrara.sksportal.util;

import android.content.Context;
import android.text.TextUtils;

import com.alrara.sksportal.R;

public class MappingUtil {
    /**
     * A null or empty type returns the general-device icon before any equals call runs.
     */
    public static int getDeviceIcon(String type, String name, String vendor) {
        if (TextUtils.isEmpty(type)) return R.drawable.ic_dev_general_device;

        if (type.equals("Computer")) return R.drawable.ic_dev_computer;
        else if (type.equals("Camera")) return R.drawable.ic_dev_digital_camera;
        else if (type.equals("Game Console")) {
            // check the device name if possible
            if (TextUtils.isEmpty(name))
                return R.drawable.ic_dev_game_console;
            else {
                // The name refines the console icon. "PlayStation 3" and "PlayStation 4" share the
                // ps4 icon. "Switch" gets its icon only when the vendor is exactly "Nintendo". Any
                // other name, such as "PlayStation 5", gets the generic console icon.
                if (name.equals("PlayStation 3") || name.equals("PlayStation 4")) {
                    return R.drawable.ic_dev_ps4;
                } else if (name.equals("Xbox") || name.equals("Xbox One")) {
                    return R.drawable.ic_dev_xbox;
                } else if (name.equals("Switch")
                        && !TextUtils.isEmpty(vendor)
                        && vendor.equals("Nintendo")) {
                    return R.drawable.ic_dev_nintendo_switch;
                } else {
                    return R.drawable.ic_dev_game_console;
                }
            }
        } else if (type.equals("Media Player")) return R.drawable.ic_dev_media_player;
        else if (type.equals("Printer")) return R.drawable.ic_dev_printer;
        else if (type.equals("Smart Phone") || type.equals("Mobile"))
            return R.drawable.ic_dev_smart_phone;
        else if (type.equals("TV")) return R.drawable.ic_dev_smart_tv;
        else if (type.equals("Tablet") || type.equals("Ebook"))
            return R.drawable.ic_dev_tablet;
        else if (type.equals("IP Camera")) return R.drawable.ic_dev_web_camera;

        // Any other non-empty type, such as "Router", ends here with the general-device icon.
        return R.drawable.ic_dev_general_device;
    }

    /**
     * Recognises the same type strings as getDeviceIcon, but every game console gets one label
     * whatever its name or vendor.
     */
    public static int getDeviceTypeName(String type) {
        if (TextUtils.isEmpty(type)) return R.string.device_type_general_device;

        if (type.equals("Computer")) return R.string.device_type_computer;
        else if (type.equals("Camera")) return R.string.device_type_digital_camera;
        else if (type.equals("Game Console")) return R.string.device_type_gaming_device;
        else if (type.equals("Media Player")) return R.string.device_type_media_player;
        else if (type.equals("Printer")) return R.string.device_type_printer;
        else if (type.equals("Smart Phone") || type.equals("Mobile"))
            return R.string.device_type_smart_phone;
        else if (type.equals("TV")) return R.string.device_type_smart_tv;
        else if (type.equals("Tablet") || type.equals("Ebook"))
            return R.string.device_type_tablet;
        else if (type.equals("IP Camera")) return R.string.device_type_web_camera;

        return R.string.device_type_general_device;
    }

    /**
     * The listed codes map in order to indexes 0–20, so 153 returns categories[6]. The array must
     * hold at least 21 entries, or a matching code throws ArrayIndexOutOfBoundsException.
     */
    public static String getCategoryName(Context ctx, int cat) {
        String[] categories = ctx.getResources().getStringArray(R.array.category_all);

        switch (cat) {
            case 110:
                return categories[0];
            case 120:
                return categories[1];
            case 121:
                return categories[2];
            case 150:
                return categories[3];
            case 151:
                return categories[4];
            case 152:
                return categories[5];
            case 153:
                return categories[6];
            case 154:
                return categories[7];
            case 200:
                return categories[8];
            case 240:
                return categories[9];
            case 260:
                return categories[10];
            case 280:
                return categories[11];
            case 281:
                return categories[12];
            case 350:
                return categories[13];
            case 351:
                return categories[14];
            case 352:
                return categories[15];
            case 353:
                return categories[16];
            case 354:
                return categories[17];
            case 355:
                return categories[18];
            case 356:
                return categories[19];
            case 357:
                return categories[20];
            // An unlisted code, such as 122 or 0, returns gen_others whatever the array holds.
            default:
                return ctx.getString(R.string.gen_others);
        }
    }
}
