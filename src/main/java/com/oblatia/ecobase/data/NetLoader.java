package com.oblatia.ecobase.data;

/**
 * Runs requests side by side and hands their results on together, once all have answered.
 */
public class NetLoader {

    /** The results of two zipped requests; a failed one is null. */
    public interface OnResult2Listener<A, B> {
        void onResult(A first, B second);
    }

    /**
     * Sends both requests through DataManager; when both have answered (on the main thread), the
     * listener gets the two parsed results, null for one that failed.
     */
    public static <A, B> void zip(NetZipWrapper<A> first, NetZipWrapper<B> second, final OnResult2Listener<A, B> listener) {
        final Object[] results = new Object[2];
        final int[] pending = {2};
        Runnable done = () -> {
            pending[0]--;
            if (pending[0] == 0 && listener != null) {
                listener.onResult((A) results[0], (B) results[1]);
            }
        };
        load(first, results, 0, done);
        load(second, results, 1, done);
    }

    private static <T> void load(final NetZipWrapper<T> wrapper, final Object[] results, final int index, final Runnable done) {
        DataManager.get().ReloadData(wrapper, new ReLoadCallBack<T>() {
            @Override
            public void loadSuccess(String code, T data) {
                results[index] = data;
                if (wrapper.getCallBack() != null) {
                    wrapper.getCallBack().loadSuccess(code, data);
                }
                done.run();
            }

            @Override
            public void loadFail(int code, String msg) {
                if (wrapper.getCallBack() != null) {
                    wrapper.getCallBack().loadFail(code, msg);
                }
                done.run();
            }

            @Override
            public Class<T> getDataClass() {
                return wrapper.getDataClass();
            }
        });
    }
}
