/*
 * Holds a fixed set of picture URL strings for the live, trailer and playback screens, with an
 * in-memory copy backed by EcoSPHepler string storage. Every getter first calls loadFromCache,
 * which reads all nineteen values from storage while loaded is false. The storage keys are the
 * same ones the JSON payload uses. updateFromJson writes fresh values to storage and to memory
 * together and marks the set as loaded, so later getters skip the storage read. The public setters
 * change only the in-memory copy.
 */
package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.utils.EcoSPHepler;

import org.json.JSONObject;

public class LiveConfigManager {
    /**
     * Every URL field below is null until loadFromCache or updateFromJson assigns it. The One, Two
     * and Flow suffixes pair each field with the key constant of the same name further down.
     */
    private String livingPictUrlOne;

    private String livingPictUrlTwo;

    private String livingTitlePictUrlOne;

    private String livingTitlePictUrlTwo;

    private String trailerPictUrlOne;

    private String trailerPictUrlTwo;

    private String palybackPictUrlOne;

    private String palybackPictUrlTwo;

    private String livingTagPictUrlOne;

    private String playbackTitlePictUrlOne;

    private String playbackTitlePictUrlTwo;

    private String trailerTitlePictUrlOne;

    private String trailerTitlePictUrlTwo;

    private String livingTitlePictUrlFlow;

    private String playbackTitlePictUrlFlow;

    private String trailerTitlePictUrlFlow;

    private String livingPictUrlFlow;

    private String trailerPictUrlFlow;

    private String palybackPictUrlFlow;

    /**
     * Guards loadFromCache. It becomes true after a storage read or a JSON update. Setting it back
     * to false with setLoaded makes the next getter reread storage.
     */
    private boolean loaded = false;

    /**
     * Returns the single shared instance, which the JVM creates when Holder is first initialized,
     * that is, on the first call here.
     */
    public static LiveConfigManager getInstance() {
        return LiveConfigManager.Holder.instance;
    }

    private LiveConfigManager() {
    }

    /**
     * Holder's static field is initialized only when getInstance first touches Holder. Loading
     * LiveConfigManager alone does not create it.
     */
    private static class Holder {
        static LiveConfigManager instance = new LiveConfigManager();
    }

    /**
     * Each key is used both to read the JSON payload in updateFromJson and to name the EcoSPHepler
     * entry. That is why a value stored from JSON is read back under the same name. The palyback
     * spelling is part of the key string, so renaming it would stop previously stored values from
     * being found.
     */
    private static String KEY_LIVING_PICT_URL_ONE = "living_pict_url_one";

    private static String KEY_LIVING_PICT_URL_TWO = "living_pict_url_two";

    private static String KEY_PALYBACK_PICT_URL_ONE = "palyback_pict_url_one";

    private static String KEY_PALYBACK_PICT_URL_TWO = "palyback_pict_url_two";

    private static String KEY_LIVING_TAG_PICT_URL_ONE = "living_tag_pict_url_one";

    private static String KEY_LIVING_TITLE_PICT_URL_ONE = "living_title_pict_url_one";

    private static String KEY_LIVING_TITLE_PICT_URL_TWO = "living_title_pict_url_two";

    private static String KEY_PLAYBACK_TITLE_PICT_URL_ONE = "playback_title_pict_url_one";

    private static String KEY_PLAYBACK_TITLE_PICT_URL_TWO = "playback_title_pict_url_two";

    private static String KEY_TRAILER_PICT_URL_ONE = "trailer_pict_url_one";

    private static String KEY_TRAILER_PICT_URL_TWO = "trailer_pict_url_two";

    private static String KEY_TRAILER_TITLE_PICT_URL_ONE = "trailer_title_pict_url_one";

    private static String KEY_TRAILER_TITLE_PICT_URL_TWO = "trailer_title_pict_url_two";

    private static String KEY_LIVING_TITLE_PICT_URL_FLOW = "living_title_pict_url_flow";

    private static String KEY_PLAYBACK_TITLE_PICT_URL_FLOW = "playback_title_pict_url_flow";

    private static String KEY_TRAILER_TITLE_PICT_URL_FLOW = "trailer_title_pict_url_flow";

