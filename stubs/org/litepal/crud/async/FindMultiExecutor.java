/* Stand-in for LitePal's FindMultiExecutor (org.litepal; not served): runs the query on LitePal's background
 * thread and hands the rows to the callback on the main thread. */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> {
    private final Callable<List<T>> query;

    public FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    public void listen(FindMultiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        LitePal.EXECUTOR.execute(() -> {
            try {
                List<T> rows = query.call();
                main.post(() -> callback.onFinish(rows));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
