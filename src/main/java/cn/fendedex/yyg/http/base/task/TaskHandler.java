/*
 * Runs a request's connection callback on the Bolts background executor and delivers its outcome
 * to the result callback on the UI thread executor. asyncTask wraps the connection call in a
 * TaskCompletionSource through callAndReturnTaskCompletionSource. It then chains a continuation
 * that picks onCancel, onException or onProcessData from the task's final state. The returned
 * source is the handle that cancelTask cancels. The combined handler listener is only stored and
 * returned, because asyncTask reads only the separate connection and result listeners.
 */
package cn.fendedex.yyg.http.base.task;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class TaskHandler {
    private OnTaskConnectionListener mOnTaskConnectionListener;
    private OnTaskResultListener mOnTaskResultListener;
    private OnTaskHandlerListener mOnTaskHandlerListener;

    /**
     * Sets only the combined listener, so asyncTask's connection step throws
     * IllegalArgumentException with this constructor.
     */
    public TaskHandler(OnTaskHandlerListener onTaskHandlerListener) {
        this.mOnTaskHandlerListener = onTaskHandlerListener;
    }

    public TaskHandler(OnTaskConnectionListener onTaskConnectionListener, OnTaskResultListener onTaskResultListener) {
        this.mOnTaskConnectionListener = onTaskConnectionListener;
        this.mOnTaskResultListener = onTaskResultListener;
    }

    /**
     * Runs the callable on the given executor and returns at once; the task completes with the
     * callable's value or faults with its exception.
     */
    public static <TResult> Task<TResult>.TaskCompletionSource callAndReturnTaskCompletionSource(final Callable<TResult> callable, Executor executor) {
        final Task<TResult>.TaskCompletionSource tcs = Task.create();

        executor.execute(new Runnable() {
            public void run() {
                try {
                    tcs.setResult(callable.call());
                } catch (Exception e) {
                    tcs.trySetError(e);
                    e.printStackTrace();
                }
            }
        });

        return tcs;
    }

    public Task<Object>.TaskCompletionSource asyncTask(final int action, final Object... params) {
        Task<Object>.TaskCompletionSource taskCompletionSource = callAndReturnTaskCompletionSource(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (mOnTaskConnectionListener == null)
                    throw new IllegalArgumentException("mOnTaskConnectionListener can not be null.");

                // Runs on a background thread; action and params pass unchanged to every later
                // callback.
                return mOnTaskConnectionListener.onConnection(action, params);
            }
        }, Task.BACKGROUND_EXECUTOR);

        taskCompletionSource.getTask().continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(final Task<Object> objectTask) throws Exception {
                if (mOnTaskResultListener == null)
                    throw new IllegalArgumentException("mOnTaskResultListener can not be null.");

                // user cancel
                if (objectTask.isCancelled()) {
                    mOnTaskResultListener.onCancel(action, params);

                    // something exception
                } else if (objectTask.isFaulted()) {
                    mOnTaskResultListener.onException(action, objectTask.getError(), params);

                    // success
                } else {
                    // A throw from onProcessData is printed and swallowed rather than faulting the
                    // continuation.
                    try {
                        mOnTaskResultListener.onProcessData(action, objectTask.getResult(), params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        return taskCompletionSource;
    }

    /**
     * Cancels only a still-pending source and returns false for null or completed ones; the
     * background callable keeps running, but onCancel is invoked.
     */
    public boolean cancelTask(Task<Object>.TaskCompletionSource tcs) {
        return tcs != null ? tcs.trySetCancelled() : false;
    }

    public OnTaskHandlerListener getTaskHandlerListener() {
        return mOnTaskHandlerListener;
    }

}