    private static String KEY_LIVING_PICT_URL_FLOW = "living_pict_url_flow";

    private static String KEY_TRAILER_PICT_URL_FLOW = "trailer_pict_url_flow";

    private static String KEY_PALYBACK_PICT_URL_FLOW = "palyback_pict_url_flow";

    /**
     * Copies every cached URL from EcoSPHepler into the fields, once, taking whatever getString
     * returns for each key. It is skipped while loaded is true, so values already in memory are
     * not replaced by storage.
     */
    private void loadFromCache() {
        if (!isLoaded()) {
            setLivingPictUrlOne(EcoSPHepler.getInstance().getString(KEY_LIVING_PICT_URL_ONE));
            setLivingPictUrlTwo(EcoSPHepler.getInstance().getString(KEY_LIVING_PICT_URL_TWO));
            setLivingTitlePictUrlOne(EcoSPHepler.getInstance().getString(KEY_LIVING_TITLE_PICT_URL_ONE));
            setLivingTitlePictUrlTwo(EcoSPHepler.getInstance().getString(KEY_LIVING_TITLE_PICT_URL_TWO));
            setTrailerPictUrlOne(EcoSPHepler.getInstance().getString(KEY_TRAILER_PICT_URL_ONE));
            setTrailerPictUrlTwo(EcoSPHepler.getInstance().getString(KEY_TRAILER_PICT_URL_TWO));
            setPalybackPictUrlOne(EcoSPHepler.getInstance().getString(KEY_PALYBACK_PICT_URL_ONE));
            setPalybackPictUrlTwo(EcoSPHepler.getInstance().getString(KEY_PALYBACK_PICT_URL_TWO));
            setLivingTagPictUrlOne(EcoSPHepler.getInstance().getString(KEY_LIVING_TAG_PICT_URL_ONE));
            setPlaybackTitlePictUrlOne(EcoSPHepler.getInstance().getString(KEY_PLAYBACK_TITLE_PICT_URL_ONE));
            setPlaybackTitlePictUrlTwo(EcoSPHepler.getInstance().getString(KEY_PLAYBACK_TITLE_PICT_URL_TWO));
            setTrailerTitlePictUrlOne(EcoSPHepler.getInstance().getString(KEY_TRAILER_TITLE_PICT_URL_ONE));
            setTrailerTitlePictUrlTwo(EcoSPHepler.getInstance().getString(KEY_TRAILER_TITLE_PICT_URL_TWO));
            setLivingTitlePictUrlFlow(EcoSPHepler.getInstance().getString(KEY_LIVING_TITLE_PICT_URL_FLOW));
            setPlaybackTitlePictUrlFlow(EcoSPHepler.getInstance().getString(KEY_PLAYBACK_TITLE_PICT_URL_FLOW));
            setTrailerTitlePictUrlFlow(EcoSPHepler.getInstance().getString(KEY_TRAILER_TITLE_PICT_URL_FLOW));
            setLivingPictUrlFlow(EcoSPHepler.getInstance().getString(KEY_LIVING_PICT_URL_FLOW));
            setTrailerPictUrlFlow(EcoSPHepler.getInstance().getString(KEY_TRAILER_PICT_URL_FLOW));
            setPalybackPictUrlFlow(EcoSPHepler.getInstance().getString(KEY_PALYBACK_PICT_URL_FLOW));
            // Set only after all nineteen fields are assigned. Without it, every getter call would
            // reread all the entries.
            loaded = true;
        }
    }

    /**
     * Setters write only the in-memory field and never storage. So after setLoaded(false), the
     * next getter replaces a value set here with the stored one.
     */
    public void setLivingPictUrlTwo(String livingPictUrlTwo) {
        this.livingPictUrlTwo = livingPictUrlTwo;
    }

    public void setLivingTagPictUrlOne(String livingTagPictUrlOne) {
        this.livingTagPictUrlOne = livingTagPictUrlOne;
    }

    public void setLivingTitlePictUrlFlow(String livingTitlePictUrlFlow) {
        this.livingTitlePictUrlFlow = livingTitlePictUrlFlow;
    }

