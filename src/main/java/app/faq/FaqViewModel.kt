package app.faq

import jp.taltevia.peacesigns.models.ViewModel

/** The cancel screen's view model: the links need nothing beyond the busy state. */
class FaqViewModel : ViewModel()
