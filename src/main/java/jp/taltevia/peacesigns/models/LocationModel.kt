/*
 * Holds a latitude, longitude and update stamp, each null until set.
 */
package jp.taltevia.peacesigns.models

class LocationModel {
    var Latitude: Double? = null
    var Longitude: Double? = null
    var LocationUpdated: Long? = null
}