    public void setLivingTitlePictUrlOne(String livingTitlePictUrlOne) {
        this.livingTitlePictUrlOne = livingTitlePictUrlOne;
    }

    public void setLivingTitlePictUrlTwo(String livingTitlePictUrlTwo) {
        this.livingTitlePictUrlTwo = livingTitlePictUrlTwo;
    }

    public void setPalybackPictUrlFlow(String palybackPictUrlFlow) {
        this.palybackPictUrlFlow = palybackPictUrlFlow;
    }

    public void setPalybackPictUrlOne(String palybackPictUrlOne) {
        this.palybackPictUrlOne = palybackPictUrlOne;
    }

    public void setPalybackPictUrlTwo(String palybackPictUrlTwo) {
        this.palybackPictUrlTwo = palybackPictUrlTwo;
    }

    public void setPlaybackTitlePictUrlFlow(String playbackTitlePictUrlFlow) {
        this.playbackTitlePictUrlFlow = playbackTitlePictUrlFlow;
    }

    public void setPlaybackTitlePictUrlOne(String playbackTitlePictUrlOne) {
        this.playbackTitlePictUrlOne = playbackTitlePictUrlOne;
    }

    public void setPlaybackTitlePictUrlTwo(String playbackTitlePictUrlTwo) {
        this.playbackTitlePictUrlTwo = playbackTitlePictUrlTwo;
    }

    public void setTrailerPictUrlFlow(String trailerPictUrlFlow) {
        this.trailerPictUrlFlow = trailerPictUrlFlow;
    }

    public void setTrailerPictUrlOne(String trailerPictUrlOne) {
        this.trailerPictUrlOne = trailerPictUrlOne;
    }

    public void setTrailerPictUrlTwo(String trailerPictUrlTwo) {
        this.trailerPictUrlTwo = trailerPictUrlTwo;
    }

    public void setTrailerTitlePictUrlFlow(String trailerTitlePictUrlFlow) {
        this.trailerTitlePictUrlFlow = trailerTitlePictUrlFlow;
    }

    public void setTrailerTitlePictUrlOne(String trailerTitlePictUrlOne) {
        this.trailerTitlePictUrlOne = trailerTitlePictUrlOne;
    }

    public void setTrailerTitlePictUrlTwo(String trailerTitlePictUrlTwo) {
        this.trailerTitlePictUrlTwo = trailerTitlePictUrlTwo;
    }

    /**
     * Every getter runs loadFromCache first, so the first read of any one field loads all of them.
     */
    public String getLivingPictUrlFlow() {
        loadFromCache();
        return livingPictUrlFlow;
    }

    public String getLivingPictUrlOne() {
        loadFromCache();
        return livingPictUrlOne;
    }

    public String getLivingPictUrlTwo() {
        loadFromCache();
        return livingPictUrlTwo;
    }

    public String getLivingTagPictUrlOne() {
        loadFromCache();
        return livingTagPictUrlOne;
    }

    public String getLivingTitlePictUrlFlow() {
        loadFromCache();
        return livingTitlePictUrlFlow;
    }

    public String getLivingTitlePictUrlOne() {
        loadFromCache();
        return livingTitlePictUrlOne;
    }

    public String getLivingTitlePictUrlTwo() {
        loadFromCache();
        return livingTitlePictUrlTwo;
    }

    public String getPalybackPictUrlFlow() {
        loadFromCache();
        return palybackPictUrlFlow;
    }

    public String getPalybackPictUrlOne() {
        loadFromCache();
        return palybackPictUrlOne;
    }

    public String getPalybackPictUrlTwo() {
        loadFromCache();
        return palybackPictUrlTwo;
    }

    public String getPlaybackTitlePictUrlFlow() {
        loadFromCache();
        return playbackTitlePictUrlFlow;
    }

    public String getPlaybackTitlePictUrlOne() {
        loadFromCache();
        return playbackTitlePictUrlOne;
    }

    public String getPlaybackTitlePictUrlTwo() {
        loadFromCache();
        return playbackTitlePictUrlTwo;
    }

    public String getTrailerPictUrlFlow() {
        loadFromCache();
        return trailerPictUrlFlow;
    }

    public String getTrailerPictUrlOne() {
        loadFromCache();
        return trailerPictUrlOne;
    }

