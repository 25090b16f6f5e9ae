/*
 * Loads the terms and privacy texts when the screen resumes, fetching them on Dispatchers.IO and
 * publishing them through LiveData on the main thread. Both texts start empty, and an empty text
 * is what triggers a fetch.
 */
package login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TermsViewModel : ViewModel() {

    val terms: MutableLiveData<String> = MutableLiveData("")
    val privacy: MutableLiveData<String> = MutableLiveData("")
    val safetyTimeInput: MutableLiveData<Boolean> = MutableLiveData(false)
    val safetyTimeError: MutableLiveData<Boolean> = MutableLiveData(false)

    public override fun onResume() {
        super.onResume()

        // Returns early once both texts are non-empty, so a resume after a successful load does no
        // network work; if either text is still empty, both are fetched again.
        if (!((this.terms.value == "") || (this.privacy.value == ""))) return

        this.safetyTimeInput.setValue(false)
        this.safetyTimeError.setValue(false)

        this.isBusy.value = true

        val repository = PeaceSignsApi.instance
        viewModelScope.launch(Dispatchers.Main) {
            coroutineScope {
                try {
                    val model = withContext(Dispatchers.IO) { fetchTermsModel(repository) }
                    terms.setValue(model.terms)
                    privacy.setValue(model.privacy)
                    isBusy.value = false
                } catch (exception: Exception) {
                    isBusy.value = false
                }
            }
        }
    }
}
