// Stand-in: Play Billing's ProductDetails.PricingPhase, whose JSON constructor is package-private;
// the copy of ProductDetails.PricingPhases merged into app.flags.ConfigList builds one per JSON
// object. Called members only (the constructor).
package app.config;

import org.json.JSONObject;

public final class ConfigItem {
    public final JSONObject json;

    public ConfigItem(JSONObject json) {
        this.json = json;
    }
}
