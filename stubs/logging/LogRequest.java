// Stand-in: com.google.android.datatransport.AutoValue_Event (package-private in transport-api),
// the event Event.ofData(payload, productData) makes, which the copy of Play Billing's
// BillingLogger in text.DirectionalCallback sends. Called members only: the constructor and the
// getters of Event the transport reads (no code, default priority).
package logging;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.ProductData;

public final class LogRequest<T> extends Event<T> {
    private final T payload;
    private final ProductData productData;

    public LogRequest(T payload, ProductData productData) {
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        this.productData = productData;
    }

    @Override
    public Integer getCode() {
        return null;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }

    @Override
    public ProductData getProductData() {
        return productData;
    }
}
