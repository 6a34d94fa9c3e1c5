/*
 * Runs doInBackground on TaskExecutor's background pool. When it returns, onPostExecute is called
 * on that same background thread, not the main thread. If doInBackground throws, the exception is
 * logged and onPostExecute is skipped, so subclasses get no failure callback.
 */
package mobi.oneway.sdk.common.util;

/**
 * 后台任务：doInBackground 在后台线程执行，结果交给 onPostExecute（同一线程）
 */
public abstract class BaseTask<Params, Result> {

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    Logger.debug("task " + BaseTask.this.getClass().getSimpleName() + " failed", e);
                    Logger.error("task " + BaseTask.this.getClass().getSimpleName() + " failed: " + e);
                    return;
                }
                onPostExecute(result);
            }
        });
    }
}
