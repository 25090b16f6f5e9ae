/*
 * Binds an activity-scoped view model to a map layout and listens on the message bus for
 * "SetMapPoint" only while the fragment is started. onStart registers the subscriber and onStop
 * removes it, so each start adds one subscription and each stop takes it away. onStop also removes
 * any marker held in mapMarker.
 */
package jp.taltevia.peacesigns.ui.observer

import android.os.RemoteException
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentObserverBindingImpl
import app.faq.ObserverCallback
import app.result.NotifyResultViewModel as ObserverViewModel
import app.util2.AppHelper
import app.util2.MessageBus
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class ObserverFragment : ViewModelFragment(R.layout.fragment_observer) {

	var mapMarker: Marker? = null

	override fun createViewModel() : ViewModel {
		val host = activity

		if (host != null) {
			val model = ViewModelProvider(host).get(ObserverViewModel::class.java)
			(binding!! as FragmentObserverBindingImpl).viewModel = model
			return model
		}
		throw Exception("Invalid Activity")
	}

	override fun onStart() {
		super.onStart()
		AppHelper.registerSubscriber(MessageBus, this, "SetMapPoint", ObserverCallback(1,this))
	}

	override fun onStop() {
		super.onStop()
		// mapMarker is copied to a local so the null check and remove() see the same value. The
		// field is cleared afterwards even when no marker was set.
		val marker = mapMarker
		if (marker != null) {
			try {
				// removes the marker from the map
				marker.remove()
			} catch (e: RemoteException) {
				throw com.google.android.gms.maps.model.RuntimeRemoteException(e)
			}
		}
		mapMarker = null
		MessageBus.unsubscribe(this, "SetMapPoint")
	}

	companion object {
		@JvmField
		var mapPointCache: SupportMapFragment? = null
	}
}
