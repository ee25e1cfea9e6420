/*
 * Persists one tracked event row via LitePal; toString yields only the user data.
 */
package com.ks.component.tracker.db

import org.litepal.crud.LitePalSupport

/**
 * Description:
 * 数据库
 */

class TrackerDb(var type: String?, var userData: String?, var eventTime: String?) : LitePalSupport() {

    override fun toString(): String {
        return userData.toString()
    }
}
