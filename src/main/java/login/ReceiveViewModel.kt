package login

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.ViewModel

/** The QR-code screen's view model: its heading and the line under it. */
class ReceiveViewModel : ViewModel() {
    val title = MutableLiveData("QRコードを読み取ってください")
    val subtitle = MutableLiveData("招待用のQRコードを枠内に映してください。")
}