    public String getTrailerPictUrlTwo() {
        loadFromCache();
        return trailerPictUrlTwo;
    }

    public String getTrailerTitlePictUrlFlow() {
        loadFromCache();
        return trailerTitlePictUrlFlow;
    }

    public String getTrailerTitlePictUrlOne() {
        loadFromCache();
        return trailerTitlePictUrlOne;
    }

    public String getTrailerTitlePictUrlTwo() {
        loadFromCache();
        return trailerTitlePictUrlTwo;
    }

    /**
     * Reports whether the fields hold loaded values. The getters load on their own, so callers
     * need not check this first.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Replaces the whole set from a JSON object in three steps: read each key, persist every
     * value, then update memory and mark the set loaded. A key missing from the JSON gets the
     * empty default rather than keeping its old value. For example, an object holding only
     * living_pict_url_one "a" stores "a" under that key and the empty default under the other
     * eighteen. A null json stores null for every key.
     */
    public void updateFromJson(JSONObject json) {
        // The locals start as null so that a null json leaves them null, and the same
        // persist-and-set steps below run in both cases.
        String pictUrlOne = null;
        String pictUrlTwo = null;
        String titlePictUrlOne = null;
        String titlePictUrlTwo = null;
        String trailerPicUrlOne = null;
        String trailerPicUrlTwo = null;
        String palybackPictOne = null;
        String palybackPictTwo = null;
        String livingTagPictOne = null;
        String playbackTitlePictOne = null;
        String playbackTitlePictTwo = null;
        String trailerTitlePictOne = null;
        String trailerTitlePictTwo = null;
        String livingTitlePictFlow = null;
        String playbackTitlePictFlow = null;
        String trailerTitlePictFlow = null;
        String livingPictFlow = null;
        String trailerPictFlow = null;
        String palyBackPictFlow = null;
        if (json != null) {
            // optString returns the given default when the key is absent, so a partial payload
            // clears the entries it leaves out.
            pictUrlOne = json.optString(KEY_LIVING_PICT_URL_ONE, "");
            pictUrlTwo = json.optString(KEY_LIVING_PICT_URL_TWO, "");
            titlePictUrlOne = json.optString(KEY_LIVING_TITLE_PICT_URL_ONE, "");
            titlePictUrlTwo = json.optString(KEY_LIVING_TITLE_PICT_URL_TWO, "");
            trailerPicUrlOne = json.optString(KEY_TRAILER_PICT_URL_ONE, "");
            trailerPicUrlTwo = json.optString(KEY_TRAILER_PICT_URL_TWO, "");
            palybackPictOne = json.optString(KEY_PALYBACK_PICT_URL_ONE, "");
            palybackPictTwo = json.optString(KEY_PALYBACK_PICT_URL_TWO, "");
            livingTagPictOne = json.optString(KEY_LIVING_TAG_PICT_URL_ONE, "");
            playbackTitlePictOne = json.optString(KEY_PLAYBACK_TITLE_PICT_URL_ONE, "");
            playbackTitlePictTwo = json.optString(KEY_PLAYBACK_TITLE_PICT_URL_TWO, "");
            trailerTitlePictOne = json.optString(KEY_TRAILER_TITLE_PICT_URL_ONE, "");
            trailerTitlePictTwo = json.optString(KEY_TRAILER_TITLE_PICT_URL_TWO, "");
            livingTitlePictFlow = json.optString(KEY_LIVING_TITLE_PICT_URL_FLOW, "");
            playbackTitlePictFlow = json.optString(KEY_PLAYBACK_TITLE_PICT_URL_FLOW, "");
            trailerTitlePictFlow = json.optString(KEY_TRAILER_TITLE_PICT_URL_FLOW, "");
            livingPictFlow = json.optString(KEY_LIVING_PICT_URL_FLOW, "");
            trailerPictFlow = json.optString(KEY_TRAILER_PICT_URL_FLOW, "");
            palyBackPictFlow = json.optString(KEY_PALYBACK_PICT_URL_FLOW, "");
        }
        // Values are persisted before the fields are set, so a later loadFromCache, for example
        // after setLoaded(false), reads these same values back.
        EcoSPHepler.getInstance().putString(KEY_LIVING_PICT_URL_ONE, pictUrlOne);
        EcoSPHepler.getInstance().putString(KEY_LIVING_PICT_URL_TWO, pictUrlTwo);
        EcoSPHepler.getInstance().putString(KEY_LIVING_TITLE_PICT_URL_ONE, titlePictUrlOne);
        EcoSPHepler.getInstance().putString(KEY_LIVING_TITLE_PICT_URL_TWO, titlePictUrlTwo);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_PICT_URL_ONE, trailerPicUrlOne);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_PICT_URL_TWO, trailerPicUrlTwo);
        EcoSPHepler.getInstance().putString(KEY_PALYBACK_PICT_URL_ONE, palybackPictOne);
        EcoSPHepler.getInstance().putString(KEY_PALYBACK_PICT_URL_TWO, palybackPictTwo);
        EcoSPHepler.getInstance().putString(KEY_LIVING_TAG_PICT_URL_ONE, livingTagPictOne);
        EcoSPHepler.getInstance().putString(KEY_PLAYBACK_TITLE_PICT_URL_ONE, playbackTitlePictOne);
        EcoSPHepler.getInstance().putString(KEY_PLAYBACK_TITLE_PICT_URL_TWO, playbackTitlePictTwo);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_TITLE_PICT_URL_ONE, trailerTitlePictOne);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_TITLE_PICT_URL_TWO, trailerTitlePictTwo);
        EcoSPHepler.getInstance().putString(KEY_LIVING_TITLE_PICT_URL_FLOW, livingTitlePictFlow);
        EcoSPHepler.getInstance().putString(KEY_PLAYBACK_TITLE_PICT_URL_FLOW, playbackTitlePictFlow);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_TITLE_PICT_URL_FLOW, trailerTitlePictFlow);
        EcoSPHepler.getInstance().putString(KEY_LIVING_PICT_URL_FLOW, livingPictFlow);
        EcoSPHepler.getInstance().putString(KEY_TRAILER_PICT_URL_FLOW, trailerPictFlow);
        EcoSPHepler.getInstance().putString(KEY_PALYBACK_PICT_URL_FLOW, palyBackPictFlow);

        // Memory is filled directly from the parsed values instead of through loadFromCache, so
        // storage is not read back right after being written.
        setLivingPictUrlOne(pictUrlOne);
        setLivingPictUrlTwo(pictUrlTwo);
        setLivingTitlePictUrlOne(titlePictUrlOne);
        setLivingTitlePictUrlTwo(titlePictUrlTwo);
        setTrailerPictUrlOne(trailerPicUrlOne);
        setTrailerPictUrlTwo(trailerPicUrlTwo);
        setPalybackPictUrlOne(palybackPictOne);
        setPalybackPictUrlTwo(palybackPictTwo);
        setLivingTagPictUrlOne(livingTagPictOne);
        setPlaybackTitlePictUrlOne(playbackTitlePictOne);
        setPlaybackTitlePictUrlTwo(playbackTitlePictTwo);
        setTrailerTitlePictUrlOne(trailerTitlePictOne);
        setTrailerTitlePictUrlTwo(trailerTitlePictTwo);
        setLivingTitlePictUrlFlow(livingTitlePictFlow);
        setPlaybackTitlePictUrlFlow(playbackTitlePictFlow);
        setTrailerTitlePictUrlFlow(trailerTitlePictFlow);
        setLivingPictUrlFlow(livingPictFlow);
        setTrailerPictUrlFlow(trailerPictFlow);
        setPalybackPictUrlFlow(palyBackPictFlow);
        // Marks the set as loaded, so the following getters skip the storage read that would
        // otherwise run while loaded is false.
        loaded = true;
    }

    /**
     * Passing false makes the next getter reload every field from EcoSPHepler, discarding values
     * that were set only in memory.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLivingPictUrlFlow(String livingPictUrlFlow) {
        this.livingPictUrlFlow = livingPictUrlFlow;
    }

    public void setLivingPictUrlOne(String livingPictUrlOne) {
        this.livingPictUrlOne = livingPictUrlOne;
    }
}
