/*
 * Holds a list of config items, which is either empty or built from a JSON array.
 */
package app.flags;

import app.config.ConfigItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigList {
    /**
     * Raw list. SharedRegistry's instance also receives RegistrableValue objects in it, so its
     * elements are not only ConfigItem.
     */
    public final ArrayList items;

    public ConfigList() {
        new ArrayList();
        this.items = new ArrayList();
        new ArrayList();
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped. For
     * example, [{"a":1}, 5] yields one item.
     */
    public ConfigList(JSONArray jSONArray) {
        ArrayList arrayList = new ArrayList();
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    arrayList.add(new ConfigItem(optJSONObject));
                }
            }
        }
        this.items = arrayList;
    }
}
