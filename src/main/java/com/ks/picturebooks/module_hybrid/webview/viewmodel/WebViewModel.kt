package com.ks.picturebooks.module_hybrid.webview.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The web fragments' ViewModel; the page keeps its state in the web view itself.
 */
class WebViewModel : ViewModel()
