package ui

import androidx.appcompat.app.AppCompatActivity

/** The app's activity base. */
open class BaseActivity : AppCompatActivity()
