// Stand-in: the SMS retriever's GmsClient (internal to play-services-auth-api-phone); q() is
// getService(), the ISmsRetrieverApiService proxy. Read by app.action.AppUtils (accept). Called
// members only.
package T1;

public class e_2 {
    public Object q() {
        // Always null; the real getService returns the service proxy.
        return null;
    }
}
