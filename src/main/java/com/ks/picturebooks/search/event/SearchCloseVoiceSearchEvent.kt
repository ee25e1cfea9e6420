/*
 * Empty event class whose type alone is the signal.
 */
package com.ks.picturebooks.search.event

class SearchCloseVoiceSearchEvent
