/*
 * Both texts start with the QR screen's wording and can be replaced through their LiveData, which
 * the bound views follow.
 */
package login

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.ViewModel

/** The QR-code screen's view model: its heading and the line under it. */
class ReceiveViewModel : ViewModel() {
    @JvmField // read as a field by the Java bindings
    val title = MutableLiveData("QRコードを読み取ってください")
    @JvmField // read as a field by the Java bindings
    val subtitle = MutableLiveData("招待用のQRコードを枠内に映してください。")
}
