/*
 * Four load states that decide which empty view a list shows.
 */
package com.ks.picturebooks.listui.adapter.headers

enum class AdapterState {
    Loading, Error, NoData, HaveData
}
