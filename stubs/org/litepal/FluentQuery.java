/* Stand-in for LitePal's FluentQuery (org.litepal; not served): a query with a row limit, found in id order. */
package org.litepal;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.FindMultiExecutor;

public class FluentQuery {
    private final int limit;

    FluentQuery(int limit) {
        this.limit = limit;
    }

    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> DataHandler.find(LitePal.getDatabase(), modelClass, limit));
    }
}
