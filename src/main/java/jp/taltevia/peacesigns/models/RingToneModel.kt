/*
 * Plain holder for one alarm tone: its title, content Uri, that Uri's text and cursor id.
 */
package jp.taltevia.peacesigns.models

import android.net.Uri

class RingToneModel {
    var uri:Uri? = null
    var title:String = ""
    var url:String=""
    var id:String=""
}
