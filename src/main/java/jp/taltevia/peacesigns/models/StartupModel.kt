package jp.taltevia.peacesigns.models

/**
 * All fields are val and start as empty strings. Nothing in this class assigns them.
 */
class StartupModel {
    val StartMessage: String = ""
    val PlanName: String = ""
    val TrialMessage: String = ""
}
