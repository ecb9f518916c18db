/*
 * Checks how LoadBoundResource merges a local LiveData source and a network call into one Resource
 * stream. HeldRepo reads both sources and the shouldFetch answer from static holder fields, which
 * a test sets before building it. One test follows a failed fetch and expects the error to keep
 * the local value. The other expects a local value that needs no fetch to come out as SUCCESS.
 */
package com.oblatia.eco.architect.repository;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.oblatia.eco.architect.vo.Resource;
import com.oblatia.eco.architect.vo.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadBoundResourceTest {

    /**
     * observeForever makes the result active without a lifecycle, so its sources start emitting.
     * Each published value is collected in order.
     */
    private static List<Resource<String>> observe(LoadBoundResource<String, String> repo) {
        List<Resource<String>> seen = new ArrayList<>();
        repo.getResult().observeForever(seen::add);
        return seen;
    }

    @Test
    public void failedFetchKeepsTheLocalValueWithTheError() {
        MutableLiveData<String> db = new MutableLiveData<>();
        db.setValue("cached");
        MutableLiveData<Resource<String>> call = new MutableLiveData<>();
        // loadFromDb and createCall run in the super constructor, before the fields are set,
        // so the sources are handed in through static holders.
        Holder.db = db;
        Holder.call = call;
        LoadBoundResource<String, String> repo = new HeldRepo(true);
        List<Resource<String>> seen = observe(repo);
        // Before the call answers, the latest value is LOADING yet already carries the cached
        // local data.
        assertEquals(Status.LOADING, seen.get(seen.size() - 1).status);
        assertEquals("cached", seen.get(seen.size() - 1).data);

        // The error holds no data, so "cached" in the result can only come from the local source.
        call.setValue(Resource.error("offline", null));

        Resource<String> last = repo.getResult().getValue();
        assertEquals(Status.ERROR, last.status);
        assertEquals("offline", last.message);
        assertEquals("cached", last.data);
    }

    @Test
    public void localValueThatNeedsNoFetchIsPublishedAsSuccess() {
        MutableLiveData<String> db = new MutableLiveData<>();
        db.setValue("cached");
        Holder.db = db;
        Holder.call = new MutableLiveData<>();
        // shouldFetch answers false, and the local value is expected to be published as the final
        // answer.
        Holder.fetch = false;
        LoadBoundResource<String, String> repo = new HeldRepo(false);
        observe(repo);

        Resource<String> last = repo.getResult().getValue();
        assertEquals(Status.SUCCESS, last.status);
        assertEquals("cached", last.data);
    }

    /**
     * Values are shared by every HeldRepo and stay set from one test to the next.
     */
    private static class Holder {
        static MutableLiveData<String> db;
        static MutableLiveData<Resource<String>> call;
        static boolean fetch;
    }

    /**
     * Each hook returns what the holders hold, and saveCallResult does nothing, so no fetched
     * value is written back.
     */
    private static class HeldRepo extends LoadBoundResource<String, String> {
        HeldRepo(boolean skipLocal) { super(skipLocal); }
        @Override public void saveCallResult(String item) { }
        @Override public boolean shouldFetch(String data) { return Holder.fetch; }
        @Override public LiveData<String> loadFromDb() { return Holder.db; }
        @Override public LiveData<Resource<String>> createCall() { return Holder.call; }
    }
}
