// Stand-in: Play services' RemoteCall (accept(client, taskCompletionSource)), internal to
// play-services-base under this name; implemented by app.action.AppUtils. Called members only.
package D1;

public interface m_2 {
    void accept(Object client, Object source) throws android.os.RemoteException;
}
