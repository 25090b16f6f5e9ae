package app.terms

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.ViewModel

/** The about screen's terms: the terms and privacy texts once fetched, and the one shown. */
class TermsPageViewModel : ViewModel() {
    /** The terms text, once fetched. */
    @JvmField var termsText: String? = null
    /** The privacy text, once fetched. */
    @JvmField var privacyText: String? = null
    /** The name of the policy shown, for the sheet's title. */
    @JvmField val terms = MutableLiveData("")
    /** The text shown in the sheet. */
    @JvmField val privacy = MutableLiveData<String?>()
}
